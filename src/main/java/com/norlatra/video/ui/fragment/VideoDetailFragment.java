/*
 * Shows one video's detail screen: an embedded player at the top, a header with the author, the
 * description and the flower (like) avatars, a comment list below it, and a bottom bar with
 * comment, share and shoot actions. onCreate reads the arguments, which carry either a Video or
 * only its id. When the Video is present, onActivityCreated builds the player, header and bottom
 * bar; otherwise the bottom bar stays hidden until setVideo supplies a video. VideoDetailPresenter
 * feeds comments through refreshData and flowers through setUpVideoLikes. The flower toggle and
 * comment posting both change the shared mVideo counters locally and then redraw. The layout
 * listener that hides the comment bar when the soft keyboard closes is attached only between
 * onResume and onPause.
 */
package com.norlatra.video.ui.fragment;

import retrofit2.Call;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.logger.core.Logger;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.presenter.VideoDetailPresenter;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.CountFormatter;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.EmptyCallback;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.FlowerResult;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.ui.adapter.CommentAdapter;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.LikeListActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.video.ui.view.VideoDetailPlayer;
import com.norlatra.video.ui.view.CommentInput;
import com.norlatra.video.ui.widget.BezelImageView;
import com.norlatra.video.ui.widget.EventTagSpan;
import com.norlatra.videoplayer.VideoManager;
import com.norlatra.videoplayer.listener.SampleVideoCallListener;
import com.norlatra.videoplayer.utils.OrientationUtils;
import com.norlatra.videoplayer.video.StandardVideoPlayer;
import com.norlatra.videoplayer.video.VideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Comment-list fragment. The base class supplies the RecyclerView, layout manager and adapter, and
 * this class also handles clicks on the bottom bar and listens for layout changes on the root view
 * to detect the keyboard.
 */
