/*
 * Shows a user profile, either the signed-in user's own (optionally as a main tab) or another
 * user's, chosen by the "user_id" and "main_tab" arguments. initViews builds either a logged-out
 * placeholder or a collapsing header over a two-page ViewPager of video lists. initData sets the
 * toolbar controls and asks ProfilePresenter for user info and drafts; the presenter answers
 * through setUpHeadLayout and setUpDraft. Header scrolling goes to handleScroll, which recolours
 * the toolbar and status bar and moves the follow button between header and toolbar. Returning
 * from the follow-list or draft screens, and StatusEvent bus events, trigger reloads.
 */
package com.norlatra.video.ui.fragment;

import retrofit2.Call;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.tablayout.SlidingTabLayout;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.StatusEvent;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.presenter.ProfilePresenter;
import com.norlatra.video.ui.activity.DraftActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.MineFollowActivity;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.adapter.DraftAdapter;
import com.norlatra.video.ui.adapter.ScrollableFragmentPagerAdapter;
import com.norlatra.video.ui.base.BaseLazyFragment;
import com.norlatra.video.ui.widget.BezelImageView;
import com.norlatra.video.ui.widget.scrollablelayout.HeaderViewPager;
import com.norlatra.video.ui.widget.scrollablelayout.ScrollableLayout;
import com.norlatra.video.util.BuglyHelper;
import com.norlatra.video.util.DialogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * A single onClick serves every clickable header, toolbar and placeholder view, telling them apart
 * by comparing view identity.
 */
public class ProfileFragment extends BaseLazyFragment<ProfilePresenter> implements View.OnClickListener {

