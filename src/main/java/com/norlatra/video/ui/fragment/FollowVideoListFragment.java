/*
 * Shows the feed of followed users' videos above a stack of list headers built in a set order: a
 * login prompt when logged out, a 20dp spacer, a welcome header until a preference records it,
 * then an optional event banner and teaching-video player, each followed by a 30dp spacer. The
 * haveSetUpHeaderView flag ties these steps together. Refresh and login changes reset it,
 * setUpVideoEvent parks its event while the flag is false, and setUpTeachVideo rebuilds the
 * headers and replays the parked event. The page also shows an upload layout during uploads and
 * patches rows from activity results.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.logger.core.Logger;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.ToggleEvent;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.ListItem;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.presenter.FollowVideoPresenter;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.RecommendFollowActivity;
import com.norlatra.video.ui.activity.TeachVideoActivity;
import com.norlatra.video.ui.adapter.FollowListAdapter;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.videoplayer.video.VideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：关注页
 */
public class FollowVideoListFragment extends BaseVideoListFragment<Video, FollowVideoPresenter, FollowListAdapter> {

	/**
	 * True once setUpHeaderView has run since the last refresh or login change; while it is false,
	 * event banners are held in mVideoEvent instead of being added.
	 */
	private boolean haveSetUpHeaderView;
	private View mLoginHeaderView;
	/**
	 * Holds the event that waits for the headers to be rebuilt; it is cleared once its banner is
	 * added.
	 */
	private EventInfo mVideoEvent;
	private View m20DPEmptyView;