public class VideoDetailFragment extends BaseListFragment<CommentAdapter
        .CommentItemSection, VideoDetailPresenter, CommentAdapter> implements View
        .OnClickListener, View.OnLayoutChangeListener {
    /**
     * Set once the player reports onPrepared; onConfigurationChanged switches fullscreen with
     * rotation only after that.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so rotations that arrive while paused do not toggle
     * fullscreen.
     */
    private boolean isPause;
    private Video mVideo;
    private String mVideoId;
    /**
     * Playback offset passed in by the caller. Values above zero go to setSeekOnStart before
     * playback starts; zero starts from the beginning.
     */
    private int mPlayPosition;
    /**
     * Created anew on every setUpVideoPlayer call and released in onDestroy. It stays disabled
     * until onPrepared, so the screen does not follow the sensor before the video is ready.
     */
    private OrientationUtils orientationUtils;
    // 留言回复的视频评论
    private VideoComment mReplyVideoComment;
    @BindView(R.id.detail_bottom_layout)
    LinearLayout mDetailBottomLayout;
    @BindView(R.id.detail_video_player)
    VideoDetailPlayer mDetailPlayer;
    /**
     * Cover view inside the player layout. It is looked up by id in initViews rather than bound,
     * and setUpVideoPlayer fills it with a circle-cropped cover.
     */
    private ImageView mThumb;
    @BindView(R.id.detail_comment_img_layout)
    LinearLayout mDetailCommentImgLayout;
    @BindView(R.id.detail_comment_img)
    ImageView mDetailCommentImg;
    @BindView(R.id.detail_comment_num)
    AppCompatTextView mDetailCommentNum;
    @BindView(R.id.detail_comment_layout)
    RelativeLayout mDetailCommentLayout;
    @BindView(R.id.detail_share_img_layout)
    LinearLayout mDetailShareImgLayout;
    @BindView(R.id.detail_share_img)
    ImageView mDetailShareImg;
    @BindView(R.id.detail_share_num)
    AppCompatTextView mDetailShareNum;
    @BindView(R.id.detail_share_layout)
    RelativeLayout mDetailShareLayout;
    @BindView(R.id.detail_video_img)
    ImageView mDetailVideoImg;
    @BindView(R.id.detail_video_text)
    AppCompatTextView mDetailVideoText;
    @BindView(R.id.detail_video_layout)
    LinearLayout mDetailVideoLayout;
    @BindView(R.id.detail_appbar_layout)
    AppBarLayout mDetailAppbarLayout;
    @BindView(R.id.detail_root)
    RelativeLayout mDetailRoot;
    /**
     * Comment input popup. It can be null after the keyboard closes, because onLayoutChange drops
     * it, so onClick and getBottomCommentBar recreate it on demand.
     */
    private CommentInput mBottomCommentBar;
    /**
     * Smallest change in the root view's bottom edge that counts as the keyboard opening or
     * closing.
     */
    private int keyHeight = 0;
    private RoundLinearLayout mFollowLayout;
    private RoundLinearLayout mLikeLayout;
    /**
     * Current flower givers. setUpVideoLikes replaces it with whatever list it receives, and the
     * flower toggle edits it in place before the header is redrawn.
     */
    private List<WatchRecord> mVideoLikes = new ArrayList<>();
    private ImageView mDetailLikeImg;
    private TextView mDetailLikeText;
    /**
     * Container found by detail_header_like_avatar_layout. setUpVideoLikes adds either the avatar
     * views or the empty-state text into it, and the flower toggle clears it before rebuilding.
     */
    ViewGroup mAvatarLayout;
    /**
     * Container found by detail_header_avatar_layout. It is made visible when there are flowers
     * and opens the like list when tapped.
     */
    ViewGroup mLikeAvatarLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideo = getArguments().getParcelable("videoInfo");
        mPlayPosition = getArguments().getInt("video_play_position");
        mVideoId = getArguments().getString("video_id", "");
        mReplyVideoComment = getArguments().getParcelable("video_comment");
        if (StringUtils.isTrimEmpty(mVideoId)) {
            //未传入视频ID时取视频对象的ID
            mVideoId = mVideo.id;
        }
    }

    /**
     * Builds the player, header and bottom bar for a video that arrives after creation, the same
     * three steps onActivityCreated runs when the video came in the arguments. Each call inflates
     * and adds another header view to the adapter.
     */
    public void setVideo(Video videoInfo) {
        mVideo = videoInfo;
        setUpVideoPlayer();
        setUpHeaderView();
        setUpBottomView();
    }

    @Override
    protected void onLoginStatusChange() {
        if (AccountManager.getInstance().isLoggedIn() && mVideo.author
                != null && AccountManager.getInstance().getUserId() == mVideo.author.id) {
            ViewUtils.setGone(mFollowLayout, true);
            ViewUtils.setInvisible(mLikeLayout, true);
            mDetailPlayer.setMenuVisible(true);
        } else {
            ViewUtils.setGone(mFollowLayout, false);
            ViewUtils.setInvisible(mLikeLayout, false);
            mDetailPlayer.setMenuVisible(false);
        }
    }

    @Override
    protected void initViews(View view) {
        setHeadAndEmptyEnable(true);
        setFootAndEmptyEnable(true);
        super.initViews(view);
        mThumb = view.findViewById(R.id.thumb);
        // The input is created up front so a reply target from the arguments can be shown straight
        // away below.
        mBottomCommentBar = CommentInput.create(getActivity());
        // One third of the screen height; a 1920 px tall screen gives 1920 / 3 = 640 px, the
        // threshold used by onLayoutChange.
        keyHeight = ScreenUtils.getScreenHeight() / 3;
        // When scrolling stops with the first item fully visible, the app bar is re-expanded
        // without animation, so the header comes back together with the top of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
                    if (position == 0) {
                        mDetailAppbarLayout.setExpanded(true, false);
                    }
                }
            }
        });
        // Opens immediately when the screen was launched to reply to a particular comment.
        if (mReplyVideoComment != null)
            mBottomCommentBar.show(mReplyVideoComment);
        // Binds the send action to the bar created above. Whenever the bar is recreated,
        // setSendListener has to run again or sending does nothing.
        setSendListener();
    }

    @Override
    public void refreshData(List<CommentAdapter.CommentItemSection> data, boolean showLoadMore, APIError
            error) {
        super.refreshData(data, showLoadMore, error);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //为真说明评论不足一屏幕，需要把HEAD初始化好
                if ((isEnd || mListAdapter.getData().size() <= 4) && mDetailAppbarLayout != null) {
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mDetailAppbarLayout.getChildAt(0)
                            .getLayoutParams();
                    layoutParams.setScrollFlags(0);
                    mDetailAppbarLayout.setExpanded(true);
                }

            }
        }, 50);
    }

    /**
     * Returning null means no divider is drawn between comments.
     */
    @Nullable
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取视频点赞
        mPresenter.loadDetail();
        if (mVideo != null) {
            //已有视频数据
            mVideo.playNumber++;
            setUpVideoPlayer();
            setUpHeaderView();
            setUpBottomView();
        } else {
            //隐藏底部栏
            ViewUtils.setGone(mDetailBottomLayout, true);
        }
    }

    /**
     * Shows the bottom bar and fills in the comment and share counts, falling back to fixed labels
     * when a count is zero or below. It runs again after every count change (share, new comment,
     * deleted comment) and re-registers the same listeners each time.
     */
    private void setUpBottomView() {
        ViewUtils.setGone(mDetailBottomLayout, false);
        mDetailCommentNum.setText(mVideo.commentNumber > 0 ? CountFormatter.formatCount(
                mVideo.commentNumber) : "评论");
        mDetailShareNum.setText(mVideo.shareNumber > 0 ? CountFormatter.formatCount(mVideo
                .shareNumber) : "分享");
        mDetailCommentLayout.setOnClickListener(this);
        mDetailShareLayout.setOnClickListener(this);
        mDetailVideoLayout.setOnClickListener(this);
    }

    /**
     * Inflates a new header, adds it to the adapter, and caches the follow, flower and avatar
     * containers in fields for setUpVideoLikes and onLoginStatusChange. It needs mVideo.author to
     * be non-null. The description takes one of four forms: event tag, series tag, hidden when
     * blank, or plain text.
     */
    private void setUpHeaderView() {
        View headerView = View.inflate(getAttachActivity(), R.layout.layout_detail_header,
                null);
        mListAdapter.addHeaderView(headerView);
        ImageView avatarImg = headerView.findViewById(R.id.detail_header_avatar);
        TextView userNameText = headerView.findViewById(R.id.detail_header_username);
        TextView videoPublishTimeText = headerView.findViewById(R.id
                .detail_header_publish_text);
        TextView videoPlayNumText = headerView.findViewById(R.id.detail_header_play_num);
        TextView desText = headerView.findViewById(R.id.detail_header_desc);
        mFollowLayout = headerView.findViewById(R.id.follow_text_layout);
        mLikeLayout = headerView.findViewById(R.id.detail_like_layout);
        mDetailLikeText = headerView.findViewById(R.id.detail_like_text);
        mDetailLikeImg = headerView.findViewById(R.id.detail_like_img);
        mAvatarLayout = headerView.findViewById(R.id.detail_header_like_avatar_layout);
        mLikeAvatarLayout = headerView.findViewById(R.id.detail_header_avatar_layout);
        ImageView superImg = headerView.findViewById(R.id.list_super_mark);
        // The follow button, avatar and name click are all bound through UserCardBinder with the
        // author's id, so the same header works for any author.
        UserCardBinder.bindFollowButton(mFollowLayout, mVideo.author.id, this, mVideo);
        UserCardBinder.bindUserAvatar(avatarImg, superImg, mVideo.author, GlideApp.with(this), getActivity());
        UserCardBinder.bindProfileClick(getActivity(), userNameText, mVideo.author.id);
        userNameText.setText(mVideo.author.name);
        // With an event, a one-character "&" placeholder is put in front of the description, and
        // both the tag-drawing span and the click span cover index 0 to 1. For the description
        // "hi", the text becomes "&hi", and only the "&" is drawn as the tag and opens the event
        // page.
        if (mVideo.event != null) {
            ViewUtils.setGone(desText, false);
            //点击后跳转到活动页
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("event_id", mVideo.event.id);
                    ActivityUtils.startActivity(bundle, getActivity(), EventActivity
                            .class, R.anim.activity_forward_enter, R.anim
                            .activity_forward_exit);
                }
            };
            //用标签Span来绘制背景
            EventTagSpan tagSpan = new EventTagSpan(getAttachActivity(), mVideo.event.title);
            // A null description becomes empty, which leaves just the tag character.
            String baseStr = mVideo.description == null ? "" : mVideo.description;
            SpannableString spannableString = new SpannableString("&" + baseStr);
            //设置成一个占位符
            spannableString.setSpan(tagSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the tag
            // would still draw but would not respond.
            desText.setMovementMethod(LinkMovementMethod.getInstance());
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desText.setText(spannableString);
        } else if (mVideo.seriesShow != null) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppHelper.handleUrl(getActivity(), "https://www.videoapp.example/series/" + mVideo.seriesShow.id);
                }
            };
            //用标签Span来绘制背景
            EventTagSpan tagSpan = new EventTagSpan(getActivity(), "学习" + mVideo
                    .seriesShow.title);
            String baseStr = mVideo.description == null ? "" : mVideo.description;
            SpannableString spannableString = new SpannableString("&" + baseStr);
            //设置成一个占位符
            spannableString.setSpan(tagSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desText.setMovementMethod(LinkMovementMethod.getInstance());
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desText.setText(spannableString);

        } else if (StringUtils.isTrimEmpty(mVideo.description)) {
            ViewUtils.setGone(desText, true);
        } else {
            ViewUtils.setGone(desText, false);
            desText.setText(mVideo.description);
        }

        videoPublishTimeText.setText(mVideo.createdFormated + "发布");

        // A play count of zero or below hides the label instead of showing a zero.
        if (mVideo.playNumber > 0) {
            videoPlayNumText.setText(CountFormatter.formatCount(mVideo.playNumber) + "次播放");
        } else {
            ViewUtils.setGone(videoPlayNumText, true);
        }
    }

    // 视频点赞
    public void setUpVideoLikes(List<WatchRecord> videoLikes, APIError error) {
        // Rebuilds the flower area from the given list and rebinds the flower button. It is called
        // by the presenter and, after a toggle, recursively by the button itself with the avatar
        // container cleared first. Any exception is sent to the crash reporter and logged instead
        // of propagating.
        try {
            mVideoLikes = videoLikes;
            // With a null or empty list, an invitation text replaces the avatars and the button is
            // drawn outlined with the plain label.
            if (mVideoLikes == null || mVideoLikes.isEmpty()) {
                ViewUtils.setInvisible(mLikeLayout, false);
                TextView textView = new TextView(getAttachActivity());
                textView.setTextColor(Color.parseColor("#c1c1c1"));
                textView.setTextSize(16);
                textView.setText("成为第一个送花的人！");
                mAvatarLayout.addView(textView);
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                mDetailLikeText.setText("送花");
                mDetailLikeImg.setImageResource(R.drawable.ic_detail_flower_black);
                mLikeLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
                mLikeLayout.getDelegate().setStrokeColor(Color.parseColor("#444444"));
                mLikeLayout.getDelegate().setStrokeWidth(0.5f);
                mDetailLikeText.setTextColor(Color.parseColor("#444444"));
            } else {
                ViewUtils.setGone(mLikeAvatarLayout, false);
                // Creates one view more than there are flowers: indices below the list size get
                // user avatars, and the index equal to the size gets the "more" icon. With 3
                // flowers, views 0 to 2 show avatars and view 3 shows the more icon.
                for (int i = 0; i < mVideoLikes.size() + 1; i++) {
                    BezelImageView avatarView = new BezelImageView(getAttachActivity());
                    avatarView.setMaskDrawable(getResources()
                            .getDrawable(R.drawable.circle_mask));
                    avatarView.setBorderDrawable(getResources()
                            .getDrawable(R.drawable.mine_circle_small_border));
                    mAvatarLayout.addView(avatarView);
                    if (i == mVideoLikes.size()) {
                        avatarView.setBackground(ContextCompat.getDrawable(Utils.getContext(), R.drawable.detail_more_avatar));
                        avatarView.setImageResource(R.drawable.more_horiz);
                    } else {
                        ImageLoader2.load(GlideApp.with(this), mVideoLikes.get(i).user.avatar,
                                avatarView, R.drawable.ic_default_avatar);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarView
                            .getLayoutParams();
                    layoutParams.height = ConvertUtils.dp2px(28);
                    layoutParams.width = ConvertUtils.dp2px(28);
                    // The negative right margin makes neighbouring 28 dp avatars overlap by 8 dp.
                    layoutParams.rightMargin = ConvertUtils.dp2px(-8);
                }
                ViewUtils.setInvisible(mLikeLayout, false);
                // A video the viewer has already flowered gets the filled gradient style;
                // otherwise the button is outlined with dark text.
                if (mVideo.isLike) {
                    mLikeLayout.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
                    mLikeLayout.getDelegate().setStrokeColor(Color.parseColor("#00000000"));
                    mLikeLayout.getDelegate().setStrokeWidth(0.5f);
                    mDetailLikeText.setTextColor(getResources().getColor(R.color.white));
                    mDetailLikeImg.setImageResource(R.drawable.ic_flower_fill);
                } else {
                    mLikeLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
                    mLikeLayout.getDelegate().setStrokeColor(Color.parseColor("#444444"));
                    mLikeLayout.getDelegate().setStrokeWidth(0.5f);
                    mDetailLikeImg.setImageResource(R.drawable.ic_detail_flower_black);
                    mDetailLikeText.setTextColor(Color.parseColor("#444444"));
                }
                // The count label falls back to the fixed word when likeNumber is zero or below.
                if (mVideo.likeNumber <= 0) {
                    mDetailLikeText.setText("送花");
                } else {
                    mDetailLikeText.setText(CountFormatter.formatCount(mVideo.likeNumber));
                }
                // Tapping the avatar row opens the full like list for mVideoId.
                mLikeAvatarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("video_id", mVideoId);
                        ActivityUtils.startActivity(bundle, getActivity(),
                                LikeListActivity.class, R.anim.activity_forward_enter, R.anim
                                        .activity_forward_exit);
                    }
                });
            }
            // Local record used to show the current user in the list after a flower. Its id is set
            // to Integer.MAX_VALUE and its time to now; the user is read again on every click.
            final WatchRecord watchRecord = new WatchRecord();
            watchRecord.created = new Date(System.currentTimeMillis());
            watchRecord.id = Integer.MAX_VALUE;
            watchRecord.user = AccountManager.getInstance().getUser();
            //送花的局部刷新视图
            if (mLikeLayout != null && mLikeLayout.getVisibility() == View.VISIBLE) {
                mLikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while logged out only opens the dialog from
                        // DialogHelper.showWaitDialog and changes nothing.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            DialogHelper.showWaitDialog(getActivity(), null);
                        } else {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort(R.string.not_net);
                                return;
                            }
                            AnalyticsHelper.trackFlower(VideoDetailFragment.this);
                            // Re-reading the user here picks up the account that is logged in at
                            // click time, not the one at bind time.
                            watchRecord.user = AccountManager.getInstance().getUser();
                            // The request follows the current state: a flowered video sends
                            // unlike, otherwise like. Both callbacks ignore the response, and the
                            // local state below changes without waiting for it.
                            if (mVideo.isLike) {
                                //取消点赞,此时的视频的点赞是正的,然后点取消,就是要取消点赞的意思
                                ApiClient.getInstance().getService().unlikeVideo(mVideo.id).enqueue(new
                                        ApiCallback<String>() {
                                    @Override
                                    protected void onSuccess(Call<String> call, String string) {

                                    }
                                });

                            } else {
                                //送花，此时的视频的点赞是负的,然后点赞,然后不是要取消的意思
                                ApiClient.getInstance().getService().likeVideo(mVideo.id).enqueue(new ApiCallback<FlowerResult>() {
                                    @Override
                                    protected void onSuccess(Call<FlowerResult> call, FlowerResult data) {
                                    }
                                });
                            }
                            try {
                                if (mVideoLikes != null) {
                                    // Flips the flag and adjusts the count. For example,
                                    // likeNumber 5 with isLike false becomes isLike true and 6,
                                    // and the user's record is appended only if no entry already
                                    // has the same user id.
                                    mVideo.isLike = !mVideo.isLike;
                                    if (mVideo.isLike) {
                                        //点赞后当前用户不在列表中则补充上去
                                        mVideo.likeNumber++;

                                        boolean flag = false;
                                        for (int i = 0; i < mVideoLikes.size(); i++) {
                                            if (mVideoLikes.get(i).user.id ==
                                                    watchRecord.user.id) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            mVideoLikes.add(watchRecord);
                                        }

                                    } else {
                                        //取消送花后删除链表中,被删除的
                                        mVideo.likeNumber--;
                                        // Un-flowering lowers the count, for example from 6 back
                                        // to 5, and removes the first entry whose user id matches
                                        // the current user.
                                        boolean flag = false;
                                        for (int i = 0; i < mVideoLikes.size(); i++) {
                                            if (mVideoLikes.get(i).user.id ==
                                                    watchRecord.user.id) {
                                                mVideoLikes.remove(i);
                                                flag = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Clearing the container before recursing keeps the rebuild
                                    // from appending a second set of avatars next to the old ones.
                                    mAvatarLayout.removeAllViews();
                                    setUpVideoLikes(mVideoLikes, null);
                                }
                            } catch (Throwable ee) {
                                if (ee != null) {

                                    CrashReport.postCatchedException(ee);

                                    Logger.tag("CATCH_ERROR").e(ee.toString());
                                }
                            }
                        }
                    }
                });

            }
            // The owner's own flower stays hidden, as onLoginStatusChange leaves it.
            ViewUtils.setInvisible(mLikeLayout, AccountManager.getInstance().isCurrentUser(mVideo.author.id));
        } catch (Throwable e) {
            if (e != null) {

                CrashReport.postCatchedException(e);

                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    public void setUpVideoPlayer() {
        // Binds the video, fixes the player's height, sets touch, rotation and fullscreen
        // behaviour, wires the callbacks and then starts playback. It needs mVideo.author to be
        // non-null for the owner check.
        mDetailPlayer.setVideo(mVideo);
        mDetailPlayer.setMinimumHeight(ScreenDimens.detailHeight);
        //支撑本体播放窗口
        mDetailPlayer.getLayoutParams().height = ScreenDimens.detailHeight;
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance()
                .getUserId() == mVideo.author.id) {
            mDetailPlayer.setMenuVisible(true);
        } else {
            mDetailPlayer.setMenuVisible(false);
        }
        mDetailPlayer.setUp(mVideo.source, true, null);
        // The cover is circle-cropped, with the secondary text colour shown while loading and on
        // failure.
        ImageLoader2.load(GlideApp.with(this), mVideo.cover, mThumb, new
                RequestOptions().circleCrop().placeholder(R.color.textColorSecondary).error(R.color.textColorSecondary));
        //设置返回键
        mDetailPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置返回键
        mDetailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接返回
                getActivity().onBackPressed();
            }
        });
        //设置旋转
        orientationUtils = new OrientationUtils(getActivity(), mDetailPlayer);
        //播放准备好之前不跟随旋转
        orientationUtils.setEnable(false);
        //是否可以滑动调整
        mDetailPlayer.setIsTouchWiget(false);
        //全屏时是否可以滑动调整
        mDetailPlayer.setIsTouchWigetFull(true);

        mDetailPlayer.setRotateViewAuto(true);
        mDetailPlayer.setRounedEnable(false);
        mDetailPlayer.setShowPauseCover(true);
        mDetailPlayer.setActionBar(false);
        mDetailPlayer.setStatusBar(false);
        mDetailPlayer.setSeekRatio(3);
        // The fullscreen button rotates through the orientation helper first, then opens the
        // full-window player without hiding the action bar or status bar.
        mDetailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                mDetailPlayer.startWindowFullscreen(getActivity(), false, false);
            }
        });
        //再次设置返回键
        mDetailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接返回
                getActivity().onBackPressed();
            }
        });
        //设置播放过程中的回调
        mDetailPlayer.setWrapVideoCallListener(new SampleVideoCallListener() {

            @Override
            public void onVideoSizeChanged() {
                super.onVideoSizeChanged();

            }

            // The full-window player is a separate view, so it is given the same Video; the null
            // check covers the case where no full-window player exists.
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                CustomVideoPlayer player = (CustomVideoPlayer) (mDetailPlayer
                        .getFullWindowPlayer());
                if (player != null) {
                    player.setVideo(mVideo);
                }
            }

            // Marks the start of real playback: rotation-following is enabled, isPlay is set for
            // onConfigurationChanged, and one play report is sent with its response ignored.
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                orientationUtils.setEnable(true);
                isPlay = true;
                //上报一次播放
                ApiClient.getInstance().getService().reportVideoPlay(mVideo.id).enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, ResponseBody data) {
                    }
                });
            }

            // Leaving fullscreen returns the orientation to portrait and shows the back button
            // again.
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
                mDetailPlayer.getBackButton().setVisibility(View.VISIBLE);
            }
        });
        // Only positive offsets seek; a position of 0 plays from the start.
        if (mPlayPosition > 0) {
            mDetailPlayer.setSeekOnStart(mPlayPosition);
        }
        mDetailPlayer.startPlayLogic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mDetailPlayer.isIfCurrentIsFullscreen()) {
                    //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                    mDetailPlayer.startWindowFullscreen(getActivity(), false, false);
                }
            } else {
                if (mDetailPlayer.isIfCurrentIsFullscreen()) {
                    VideoPlayer.backFromWindowFull(getActivity());
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        mDetailRoot.removeOnLayoutChangeListener(this);
        VideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        mDetailRoot.addOnLayoutChangeListener(this);
        VideoManager.onResume();
    }

    @Override
    public void onDestroyView() {
        if (mDetailPlayer != null) {
            mDetailPlayer.release();
            mDetailPlayer = null;
        }
        super.onDestroyView();
        CommentInput.lastComment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    protected CommentAdapter createAdapter() {
        return new CommentAdapter(R.layout.item_detail_comment, R.layout
                .comment_item_header, this);
    }

    /**
     * Passes whether the Video arrived in the arguments as mVideo == null, alongside the resolved
     * id.
     */
    @Override
    public VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter(this, mVideoId, mVideo == null);
    }

    /**
     * Pull-to-refresh is turned off, and isLazyLoad below returns false so loading is not
     * deferred.
     */
    @Override
    protected boolean isSwipeLayoutEnable() {
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail;
    }

    @Override
    public void onClick(View v) {
        if (v == mDetailCommentLayout) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWaitDialog(getActivity(), null);
                return;
            }
            if (mBottomCommentBar == null) {
                mBottomCommentBar = CommentInput.create(getActivity());
            }
            AnalyticsHelper.trackComment(this);
            mBottomCommentBar.show(null);
            setSendListener();
        } else if (v == mDetailShareLayout) {
            DialogHelper.showShareDialogWithCallback(getActivity(), mVideo, "detail_share",
                    new EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            if (mVideo != null) {
                                mVideo.shareNumber++;
                                setUpBottomView();
                            }
                        }
                    });
        } else if (v == mDetailVideoLayout) {
            DialogHelper.showShootDialog((VideoDetailActivity) getAttachActivity(),
                    null);
        }
    }

    /**
     * Checks the network, then emptiness, then length, and shows a toast on the first failure.
     * When all pass, it shows a loading dialog, hides the input and posts the text with replyId 0
     * for a top-level comment or the target's id for a reply.
     */
    public void setSendListener() {
        if (mBottomCommentBar != null) {
            mBottomCommentBar.setSendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isConnected()) {
                        AppHelper.showToast(getResources().getString(R.string
                                .not_net_comment));
                    } else {
                        if (mBottomCommentBar.isEmpty()) {
                            AppHelper.showToast("请输入内容");
                        } else {
                            if (mBottomCommentBar.isOverLimit()) {
                                AppHelper.showToast("您的评论字数超过了限制啦，请删减一些吧！");
                            } else {
                                final String content = mBottomCommentBar.getText();
                                int replyId = mBottomCommentBar.getReplyTarget() == null
                                        ? 0 : mBottomCommentBar
                                        .getReplyTarget().id;
                                DialogHelper.showDefaultLoading(getActivity());
                                mBottomCommentBar.hide();
                                ApiClient.getInstance().getService().postComment(content, replyId, mVideoId)
                                        .enqueue(new ApiCallback<VideoComment>() {
                                            @Override
                                            protected void onSuccess(Call<VideoComment> call, VideoComment
                                                    data) {
                                                DialogHelper.dismissLoading();
                                                // Forcing a load before lazyLoad reloads the
                                                // comments so the new one appears. The count is then
                                                // raised locally and the bottom bar redrawn.
                                                setForceLoad(true);
                                                lazyLoad();
                                                mVideo.commentNumber++;
                                                MyApplication.getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The saved draft is cleared 200 ms later rather
                                                        // than straight away.
                                                        mBottomCommentBar.lastComment = null;
                                                    }
                                                }, 200);
                                                setUpBottomView();
                                                AppHelper.showLongToast("评论发送成功");


                                            }

                                            @Override
                                            protected void onError(Call<VideoComment> call, APIError error) {
                                                DialogHelper.dismissLoading();
                                                // The server's message is shown when it is
                                                // non-blank; otherwise a fixed failure text is
                                                // shown.
                                                if (!StringUtils.isTrimEmpty(error.errorUserMsg)) {
                                                    AppHelper.showToast(error.errorUserMsg);
                                                } else {
                                                    AppHelper.showToast("评论失败");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * click back overwrite
     *
     * @return return false when play window not be full size
     */
    public boolean onBackPressed() {
        // Returns true when a full-window player was closed, telling the caller the back press was
        // consumed; false lets normal back handling run.
        if (StandardVideoPlayer.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }

    public CommentInput getBottomCommentBar() {
        // Recreates the input when it was dropped. A bar created here has no send listener until
        // setSendListener runs.
        if (mBottomCommentBar == null) {
            mBottomCommentBar = CommentInput.create(getActivity());
        }
        return mBottomCommentBar;
    }

    @Override
    public View setUpErrorView(APIError error) {
        View view = View.inflate(getAttachActivity(), R.layout
                .layout_detail_comment_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int
            oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares the old and new bottom edges of the root view, ignoring either edge at 0. A
        // shrink larger than keyHeight is the keyboard opening and is ignored. A growth larger
        // than keyHeight is the keyboard closing, which hides and drops the comment bar unless the
        // player is fullscreen. With keyHeight 640, a bottom edge moving from 1100 to 1920 grows
        // by 820, so the bar is hidden.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            //软键盘弹起，不做处理
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            //软键盘收起时隐藏评论栏
            if (!mDetailPlayer.isIfCurrentIsFullscreen()) {
                if (mBottomCommentBar != null) {
                    mBottomCommentBar.hide();
                    mBottomCommentBar = null;
                }
            }
        }
    }

    /**
     * Called when a comment is removed: lowers the local count by one and redraws the bar, and
     * does nothing if no video is loaded.
     */
    public void deleteComment() {
        if (mVideo != null) {
            mVideo.commentNumber--;
            setUpBottomView();
        }
    }

    public Video getVideo() {
        return mVideo;
    }

    /**
     * Returns null once onDestroyView has released the player.
     */
    public CustomVideoPlayer getVideoPlayer() {
        return mDetailPlayer;
    }
}
