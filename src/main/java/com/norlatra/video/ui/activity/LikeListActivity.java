/*
 * Hosts LikeListFragment in the common layout's content container under a fixed title, handing it
 * the launching intent's extras as its arguments.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.LikeListFragment;

/**
 * 点赞好友列表
 **/
public class LikeListActivity extends BaseActivity {
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		setupDefaultToolbar();
		toolbar.setTitle("送花的好友");
		FragmentUtils.replaceFragment(getSupportFragmentManager(), LikeListFragment.newInstance(LikeListFragment.class, getIntent().getExtras()), R.id.content, false);
	}
}
