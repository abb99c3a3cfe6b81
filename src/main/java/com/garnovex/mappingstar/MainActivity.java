/*
 * Acts as a permission gate. On creation it requests read storage, write storage and phone state
 * in one combined request; once all are granted it starts EGStarSplash and finishes itself. A
 * denial shows a non-cancelable dialog. If the system can still prompt, the positive button
 * repeats the request; otherwise it opens the app's settings page, and a return with request code
 * 1000 asks again. The negative button of either dialog finishes the activity.
 */
package com.garnovex.mappingstar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.permission.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MainActivity extends FragmentActivity {

    /**
     * Holds one entry more than the EGStarSplash list, read storage. EGStarSplash's two
     * permissions are a subset of these, so once this gate passes they are already granted when
     * the splash asks.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private String tag = "wpr";

    private PermissionUtils.PermissionCallback gnssManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermissions();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // Granted only when all three entries are granted, so a partial grant
                        // takes the else branch.
                        if (permission.granted){
                            MainActivity.this.startActivity(new Intent(MainActivity.this, EGStarSplash.class));
                            // Finishing keeps this gate out of the back stack, so pressing back
                            // from the splash does not return here.
                            MainActivity.this.finish();
                        } else {
                            if (permission.shouldShowRequestPermissionRationale) {
                                new CustomAlertDialog.Builder(MainActivity.this)
                                        .setTitle("\u8b66\u544a")
                                        .setCancelable(false)
                                        .setMessage("\u6d4b\u56fe\u4e4b\u661f\u9700\u8981\n1\u3001\u8bfb\u5199\u624b\u673a\u72b6\u6001\u4fe1\u606f\u3001\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u6587\u4ef6,\u624d\u80fd\u4fdd\u5b58\u5de5\u7a0b\u6570\u636e\uff0c\u62d2\u7edd\u8be5\u6743\u9650\u4f1a\u5bfc\u81f4\u90e8\u5206\u529f\u80fd\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528")
                                        .setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Builds a new RxPermissions request. The system
                                                // prompt can appear again because the rationale flag
                                                // said the user may still be asked.
                                                requestPermissions();
                                            }
                                        }).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                        .show();
                            } else {
                                new CustomAlertDialog.Builder(MainActivity.this)
                                        .setTitle("\u8b66\u544a")
                                        .setCancelable(false)
                                        .setMessage("\u60a8\u5df2\u62d2\u7edd\u6d4b\u56fe\u4e4b\u661f\u83b7\u53d6\u6743\u9650\uff0c\u7a0b\u5e8f\u5c06\u4e0d\u80fd\u7ee7\u7eed\u8fd0\u884c\uff0c\u8bf7\u624b\u52a8\u8bbe\u7f6e\u8bfb\u5199\u624b\u673a\u50a8\u5b58\u6743\u9650\u548c\u8bfb\u53d6\u83b7\u53d6\u624b\u673a\u4fe1\u606f\u4e3a\u5141\u8bb8")
                                        .setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // On API 9 and up, the standard application-details
                                                // action opens this app's page. Older versions
                                                // target the settings app's InstalledAppDetails
                                                // activity directly, passing the package name as an
                                                // extra. Together the two conditions cover every SDK
                                                // value, so the intent always gets a target.
                                                if (Build.VERSION.SDK_INT >= 9) {
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                                                } else if (Build.VERSION.SDK_INT <= 8) {
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                                    intent.putExtra("com.android.settings.ApplicationPkgName", MainActivity.this.getPackageName());
                                                }
                                                // Dismissed before leaving, so the dialog is not
                                                // still showing when this activity comes back and
                                                // asks again.
                                                dialog.dismiss();
                                                startActivityForResult(intent,1000);
                                            }
                                        }).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                        .show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with code 1000 repeats the request regardless of resultCode, because the
        // settings screen does not report whether access was granted.
        if (requestCode == 1000) {
            requestPermissions();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
