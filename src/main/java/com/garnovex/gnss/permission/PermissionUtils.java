/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * PermissionCallback. The camera and location entry points each pass one permission and two dialog
 * messages to requestPermission. That method subscribes to the combined result and branches three
 * ways. A grant reports true. A plain denial shows a dialog that can retry the whole request. A
 * denial with no rationale shows a dialog that can open the app's system settings page. Cancelling
 * either dialog reports false, and choosing settings does not call the callback.
 */
package com.garnovex.gnss.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.garnovex.customwidget.CustomAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Permission Utils
 * description: 权限申请帮助类
 */
public class PermissionUtils {

    private static String TAG = "PERMISSIONUTILS";

    /**
     * Asks only for CAMERA. It passes the text shown after an ordinary denial and the text shown
     * after a denial that leaves no rationale to display.
     */
    public static void requestCameraPermission(FragmentActivity activity, PermissionCallback callback) {
        requestPermission(activity,
                callback,
                new String[]{Manifest.permission.CAMERA},
                "要使用拍照功能需要拍照权限，拒绝后该功能将不能使用！",
                "您已拒绝测图之星获取权限，程序将不能继续运行，请手动设置相机权限为允许");
    }

    /**
     * 接口回调
     */
    public interface PermissionCallback {
        /**
         * Receives true only when the combined permission is granted, and false when the user
         * cancels either warning dialog.
         */
        void onResult(Boolean result);
    }

    /**
     * Builds an intent for the system screen where the user can change this app's permissions,
     * then starts it for a result. The answer comes back through the activity's own result
     * handling, not through the callback.
     */
    private static void openAppSettings(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // API level 9 and above use the application-details settings action with a package URI.
        // Older levels fall back to the settings app's installed-app details component, with the
        // package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivityForResult(intent, 0x1e);
    }

    /**
     * 请求定位权限
     *
     * @param activity context
     * @param callback 请求权限回调
     */
    public static void requestLocationPermission(FragmentActivity activity, PermissionCallback callback) {
        // Same flow as the camera request, but for ACCESS_FINE_LOCATION only.
        requestPermission(activity,
                callback,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                "测图之星需要使用位置信息权限，拒绝后该功能将不能使用！",
                "您已拒绝测图之星获取权限，程序将不能继续运行，请前往手动设置位置权限为允许");
    }


    /**
     * 请求权限
     *
     * @param callback       权限回调
     * @param permissions    权限
     * @param rationale      拒绝但未选择不再提醒时的提示信息
     * @param deniedMessage  拒绝并选择不再提醒时的提示信息
     */
    @SuppressLint("CheckResult")
    private static void requestPermission(
            final FragmentActivity activity,
            final PermissionCallback callback,
            final String[] permissions,
            final String rationale,
            final String deniedMessage
    ) {
        if (callback == null) {
            Log.e(TAG, "requestUseCamera: RequestUsePermissionCallBack 参数为null");
        }
        // A new RxPermissions is created per call from the activity. requestEachCombined merges
        // the results for the whole array into one Permission, so granted is true only when every
        // listed permission is granted.
        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            callback.onResult(true);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Reached when the request was denied but the system still allows a
                            // rationale, which is the case where the user has not chosen to stop
                            // being asked.
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setTitleText("警告")
                                    .setCancelableFlag(false)
                                    .setMessageText(rationale)
                                    .setPositiveButtonText("允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Allow restarts the whole method with the same
                                            // arguments. The user can therefore loop through this
                                            // dialog until the permission is granted, cancelled,
                                            // or denied with no rationale.
                                            requestPermission(
                                                    activity,
                                                    callback,
                                                    permissions,
                                                    rationale,
                                                    deniedMessage
                                            );
                                        }
                                    })
                                    .setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            callback.onResult(false);
                                        }
                                    })
                                    .show();
                        }else {
                            // Reached when the request is denied with no rationale, which includes
                            // the case where the user chose not to be asked again. The system then
                            // shows no prompt of its own, so only the settings page can change the
                            // answer.
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setTitleText("警告")
                                    .setCancelableFlag(false)
                                    .setMessageText(deniedMessage)
                                    .setPositiveButtonText("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Only opens settings; the callback is not called on
                                            // this path.
                                            openAppSettings(activity);
                                        }
                                    })
                                    .setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            callback.onResult(false);
                                        }
                                    })
                                    .show();
						}
					}
				});
	}
}
