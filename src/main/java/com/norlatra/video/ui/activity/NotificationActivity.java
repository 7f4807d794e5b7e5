package com.norlatra.video.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.ui.adapter.BaseListAdapter;
import com.norlatra.video.ui.adapter.CommentMeAdapter;
import com.norlatra.video.ui.adapter.FollowMeAdapter;
import com.norlatra.video.ui.adapter.LikeMeAdapter;
import com.norlatra.video.ui.adapter.ShareMeAdapter;
import com.norlatra.video.ui.fragment.NotificationsFragment;

/**
 * One kind of notification, by "typeId": 3 comments, 2 flowers, 4 shares, 5 new fans.
 */
public class NotificationActivity extends CameraPermissionActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupDefaultToolbar();
        int typeId = getIntent().getIntExtra("typeId", -1);
        NotificationsFragment fragment = NotificationsFragment.newInstance(typeId);
        // The fragment lists with the adapter set here, so it must be set before its view exists.
        BaseListAdapter adapter;
        if (typeId == 3) {
            toolbar.setTitle("评论");
            adapter = new CommentMeAdapter(fragment);
        } else if (typeId == 2) {
            toolbar.setTitle("送花");
            adapter = new LikeMeAdapter(fragment);
        } else if (typeId == 4) {
            toolbar.setTitle("分享");
            adapter = new ShareMeAdapter(fragment);
        } else {
            toolbar.setTitle("关注");
            adapter = new FollowMeAdapter(fragment);
        }
        fragment.setListAdapter(adapter);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.content, false);
    }

    /**
     * Closes with RESULT_OK, which sends the news tab's host to the hot videos.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
