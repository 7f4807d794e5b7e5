/*
 * Hosts the recommended-follow fragment under a titled toolbar and keeps a running count of follow
 * and unfollow events delivered to onFollowEvent. Leaving with back reports RESULT_OK to the
 * caller only when follows outnumber unfollows.
 */
package com.norlatra.video.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.norlatra.common.util.FragmentUtils;
import com.norlatra.video.R;
import com.norlatra.video.event.FlagEvent;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.RecommendFollowFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFollowActivity extends BaseActivity {
    RecommendFollowFragment followFragment;
    /**
     * Net count: +1 per follow event and -1 per unfollow, so it can go negative (follow, unfollow,
     * unfollow gives -1).
     */
    private int followChanges;//关注数量的变化值

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupToolbar(null);
        toolbar.setTitle("\u6dfb\u52a0\u5173\u6ce8");

        followFragment = RecommendFollowFragment.newInstance(RecommendFollowFragment.class, null);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), followFragment, R.id.content, false);
    }

    /**
     * 关注改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onFollowEvent(FlagEvent event) {
        // Null events are ignored; data true counts as a follow, false as an unfollow.
        if (event != null) {//关注数量变化
            if (event.data) {
                followChanges += 1;
            } else {
                followChanges -= 1;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Only a positive net count gives RESULT_OK: two follows and two unfollows leave 0 and
        // give RESULT_CANCELED. The result is set before super.onBackPressed() finishes the
        // activity so the caller receives it.
        if (followChanges > 0) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
