/*
 * Static helpers for Android screens. One shows an about dialog filled from the app's package
 * info. One starts the template picker activity with its arguments packed into a Bundle. One shows
 * a measured coordinate and saves it as a survey point through the shared SurveyDataManager. Both
 * dialogs are built with CustomAlertDialog's builder, with an inflated layout set as the embedded
 * view.
 */
package com.garnovex.basiccommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectTemplateActivity;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.util.ArrayList;

public class DialogHelper {

    public static void showAboutDialog(final Activity activity) {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(activity);
        builder.setTitleId(R.string.titleProgramAboutSystem);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_user_manage_about_system, null);

        PackageManager packageManager = activity.getPackageManager();
        TextView textViewVersionName = layout.findViewById(R.id.textVersionName);
        TextView textViewCompanyName = layout.findViewById(R.id.textCompanyName);
        TextView textViewCopyRight = layout.findViewById(R.id.textCopyRight);
        textViewCompanyName.setText(activity.getString(R.string.CompanyName));
        textViewCopyRight.setText("Copyright (C) 2015");
        try {
            // If the package manager cannot find the app's own package, a fixed version text is
            // shown so the dialog still opens.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            textViewVersionName.setText("V " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersionName.setText("V 1.00.141001");
        }

        ImageView imageView = layout.findViewById(R.id.imageViewDes);
        // secondaryType is passed straight in as a drawable resource id.
        imageView.setImageResource(ControlDataSourceGlobalUtil.secondaryType);

        builder.setEmbeddedView(layout);

        CustomAlertDialog baseDialog = (CustomAlertDialog) builder.create();
        baseDialog.show();
    }

    /**
     * Starts SelectTemplateActivity for a result, so the caller's onActivityResult receives
     * requestCode. Index, title and list all travel in one Bundle under the "data" extra, so the
     * receiving side must read that key before the template keys.
     */
    public static void startSelectTemplate(final Activity activity, int requestCode, int selectIndex, String title, ArrayList<String> dataList) {
        Intent intent = new Intent(activity, SelectTemplateActivity.class);
        // With CLEAR_TOP, if a picker is already in the task, the activities above it are closed
        // and the intent goes to it instead of a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt(ControlDataSourceGlobalUtil.templateSelectIndexKey, selectIndex);
        bundle.putString(ControlDataSourceGlobalUtil.templateTitleKey, title);
        // ArrayList is Serializable, which is why the list can be put with putSerializable.
        bundle.putSerializable(ControlDataSourceGlobalUtil.templateListDataKey, dataList);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
        // The slide animation applies to the transition just started, so it has to follow
        // startActivityForResult.
        activity.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

    }

    /**
     * Opens with a generated point name and the north, east and height of coordinateData. Saving
     * stores coordinateData under the name and code in the fields at that moment.
     */
    public static void showAddPointDialog(final Activity activity, final CoordinateData coordinateData) {
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_survey_point_manage_page_add_point, null);

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                .setTitleId(R.string.global_tip)
                .setPositiveButtonId(R.string.ToolCalculateSaveResult, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when Save is clicked, so what is saved is whatever
                        // the user typed, not the pre-filled text.
                        EditText editTextPointName = view.findViewById(R.id.textViewPointName);
                        EditText editTextViewCode = view.findViewById(R.id.textViewCode);
                        String pointName = editTextPointName.getText().toString();
                        String pointCode = editTextViewCode.getText().toString();
                        ArrayList<String> listArray = new ArrayList<String>();
                        // 未输入点名时清空编码并使用自动生成的点名
                        if (pointName.isEmpty())
                            pointCode = "";
                        if (pointName.isEmpty())
                            pointName = SurveyDataManager.getInstance(null).generatePointName();

                        // The list holds the name first and the code second, the order
                        // insertSurvey receives them in. Example: name cleared and code "A1" typed
                        // gives a new generated name and an empty code.
                        listArray.add(pointName);
                        listArray.add(pointCode);

                        SurveyDataManager.getInstance(null).insertSurvey(coordinateData, listArray);
                        dialog.dismiss();
                    }
                }).setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    // The cancel handler has no action of its own.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        // Hides the radio group and coordinate-confirm sections of the shared add-point layout,
        // leaving the name, code and read-only coordinates.
        view.findViewById(R.id.layoutRadioGroup).setVisibility(View.GONE);
        view.findViewById(R.id.layoutCoordinateComfirm).setVisibility(View.GONE);
        EditText editTextPointName = view.findViewById(R.id.textViewPointName);
        // The name is generated here when the dialog opens, and again on save if the user empties
        // the field.
        editTextPointName.setText(SurveyDataManager.getInstance(null).generatePointName());
        TextView textViewNorth = view.findViewById(R.id.textViewNoth);
        TextView textViewEast = view.findViewById(R.id.textViewEath);
        TextView textViewHeight = view.findViewById(R.id.textViewControlCollectValue_3);
        // Each coordinate double is turned into display text by MeasureUtils.formatDefault.
        textViewNorth.setText(MeasureUtils.formatDefault(coordinateData.getNorth()));
        textViewEast.setText(MeasureUtils.formatDefault(coordinateData.getEast()));
        textViewHeight.setText(MeasureUtils.formatDefault(coordinateData.getHeight()));

        builder.setEmbeddedView(view);

        builder.create().show();

    }

}
