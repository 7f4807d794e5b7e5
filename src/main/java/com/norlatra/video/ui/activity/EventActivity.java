/*
 * Shows one promotional event, fetched by the id passed in the intent, and lets the user join it
 * by shooting a video. onCreate checks the id and starts loadEvent. On success the callback stores
 * the event, fills the header, queues applyTheme, sets the tab titles and calls setupViews, which
 * builds two EventVideoFragment lists in a pager tied to a segment tab and a scrolling header. On
 * failure an error view with a reload tip is inflated. Touches are dropped until one of these
 * outcomes, and the join button, menu, back key and onResume all work from the stored event and
 * views.
 */
package com.norlatra.video.ui.activity;

import retrofit2.Call;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.logger.core.Logger;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.TimeUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.tablayout.SegmentTabLayout;
import com.norlatra.tablayout.listener.OnTabSelectListener;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.ToggleEvent;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.ui.adapter.EventPagerAdapter;
import com.norlatra.video.ui.fragment.EventVideoFragment;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.ui.widget.ProgressWheel;
import com.norlatra.video.ui.widget.scrollablelayout.HeaderViewPager;
import com.norlatra.video.util.ActivityNavigator;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.videoplayer.video.StandardVideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventActivity extends CameraPermissionActivity {
    /**
     * Null until the detail request succeeds; the join button, the menu share, the theme and
     * setupViews all read it.
     */
    private EventInfo event;
    /**
     * Kept so onDestroy can cancel the request; each reload replaces it with a new call.
     */
    private Call<EventInfo> eventCall;
    @BindView(R.id.event_image) AppCompatImageView mEventImage;
    @BindView(R.id.event_content_title) AppCompatTextView mEventContentTitle;
    @BindView(R.id.event_content) AppCompatTextView mEventContent;
    @BindView(R.id.event_tab) SegmentTabLayout mEventTab;
    @BindView(R.id.event_viewpager) ViewPager mEventViewpager;
    @BindView(R.id.event_progress) ProgressWheel mEventProgress;
    @BindView(R.id.event_join_img) ImageView mEventJoinImg;
    @BindView(R.id.root_view) RelativeLayout mRootView;
    @BindView(R.id.event_link) RoundTextView mEventLink;
    @BindView(R.id.event_brief_left) View mEventBriefLeft;
    @BindView(R.id.event_brief_right) View mEventBriefRight;
    @BindView(R.id.video_publish_layout) protected VideoPublishLayout mVideoPublishLayout;
    @BindView(R.id.viewstub_error_view) ViewStub mErrorViewStub;
    /**
     * Read from the intent in onCreate; a missing extra defaults to -1, which closes the screen.
     */
    private int eventId;
    private EventVideoFragment scoreFragment;
    private EventVideoFragment timeFragment;
    private EventPagerAdapter pagerAdapter;
    /**
     * Index 0 holds the score list and index 1 the second list, so list indexes match pager
     * positions and tab indexes.
     */
    private List<EventVideoFragment> fragments = new ArrayList<>();
    /**
     * Changed in place by updateTabTitles, and the same array is handed to setTabData each time.
     */
    private String[] tabTitles = {"最热", "最新"};
    /**
     * headerViewPager and errorView stay null until setupViews or showError runs;
     * dispatchTouchEvent tests them to tell whether loading has ended.
     */
    HeaderViewPager headerViewPager;
    View errorView;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no id, so the screen closes before any content is set.
        if (this.getIntent() == null) {
            finish();
            return;
        }

        eventId = getIntent().getIntExtra("event_id", -1);
        // Id 0 is accepted; only negative ids, including the -1 default, finish the screen.
        if (eventId < 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_event);
        loadEvent();
        // Logs a page view tagged with the id as a string; for example, id 42 gives source "42".
        HashMap<String, String> map = new HashMap();
        map.put("source", eventId + "");
        MobclickAgent.onEvent(Utils.getContext(), "eventPV", map);
    }

    /**
     * Called only after the event has loaded, because it reads event.mode. dispatchTouchEvent
     * passes touches once the event is stored, even if this setup throws.
     */
    private void setupViews() {
        setupToolbar(null);
        // The publish layout starts hidden; onResume shows it again only while an upload is
        // running.
        ViewUtils.setGone(mVideoPublishLayout, true);
        mEventTab.setTabData(tabTitles);
        headerViewPager = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        // In mode 2 both lists use the grid layout and the second list is sorted "voted" instead of
        // "time". The score column is shown in every mode except 0.
        int scoreLayoutMode = event.mode == 2 ? EventVideoFragment.LAYOUT_GRID : EventVideoFragment.LAYOUT_LIST;
        boolean showScore = event.mode != 0;
        // Only this first list passes showScore; the second list always passes false.
        scoreFragment = EventVideoFragment.newInstance(scoreLayoutMode, EventVideoFragment.SCORE_SORT, event.mode, showScore);
        int timeLayoutMode = event.mode == 2 ? EventVideoFragment.LAYOUT_GRID : EventVideoFragment.LAYOUT_LIST;
        String timeSortBy = event.mode == 2 ? EventVideoFragment.VOTE_SORT : EventVideoFragment.TIME_SORT;
        timeFragment = EventVideoFragment.newInstance(timeLayoutMode, timeSortBy, event.mode, false);
        fragments.add(scoreFragment);
        fragments.add(timeFragment);
        // The adapter gets the shared list, so pages are served in the order they were added
        // above.
        pagerAdapter = new EventPagerAdapter(getSupportFragmentManager(), fragments);
        mEventViewpager.setAdapter(pagerAdapter);

        // Tab taps move the pager, and the page listener below moves the tab back, so the two stay
        // in step whichever one the user touches.
        mEventTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) {
                mEventViewpager.setCurrentItem(position);
            }

            @Override public void onTabReselect(int position) {

            }
        });

        mEventViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                mEventTab.setCurrentTab(position);
                EventVideoFragment cur = fragments.get(position);
                Logger.tag("TEST").e("position=" + position + ", cur=" + cur.toString());
                // Hands the newly shown list to the header as its scroll container, so header
                // scrolling follows the visible page.
                headerViewPager.setCurrentScrollableContainer(fragments.get(position));
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is already current, so onPageSelected does not fire here; the first container is
        // therefore set directly on the next line.
        mEventViewpager.setCurrentItem(0);
        headerViewPager.setCurrentScrollableContainer(fragments.get(0));
        mEventBriefRight.setVisibility(View.VISIBLE);
        mEventBriefLeft.setVisibility(View.VISIBLE);
        if (!VideoUploadManager.getInstance().isUploadStarted()) {
            ViewUtils.setGone(mVideoPublishLayout, true);
        }
    }

    private void showBeginnerJoinDialog() {
        // Account age in whole days, counted in units of 86400000 ms. For example, an account
        // created 20 days ago gives 20, which is over 15 and is refused, while 0 to 15 days goes
        // on to the permission check.
        int days = (int) TimeUtils.getTimeSpan(AccountManager.getInstance().getUser().created, new Date(), 86400000);
        if (days < 0 || days > 15) {
            // A refused user may share the event, and closing the dialog in any way finishes the
            // screen.
            DialogHelper.showMultiTextDialog(this, "只有新用户才能参加该活动." +
                            "请分享给周围的朋友吧!", "知道了", "立即分享", new DialogCallback() {
                        @Override public void onConfirm() {
                            if (event != null)
                                AppHelper.shareContent(EventActivity.this, 1, "【" + event.title + "】" +
                                        Utils.getResources().getString(R.string.event_share_title), event.content, event.shareUrl, event.poster);
                        }
                    }
            ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            // The event is passed on as a parcelable under "event_info" to the recording
            // permission flow.
            Bundle bundle = new Bundle();
            bundle.putParcelable("event_info", event);
            checkRecordPermission(bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, whatever its id, logs a share and opens the promotion share dialog
        // with the current event.
        MobclickAgent.onEvent(Utils.getContext(), "eventshare");
        DialogHelper.showPromotionShareDialog(EventActivity.this, this.event);
        return super.onOptionsItemSelected(item);
    }

    private void loadEvent() {
        // Shows the spinner first; both callbacks hide it again.
        ViewUtils.setGone(mEventProgress, false);
        eventCall = ApiClient.getInstance().getService().getEventDetail(eventId);
        // If the service returns no call, nothing is enqueued and the spinner stays visible.
        if (eventCall != null) {
            eventCall.enqueue(new ApiCallback<EventInfo>() {
                @Override protected void onError(Call<EventInfo> call, APIError e) {
                    ViewUtils.setGone(mEventProgress, true);
                    showError(e);
                }

                @Override protected void onSuccess(Call<EventInfo> call, EventInfo eventInfo) {
                    // Any throw in these steps is reported to the crash reporter and logged rather
                    // than rethrown.
                    try {
                        event = eventInfo;
                        ViewUtils.setGone(mEventProgress, true);
                        // Hides an error view left over from an earlier failed attempt.
                        ViewUtils.setGone(errorView, true);
                        // Sets the poster height from the shared screen dimension before the image
                        // is loaded into it.
                        mEventImage.getLayoutParams().height = ScreenDimens.smallCoverHeight;
                        ImageLoader2.load(GlideApp.with(EventActivity.this), eventInfo.poster, mEventImage);
                        toolbar.setTitle(eventInfo.title);
                        mEventContentTitle.setText(eventInfo.brief);
                        mEventContent.setText(eventInfo.content);
                        // An empty or whitespace-only link hides the link chip; otherwise a tap on
                        // the chip opens the link as a web page.
                        if (!StringUtils.isTrimEmpty(event.link)) {
                            ViewUtils.setGone(mEventLink, false);
                            mEventLink.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    ActivityNavigator.openWebPage(EventActivity.this, event.link);
                                }
                            });
                        } else {
                            ViewUtils.setGone(mEventLink, true);
                        }

                        mEventJoinImg.setVisibility(View.VISIBLE);
                        try {
                            // The theme is queued on the application handler instead of being
                            // applied inline.
                            MyApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    applyTheme(event.theme);
                                }
                            });
                        } catch (Throwable e) {
                            if (e != null) {
                                CrashReport.postCatchedException(e);
                                Logger.tag("CATCH_ERROR").e(e.toString());
                            }
                        }

                        ViewUtils.setGone(mEventTab, false);
                        // Titles are set before setupViews, which calls setTabData again with the
                        // same updated array.
                        updateTabTitles(event.mode);
                        setupViews();
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and reused on later
     * failures.
     */
    private void showError(APIError e) {
        if (mErrorViewStub != null) {
            if (errorView == null) {//如果没初始化new出来
                //如果ViewStub还没渲染成果，需要inflate一下，否则通过findViewById可以找到子View
                errorView = mErrorViewStub.inflate();
            }


            TextView errorText = (TextView) errorView.findViewById(R.id.error_text);
            ImageView errorImg = (ImageView) errorView.findViewById(R.id.error_img);
            RoundTextView errorTip = (RoundTextView) errorView.findViewById(R.id.error_reload_text);


            // Code 4 is the only case that shows the reload tip; codes 3 and 6 use the empty-data
            // text, and every other code uses the generic data text.
            if (e.errorCode == 4) {
                ViewUtils.setGone(errorTip, false);
                errorImg.setImageResource(R.drawable.no_net);
                errorText.setText(getResources().getString(R.string.error_net_tip));
            } else if (e.errorCode == 3 || e.errorCode == 6) {
                errorImg.setImageResource(R.drawable.no_data);
                ViewUtils.setGone(errorTip, true);
                errorText.setText(getResources().getString(R.string.error_empty_data_tip));
            } else {
                ViewUtils.setGone(errorTip, true);
                errorImg.setImageResource(R.drawable.no_data);
                errorText.setText(getResources().getString(R.string.error_data_tip));
            }
            // A new listener is set on every failure and replaces the previous one.
            errorTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果因为网络问题加载失败，重新加载
                    if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO) {
                        // With no network the tap does nothing; otherwise the spinner shows and
                        // loadEvent makes the request again, replacing eventCall.
                        ViewUtils.setInvisible(mEventProgress, false);
                        loadEvent();
                    }
                }
            });
        }

    }

    private void updateTabTitles(int mode) {
        // Mode 2 takes the voted-tab string for the second title, and other modes take the
        // latest-tab string, matching the sort that setupViews picks for the second list.
        if (mode == 2) {
            tabTitles[0] = "排行";
            tabTitles[1] = getString(R.string.event_has_voted_tab);
        } else {
            tabTitles[0] = "最热";
            tabTitles[1] = getString(R.string.event_latest_tab);
        }
        mEventTab.setTabData(tabTitles);
    }

    private void applyTheme(Theme theme) {
        // Theme colours are hex strings without the '#'; for example, backgroundColor "3366cc"
        // becomes "#3366cc". The background colour fills the root, toolbar, status bar and
        // selected tab text, and white is used for the rest of the tab and for the progress bar.
        if (theme != null) {
            mRootView.setBackgroundColor(Color.parseColor("#" + theme.backgroundColor));
            mEventTab.setTextSelectColor(Color.parseColor("#" + theme.backgroundColor));
            mEventTab.setTextUnselectColor(Color.parseColor("#ffffff"));
            mEventTab.setBarStrokeColor(Color.parseColor("#ffffff"));
            mEventTab.setDividerColor(Color.parseColor("#ffffff"));
            mEventTab.setIndicatorColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundColor(Color.parseColor("#" + theme.backgroundColor));
            // When immersionBar is null, the status bar keeps its current colour.
            if (immersionBar != null) {
                immersionBar.statusBarColor("#" + theme.backgroundColor, 0f)
                        .titleBar(toolbar)
                        .init();
            }
            mEventContentTitle.setTextColor(Color.parseColor("#" + theme.secondaryColor));
            mEventContent.setTextColor(Color.parseColor("#" + theme.primaryColor));
            mEventBriefLeft.setBackgroundColor(Color.parseColor("#" + theme.secondaryColor));
            mEventBriefRight.setBackgroundColor(Color.parseColor("#" + theme.secondaryColor));
            // Link colours change only when the link chip is shown.
            if (!StringUtils.isTrimEmpty(event.link)) {
                mEventLink.setTextColor(Color.parseColor("#ffffff"));
                mEventLink.getDelegate().setStrokeColor(Color.parseColor("#ffffff"));
            }
            mEventProgress.setBarColor(Color.parseColor("#ffffff"));
        } else {
            // Without a theme, only the tab gets fixed colours; every other view keeps its layout
            // colours.
            mEventTab.setIndicatorColor(Color.parseColor("#fd554f"));
            mEventTab.setBarStrokeColor(Color.parseColor("#fd554f"));
            mEventTab.setDividerColor(Color.parseColor("#fd554f"));
            mEventTab.setTextSelectColor(Color.parseColor("#ffffff"));
            mEventTab.setTextUnselectColor(Color.parseColor("#fd554f"));
        }
    }

    /**
     * Returns the intent id even before the event has loaded.
     */
    public int getEventId() {
        return eventId;
    }


    public EventInfo getEvent() {
        return event;
    }

    @OnClick(R.id.event_join_img) void onBtnJoinClick() {
        // Taps made before the event loads are ignored.
        if (event == null) return;
        if (!AccountManager.getInstance().isLoggedIn()) {
            // A logged-out user is sent to login, and this tap ends there.
            AccountManager.getInstance().login(1);
            return;
        }

        // Checks run in this order: closed event, then beginner-only event, then canJoin.
        if (event == null || event.isOpen == false) {
            DialogHelper.showOneButtonDialog(this, "活动已结束，看看其他活动吧！",
                    "知道了", null);
            return;
        }
        // Beginner events skip canJoin and go through the account-age check instead.
        if (event.isForBeginner) {
            showBeginnerJoinDialog();
        } else if (event.canJoin) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("event_info", event);
            DialogHelper.showShootDialog(EventActivity.this, bundle);
        } else {
            DialogHelper.showOneButtonDialog(this, getString(R.string.event_cant_join_hint),
                    getString(R.string.ok_text), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // the tap itself closes the dialog (DialogCallback.dismissOnClick)
                        }
                    }).show();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        try {
            // If the header has lost its scroll container, the case is reported and repaired: an
            // empty fragment list is rebuilt through setupViews, and otherwise the current page's
            // fragment is handed back.
            if (headerViewPager != null && headerViewPager.getCurrentScrollableContainer() == null) {
                CrashReport.postCatchedException(new Throwable("mHeaderViewPager.getCurrentScrollableContainer() == null"));
                if (EmptyUtils.isEmpty(fragments)) {
                    CrashReport.postCatchedException(new Throwable("mFragments is null"));
                    // setupViews reads event, so any throw here lands in the catch below and is
                    // reported.
                    setupViews();
                } else {
                    CrashReport.postCatchedException(new Throwable("mFragments is not null"));
                    headerViewPager.setCurrentScrollableContainer(fragments.get(mEventViewpager.getCurrentItem()));
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }

        // When all three conditions hold, the layout is shown, registered with the upload manager
        // and told that the upload has started.
        if (VideoUploadManager.getInstance().isUploadStarted()
                && VideoUploadManager.getInstance().hasValidPublish()
                && mVideoPublishLayout != null) {
            ViewUtils.setGone(mVideoPublishLayout, false);
            VideoUploadManager.getInstance().setPublishLayout(mVideoPublishLayout);
            mVideoPublishLayout.onUploadStarted();
        }
    }

    /**
     * Delivered on the posting thread at priority 10. Only a toggle with data set refreshes both
     * lists (the other subscribers get the same post).
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10) @Keep
    public void onVideoPublishCloseEvent(ToggleEvent toggle) {
        // A null post is ignored.
        if (toggle == null) return;
        if (toggle.data) {
            scoreFragment.onRefresh();
            timeFragment.onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A player in full-window mode takes the back press to leave that mode; otherwise, or
            // if this check throws, the screen handles back as usual.
            if (StandardVideoPlayer.backFromWindowFull(this)) {
                return;
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending detail request; eventCall is null when onCreate finished early.
        if (eventCall != null)
            eventCall.cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are ignored while the event loads (until it arrives or its error view, with reload, is shown).
        if (headerViewPager == null && errorView == null && event == null) {
            // Returning false reports the touch as unhandled, and no child view receives it.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
