/*
 * Hosts the screen where a recorded or drafted video is edited and then published. onCreate finds
 * the video from an intent path or from a draft loaded by id. It passes the path, draft and event
 * to the presenter and shows the edit fragment. After that, the toolbar button acts on whichever
 * step the step field holds when it is clicked. Back presses return from the cover fragment to the
 * edit fragment before leaving the screen. startPublish saves the draft, closes the recorder,
 * draft, detail and video-selection screens found on the activity stack, finishes this one, and
 * can hand the draft to the upload manager.
 */
package com.norlatra.video.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.presenter.VideoPublishPresenter;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.ui.base.BaseMvpActivity;
import com.norlatra.video.ui.fragment.VideoEditFragment;
import com.norlatra.video.ui.fragment.VideoSelectCoverFragment;
import com.norlatra.video.util.AppHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class VideoPublishActivity extends BaseMvpActivity<VideoPublishPresenter> {
    /**
     * Series id read from the intent; it is null when the extra is absent and reaches the
     * presenter only when publishing from step 1.
     */
    private String seriesId;
    @BindView(R.id.content) FrameLayout mContent;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.video_publish_btn) AppCompatTextView mVideoPublishBtn;

    private VideoEditFragment editFragment;
    private VideoSelectCoverFragment coverFragment;
    /**
     * Records which fragment is on screen, so onBackPressed can tell whether the cover fragment
     * must be popped first.
     */
    private Fragment currentFragment;
    // 1: edit, 2: write description, 3: set cover
    private int step = 1;

    @Override public VideoPublishPresenter createPresenter() {
        return newPresenter();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is neither a path nor a draft id to work with, so the screen
        // closes at once.
        if (intent == null) {
            finish();
            return;
        }
        String path = intent.getStringExtra("video_publish_path");
        // A missing id extra yields the default -1, so no draft is loaded; an id of 0 or more, for
        // example 0, passes the check below and is looked up in the draft table.
        Long id = intent.getLongExtra("video_publish_id", -1);
        seriesId=intent.getStringExtra("series_id");
        VideoPublish publish = null;
        if (id > -1) {
            publish = MyApplication.getDaoSession().getVideoPublishDao().load(id);
        }
        EventInfo eventInfo = intent.getParcelableExtra("event_info");
        // The screen needs either a non-blank path or a loaded draft; with neither, it finishes
        // before any layout is set, so no views or fragments are created.
        if (StringUtils.isTrimEmpty(path) && null == publish) {
            finish();
            return;
        }
        MobclickAgent.onEvent(Utils.getContext(), "editshooting");

        // A loaded draft overrides the intent path, so the presenter works on the file the draft
        // refers to.
        if (publish != null) {
            path = publish.getVideoPath();
        }

        presenter.setVideoPath(path);
        presenter.setPublish(publish);
        // The draft's event is rebuilt from its stored id and title only when the intent carries
        // no event; an event id of 0 or less counts as no event, and the presenter then receives
        // null.
        if (null == eventInfo && publish != null && publish.getEvenId() > 0){
            eventInfo = new EventInfo();
            eventInfo.id = publish.getEvenId();
            eventInfo.title = publish.getEventTitle();
        }

        presenter.setEventInfo(eventInfo);

        // The layout comes before setStep and setupPublishButton because both work on the toolbar
        // and publish button from it.
        setContentView(R.layout.activity_video_edit);

        setStep(1);
        setupPublishButton();

        // The edit fragment receives all of the intent's extras, not just the path and id read
        // above.
        editFragment = VideoEditFragment.newInstance(VideoEditFragment.class, intent.getExtras());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), editFragment, R.id.content, true);
        currentFragment = editFragment;
    }

    /**
     * Stores the step read by the publish button's listener and relabels the title and button for
     * steps 1 to 3; any other value changes only the field and leaves the labels as they were. The
     * toolbar styling and back handler below are reapplied on every call.
     */
    public void setStep(int step) {
        this.step = step;
        if (step == 1) {
            mToolbar.setTitle("编辑");
            mVideoPublishBtn.setText("发布视频");
        }
        if (step == 2) {
            mToolbar.setTitle("写描述");
            mVideoPublishBtn.setText("完成");
        }
        if (step == 3) {
            mToolbar.setTitle("设置封面");
            mVideoPublishBtn.setText("完成");
        }

        mToolbar.setTitleTextColor(Color.parseColor("#444444"));

        mToolbar.setNavigationIcon(R.drawable.ic_back_black);
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setContentInsetsRelative(0, 0);
        // A 0 dp start inset puts the title directly after the navigation icon.
        mToolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(0f));
        mToolbar.setNavigationContentDescription(R.string.close_and_go_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Routing the toolbar arrow through onBackPressed makes it unwind the cover
                // fragment the same way the system back key does.
                onBackPressed();
            }
        });
    }

    /**
     * The listener checks step when it is clicked, so later setStep calls change what the same
     * button does.
     */
    public void setupPublishButton() {
        mVideoPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (step == 1) {
                    // Rapid repeat clicks are dropped before any other check, and a publish is
                    // refused with a toast while another upload is running.
                    if (editFragment == null || AppHelper.isClickTooFrequent()) {
                        return;
                    }
                    if (VideoUploadManager.getInstance().isUploadStarted()) {
                        AppHelper.showToast(getString(R.string.video_uploading_tip));
                        return;
                    }
                    // A blank description stops the publish with a toast; if reading the text
                    // throws, the error goes to the crash report and the log, and the publish goes
                    // ahead anyway.
                    try {
                        if (StringUtils.isTrimEmpty(editFragment.getVideoEditSendContent().getText().toString())) {
                            AppHelper.showToast(getString(R.string.video_uploading_tip_1));
                            return;
                        }
                    } catch (Throwable ex) {
                        if (ex != null) {
                            CrashReport.postCatchedException(ex);
                            Logger.tag("CATCH_ERROR").e(ex.toString());
                        }
                    }
                    presenter.setSeriesId(seriesId);
                    presenter.publish();
                }

                if (step == 2) {
                    // In step 2 the button only closes the soft keyboard over the description
                    // field.
                    KeyboardUtils.hideSoftInput(editFragment.getVideoEditSendContent());
                }

                if (step == 3) {
                    // In step 3 the cover fragment saves the chosen cover, which requires
                    // showCoverFragment to have created it.
                    coverFragment.saveCoverBitmap();
                }
            }
        });
    }

    /**
     * startUpload decides only whether the upload starts; the draft save and the closing of
     * screens happen either way.
     */
    public void startPublish(boolean startUpload) {

        if (editFragment != null) {
            presenter.saveDraft();
        }

        // Each lookup gives null when that screen is not on the activity stack, and each screen is
        // closed only if found.
        VideoRecorderActivity recorderActivity = (VideoRecorderActivity) ActivityStack.getInstance().getActivity(VideoRecorderActivity.class);
        DraftActivity draftActivity = (DraftActivity) ActivityStack.getInstance().getActivity(DraftActivity.class);
        VideoDetailActivity detailActivity = (VideoDetailActivity) ActivityStack.getInstance().getActivity(VideoDetailActivity.class);
        SelectVideoActivity selectVideoActivity = (SelectVideoActivity) ActivityStack.getInstance().getActivity(SelectVideoActivity.class);
        if (selectVideoActivity != null) {
            selectVideoActivity.finish();
        }

        if (recorderActivity != null) {
            // The recorder's recorded parts are deleted before that activity is finished.
            recorderActivity.deleteAllParts();
            recorderActivity.finish();
        }
        if (draftActivity != null) {
            draftActivity.finish();
        }
        if (detailActivity != null) {
            detailActivity.finish();
        }

        finish();

        // The upload starts after finish(), which only schedules the close, so the presenter and
        // its draft are still reachable here.
        if (startUpload) {
            Logger.tag("UPLOAD").d("startUpload from Publish");
            VideoUploadManager.getInstance().setVideoPublish(presenter.getPublish());
            VideoUploadManager.getInstance().startUpload();
        }
    }

    @Override protected void setupImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Dark status-bar icons are chosen for the light toolbar, the toolbar is marked as the
        // title bar, and keyboard handling is enabled for the description input.
        immersionBar.statusBarDarkFont(true).titleBar(mToolbar).keyboardEnable(true).init();
    }

    @Override public void onBackPressed() {

        // While the cover fragment is showing, back returns to the edit fragment and step 1
        // instead of leaving. Otherwise the edit fragment gets the first chance to consume the
        // press, and the activity handles it only if the fragment declines or does not exist.
        if (coverFragment != null && currentFragment == coverFragment) {
            FragmentUtils.popFragment(getSupportFragmentManager());
            currentFragment = editFragment;
            setStep(1);
        } else {
            if (editFragment == null || !editFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds a new cover fragment on every call and records it as current so back can unwind it;
     * the step is not changed here.
     */
    public void showCoverFragment() {
        coverFragment = VideoSelectCoverFragment.newInstance(VideoSelectCoverFragment.class, null);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), coverFragment, R.id.content, true);
        currentFragment = coverFragment;
    }

    public VideoEditFragment getEditFragment() {
        return editFragment;
    }

    public VideoPublishPresenter newPresenter() {
        return new VideoPublishPresenter(this);
    }

    /**
     * With no edit fragment this reports true, meaning over the limit.
     */
    public boolean isExceedLimit() {
        return editFragment == null ? true : editFragment.isExceedLimit();
    }

    /**
     * Returns the description text as typed, or an empty string when no edit fragment exists.
     */
    public String getContentText() {
        return editFragment == null ? "" : editFragment.getVideoEditSendContent().getText().toString();
    }
}
