/*
 * Shows a menu screen of project, file and device actions, and closes itself when an action is
 * taken or the user touches outside it. onClick routes each item. Navigation items start another
 * activity, then play a transition and finish. The import/export item toggles a dropdown
 * PopupWindow whose items route back into onClick. Device items and exit go through confirmation
 * dialogs. onCreate enables the device items only for a successful Bluetooth connection, with
 * further limits by data link and device type, and finish is overridden so the dropdown is always
 * dismissed on close.
 */
package com.garnovex.mappingstar.project;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.mappingstar.R;

/**
 * 工程列表弹出来对话框
 */
public class ProjectPopupMenuActivity extends Activity implements View.OnClickListener {

    /**
     * The import/export dropdown. It is null until first opened and is dismissed by finish or by a
     * second tap on its item.
     */
    PopupWindow popupWindow;

    /**
     * Each of the three device dialogs finishes the activity on either button. Only the positive
     * button acts on the device; here it turns the voice off.
     */
    private void showCloseSoundConfirm() {
        CustomAlertDialog.CustomAlertDialogBuilder dialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        dialog.setTitleText(getString(R.string.global_tip));
        dialog.setMessageText(getString(R.string.SureCloseDeviceSound));
        dialog.setPositiveButtonId(R.string.global_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DeviceConfigManager.getInstance().setVoiceEnabled(false);
                        finish();
                    }
                });
        dialog.setNegativeButtonId(R.string.global_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Same pattern as the sound dialog; the positive button powers the device off.
     */
    private void showCloseDeviceConfirm() {
        CustomAlertDialog.CustomAlertDialogBuilder dialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        dialog.setTitleText(getString(R.string.global_tip));
        dialog.setMessageText(getString(R.string.SureCloseDevice));
        dialog.setPositiveButtonId(R.string.global_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DeviceConfigManager.getInstance().powerOff();
                        finish();
                    }
                });
        dialog.setNegativeButtonId(R.string.global_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Same pattern again; the positive button resets the device.
     */
    private void showDeviceResetConfirm() {
        CustomAlertDialog.CustomAlertDialogBuilder dialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        dialog.setTitleText(getString(R.string.global_tip));
        dialog.setMessageText(getString(R.string.SureCloseDeviceReset));
        dialog.setPositiveButtonId(R.string.global_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DeviceConfigManager.getInstance().resetDevice();
                        finish();
                    }
                });
        dialog.setNegativeButtonId(R.string.global_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void finish() {
        // The dropdown is dismissed first, so it never stays on screen after the menu closes.
        if(popupWindow!=null&&popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Branches that return skip the transition and finish at the end. Only new project, open
        // project, import and export reach them.
        if( view.getId() == R.id.tvPopupMenuItemNewProject)
        {
            Intent intent = new Intent(this, NewProjectActivity.class);

            startActivity(intent);
        }
        else if( view.getId() == R.id.tvPopupMenuItemOpenProject)
        {
            Intent intent = new Intent(this, ProjectPageManageListActivity.class);

            startActivity(intent);
        }
        else if( view.getId() == R.id.tvPopupMenuItemNewMeasureFile)
        {
            return;
        }
        else if( view.getId() == R.id.tvPopupMenuItemImportExport)
        {
            // A second tap while the dropdown is open only closes it.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }

            View contentView = View.inflate(this, R.layout.layout_file_import_export_popup_menu, null);

            contentView.findViewById(R.id.tvPopupMenuItemImport).setOnClickListener(this);
            contentView.findViewById(R.id.tvPopupMenuItemExport).setOnClickListener(this);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchored under the tapped item and offset by 100 dp horizontally and -40 dp
            // vertically, converted to pixels.
            popupWindow.showAsDropDown(view, MeasureUtils.dpToPx(this, 100.0F), MeasureUtils.dpToPx(this, -40.0F));

            return;
        }
        else if( view.getId() == R.id.tvPopupMenuItemImport)
        {
            Intent intent = new Intent(this, FileImportActivity.class);
            startActivity(intent);
        }
        else if( view.getId() == R.id.tvPopupMenuItemExport)
        {
            Intent intent = new Intent(this, SurveyFileExportActivity.class);
            intent.putExtra("exportType", 0);
            // Starts the export screen with request code 115 and exportType 0, then falls through
            // to the transition and finish below.
            startActivityForResult(intent, 115);
        }
        else if( view.getId() == R.id.tvPopupMenuItemCloseHostSound)
        {
            showCloseSoundConfirm();
            return;
        }
        else if( view.getId() == R.id.tvPopupMenuItemCloseHost)
        {
            showCloseDeviceConfirm();
            return;
        }
        else if( view.getId() == R.id.tvPopupMenuItemExist)
        {
            // Exit returns RESULT_OK with the extra Exit set to true, then finishes. The cancel
            // button passes no listener, so it does not finish the menu.
            CustomAlertDialog.CustomAlertDialogBuilder dialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            dialog.setTitleText(getResources().getString(R.string.ProgramItemDialogTip));
            dialog.setMessageText(getResources().getString(R.string.titleExit));
            dialog.setPositiveButtonText( getResources().getString(R.string.ProgramItemDialogTipSure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            Intent intent = new Intent();
                            intent.putExtra("Exit", true);
                            //设置处理结果
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    }
            );
            dialog.setNegativeButtonText( getResources().getString(R.string.ProgramItemDialogTipCancel), null);
            dialog.show();
            return;
        }
        else if( view.getId() == R.id.tvPopupMenuItemDeviceReset)
        {
            showDeviceResetConfirm();
            return;
        }
        else
        {
            return;
        }

        // Reached only after a navigation target was started, just before the menu closes.
        overridePendingTransition(
                R.anim.push_left_100_0,
                R.anim.push_left_0_n100
        );

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_popup_menu);
        // Touching outside the window finishes the menu, which also goes through the overridden
        // finish.
        setFinishOnTouchOutside(true);

        findViewById(R.id.tvPopupMenuItemNewProject).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemOpenProject).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemNewMeasureFile).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemImportExport).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemCloseHostSound).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemCloseHost).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemExist).setOnClickListener(this);
        findViewById(R.id.tvPopupMenuItemDeviceReset).setOnClickListener(this);
        
        /*判断是否可以关闭主机*/
        boolean isBluetoothLink = false;
        // The device items stay enabled only when the commander status is SUCCESS and the link
        // type is Bluetooth. Otherwise all three are disabled.
        if( TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS
                && TopDeviceManager.getInstance(this).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH ) {
            isBluetoothLink = true;
        }
        
        if( isBluetoothLink) {
            // Over Bluetooth, reset stays enabled only if the data link list contains WIFI.
            if( DeviceConfigManager.getInstance().getDataLinkList().contains("WIFI") ) {
            } else {
                findViewById(R.id.tvPopupMenuItemDeviceReset).setEnabled(false);
            }
            // The South_S82_S86T device type disables all three device items, even over Bluetooth.
            boolean isS86T = TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T;
            if( isS86T ){
                findViewById(R.id.tvPopupMenuItemCloseHostSound).setEnabled(false);
                findViewById(R.id.tvPopupMenuItemCloseHost).setEnabled(false);
                findViewById(R.id.tvPopupMenuItemDeviceReset).setEnabled(false);
            }
        } else {
            findViewById(R.id.tvPopupMenuItemCloseHostSound).setEnabled(false);
            findViewById(R.id.tvPopupMenuItemCloseHost).setEnabled(false);
            findViewById(R.id.tvPopupMenuItemDeviceReset).setEnabled(false);
        }

    }
}
