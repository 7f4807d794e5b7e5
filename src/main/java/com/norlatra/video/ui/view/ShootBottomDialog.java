/*
 * Shows a bottom sheet from a CameraPermissionActivity with a cancel row, an import row and a
 * shoot row, all sharing one Bundle of extras. Cancel only dismisses, and import dismisses and
 * starts SelectVideoActivity with the extras. Shoot passes the same extras to the activity's
 * checkRecordPermission and dismisses only when that returns true, so the sheet stays open while
 * the check fails. Both action handlers print and swallow any exception.
 */
package com.norlatra.video.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.dialog.widget.base.BaseBottomDialog;
import com.norlatra.video.R;
import com.norlatra.video.ui.activity.CameraPermissionActivity;
import com.norlatra.video.ui.activity.SelectVideoActivity;

/**
 * 文件描述：视频录制选择的底部dialog
 */

public class ShootBottomDialog extends BaseBottomDialog<ShootBottomDialog> {
    @BindView(R.id.shoot_cancel)
    AppCompatImageView mShootCancel;
    @BindView(R.id.shoot_import_layout)
    LinearLayout mShootImportLayout;
    @BindView(R.id.shoot_shoot_layout)
    LinearLayout mShootShootLayout;
    @BindView(R.id.shoot_layout)
    LinearLayout mShootLayout;
    @BindView(R.id.shoot_divider)
    View mShootDivider;
    /**
     * Passed unchanged both to SelectVideoActivity and to checkRecordPermission.
     */
    private Bundle extras;

    /**
     * Requires CameraPermissionActivity rather than any Context because the shoot handler casts
     * context back to that type.
     */
    public ShootBottomDialog(CameraPermissionActivity context, Bundle extras) {
        super(context);
        this.extras = extras;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_shoot, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initListeners() {
        mShootCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mShootImportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    // context is cast to Activity here to start SelectVideoActivity with the
                    // extras.
                    ActivityUtils.startActivity(extras, (Activity) context, SelectVideoActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mShootShootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A false result leaves the sheet showing, and a thrown exception is printed
                    // without dismissing.
                    boolean hasPermissions = ((CameraPermissionActivity) context).checkRecordPermission(extras);
                    if (hasPermissions) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
