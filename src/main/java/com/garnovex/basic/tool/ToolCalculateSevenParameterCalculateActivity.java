/*
 * Computes seven transformation parameters from a list of control points, each pairing source B, L
 * and H with known N, E and h, and can hand the parameters back to the caller. The points live in
 * the TransformParameterCalculate held in transformer. They are loaded from SevenParameter.ini in
 * the project config directory in onCreate and saved there again in finish and
 * onSaveInstanceState. getItemCount, getItemView, removeItem, onEditItem and the add, calculate
 * and apply hooks override the list base class. Points are added or edited in
 * ToolCalculateSevenParameterCalculateAddActivity under request codes 100 and 101, and
 * onActivityResult writes the returned values into transformer.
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

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.ControlCoordinatePar;
import com.garnovex.coordtransform.ConvertConfigPar;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.TransformParameterCalculate;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateSevenParameterCalculateActivity extends CustomListviewAdapterCaculateActivity implements View.OnClickListener{

    /**
     * Caches the eight TextViews of one list row. getItemView looks them up only when a row is
     * first inflated and afterwards reuses them through the view tag.
     */
    public class ResultViewHolder{
        TextView numberView;
        TextView groundXView;
        TextView groundYView;
        TextView groundHView;
        TextView planeXView;
        TextView planeYView;
        TextView planeHView;
        TextView hrmsView;
    }

    /**
     * Owns both the control points and the calculation result; every list, add, edit, remove,
     * calculate and apply path reads or changes this one object.
     */
    TransformParameterCalculate transformer = new TransformParameterCalculate();
    /**
     * Created lazily by getTransformList and filled only by applyParams. Its order is delta X,
     * delta Y, delta Z, rotation X, rotation Y, rotation Z, scale.
     */
    private ArrayList<Double> transformParams;
    /**
     * Set from the ShowTipsUseToCurrentProject extra in onCreate. When it is true, onApplyClick
     * asks for confirmation before calling applyParams.
     */
    private boolean showTipsOnApply;
    /**
     * True while the result panel is meant to be shown. It is saved in onSaveInstanceState so that
     * onRestoreInstanceState can run calculate again and rebuild the result text.
     */
    private boolean bCaculate = false;

    /**
     * Opens the add screen pre-filled for editing. The six values go under the same keys that
     * onActivityResult reads back, and request code 101 makes onActivityResult replace the point
     * at clickedPosition instead of appending it.
     */
    private void startAddActivity(ControlCoordinatePar controlCoordinatePar) {
        if (null == controlCoordinatePar) {
            return;
        }
        final Intent intentAdd = new Intent(ToolCalculateSevenParameterCalculateActivity.this, ToolCalculateSevenParameterCalculateAddActivity.class);
        Bundle data = new Bundle();
        data.putDouble("ItemResultSourceB", controlCoordinatePar.getSourceB());
        data.putDouble("ItemResultSourceL", controlCoordinatePar.getSourceL());
        data.putDouble("ItemResultSourceH", controlCoordinatePar.getSourceH());

        data.putDouble("ItemResultKnownN", controlCoordinatePar.getKnownN());
        data.putDouble("ItemResultKnownE", controlCoordinatePar.getKnownE());
        data.putDouble("ItemResultKnownH", controlCoordinatePar.getKnownH());
        intentAdd.putExtras(data);
        startActivityForResult(intentAdd, 101);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    /**
     * Records the requested state in bCaculate before the null check, so the flag follows the
     * request even when the layout has no result panel.
     */
    private void setResultPanelVisible(boolean visible) {
        bCaculate = visible;
        View panel = findViewById(R.id.layoutTransformParamResult);
        if(null == panel){
            return;
        }

        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private ArrayList<Double> getTransformList() {
        if (transformParams == null) {
            transformParams = new ArrayList<>();
        }
        return transformParams;
    }

    private void hideImportButton()
    {
        findViewById(R.id.btImport).setVisibility(View.GONE);
    }

    /**
     * Refuses to run with no points. Otherwise it hands transformer the current coordinate system
     * from CassLocator and a fresh ConvertConfigPar before calculating. Once calculateParameter
     * succeeds, the list is refreshed and scrolled, whether or not the resulting seven parameters
     * are enabled.
     */
    private void calculate() {
        if (transformer.getSize() == 0 ) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
            return;
        }

        transformer.setCoordinateSystem(CassLocator.getInstance().getCoordinateSystemPar());
        ConvertConfigPar configPar = new ConvertConfigPar();
        configPar.setConvertType(3);
        configPar.setHeightFitType(2);
        configPar.setPlaneModel(0);
        // Limit checking is turned off for this calculation, even though the 0.1 and 0.15 limit
        // values are still supplied.
        configPar.setCheckLimit(false);
        configPar.setLimitV(0.1);
        configPar.setLimitH(0.15);
        transformer.setConvertConfigPar(configPar);

        // A failed calculation returns before the panel, the adapter or the scroll position are
        // touched.
        if (!transformer.calculateParameter()) {
            showToast(getString(R.string.CustomCaculateFaile));
            return;
        }

        SevenParams pars = transformer.getCalculateCoordinateSystem().getSevenPar();
        if (pars.isEnabled()) {
            setResultPanelVisible(true);
            TextView resultTextView = findViewById(R.id.textViewTranformParamResult);
            resultTextView.setText("");
            resultTextView.append(String.format("%s\r\n", getResources().getString(R.string.titleProgramUseSevenParam)));
            // Each row ends in \r\n and uses Locale.ENGLISH with ten decimals. The three shifts
            // are printed exactly as returned.
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_X), pars.getDeltaX()));
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_Y), pars.getDeltaY()));
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_Z), pars.getDeltaZ()));
            // The rotations are shown multiplied by 3600: for example, 0.001 prints as
            // 3.6000000000. The value stored in the parameters is unchanged.
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_A), pars.getRotationX() * 3600));
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_B), pars.getRotationY() * 3600));
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm_R), pars.getRotationZ() * 3600));
            // Scale is shown as (scale - 1) × 1000000, so a scale of 1.0000025 prints as
            // 2.5000000000.
            resultTextView.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n", getResources().getString(R.string.setting_coordinate_system_parm7_Scale), (pars.getScale() - 1) * 1000000));

        } else {
            showToast(getString(R.string.CustomCaculateFaile));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The scroll is posted so it runs on a later pass of the UI thread, after the list height
        // change made here has been laid out. Scrolling to listView.getHeight() then moves past
        // the list.
        ControlDataSourceGlobalUtil.fitListViewHeight(listView);

        final ScrollView scrollView = findViewById(R.id.scrollView_tramform_parameter_1);
        if (scrollView != null) scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, listView.getHeight());
            }
        });
    }

    /**
     * Meant to follow a successful calculate. The raw parameters go out as they are, unlike the
     * displayed ones: rotations are not multiplied by 3600 and scale keeps its 1. The list is
     * cleared first, so repeated applies never append a second set. The finish call also saves the
     * points through the overridden finish.
     */
    private void applyParams(){
        SevenParams pars = transformer.getCalculateCoordinateSystem().getSevenPar();
        if (pars.isEnabled()) {
            transformParams = getTransformList();
            transformParams.clear();
            transformParams.add(pars.getDeltaX());
            transformParams.add(pars.getDeltaY());
            transformParams.add(pars.getDeltaZ());
            transformParams.add(pars.getRotationX());
            transformParams.add(pars.getRotationY());
            transformParams.add(pars.getRotationZ());
            transformParams.add(pars.getScale());

            Intent resultIntent = new Intent();
            Bundle resultData = new Bundle();
            // TranParmValid is always true here, because this branch runs only when isEnabled is
            // true.
            resultData.putBoolean("TranParmValid", pars.isEnabled()) ;
            resultData.putSerializable("TranParm", transformParams);
            resultIntent.putExtras(resultData);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            showToast(getString(R.string.PleaseCaculateLaterSave));
        }
    }

    /**
     * Request code 100 makes onActivityResult append the returned point. The IsAddPointSever extra
     * is set to true for the add screen.
     */
    private void openAddPoint() {
        final Intent intentAddPoint = new Intent(ToolCalculateSevenParameterCalculateActivity.this, ToolCalculateSevenParameterCalculateAddActivity.class);
        intentAddPoint.putExtra("IsAddPointSever", true);
        startActivityForResult(intentAddPoint, 100);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent, LayoutInflater inflater) {
        ResultViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_tool_calculate_transform_parameter_item, null);
            holder = new ResultViewHolder();
            holder.numberView = view.findViewById(R.id.textViewNumber);
            holder.groundXView = view.findViewById(R.id.textViewTransformParameterGroundX);
            holder.groundYView = view.findViewById(R.id.textViewTransformParameterGroundY);
            holder.groundHView = view.findViewById(R.id.textViewTransformParameterGroundH);
            holder.planeXView = view.findViewById(R.id.textViewTransformParameterPlaneX);
            holder.planeYView = view.findViewById(R.id.textViewTransformParameterPlaneY);
            holder.planeHView = view.findViewById(R.id.textViewTransformParameterPlaneH);
            holder.hrmsView = view.findViewById(R.id.textViewTransformParameterHRMS);
            view.setTag(holder);
        } else {
            holder = (ResultViewHolder) view.getTag();
        }

        // Copies the point at position into a fresh ControlCoordinatePar. If getAt fails, the row
        // is returned with whatever texts it already held.
        ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
        if (!transformer.getAt(position, controlCoordinatePar)) {
            return view;
        }

        // Source B and L use formatByUnit with 10 as its numeric argument. The heights, N, E and
        // HRMS use formatThreeDecimals in Locale.ENGLISH.
        String strSourceB = "B:" + MeasureUtils.formatByUnit(controlCoordinatePar.getSourceB(), 10, false);
        String strSourceL = "L:" + MeasureUtils.formatByUnit(controlCoordinatePar.getSourceL(), 10, false);
        String strSourceH = "H:" + String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, controlCoordinatePar.getSourceH());

        String strKnownN = "N:" + String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, controlCoordinatePar.getKnownN());
        String strKnownE = "E:" + String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, controlCoordinatePar.getKnownE());
        String strKnownH = "h:" + String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, controlCoordinatePar.getKnownH());

        // In selectMode 1 the number is made INVISIBLE rather than GONE, so it keeps its space in
        // the row.
        if (selectMode == 1) {
            holder.numberView.setVisibility(View.INVISIBLE);
        } else {
            // Numbers are one-based: position 0 shows as 1.
            holder.numberView.setText(String.valueOf(position + 1));
            holder.numberView.setVisibility(View.VISIBLE);
        }

        holder.groundXView.setText(strSourceB);
        holder.groundYView.setText(strSourceL);
        holder.groundHView.setText(strSourceH);
        holder.planeXView.setText(strKnownN);
        holder.planeYView.setText(strKnownE);
        holder.planeHView.setText(strKnownH);
        holder.hrmsView.setText(String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, controlCoordinatePar.getHrms()));

        return view;
    }

    @Override
    public CheckBox getCheckBox(View convertView) {
        return convertView.findViewById(R.id.checkTransformParameterTemplateIsSelected);
    }

    @Override
    protected void setEditBarVisible(boolean bVisible) {
        super.setEditBarVisible(bVisible);
        // Runs after the base class on every call, so the import button stays hidden whether the
        // edit bar is being shown or hidden.
        findViewById(R.id.btImport).setVisibility(View.GONE);
    }

    @Override
    public void removeItem(int position) {
        // Any removal makes the last result stale, so the panel is hidden before the point is
        // dropped.
        setResultPanelVisible(false);
        transformer.removeAt(position);
    }

    @Override
    public void finish() {
        // Every exit through finish, including the one in applyParams, writes the current point
        // list back to the project's SevenParameter.ini.
        transformer.saveAsFile(ProjectManager.getInstance().getProjectConfigDir() + "/SevenParameter.ini");
        super.finish();
    }

    @Override
    protected void onApplyClick(){
        // With the flag set, applyParams runs only from the positive button; the negative button
        // does nothing beyond closing the dialog.
        if (showTipsOnApply) {
            final CustomAlertDialog.CustomAlertDialogBuilder builderTipDialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builderTipDialog.setTitleText(getResources().getString(R.string.SettingItemCoordinateSystemDialogTip));
            builderTipDialog.setMessageText(getResources().getString(R.string.TitleApplyToProject));
            builderTipDialog.setPositiveButtonText(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipSure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyParams();
                }
            });
            builderTipDialog.setNegativeButtonText(getResources().getString(R.string.SettingItemCoordinateSystemDialogTipCancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builderTipDialog.show();
        } else {
            applyParams();
        }
    }

    @Override
    protected void onCalculateClick(){
        calculate();
    }

    @Override
    protected void onAddClick(){
        openAddPoint();
    }

    @Override
    public int getItemCount(){
        if (null == transformer) {
            return 0;
        }

        return transformer.getSize();
    }

    @Override
    public void onEditItem(){
        // Edits the point at clickedPosition. If that point cannot be read, no screen opens.
        ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
        if (!transformer.getAt(clickedPosition, controlCoordinatePar)) {
            return;
        }
        startAddActivity(controlCoordinatePar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        // 100: new point added, 101: existing point edited
        if ((requestCode == 100 && resultCode == RESULT_OK) || (requestCode == 101 && resultCode == RESULT_OK)) {
            ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
            Bundle bundle = data.getExtras();
            if (null == bundle) {
                return;
            }
            double dSourceB = bundle.getDouble("ItemResultSourceB");
            double dSourceL = bundle.getDouble("ItemResultSourceL");
            double dSourceH = bundle.getDouble("ItemResultSourceH");
            double dKnownN = bundle.getDouble("ItemResultKnownN");
            double dKnownE = bundle.getDouble("ItemResultKnownE");
            double dKnownH = bundle.getDouble("ItemResultKnownH");

            controlCoordinatePar.setSourceB(dSourceB);
            controlCoordinatePar.setSourceL(dSourceL);
            controlCoordinatePar.setSourceH(dSourceH);

            controlCoordinatePar.setKnownN(dKnownN);
            controlCoordinatePar.setKnownE(dKnownE);
            controlCoordinatePar.setKnownH(dKnownH);

            // Every returned point starts with HRMS and VRMS at 0 and with both height and plane
            // use switched on.
            controlCoordinatePar.setHrms(0);
            controlCoordinatePar.setVrms(0);
            controlCoordinatePar.setUseHeight(true);
            controlCoordinatePar.setUsePlane(true);

            setResultPanelVisible(false);

            // Request 101 replaces the point at clickedPosition, while 100 appends a new one; the
            // result panel was hidden just before, since the old result no longer matches the
            // points.
            if (requestCode == 101) {
                transformer.setAt(clickedPosition, controlCoordinatePar);
            }
            if (requestCode == 100) {
                transformer.add(controlCoordinatePar);
            }
            // Refreshes the list from transformer, then hides the edit bar, which also hides the
            // import button again through the override.
            super.refreshData();
            setEditBarVisible(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutId and noDataTip are set before super.onCreate, for the base class to use.
        layoutId = R.layout.layout_tool_calculate_seven_parameter;
        noDataTip = getString(R.string.SevenNoListTips);

        // Loaded before super.onCreate, so transformer already holds the saved points when the
        // base class setup runs.
        transformer.loadFromFile(ProjectManager.getInstance().getProjectConfigDir() + "/SevenParameter.ini");

        super.onCreate(savedInstanceState);
        showTipsOnApply = getIntent().getBooleanExtra("ShowTipsUseToCurrentProject", false);
        hideImportButton();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the flag survives in the saved state, so calling calculate again rebuilds the
        // result text from the points reloaded in onCreate.
        bCaculate = savedInstanceState.getBoolean("bCaculate");
        if (bCaculate) {
            calculate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The point list is also written to the file here, so a recreated activity reloads it in
        // onCreate.
        transformer.saveAsFile(ProjectManager.getInstance().getProjectConfigDir() + "/SevenParameter.ini");
        outState.putBoolean("bCaculate", bCaculate);
    }
}
