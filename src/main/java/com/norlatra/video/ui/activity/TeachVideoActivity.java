/*
 * Shows a TeachVideoFragment in R.id.content under the default toolbar with a fixed title.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.TeachVideoFragment;

public class TeachVideoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupDefaultToolbar();
        toolbar.setTitle("\u5c0f\u8bfe\u5802\u89c6\u9891");

        // Arguments are null, so the fragment gets nothing from the launching intent.
        TeachVideoFragment fragment = TeachVideoFragment.newInstance(TeachVideoFragment.class, null);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.content, false);
    }
}