	@BindView(R.id.list_root_view)
	FrameLayout mRootView;
	@BindView(R.id.follow_menu)
	LinearLayout mFollowMenu;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.video_publish_layout)
	protected VideoPublishLayout mVideoPublishLayout;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected boolean isLazyLoad() {
		return false;
	}

	@Override
	protected void initViews(View contentView) {
		setFootAndEmptyEnable(true);
		setHeadAndEmptyEnable(true);
		super.initViews(contentView);
		// The publish layout starts hidden, and onVisibilityChangedToUser shows it while an upload
		// is running.
		ViewUtils.setGone(mVideoPublishLayout, true);
		mToolbar.setTitle("我的关注");
		ViewUtils.setGone(mFollowMenu, false);
		((ImageView) mFollowMenu.findViewById(R.id.follow_menu_img)).setAlpha(0.8f);
		setUpHeaderView();
		if (!VideoUploadManager.getInstance().isUploadStarted()) {
			ViewUtils.setGone(mVideoPublishLayout, true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_followlist;
	}

	public void showRefreshToast(String tips) {
		AppHelper.showShortToast(tips);
	}

	@Override
	public void onRefresh() {
		// Cleared first so that the next setUpTeachVideo call rebuilds all headers for the
		// reloaded list.
		haveSetUpHeaderView = false;
		super.onRefresh();
	}

	@Override
	protected void onLoginStatusChange() {
		// The reload rebuilds the headers for the new login state, as a refresh does.
		haveSetUpHeaderView = false;
		super.onLoginStatusChange();
	}

	/**
	 * Rebuilds the headers from scratch: every existing header is removed and the flag is set
	 * before anything is added, so a later setUpVideoEvent adds its banner directly. A logged-out
	 * user gets the login header, and tapping it opens the wait dialog, which drops the header on
	 * dismiss only if login succeeded.
	 */
	private void setUpHeaderView() {
		mListAdapter.removeAllHeaderView();
		mListAdapter.notifyDataSetChanged();
		haveSetUpHeaderView = true;
		if (!AccountManager.getInstance().isLoggedIn()) {

			mLoginHeaderView = View.inflate(getActivity(), R.layout.layout_follow_login_header, null);

			mListAdapter.addHeaderView(mLoginHeaderView);

			mLoginHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showWaitDialog(getActivity(), new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (AccountManager.getInstance().isLoggedIn()) {
								mListAdapter.removeHeaderView(mLoginHeaderView);
							}
						}
					});
				}
			});
		} else {
			if (mLoginHeaderView != null) {
				mListAdapter.removeHeaderView(mLoginHeaderView);
			}
		}
		// The 20dp spacer is always added, after the login header when there is one.
		addEmpty20DPView();

		// The preference is set right after the welcome header is added, so later rebuilds skip
		// it, on later launches too.
		if (!PreferencesUtil.get("key_show_welcome", false)) {
			View view = View.inflate(getActivity(), R.layout.layout_welcome_header, null);
			mListAdapter.addHeaderView(view);

			PreferencesUtil.put("key_show_welcome", true);
		}
	}

	/**
	 * If building a spacer fails, the error is reported and logged and the list simply goes
	 * without that spacer.
	 */
	private void addEmpty20DPView() {
		try {
			m20DPEmptyView = new View(getAttachActivity());
			m20DPEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ConvertUtils.dp2px(20)));
			mListAdapter.addHeaderView(m20DPEmptyView);
		} catch (Throwable tr) {
			if (tr != null) {
				CrashReport.postCatchedException(tr);
				Logger.tag("CATCH_ERROR").e(tr.toString());
			}
		}
	}

	private void addEmpty30DPView() {
		try {
			View empty30DPView = new View(getActivity());
			empty30DPView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ConvertUtils.dp2px(30)));
			mListAdapter.addHeaderView(empty30DPView);
		} catch (Throwable tr) {
			if (tr != null) {
				CrashReport.postCatchedException(tr);
				Logger.tag("CATCH_ERROR").e(tr.toString());
			}
		}
	}

	/**
	 * Adds a tappable event banner that opens EventActivity with the event id. If the headers are
	 * not built yet, the event is only stored, even a null one, and setUpTeachVideo passes it back
	 * in later. For example, a call right after onRefresh stores the event, and the next
	 * setUpTeachVideo adds the banner below the welcome headers.
	 */
	public void setUpVideoEvent(final EventInfo eventInfo) {
		if (!haveSetUpHeaderView) {
			mVideoEvent = eventInfo;
			return;
		}
		if (eventInfo == null) {
			return;
		}
		mVideoEvent = null;
		View view = View.inflate(getActivity(), R.layout.layout_welcome_video_event, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.wel_video_event_img);
		imageView.getLayoutParams().height = ScreenDimens.smallCoverWidth;

		ImageLoader2.load(GlideApp.with(this), eventInfo.poster, imageView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("event_id", eventInfo.id);
				ActivityUtils.startActivity(bundle, getActivity(), EventActivity.class, R.anim
						.activity_forward_enter, R.anim.activity_forward_exit);
			}
		});
		mListAdapter.addHeaderView(view);
		addEmpty30DPView();
	}

	/**
	 * When the flag is false, this first rebuilds the base headers and adds any stored event
	 * banner, which gives the order login, spacer, welcome, event, then this video. A null video
	 * stops after that rebuild.
	 */
	public void setUpTeachVideo(final Video teachVideo) {
		if (!haveSetUpHeaderView) {
			setUpHeaderView();
			setUpVideoEvent(mVideoEvent);
		}
		if (teachVideo == null) {
			return;
		}
		View view = View.inflate(getActivity(), R.layout.layout_teach_video_header, null);
		ImageView thumbView = (ImageView) view.findViewById(R.id.thumb);
		ImageLoader2.load(GlideApp.with(this), teachVideo.cover, thumbView);
		CustomVideoPlayer player = (CustomVideoPlayer) view.findViewById(R.id.teach_video_player);
		player.getLayoutParams().height = ScreenDimens.containHeight;
		player.setVideo(teachVideo);
		// The header player is set up for inline play at play position 0, with its top container
		// and action bar hidden.
		player.setHideTopContainer(true);
		player.setUp(teachVideo.source, true, null);
		player.setShowPauseCover(true);
		player.setPlayTag("VideoBinder");
		player.setPlayPosition(0);
		player.setActionBar(false);

		mListAdapter.addHeaderView(view);
		RoundTextView joinBtn = (RoundTextView) view.findViewById(R.id.teach_join_btn);
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inline players, including this header's player, are stopped before the teaching
				// activity opens.
				VideoPlayer.releaseAllVideos();
				ActivityUtils.startActivity(getActivity(), TeachVideoActivity.class, R.anim.activity_forward_enter,
						R.anim.activity_forward_exit);
			}
		});

		// The list then jumps to the top so the new headers are in view; the cast below needs
		// mLayoutManager to be a LinearLayoutManager.
		addEmpty30DPView();
		((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(0, 0);
	}


	@Override
	protected RecyclerView.ItemDecoration getItemDecoration() {
		// Dividers are used only when the adapter is a VisibilityProvider. It is then also cast to
		// MarginProvider and PaintProvider, so it must implement all three; otherwise no
		// decoration is returned.
		if (mListAdapter instanceof FlexibleDividerDecoration.VisibilityProvider) {
			return new FlexibleDividerBuilder
					.Builder(getContext())
					.marginProvider((FlexibleDividerBuilder.MarginProvider) mListAdapter)
					.visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) mListAdapter)
					.paintProvider((FlexibleDividerDecoration
							.PaintProvider) mListAdapter)
					.build();
		} else {
			return null;
		}
	}

	@Override
	protected FollowListAdapter createAdapter() {
		return new FollowListAdapter(this);
	}

	@Override
	public FollowVideoPresenter createPresenter() {
		return new FollowVideoPresenter(this);
	}

	public VideoPublishLayout getVideoPublishLayout() {
		return mVideoPublishLayout;
	}

	@Override
	protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause, boolean invokeFromSetUserVisibility) {
		super.onVisibilityChangedToUser(isVisibleToUser, invokeInResumeOrPause, invokeFromSetUserVisibility);
		// Each time the page becomes visible during an upload, the publish layout is shown,
		// registered with the upload manager and told that the upload has started.
		if (isVisibleToUser && VideoUploadManager.getInstance().isUploadStarted()) {
			ViewUtils.setGone(mVideoPublishLayout, false);
			VideoUploadManager.getInstance().setPublishLayout(mVideoPublishLayout);
			mVideoPublishLayout.onUploadStarted();
		}
	}

	/**
	 * This runs on whatever thread posts the event, and it receives events only because
	 * isRegisterEventBus returns true. A ToggleEvent whose data is true reloads the feed.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	@Keep
	public void onVideoPublishCloseEvent(ToggleEvent event) {
		if (event != null && event.data) {
			onRefresh();
		}
	}

	/**
	 * The binding class attaches this to follow_menu. Request code 2004 is matched in
	 * onActivityResult.
	 */
	@OnClick(R.id.follow_menu)
	void follow() {
		startActivityForResult(new Intent(getActivity(), RecommendFollowActivity.class), 2004);
		getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		getImmersionBar().statusBarColor(R.color.colorPrimaryDark, 0f).titleBar(mToolbar).init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2004 with RESULT_OK reloads the feed. Code 2006 needs data: with RESULT_OK it
		// replaces the row at video_from_list_position with a type-1 item holding the returned
		// video and resumes play there from video_play_position, and with result 2011 it removes
		// that row. A missing position reads as -1 and changes nothing.
		if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		} else if (requestCode == 2006 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				Video video = data.getParcelableExtra("videoInfo");
				try {
					int pos = data.getIntExtra("video_from_list_position", -1);
					if (video != null && pos > -1 && mListAdapter != null && EmptyUtils.isNotEmpty(mListAdapter.getData()))
						{
						ListItem item = new ListItem();
						item.setItemType(1);
						item.setData(video);
						mListAdapter.setData(pos, item);
						resumeRowAt(pos, data.getIntExtra("video_play_position", -1));
					}
				} catch (Throwable tr) {
					if (tr != null) {
						CrashReport.postCatchedException(tr);
						Logger.tag("CATCH_ERROR").e(tr.toString());
					}
				}
			} else if (resultCode == 2011) {
				int pos = data.getIntExtra("video_from_list_position", -1);
				if (pos > -1 && mListAdapter != null && mListAdapter.getData() != null) {
					mListAdapter.remove(pos);
				}
			}
		}
	}
}
