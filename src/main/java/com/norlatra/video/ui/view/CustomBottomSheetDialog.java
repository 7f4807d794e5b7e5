/*
 * Bottom sheet dialog that opens fully expanded and closes itself when swiped away. The
 * constructor sets the window's keyboard and full-screen flags, each setContentView overload finds
 * the sheet's BottomSheetBehavior through the content's parent layout params, and show() relies on
 * that behavior being set. The callback turns a hide by swipe into a real dismiss.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomBottomSheetDialog extends BottomSheetDialog {
    /**
     * Assigned only in setupBehavior, so it stays null until content is set.
     */
    private BottomSheetBehavior behavior;

    /**
     * requestFeature has to run before content is added to the window, which is why the
     * full-screen setup happens here and not after setContentView.
     */
    public CustomBottomSheetDialog(@NonNull Context context, boolean adaptKeyboard, boolean fullScreen) {
        super(context);

        Window window = getWindow();
        if (null != window) {
            //设置软键盘不自动弹出
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Clearing these flags lets the window take focus and show the soft keyboard for input
            // fields inside the sheet.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            if (adaptKeyboard)window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (fullScreen) {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupBehavior(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The resource overload has no view in hand, so it takes the first child of the design
        // bottom-sheet container, the inflated layout.
        setupBehavior(((ViewGroup) findViewById(android.support.design.R.id.design_bottom_sheet)).getChildAt(0));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupBehavior(view);
    }

    /**
     * Needs one of the setContentView overloads first, since behavior is only assigned there.
     */
    @Override
    public void show() {
        super.show();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The container's parent is the sheet view inside a CoordinatorLayout, whose layout params
     * carry the BottomSheetBehavior.
     */
    private void setupBehavior(View container) {
        behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((ViewGroup) container
                .getParent()).getLayoutParams()).getBehavior();
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //滑出隐藏时关闭对话框，并将状态重置为折叠
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resetting the state keeps the behavior from staying hidden after the
                    // dismiss; show() later forces it to expanded.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }
}
