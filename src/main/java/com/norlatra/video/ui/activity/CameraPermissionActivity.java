/*
 * Opens VideoRecorderActivity only once camera and microphone permissions are held, and asks for
 * them under request code 124 when they are missing. checkRecordPermission stores the caller's
 * Bundle in a field. startRecorderIfPermitted, which EasyPermissions re-runs after a 124 grant,
 * reads that field and passes the Bundle on to the recorder. A 124 denial shows the settings
 * dialog or a toast but leaves this activity open, unlike the parent's storage handling.
 */
package com.norlatra.video.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;

import com.logger.core.Logger;
import com.norlatra.common.util.APILevel;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.video.R;
import com.norlatra.video.util.AppHelper;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 录视频需要相机权限，录音权限
 */
public class CameraPermissionActivity extends BasePermissionActivity {
    protected static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private Bundle bundle;
    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * 路由到录视频界面
     */
    public boolean checkRecordPermission(Bundle bundle) {
        boolean result = true;
        // When APILevel.deprecatedAt(18) is true, recording is refused with a toast and no
        // permission is requested.
        if (APILevel.deprecatedAt(18)) {
            AppHelper.showToast("该版本暂不支持4.3以下系统拍摄!");
            result = false;
            return result;
        }
        else {
            // This must be stored before the request, because the re-run after the grant takes no
            // argument and reads this field instead.
            this.bundle = bundle;
            result = startRecorderIfPermitted();
        }
        return result;
    }

    @AfterPermissionGranted(124)
    public boolean startRecorderIfPermitted() {
        boolean result = true;
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
            // 有权限之后，启动录视频界面
            ActivityUtils.startActivity(bundle, this, VideoRecorderActivity.class);
        }
        else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions_camera_audio_tip), 124, CAMERA_PERMISSIONS);
            result = false;
        }
        return result;
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 124) {
            Logger.tag("Activity").log("相机权限获取成功");
        }
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The parent runs first and acts only on code 123, so its storage handling and this branch
        // never both act on one result.
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 124) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                            // Cancel does nothing here, so the activity stays open after a
                            // permanent camera or audio denial.
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).build().show();
            }
            else if (EasyPermissions.somePermissionDenied(this, CAMERA_PERMISSIONS)) {
                AppHelper.showToast(getResources().getString(R.string.permissions_camera_audio_tip));
            }
        }
    }
}
