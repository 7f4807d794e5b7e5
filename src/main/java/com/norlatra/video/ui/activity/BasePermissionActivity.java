package com.norlatra.video.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.logger.core.Logger;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.util.AppHelper;

import java.util.List;

import pub.devrel.easypermissions.a_2;
import pub.devrel.easypermissions.c;

/**
 * Request codes used here: 123 for storage, 125 for phone state, and 124 for camera in a subclass.
 */
public class BasePermissionActivity extends BaseActivity implements c.a_2 {
    /* 必要的 */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String phonePermission = Manifest.permission.READ_PHONE_STATE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        c.a(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true only when both storage permissions are held. With apply set, it also starts a
     * request, and the result stays false.
     */
    public boolean checkStoragePermission(boolean apply) {
        boolean result = true;
        if (!c.a((Context) this, storagePermissions)) {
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
    @a_2(a = 123)
    public void requestStoragePermission() {
        // Checks again so a repeated call does not prompt when access is already held.
        if (!c.a((Context) this, storagePermissions)) {
            c.a(this, Utils.getResources().getString(R.string.permisions_essential_tip), 123, storagePermissions);
        }
    }

    @a_2(a = 125)
    public void requestPhonePermission() {
        if (!c.a((Context) this, new String[]{phonePermission})) {
            c.a(this, Utils.getResources().getString(R.string.permisions_read_phone_tip), 125, new String[]{
                    phonePermission
            });
        }
    }

    @Override public void a(int requestCode, List<String> perms) {
        Logger.tag("Activity").d("onPermissionsGranted:" + requestCode + ":" + perms.size());
        // The phone permission is asked for only after the write permission is granted, so the two
        // requests come one after the other.
        if (requestCode == 123 && perms.contains(storagePermissions[0])) {
            requestPhonePermission();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with code 16061, the settings prompt is shown again while storage is still
        // missing. Cancelling it closes the activity.
        if (requestCode == 16061) {
            if (!checkStoragePermission(false)) {
                new pub.devrel.easypermissions.b.a_2(this).a(getString(R.string.permission_setting))
                        .a(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).a().a();
            }
        }
    }

    @Override public void b(int requestCode, List<String> perms) {
        Logger.tag("Activity").e("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Storage denial ends in finish in both branches, so the app cannot go on without it.
        if (requestCode == 123 && perms.contains(storagePermissions[0])) {
            if (c.a(this, perms)) {
                new pub.devrel.easypermissions.b.a_2(this).a(getString(R.string.permission_setting))
                        .a(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).a().a();
            }
            else if (c.a(this, storagePermissions)) {
                AppHelper.showToast("请打开文件读写权限以使用应用!");
                finish();
            }
        }
    }

}