    private static final String CURRENT_MAXY = "current_maxy";
    private static final String CURRENT_SCROLLY = "current_scrolly";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.mine_toolbar_avatar)
    BezelImageView mMineToolbarAvatar;

    @BindView(R.id.mine_toolbar_setting)
    AppCompatImageView mMineToolSetting;

    @BindView(R.id.mine_avatar)
    BezelImageView mMineAvatar;

    @BindView(R.id.mine_avatar_layout)
    FrameLayout mMineAvatarLayout;

    @BindView(R.id.mine_username)
    TextView mMineUsername;

    @BindView(R.id.mine_super_mark)
    AppCompatImageView mMineSuperMark;

    @BindView(R.id.mine_follow_num_text)
    TextView mMineFollowNumText;

    @BindView(R.id.mine_fans_num_text)
    TextView mMineFansNumText;

    @BindView(R.id.mine_flower_num_text)
    TextView mMineFlowerNumText;

    @BindView(R.id.mine_follow_text)
    TextView mMineFollowText;

    @BindView(R.id.mine_fans_text)
    TextView mMineFansText;

    @BindView(R.id.mine_flower_text)
    TextView mMineFlowerText;

    @BindView(R.id.mine_scrollablelayout)
    HeaderViewPager mMineScrollablelayout;

    @BindView(R.id.mine_empty_layout)
    RelativeLayout mMineEmptyLayout;

    @BindView(R.id.mine_content)
    FrameLayout mMineContent;

    @BindView(R.id.mine_viewpager)
    ViewPager mMineViewpager;

    @BindView(R.id.mine_tab)
    SlidingTabLayout mMineTab;

    @BindView(R.id.mine_empty_login)
    RoundTextView mMineEmptyLogin;

    @BindView(R.id.mine_empty_login_tip)
    AppCompatTextView mMineEmptyLoginTip;

    @BindView(R.id.mine_empty_avatar_layout)
    FrameLayout mMineEmptyAvatarLayout;

    @BindView(R.id.mine_empty_avatar)
    BezelImageView mMineEmptyAvatar;

    @BindView(R.id.mine_head_layout)
    RelativeLayout mMineHeadLayout;

    @BindView(R.id.mine_follow_layout)
    LinearLayout mMineFollowLayout;
    @BindView(R.id.mine_fans_layout)
    LinearLayout mMineFansLayout;
    @BindView(R.id.mine_flower_layout)
    LinearLayout mMineFlowerLayout;

    @BindView(R.id.mine_toobar_follow_layout)
    RoundLinearLayout mineToobarFollowLayout;

    @BindView(R.id.mine_add_follow_layout)
    RoundLinearLayout mineAddFollowLayout;

    @BindView(R.id.mine_toobar_setting_layout)
    FrameLayout mineToobarSettingLayout;

    @BindView(R.id.mine_toobar_follow_img)
    AppCompatImageView mineToobarFollowImg;

    @BindView(R.id.mine_add_follow_img)
    AppCompatImageView mineAddFollowImg;

    @BindView(R.id.mine_add_follow_text)
    AppCompatTextView mineAddFollowText;


    @BindView(R.id.mine_toobar_follow_text)
    AppCompatTextView mineToobarFollowText;

    @BindView(R.id.mine_created_empty_img)
    AppCompatImageView mineCreatedEmptyImg;


    /*********草稿部分*****************/
    @BindView(R.id.mine_draft_layout)
    View mDraftLayout;
    @BindView(R.id.mine_draft_count_text)
    AppCompatTextView mDraftCountText;
    @BindView(R.id.mine_draft_open_text)
    AppCompatTextView mDraftOpenText;
    @BindView(R.id.mine_draft_recyclerview)
    RecyclerView mDraftRecyclerView;


    /**
     * Parallel to mFragments: the title at index i labels page i. Both lists are filled once by
     * initFragmentList.
     */
    private ArrayList<String> mTitleList = new ArrayList(2);
    /**
     * Typed as scroll listeners for HeaderViewPager, but lazyLoad casts the same elements to
     * BaseLazyFragment. Index 0 is the created-videos page and index 1 the liked-videos page.
     */
    private ArrayList<ScrollableLayout.OnScrollListener> mFragments = new ArrayList(2);

    /**
     * Stays null until the first logged-in initViews. Its null check is what keeps the pager, tabs
     * and scroll listeners from being built twice when initViews runs again after a login change.
     */
    private ScrollableFragmentPagerAdapter mPagesAapter;

    /**
     * -1 when the argument is absent. For a main tab it is replaced by the logged-in account's id
     * in onLoginStatusChange.
     */
    private int mUserId;
    /**
     * Null until the presenter delivers a profile through setUpHeadLayout. The follow buttons and
     * the toolbar avatar only act once it is set.
     */
    private UserProfile mUser;

    /**
     * Last values from the header scroll listener. mMaxY stays 0 until the first scroll callback,
     * which is why initData and setUpHeadLayout test mMaxY > 0 before reusing them.
     */
    private int mCurrentY;
    private int mMaxY;

    private boolean isMainTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; both keys fall back to defaults if missing.
        mUserId = getArguments().getInt("user_id", -1);
        isMainTab = getArguments().getBoolean("main_tab", false);
    }

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    protected void onLoginStatusChange() {
        // A main-tab profile follows whoever is logged in now; a profile opened for a given user
        // keeps its id. The views are then re-toggled for the new state and the data reloaded.
        if (isMainTab) {
            mUserId = AccountManager.getInstance().getUserId();
        }
        initViews();
        initData();
    }

    @Override
    protected void lazyLoad() {
        // Skips the load until the fragment is prepared and, for lazy fragments, until it is
        // visible.
        if (!isPrepared() || (isLazyLoad() && !isFragmentVisible())) {
            return;
        }

        // Past this point only a first load or a forced load proceeds.
        if (!forceLoad && !isFirstLoad()) {
            return;
        }

        isFirstLoad = false;
        initData();
        if (forceLoad) {
            // The size check means the pages exist, which only happens after a logged-in
            // initViews. Both pages are marked for forced reload, and only the page the ViewPager
            // currently shows gets setUserVisibleHint(true) at once.
            if (mFragments != null && mFragments.size() == 2) {
                ((BaseLazyFragment) mFragments.get(0)).setForceLoad(true);
                ((BaseLazyFragment) mFragments.get(1)).setForceLoad(true);
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mMineViewpager.getCurrentItem() == i) {
                        ((BaseLazyFragment) mFragments.get(i)).setUserVisibleHint(true);
                    }
                }
            }
        }
        forceLoad = false;
        setForceLoad(true);
    }

    @Override
    public void initData() {

        // Starts with the created-videos empty image marked gone; the child page reaches it
        // through getMineCreatedEmptyImg to show it.
        ViewUtils.setGone(mineCreatedEmptyImg,true);

        //未登录
        if (!AccountManager.getInstance().isLoggedIn() && isMainTab) {
            ViewUtils.setGone(mMineToolSetting, false);
            ViewUtils.setGone(mMineEmptyLayout, false);
            ViewUtils.setGone(mineToobarFollowLayout, true);
            ViewUtils.setGone(mineAddFollowLayout, true);
            ViewUtils.setGone(mDraftLayout, true);
            ViewUtils.setGone(mMineToolbarAvatar, true);
            // A failure from the status-bar helper is reported to the crash reporter and logged
            // instead of ending the load.
            try {
                getImmersionBar()
                        .addViewSupportTransformColor(mToolbar, "#00000000")
                        .statusBarDarkFont(false)
                        .statusBarAlpha(1.0f)
                        .init();
            } catch (Throwable e) {
                if (e != null) {
                    CrashReport.postCatchedException(e);
                    Logger.tag("CATCH_ERROR").e(e.toString());
                }
            }
            mMineToolSetting.setOnClickListener(this);
            showUpgradeBadgeView();
        } else {
            //已登录
            //当前登录用户
            if (AccountManager.getInstance().isCurrentUser(mUserId)) {
                ViewUtils.setGone(mMineToolSetting, false);
                ViewUtils.setGone(mineToobarFollowLayout, true);
                ViewUtils.setGone(mineAddFollowLayout, true);
                //加载草稿箱
                mPresenter.loadDrafts();
                mMineToolSetting.setOnClickListener(this);
                // Pushed as its own screen, the own profile gets a back arrow; as a main tab it
                // has none.
                if (!isMainTab) {
                    setToolbarAsUp();
                }
                showUpgradeBadgeView();
            } else {
                //非当前登录用户
                setToolbarAsUp();
                ViewUtils.setGone(mMineToolSetting, true);
            }
            // Both logged-in branches fetch the profile, which later arrives in setUpHeadLayout.
            mPresenter.loadUserInfo(mUserId);

            // Reapplies the cached scroll position so that toolbar colours and follow-button
            // placement match the header after a reload.
            if (mMaxY > 0) {
                handleScroll(mCurrentY, mMaxY);
            }
        }
    }

    /**
     * True only when the profile is the signed-in user's and it is shown as a main tab.
     */
    public boolean isMineMainTab() {
        return AccountManager.getInstance().isCurrentUser(mUserId) && isMainTab;
    }

    public AppCompatImageView getMineCreatedEmptyImg() {
        return mineCreatedEmptyImg;
    }

    @Override
    protected void initViews(View rootView) {
        initViews();
    }

    /**
     * Listeners are set on every call; setOnClickListener replaces the old one, so repeat calls do
     * not stack handlers.
     */
    private void initViews() {
        mMineAvatar.setOnClickListener(this);
        mMineToolbarAvatar.setOnClickListener(this);
        mMineEmptyLogin.setOnClickListener(this);
        mMineFollowLayout.setOnClickListener(this);
        mMineFansLayout.setOnClickListener(this);
        mMineFlowerLayout.setOnClickListener(this);
        mMineEmptyAvatar.setOnClickListener(this);
        mMineToolSetting.setImageResource(R.drawable.ic_setting);

        if (!AccountManager.getInstance().isLoggedIn() && isMainTab) {
            ViewUtils.setGone(mMineEmptyLayout, false);
            ViewUtils.setGone(mMineScrollablelayout, true);

            // The tip has nine characters. The whole text gets 13dp size (AbsoluteSizeSpan with
            // dip true). Characters 0–4 are grey #999999 and characters 5–8 are dark #222222.
            // Exclusive spans do not spread to text inserted at their edges.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    "登录并同意隐私条款");

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#222222"));
            spannableStringBuilder.setSpan(sizeSpan, 0,
                    "登录并同意隐私条款".length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan2, 5, "登录并同意隐私条款".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMineEmptyLoginTip.setText(spannableStringBuilder);

            // Tapping the tip opens WebActivity with the privacy-policy address in the "url"
            // extra. Failures are reported rather than thrown.
            mMineEmptyLoginTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://www.shortvideo.example/policy/privacy");
                        ActivityUtils.startActivity(bundle, getActivity(), WebActivity.class,
                                R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }

                }
            });
        } else {
            ViewUtils.setGone(mMineScrollablelayout, false);
            ViewUtils.setGone(mMineEmptyLayout, true);
            if (mPagesAapter == null) {
                // Posted so it runs after layout, when the avatar's top and height are measured.
                // The top offset (action bar height plus status bar height) stops the header
                // collapsing under the toolbar. The threshold is the avatar's bottom edge. Until
                // this runs the threshold is 0 and handleScroll skips its colour changes.
                mMineScrollablelayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMineScrollablelayout.setTopOffset(ImmersionBar.getActionBarHeight(getActivity())
                                    + ImmersionBar.getStatusBarHeight(getActivity()));

                            mBarDarkFontHeightThreshold = mMineAvatar.getTop() + mMineAvatar.getHeight();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Pages are built before the adapter, which is handed the same list object, so the
                // indices used by onPageSelected match the adapter's pages.
                initFragmentList(mUserId);
                mPagesAapter = new ScrollableFragmentPagerAdapter(getChildFragmentManager(), (ArrayList) mFragments, mTitleList);
                mMineViewpager.setAdapter(mPagesAapter);
                mMineTab.setViewPager(mMineViewpager);
                mMineViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The first page's empty image moves with that page, off the others.
                        mineCreatedEmptyImg.setTranslationX(-mMineViewpager.getScrollX());

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //页面切换后，更新HeaderViewPager的视图
                        mMineScrollablelayout.setCurrentScrollableContainer(mFragments.get(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // ViewPager does not dispatch onPageSelected when set to the item it already
                // shows, so page 0's scroll container is registered directly on the next line.
                mMineViewpager.setCurrentItem(0);
                mMineScrollablelayout.setCurrentScrollableContainer(mFragments.get(0));
                // Caches every scroll position so initData and setUpHeadLayout can reapply it
                // later, then applies it.
                mMineScrollablelayout.setOnScrollListener(new HeaderViewPager.HeaderScrollListener() {
                    @Override
                    public void onScroll(int currentY, int maxY) {
                        mCurrentY = currentY;
                        mMaxY = maxY;
                        handleScroll(currentY, maxY);
                    }
                });
            }
        }
    }


    /**
     * Pixel depth at which the header has scrolled past the avatar. It is 0 until the posted
     * runnable in initViews measures it.
     */
    private int mBarDarkFontHeightThreshold;

    /**
     * Beyond the threshold, the status bar fades in with dark text. For example, with threshold
     * 300, maxY 700 and currentY 500, progress = (500−300)/(700−300) = 0.5, so the alpha is 0.5,
     * icons turn dark and the toolbar avatar appears. At currentY 200 the icons are light, the
     * alpha is 0 and the avatar is hidden.
     */
    private void handleScroll(int currentY, int maxY) {
        try {
            if (mBarDarkFontHeightThreshold > 0) {
                try {
                    getImmersionBar()
                            .addViewSupportTransformColor(mToolbar, "#f0f0f0");
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                }
                // Only this side of the threshold computes progress, so the divisor is positive
                // whenever maxY is above the threshold.
                if (currentY > mBarDarkFontHeightThreshold) {
                    float progress = (float) (currentY - mBarDarkFontHeightThreshold) / (float) (maxY - mBarDarkFontHeightThreshold);
                    mMineToolSetting.setImageResource(R.drawable.ic_setting_black);
                    if (!isMainTab) {
                        mToolbar.setNavigationIcon(R.drawable.ic_back_black);
                    }
                    try {
                        getImmersionBar()
                                .statusBarDarkFont(true)
                                .statusBarAlpha(progress)
                                .init();
                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                    ViewUtils.setGone(mMineToolbarAvatar, false);
                    // The toolbar avatar can only be loaded once the profile is known; before that
                    // the view is simply shown.
                    if (mUser != null) {
                        ImageLoader2.load(GlideApp.with(this), mUser.avatar, mMineToolbarAvatar, R.drawable.ic_profile_avatar);
                    }
                } else {
                    mMineToolSetting.setImageResource(R.drawable.ic_setting);
                    if (!isMainTab) {
                        mToolbar.setNavigationIcon(R.drawable.ic_back);
                    }
                    ViewUtils.setGone(mMineToolbarAvatar, true);
                    try {
                        getImmersionBar()
                                .statusBarAlpha(0.0f)
                                .statusBarDarkFont(false)
                                .init();
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }
                }

            }

            // When the header is fully collapsed the tab strip takes the tinted background, and
            // for other users the follow button moves into the toolbar. Below full collapse both
            // revert.
            if (currentY >= maxY) {
                mMineTab.setBackgroundColor(ContextCompat.getColor(getAttachActivity(), R.color.tint_app_background));
                if (!AccountManager.getInstance().isCurrentUser(mUserId)) {
                    setUpFollowStatus(true);
                }
            } else {
                mMineTab.setBackgroundColor(ContextCompat.getColor(getAttachActivity(), R.color.app_background));

                if (!AccountManager.getInstance().isCurrentUser(mUserId)) {
                    setUpFollowStatus(false);
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    //设置关注
    private void setUpFollowStatus(boolean isTop) {
        if (mUser != null && !AccountManager.getInstance().isCurrentUser(mUserId)) {
            if (isTop) {
                ViewUtils.setGone(mineToobarFollowLayout, false);
                ViewUtils.setGone(mineAddFollowLayout, true);
            } else {
                ViewUtils.setGone(mineToobarFollowLayout, true);
                ViewUtils.setGone(mineAddFollowLayout, false);
            }

            updateFollowStatus();

            mineToobarFollowLayout.setOnClickListener(this);
            mineAddFollowLayout.setOnClickListener(this);
        } else {
            ViewUtils.setGone(mineToobarFollowLayout, true);
            ViewUtils.setGone(mineAddFollowLayout, true);
        }
    }


    /**
     * Both buttons are always styled together. Followed: transparent fill, 0.5 #444444 outline,
     * grey "已关注" label, plus icons gone. Not followed: the tint_bg_colors gradient, transparent
     * outline, white "关注" label, icons shown. Does nothing while mUser is null.
     */
    private void updateFollowStatus() {
        if (mUser != null) {
            if (mUser.isFollowed) {
                mineToobarFollowLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
                mineToobarFollowLayout.getDelegate().setStrokeColor(Color.parseColor("#444444"));
                mineToobarFollowLayout.getDelegate().setStrokeWidth(0.5f);

                mineAddFollowLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
                mineAddFollowLayout.getDelegate().setStrokeColor(Color.parseColor("#444444"));
                mineAddFollowLayout.getDelegate().setStrokeWidth(0.5f);

                mineAddFollowText.setTextColor(Color.parseColor("#444444"));
                mineToobarFollowText.setTextColor(Color.parseColor("#444444"));

                mineToobarFollowText.setText("已关注");
                mineAddFollowText.setText("已关注");

                ViewUtils.setGone(mineAddFollowImg, true);
                ViewUtils.setGone(mineToobarFollowImg, true);

            } else {
                mineToobarFollowLayout.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
                mineToobarFollowLayout.getDelegate().setStrokeColor(Color.parseColor("#00000000"));
                mineToobarFollowLayout.getDelegate().setStrokeWidth(0.5f);

                mineAddFollowLayout.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
                mineAddFollowLayout.getDelegate().setStrokeColor(Color.parseColor("#00000000"));
                mineAddFollowLayout.getDelegate().setStrokeWidth(0.5f);

                mineAddFollowText.setTextColor(getResources().getColor(R.color.white));
                mineToobarFollowText.setTextColor(getResources().getColor(R.color.white));

                mineToobarFollowText.setText("关注");
                mineAddFollowText.setText("关注");

                ViewUtils.setGone(mineAddFollowImg, false);
                ViewUtils.setGone(mineToobarFollowImg, false);
            }
        }
    }

    /**
     * Presenter callback with the fetched profile; null is ignored. mUser is set first because the
     * follow-button code reads it. The button is placed in the toolbar only if a scroll has been
     * seen and it reached maxY, and in the header otherwise.
     */
    public void setUpHeadLayout(UserProfile user) {
        if (user != null) {
            mUser = user;
            if (!AccountManager.getInstance().isCurrentUser(mUserId)) {
                if (mMaxY > 0 && mCurrentY >= mMaxY) {
                    setUpFollowStatus(true);
                } else {
                    setUpFollowStatus(false);
                }
            }
            ImageLoader2.load(GlideApp.with(this), user.avatar, mMineAvatar, R.drawable.ic_profile_avatar);
            mMineUsername.setText(user.name);
            mMineFollowNumText.setText(String.valueOf(user.followeeCount));
            mMineFansNumText.setText(String.valueOf(user.followerCount));
            mMineFlowerNumText.setText(String.valueOf(user.likeCount));
            if (user.isSuper) {
                ViewUtils.setGone(mMineSuperMark, false);
            } else {
                ViewUtils.setGone(mMineSuperMark, true);
            }
        }
    }

    /**
     * The empty-title guard makes repeat calls no-ops, so pages and titles are never duplicated.
     * Titles differ for one's own profile and another user's, and each page receives the id under
     * "user_id".
     */
    private void initFragmentList(int userId) {
        if (mTitleList.size() <= 0) {
            if (AccountManager.getInstance().isCurrentUser(mUserId)) {
                mTitleList.add("我的视频");
                mTitleList.add("送花的视频");
            } else {
                mTitleList.add("他的视频");
                mTitleList.add("他送花的视频");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", userId);
            ProfileCreatedVideoFragment profileCreatedVideoFragment = ProfileCreatedVideoFragment.newInstance(ProfileCreatedVideoFragment.class, bundle);

            Bundle bundle1 = new Bundle();
            bundle1.putInt("user_id", userId);
            ProfileLikedVideoFragment profileLikedVideoFragment = ProfileLikedVideoFragment.newInstance(ProfileLikedVideoFragment.class, bundle1);
            mFragments.add(profileCreatedVideoFragment);
            mFragments.add(profileLikedVideoFragment);
        }
    }

    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        getImmersionBar()
                .titleBar(mToolbar, false)
                .init();
    }

    /**
     * Shows a back arrow with a 14dp inset and an accessibility description; tapping it delegates
     * to the activity's back handling.
     */
    protected void setToolbarAsUp() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14));
        mToolbar.setNavigationContentDescription(R.string.close_and_go_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public void handleUserInfoError(APIError error) {

    }

    /**
     * Follow buttons act only on another user's profile.
     */
    @Override
    public void onClick(View v) {
        if (v == mineAddFollowLayout || v == mineToobarFollowLayout) {
            if (!AccountManager.getInstance().isCurrentUser(mUser.id)) {
                // When not logged in, the click only shows a wait dialog and sends no request.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showDefaultWaitDialog(getAttachActivity());
                } else {
                    // When offline, a toast is shown and the follow state is left as it was.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.not_net);
                        return;
                    }
                    //关注操作
                    if (mUser != null) {
                        //用户已经关注过,取消关注
                        if (mUser.isFollowed) {
                            // onSuccess has nothing to do because the state is flipped when the
                            // request is sent. onError flips it back, and getView() is checked
                            // because the view may be gone by the time the response arrives.
                            ApiClient.getInstance().getService().unfollow(mUserId).enqueue(new ApiCallback<String>() {
                                @Override
                                protected void onSuccess(Call<String> call, String s) {
                                }

                                @Override
                                protected void onError(Call<String> call, APIError error) {
                                    mUser.isFollowed = !mUser.isFollowed;
                                    if (getView() != null) updateFollowStatus();
                                }
                            });
                        } else {
                            //用户没有关注过，关注
                            ApiClient.getInstance().getService().follow(mUserId).enqueue(new ApiCallback<Message>() {
                                @Override
                                protected void onSuccess(Call<Message> call, Message message) {
                                }

                                @Override
                                protected void onError(Call<Message> call, APIError error) {
                                    mUser.isFollowed = !mUser.isFollowed;
                                    if (getView() != null) updateFollowStatus();
                                }
                            });
                        }
                        // The button state flips as soon as the request is sent; a failed
                        // request flips it back.
                        mUser.isFollowed = mUser.isFollowed ? false : true;
                        updateFollowStatus();
                    }
                }
            }
        } else if (v == mMineFollowLayout) {
            // The followee, fan and flower counts all open the same list screen, with tab 0, 1 or
            // 2 under "mine_follow_tab". Request code 2008 makes onActivityResult reload the
            // profile on return.
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", mUserId);
            bundle.putInt("mine_follow_tab", 0);
            Intent intent = new Intent(getActivity(), MineFollowActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2008);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mMineFansLayout) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", mUserId);
            bundle.putInt("mine_follow_tab", 1);
            Intent intent = new Intent(getActivity(), MineFollowActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2008);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mMineFlowerLayout) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", mUserId);
            bundle.putInt("mine_follow_tab", 2);
            Intent intent = new Intent(getActivity(), MineFollowActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2008);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mMineToolSetting) {
            ActivityUtils.startActivity(getActivity(), SetttingActivity.class,
                    R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mMineEmptyLogin || v == mMineEmptyAvatar) {
            // Both the placeholder login button and the placeholder avatar start login the same
            // way.
            AccountManager.getInstance().login(1);
        }
    }

    /*************************草稿部分*************************/
    public void setUpDraft(List<VideoPublish> publishList, long draftCount, int limit) {
        if (EmptyUtils.isNotEmpty(publishList)) {
            ViewUtils.setGone(mDraftLayout, false);

            mDraftCountText.setText(draftCount + "个视频草稿");

            mDraftRecyclerView.setLayoutManager(new LinearLayoutManager(getAttachActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            DraftAdapter draftAdapter = new DraftAdapter(publishList, this);
            View headerView = new View(getAttachActivity());
            ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ConvertUtils.dp2px(13), ViewGroup.LayoutParams.MATCH_PARENT);
            headerView.setLayoutParams(headerParams);
            draftAdapter.addHeaderView(headerView, 0, 0);

            if (publishList.size() > limit) {
                View footerView1 = View.inflate(getAttachActivity(), R.layout.item_mine_draft_tip, null);
                draftAdapter.addFooterView(footerView1, 0, 0);
                footerView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(getActivity(), DraftActivity.class), 2009);
                        getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                    }
                });
                View footerView2 = new View(getAttachActivity());
                ViewGroup.LayoutParams footerParams = new ViewGroup.LayoutParams(ConvertUtils.dp2px(13), ViewGroup.LayoutParams.MATCH_PARENT);
                footerView2.setLayoutParams(footerParams);
                draftAdapter.addFooterView(footerView2, 1, 0);
            } else {
                View footerView = new View(getAttachActivity());
                ViewGroup.LayoutParams footerParams = new ViewGroup.LayoutParams(ConvertUtils.dp2px(13), ViewGroup.LayoutParams.MATCH_PARENT);
                footerView.setLayoutParams(footerParams);
                draftAdapter.addFooterView(footerView, 0, 0);
            }
            mDraftRecyclerView.setAdapter(draftAdapter);

            // Opens the full draft screen; request code 2009 reloads drafts on return.
            mDraftOpenText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), DraftActivity.class), 2009);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                }
            });
        } else {
            ViewUtils.setGone(mDraftLayout, true);
        }
    }

    /**
     * 2008 (the follow-list screens) reloads the whole profile through onLoginStatusChange. On
     * RESULT_OK, when hosted in MainActivity, it also switches to tab 1. 2009 (the draft screen)
     * reloads only the drafts, and only on the signed-in user's own profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2008) {
            onLoginStatusChange();
            if (resultCode == Activity.RESULT_OK && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).selectTab(1);
            }
        } else if (requestCode == 2009) {
            //草稿箱
            if (AccountManager.getInstance().isCurrentUser(mUserId)) {
                mPresenter.loadDrafts();
            }
        }
    }


    /**
     * Delivered on the main thread because it triggers a presenter load that updates views. Any
     * StatusEvent reloads drafts, but only on the signed-in user's own profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(StatusEvent event) {
        if (event != null && AccountManager.getInstance().isCurrentUser(mUserId)) {
            mPresenter.loadDrafts();
        }
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }


    /**
     * The field doubles as a flag so that at most one badge is ever attached to the settings icon.
     */
    private QBadgeView mUpgradeBadgeView;

    /**
     * Creates the badge only when an upgrade is available, binding it to the settings icon with no
     * shadow and a red background.
     */
    private void showUpgradeBadgeView() {
        if (mUpgradeBadgeView == null && BuglyHelper.hasNewVersion()) {
            mUpgradeBadgeView = (QBadgeView) new QBadgeView(getActivity())
                    .setBadgeNumber(-1)
                    .setShowShadow(false)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                    .setGravityOffset(10.0f, 0.0f, true).bindTarget(mMineToolSetting);
        }
    }
}
