package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.presenter.NewsListPresenter;
import com.norlatra.video.ui.activity.HelpActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.adapter.AnnouncementAdapter;
import com.norlatra.video.util.ActivityNavigator;
import com.norlatra.video.util.DialogHelper;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * Messages tab. A header with per-category entries sits above the announcement list. Each entry's
 * badge is driven by a boolean preference: "A" follow, "B" like, "C" comment, "E" share. "D" also
 * keeps the tab badge alive.
 */
public class NewsFragment extends BaseListFragment<Notice, NewsListPresenter, AnnouncementAdapter> implements View.OnClickListener {
    LinearLayout mNewsAnnouncementHeaderLayout;
    LinearLayout mNewsFollowLayout;
    LinearLayout mNewsLikeLayout;
    LinearLayout mNewsCommentLayout;
    LinearLayout mNewsShareLayout;
    LinearLayout mNewsFeedbackLayout;
    private View mDividerView;

    private QBadgeView mFollowBadge;
    private QBadgeView mLikeBadge;
    private QBadgeView mCommentBadge;
    private QBadgeView mShareBadge;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_recylerview;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mToolbar.setTitle("消息");
        View headView = View.inflate(getAttachActivity(), R.layout.layout_news_head, null);
        // The header is attached to the adapter before its child views are looked up and wired.
        mListAdapter.addHeaderView(headView);
        mNewsFollowLayout = (LinearLayout) headView.findViewById(R.id.news_follow_layout);
        mNewsLikeLayout = (LinearLayout) headView.findViewById(R.id.news_like_layout);
        mNewsCommentLayout = (LinearLayout) headView.findViewById(R.id.news_comment_layout);
        mNewsShareLayout = (LinearLayout) headView.findViewById(R.id.news_share_layout);
        mNewsFeedbackLayout = (LinearLayout) headView.findViewById(R.id.news_feedback_layout);
        mDividerView = headView.findViewById(R.id.divider);
        mNewsAnnouncementHeaderLayout = (LinearLayout) headView.findViewById(R.id.news_announcement_header_layout);
        mNewsFollowLayout.setOnClickListener(this);
        mNewsLikeLayout.setOnClickListener(this);
        mNewsCommentLayout.setOnClickListener(this);
        mNewsShareLayout.setOnClickListener(this);
        mNewsFeedbackLayout.setOnClickListener(this);
        // The announcement header and divider start hidden and are only revealed by refreshData
        // once data exists.
        ViewUtils.setGone(mNewsAnnouncementHeaderLayout, true);
        ViewUtils.setGone(mDividerView, true);
        setBadgeView(true);
    }

    @Override
    public void refreshData(List<Notice> data, boolean success, APIError error) {
        // Nothing here hides them again, so once shown they stay visible for later refreshes.
        if (!mPresenter.isDataEmpty()) {
            ViewUtils.setGone(mDividerView, false);
            ViewUtils.setGone(mNewsAnnouncementHeaderLayout, false);
        }
        // "D" must be cleared before the check below, because the tab badge hides only when all
        // five flags are false.
        PreferencesUtil.put("D", false);
        checkDismissNewsTabBadge();
        super.refreshData(data, success, error);
    }

    @Override
    public void onClick(View view) {
        if (view == mNewsFollowLayout) {
            // Each category except feedback requires login. Without it only the wait dialog is
            // shown and badges stay untouched.
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWaitDialog(getActivity(), null);
            } else {
                ActivityNavigator.openNotificationPage(this, 5);
                // Clear this category's flag before re-checking, so the tab badge can disappear on
                // the same tap.
                dismissFollowBadge();
                checkDismissNewsTabBadge();
            }
        } else if (view == mNewsLikeLayout) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWaitDialog(getActivity(), null);
            } else {
                ActivityNavigator.openNotificationPage(this, 2);
                dismissLikeBadge();
                checkDismissNewsTabBadge();
            }
        } else if (view == mNewsCommentLayout) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWaitDialog(getActivity(), null);
            } else {
                ActivityNavigator.openNotificationPage(this, 3);
                dismissCommentBadge();
                checkDismissNewsTabBadge();
            }
        } else if (view == mNewsShareLayout) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWaitDialog(getActivity(), null);
            } else {
                ActivityNavigator.openNotificationPage(this, 4);
                dismissShareBadge();
                checkDismissNewsTabBadge();
            }
        } else if (view == mNewsFeedbackLayout) {
            // Feedback opens without a login check and clears no badge.
            ActivityUtils.startActivity(getActivity(), HelpActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }

    /**
     * The flag is written false even when no badge view exists, so the tab-badge check sees it.
     * Nulling the field lets setBadgeView create a fresh badge later.
     */
    private void dismissShareBadge() {
        PreferencesUtil.put("E", false);
        if (mShareBadge != null) {
            mShareBadge.hide(false);
            ViewUtils.setGone(mShareBadge, true);
            mShareBadge = null;
        }
    }

    private void dismissCommentBadge() {
        PreferencesUtil.put("C", false);
        if (mCommentBadge != null) {
            mCommentBadge.hide(false);
            ViewUtils.setGone(mCommentBadge, true);
            mCommentBadge = null;
        }
    }

    private void dismissLikeBadge() {
        PreferencesUtil.put("B", false);
        if (mLikeBadge != null) {
            mLikeBadge.hide(false);
            ViewUtils.setGone(mLikeBadge, true);
            mLikeBadge = null;
        }
    }

    private void dismissFollowBadge() {
        PreferencesUtil.put("A", false);
        if (mFollowBadge != null) {
            mFollowBadge.hide(false);
            ViewUtils.setGone(mFollowBadge, true);
            mFollowBadge = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show; setBadgeView(true) only adds badges that are missing.
        super.onHiddenChanged(hidden);
        setBadgeView(true);
    }

    @Override
    protected void handleError(APIError error) {
        // Does not delegate to the base handler. It only ends load-more and, when a refresh leaves
        // the list empty, tints the list background.
        mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        if (mPresenter.isRefresh() && EmptyUtils.isEmpty(mListAdapter.getData())) {
            mRecyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
    }

    /**
     * true: create a badge for each flag that is set and has no badge yet, so repeated calls never
     * stack two on one entry. false: clear every category flag and its badge. This does not touch
     * "D".
     */
    public void setBadgeView(boolean needShow) {
        if (needShow) {
            if (PreferencesUtil.get("A", false) && mFollowBadge == null) {
                mFollowBadge = (QBadgeView) new QBadgeView(getAttachActivity())
                        .setBadgeNumber(-1)
                        .setShowShadow(false)
                        .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                        .setGravityOffset(16.0F, 0.0F, true)
                        .bindTarget(mNewsFollowLayout);
            }
            if (PreferencesUtil.get("B", false) && mLikeBadge == null) {
                mLikeBadge = (QBadgeView) new QBadgeView(getAttachActivity())
                        .setBadgeNumber(-1)
                        .setShowShadow(false)
                        .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setGravityOffset(16.0F, 0.0F, true)
                        .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                        .bindTarget(mNewsLikeLayout);
            }
            if (PreferencesUtil.get("C", false) && mCommentBadge == null) {
                mCommentBadge = (QBadgeView) new QBadgeView(getAttachActivity())
                        .setBadgeNumber(-1)
                        .setShowShadow(false)
                        .setGravityOffset(16.0F, 0.0F, true)
                        .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                        .bindTarget(mNewsCommentLayout);
            }
            if (PreferencesUtil.get("E", false) && mShareBadge == null) {
                mShareBadge = (QBadgeView) new QBadgeView(getAttachActivity())
                        .setBadgeNumber(-1)
                        .setShowShadow(false)
                        .setGravityOffset(16.0F, 0.0F, true)
                        .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                        .bindTarget(mNewsShareLayout);
            }
        } else {
            dismissFollowBadge();
            dismissLikeBadge();
            dismissCommentBadge();
            dismissShareBadge();
        }

    }

    private void checkDismissNewsTabBadge() {
        // Hide the main tab's badge only when no category and no announcement flag is still set.
        if (!PreferencesUtil.get("A", false) && !PreferencesUtil.get("B", false)
                && !PreferencesUtil.get("C", false) && !PreferencesUtil.get("E", false)
                && !PreferencesUtil.get("D", false)) {
            ((MainActivity) getActivity()).hideMessageBadge();
        }
    }

    @Override
    public NewsListPresenter createPresenter() {
        return new NewsListPresenter(this);
    }

    @Override
    protected AnnouncementAdapter createAdapter() {
        return new AnnouncementAdapter(this);
    }

    @Override
    protected boolean isSwipeLayoutEnable() {
        // The list has no swipe refresh or loading view, and it loads as soon as the fragment is
        // created, not lazily.
        return false;
    }

    @Override
    protected boolean isShowLoading() {
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected boolean goneLoadMoreEnd() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置toolbar
        getImmersionBar().statusBarColor(R.color.colorPrimaryDark, 0f)
                .titleBar(mToolbar).init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2010 with RESULT_OK switches the main activity to tab 1. Other results
        // are ignored.
        if (requestCode == 2010
                && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).selectTab(1);
        }
    }
}
