/*
 * Fills the window with one profile fragment and passes the intent's extras to it unchanged as its
 * arguments, so "user_id" and any other extra reach it.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.ProfileFragment;

/**
 * Another user's profile, by "user_id". The fragment brings its own toolbar.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android.R.id.content is the window's content root, used because no layout is set.
        FragmentUtils.replaceFragment(getSupportFragmentManager(),
                ProfileFragment.newInstance(ProfileFragment.class, getIntent().getExtras()), android.R.id.content, false);
    }
}
