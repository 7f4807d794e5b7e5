/*
 * Makes an activity hold external-storage read and write permission before it continues, using
 * EasyPermissions, and asks for phone-state permission once storage is granted. System results
 * arrive in onRequestPermissionsResult and are handed to EasyPermissions. EasyPermissions then
 * calls onPermissionsGranted or onPermissionsDenied and re-runs the method annotated with the
 * matching request code: 123 for storage, 125 for phone. A storage denial ends the activity,
 * either at once with a toast or through the app-settings dialog, whose cancel button finishes it.
 * Coming back from that settings screen re-checks storage and shows the dialog again while it is
 * still missing.
 */
package com.norlatra.video.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.logger.core.Logger;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.util.AppHelper;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BasePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /* 必要的 */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String phonePermission = Manifest.permission.READ_PHONE_STATE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, none of the callbacks below would run, and neither would the
        // @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true only when both storage permissions are already held. With apply true, a missing
     * permission also starts the request, but the result stays false because the grant arrives
     * later through onPermissionsGranted.
     */
    public boolean checkStoragePermission(boolean apply) {
        boolean result = true;
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            result = false;
            if (apply) {
                requestStoragePermission();
            }
        }
        return result;
    }

    /**
     * 请求文件读写权限
     */
    @AfterPermissionGranted(123)
    public void requestStoragePermission() {
        // EasyPermissions calls this method again after code 123 is fully granted, and this check
        // turns that second call into a no-op.
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            EasyPermissions.requestPermissions(this, Utils.getResources().getString(R.string.permisions_essential_tip), 123, storagePermissions);
        }
    }

    @AfterPermissionGranted(125)
    public void requestPhonePermission() {
        // Phone state uses its own code, 125, so its result never matches the storage branches in
        // the callbacks.
        if (!EasyPermissions.hasPermissions(this, new String[]{phonePermission})) {
            EasyPermissions.requestPermissions(this, Utils.getResources().getString(R.string.permisions_read_phone_tip), 125, new String[]{
                    phonePermission
            });
        }
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.tag("Activity").d("onPermissionsGranted:" + requestCode + ":" + perms.size());
        // A storage grant leads straight into the phone request, so a first launch asks for the
        // two one after the other.
        if (requestCode == 123 && perms.contains(storagePermissions[0])) {
            requestPhonePermission();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code is the one the settings dialog below starts its screen with, so this branch
        // runs when the user returns from system settings. If storage is still off, the same
        // dialog comes back, and its cancel button finishes the activity.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!checkStoragePermission(false)) {
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).build().show();
            }
        }
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.tag("Activity").e("onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (requestCode == 123 && perms.contains(storagePermissions[0])) {
            // A permanent denial means the system prompt will not appear again, so the user is
            // sent to app settings instead. Any other storage denial ends the activity with a
            // toast.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).build().show();
            }
            else if (EasyPermissions.somePermissionDenied(this, storagePermissions)) {
                AppHelper.showToast("请打开文件读写权限以使用应用!");
                finish();
            }
        }
    }

}
