/*
 * Lets the user build a list of point pairs, each with source and target north/east coordinates,
 * and fit four transformation parameters to them: north offset, east offset, rotation and scale.
 * The pairs live in one TransformFourParameterCalculate instance. It is loaded from
 * Parm4Parameter.ini in the current project on create, and written back on finish and on
 * instance-state save. Points are added or edited through ToolCalculateFourParameterAddActivity
 * and imported through SurveyFileImportActivity; onActivityResult handles all of these, and each
 * change to the list hides the result panel. Calculate shows the fit, and apply hands the four
 * values back to the caller as the activity result and closes.
 */
package com.garnovex.basic.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.FouRecord;
import com.garnovex.coordtransform.TransformFourParameterCalculate;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.SurveyDataImporter;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateFourParameterCalculateActivity extends CustomListviewAdapterCaculateActivity implements View.OnClickListener {
    /**
     * Read from the launching intent's ShowTipsUseToCurrentProject extra; when true, applying asks
     * for confirmation before calculateAndSave runs.
     */
    private boolean showTips;

    private class ViewHolder {
        TextView numberText;
        TextView groundXText;
        TextView groundYText;
        TextView planeXText;
        TextView planeYText;
        TextView hrmsText;
    }

    /**
     * Holds the point pairs and the last fitted result; the list adapter, calculate, apply and
     * file persistence all read this one instance.
     */
    TransformFourParameterCalculate calculator = new TransformFourParameterCalculate();

    /**
     * Filled in the order north offset, east offset, rotation, scale by calculateAndSave, and
     * returned to the caller under the FourParam key.
     */
    private ArrayList<Double> fourParams;

    /**
     * Mirrors whether the result panel is shown; it is saved under bCaculate so a recreated
     * activity can run the calculation again.
     */
    private boolean isCalculated = false;

    /**
     * Opens the add/edit screen prefilled with the pair's four coordinates at three decimals.
     * Request code 12 makes onActivityResult replace the entry at clickedPosition rather than
     * append a new one.
     */
    private void openEditPointActivity(FouRecord referPoint) {
        if (referPoint == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(ToolCalculateFourParameterCalculateActivity.this, ToolCalculateFourParameterAddActivity.class);

        Bundle bundle = new Bundle();
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
        bundle.putString("TemplateCoordSrcX", String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, referPoint.getSourceNorth()));
        bundle.putString("TemplateCoordSrcY", String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, referPoint.getSourceEast()));
        bundle.putString("TemplateCoordObjX", String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, referPoint.getTargetNorth()));
        bundle.putString("TemplateCoordObjY", String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, referPoint.getTargetEast()));

        intent.putExtras(bundle);
        startActivityForResult(intent, 12);
        overridePendingTransition(R.anim.push_left_n100_0,
                R.anim.push_left_0_100);
    }

    /**
     * Records the state in isCalculated even when the panel layout is not found.
     */
    private void setResultVisible(boolean bVisible) {
        isCalculated = bVisible;
        View viewLayout = findViewById(R.id.layoutTransformParamResult);
        if (viewLayout == null) {
            return;
        }

        viewLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The caller receives the validity flag and the four-value list; the finish override then
     * saves the pairs to the project file.
     */
    private void finishWithResult(boolean bValid) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FourParamValid", bValid);
        bundle.putSerializable("FourParam", fourParams);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Creates the parameter list on first use so calculateAndSave can clear and refill the same
     * list.
     */
    private ArrayList<Double> cancelRemove() {
        if (fourParams == null) {
            fourParams = new ArrayList<>();
        }

        return fourParams;
    }

    private void initImportButton() {
        View btImportButton = findViewById(R.id.btImport);
        btImportButton.setOnClickListener(this);
    }

    /**
     * Picks a message by point count: zero gives the no-data text, one gives the zero-result text,
     * and two or more run the fit. When the fit succeeds, the method returns after refreshing the
     * list and scroll, and shows the panel only for enabled parameters. When the fit fails,
     * control falls through to the generic failure toast at the end.
     */
    private void showCalculateResult() {
        int nErrCode = R.string.CustomCaculateFaile;
        int pointCount = calculator.getSize();
        if (pointCount == 0) {
            nErrCode = R.string.SurfaceManagerOperationDenyForNoData;
        } else if (pointCount == 1) {
            nErrCode = R.string.CustomCaculateFaileResultZero;
        } else {
            if (calculator.calculateParameter()) {
                FourParams params = calculator.getCalculateResult();

                setResultVisible(params.isEnabled());

                // The panel is only shown for enabled parameters. Invalid parameters give a failure
                // toast instead.
                if (params.isEnabled()) {
                    TextView textViewTranformParamResult = (TextView) findViewById(R.id.textViewTranformParamResult);
                    textViewTranformParamResult.setText("");
                    textViewTranformParamResult.append(String.format("%s\r\n",
                            getResources().getString(
                                    R.string.titleProgramUseFourParam)));
                    // Offsets are printed with six decimals and scale with eighteen, so very small
                    // departures of the scale from 1 remain visible.
                    textViewTranformParamResult.append(String
                            .format(Locale.ENGLISH, "%s:%.6f\r\n", getResources()
                                            .getString(
                                                    R.string.setting_coordinate_system_add_eclipsoid_north),
                                    params.getNorthOffset()));
                    textViewTranformParamResult.append(String
                            .format(Locale.ENGLISH, "%s:%.6f\r\n", getResources()
                                            .getString(
                                                    R.string.setting_coordinate_system_add_eclipsoid_east),
                                    params.getEastOffset()));
                    // Rotation goes through MeasureUtils.formatByUnit rather than a plain number
                    // format.
                    textViewTranformParamResult.append(String
                            .format(Locale.ENGLISH, "%s:%s\r\n", getResources()
                                            .getString(
                                                    R.string.setting_coordinate_system_add_eclipsoid_prj_azimuth),
                                    MeasureUtils.formatByUnit(params.getRotation(), 8,
                                            false)));
                    textViewTranformParamResult
                            .append(String
                                    .format(Locale.ENGLISH, "%s:%.18f\r\n",
                                            getResources()
                                                    .getString(
                                                            R.string.setting_coordinate_system_parm4_Scale),
                                            params.getScale()));
                } else {
                    nErrCode = R.string.CustomCaculateFaile;
                    showToast(getString(nErrCode));
                }

                // Rows are redrawn from the calculator after the fit.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The list is sized to its content inside the scroll view. The scroll is posted so
                // it runs after that layout pass, when listView.getHeight() reflects the new
                // height.
                ControlDataSourceGlobalUtil.fitListViewHeight(listView);
                final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_tramform_parameter_1);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, listView.getHeight());
                        }
                    });
                }

                return;
            }
        }

        showToast(getString(nErrCode));
    }

    /**
     * Applies the last fitted result without fitting again. If that result is not enabled, a toast
     * asks the user to calculate first and nothing is returned.
     */
    private void calculateAndSave() {
        FourParams params = calculator.getCalculateResult();
        if (params.isEnabled()) {
            fourParams = cancelRemove();

            fourParams.clear();
            fourParams.add(params.getNorthOffset());
            fourParams.add(params.getEastOffset());
            fourParams.add(params.getRotation());
            fourParams.add(params.getScale());

            // A scale outside 0.95 to 1.05, such as 1.06 or 0.94, needs confirmation before
            // returning. Cancelling keeps the activity open, with fourParams already refilled.
            if (params.getScale() > 1.05 || params.getScale() < 0.95) {
                CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                builder.setTitle(getResources().getString(R.string.SettingItemCoordinateSystemDialogTip));
                builder.setMessage(getString(R.string.FourParamCalculateErrorTips));
                builder.setPositiveButton(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipSure),
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                finishWithResult(params.isEnabled());
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipCancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing
                            }
                        });
                builder.show();
            } else {
                finishWithResult(params.isEnabled());
            }
        } else {
            showToast(getString(R.string.PleaseCaculateLaterSave));
        }
    }

    /**
     * Opens the add screen with empty templates and the IsAddPointFour flag; request code 11 makes
     * onActivityResult append the returned pair.
     */
    private void openAddPointActivity() {
        Intent intent = new Intent();
        intent.setClass(ToolCalculateFourParameterCalculateActivity.this,
                ToolCalculateFourParameterAddActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsAddPointFour", true);
        bundle.putString("TemplateCoordSrcX", "");
        bundle.putString("TemplateCoordSrcY", "");
        bundle.putString("TemplateCoordObjX", "");
        bundle.putString("TemplateCoordObjY", "");

        intent.putExtras(bundle);
        startActivityForResult(intent, 11);

        overridePendingTransition(R.anim.push_left_n100_0,
                R.anim.push_left_0_100);
    }

    /**
     * Uses view-holder reuse: a new row inflates the item layout and caches its text views in the
     * tag, while a recycled row takes them from the tag. The pair at position is copied into a
     * fresh FouRecord; if getAt fails, the row is returned without rebinding. Coordinates show
     * N:/E: prefixes at three decimals, and numbering starts at 1.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,
                            LayoutInflater inflater) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_tool_calculate_four_parameter_item, null);

            holder = new ViewHolder();
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.textViewNumber);

            holder.groundXText = (TextView) convertView
                    .findViewById(R.id.textViewTransformParameterGroundX);
            holder.groundYText = (TextView) convertView
                    .findViewById(R.id.textViewTransformParameterGroundY);

            holder.planeXText = (TextView) convertView
                    .findViewById(R.id.textViewTransformParameterPlaneX);
            holder.planeYText = (TextView) convertView
                    .findViewById(R.id.textViewTransformParameterPlaneY);

            holder.hrmsText = (TextView) convertView
                    .findViewById(R.id.textViewTransformParameterHRMS);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FouRecord item = new FouRecord();
        if (!calculator.getAt(position, item)) {
            return convertView;
        }

        String groundSN = "N:" + String.format(Locale.ENGLISH,
                MeasureUtils.formatThreeDecimals, item.getSourceNorth());
        String groundSE = "E:" + String.format(Locale.ENGLISH,
                MeasureUtils.formatThreeDecimals, item.getSourceEast());

        String planeDN = "N:" + String.format(Locale.ENGLISH,
                MeasureUtils.formatThreeDecimals, item.getTargetNorth());
        String planeDE = "E:" + String.format(Locale.ENGLISH,
                MeasureUtils.formatThreeDecimals, item.getTargetEast());

        String hrms = String.format(Locale.ENGLISH,
                MeasureUtils.formatThreeDecimals, item.getHrms());

        // In select mode 1 the index number is hidden, though its text is still set below.
        if (selectMode == 1) {
            holder.numberText.setVisibility(View.INVISIBLE);
        } else {
            holder.numberText.setText(String.valueOf(position + 1));
            holder.numberText.setVisibility(View.VISIBLE);
        }

        holder.numberText.setText(String.valueOf(position + 1));
        holder.groundXText.setText(groundSN);
        holder.groundYText.setText(groundSE);

        holder.planeXText.setText(planeDN);
        holder.planeYText.setText(planeDE);

        holder.hrmsText.setText(hrms);

        return convertView;
    }

    @Override
    public CheckBox getCheckBox(View layout) {
        return (CheckBox) layout
                .findViewById(R.id.checkTransformParameterTemplateIsSelected);
    }

    /**
     * Removing a pair invalidates the shown fit, so the panel is hidden before the pair is
     * dropped.
     */
    @Override
    public void removeItem(int position) {
        setResultVisible(false);
        calculator.removeAt(position);
    }

    /**
     * Every close, including the one from finishWithResult, writes the current pairs back to the
     * project's Parm4Parameter.ini.
     */
    @Override
    public void finish() {
        calculator.saveAsFile(ProjectManager.getInstance().getCurrentProjectPath()
                + "/Parm4Parameter.ini");

        super.finish();
    }

    @Override
    protected void onApplyClick() {
        if (showTips) {
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);

            builder.setTitle(getResources().getString(R.string.SettingItemCoordinateSystemDialogTip));
            builder.setMessage(getResources().getString(R.string.TitleApplyToProject));
            builder.setPositiveButton(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipSure),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            calculateAndSave();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipCancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    });
            builder.show();
        } else {
            calculateAndSave();
        }
    }

    @Override
    protected void onCalculateClick() {
        showCalculateResult();
    }

    @Override
    protected void onAddClick() {
        openAddPointActivity();
    }

    /**
     * Row count for the base list; it is zero if the calculator is absent.
     */
    @Override
    public int getItemCount() {
        return calculator == null ? 0 : calculator.getSize();
    }

    /**
     * clickedPosition comes from the base list; an index the calculator rejects does nothing.
     */
    @Override
    public void onEditItem() {
        FouRecord referPoint = new FouRecord();
        if (!calculator.getAt(clickedPosition, referPoint)) {
            return;
        }

        openEditPointActivity(referPoint);
    }

    /**
     * Returns early when no intent comes back, so in that case neither the list refresh nor super
     * runs. Request 100 imports a file into the calculator. Any other code reads the four template
     * coordinates, appending for 11 and replacing the clicked entry for 12; other codes parse the
     * values without storing them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (requestCode == 100) {
            // 用于导入文件
            String importFileName = extras.getString("filePathName");
            if ((importFileName != null) && !importFileName.isEmpty()) {
                // An import changes the point set, so the previous result panel is hidden first.
                setResultVisible(false);
                boolean bFlag = SurveyDataImporter.importFouFile(
                        importFileName, calculator);
                showToast(getString(bFlag ? R.string.ImportFileSuccess
                        : R.string.ImportFileFail));
            }
        } else {
            FouRecord point = new FouRecord();

            point.setSourceNorth(parseDouble(extras.getString("TemplateCoordSrcX")));
            point.setSourceEast(parseDouble(extras.getString("TemplateCoordSrcY")));

            point.setTargetNorth(parseDouble(extras.getString("TemplateCoordObjX")));
            point.setTargetEast(parseDouble(extras.getString("TemplateCoordObjY")));

            setResultVisible(false);
            if (requestCode == 11) {
                calculator.add(point);
            }

            if (requestCode == 12) {
                calculator.setAt(clickedPosition, point);
            }
        }

        // Runs after either branch: the base list is reloaded and the edit bar hidden.
        super.refreshData();
        setEditBarVisible(false);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles the base class's buttons. Only the import button is handled here;
        // it launches the file picker, whose result comes back under request code 100.
        super.onClick(v);
        if (v.getId() == R.id.btImport) {
            Intent intent = new Intent(this,
                    SurveyFileImportActivity.class);

            intent.putExtra("StakeType", 6);
            this.startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields and the saved pairs are set up before super.onCreate, so the
        // calculator already holds the file's points when the base setup runs.
        layoutId = R.layout.layout_tool_calculate_seven_parameter;
        noDataTip = getString(R.string.FourNoListTips);

        calculator.loadFromFile(ProjectManager.getInstance().getCurrentProjectPath()
                + "/Parm4Parameter.ini");

        super.onCreate(savedInstanceState);

        showTips = this.getIntent().getBooleanExtra("ShowTipsUseToCurrentProject", false);

        initImportButton();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the flag is kept across recreation; the fit is computed again from the pairs that
        // onCreate reloaded from the file.
        isCalculated = savedInstanceState.getBoolean("bCaculate");
        if (isCalculated) {
            showCalculateResult();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writing the pairs here lets a recreated activity reload them in onCreate, since the
        // bundle stores only the flag.
        calculator.saveAsFile(ProjectManager.getInstance().getCurrentProjectPath()
                + "/Parm4Parameter.ini");

        outState.putBoolean("bCaculate", isCalculated);
    }
}
