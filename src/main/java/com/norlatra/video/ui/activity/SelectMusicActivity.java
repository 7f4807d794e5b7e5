/*
 * Hosts the music-selection fragment under the default toolbar and passes the launching intent's
 * extras straight through as the fragment's arguments, so whatever the caller sent reaches the
 * fragment; getExtras gives null when the intent carries none.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.SelectMusicFragment;

public class SelectMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        setupDefaultToolbar();
        toolbar.setTitle("\u9009\u62e9\u97f3\u4e50");
        FragmentUtils.replaceFragment(getSupportFragmentManager(), SelectMusicFragment.newInstance(SelectMusicFragment.class, getIntent().getExtras()),
                R.id.content, false);
    }
}
