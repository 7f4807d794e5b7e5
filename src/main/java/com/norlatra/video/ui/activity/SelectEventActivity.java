/*
 * Shows the event-selection fragment under a light toolbar with dark title text and a dark back
 * icon, and a status bar with dark font linked to that toolbar.
 */
package com.norlatra.video.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.SelectEventFragment;

public class SelectEventActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        toolbar.setTitleTextColor(Color.parseColor("#444444"));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tint_app_background));

        toolbar.setTitle("\u9009\u62e9\u53c2\u52a0\u7684\u6d3b\u52a8");
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        // The navigation arrow goes through onBackPressed, so the arrow and the system back key
        // behave the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FragmentUtils.replaceFragment(getSupportFragmentManager(), new SelectEventFragment(), R.id.content, false);
    }

    @Override
    protected void setupImmersionBar() {
        // Replaces the base setup: the bar is built for this activity, then switched to dark
        // status-bar font and linked to the toolbar via titleBar before init applies it again.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        immersionBar.statusBarDarkFont(true)
                .titleBar(toolbar)
                .init();
    }
}
