/*
 * Binds `Video` models into recycler rows for two kinds of layout. `bindVideo` handles feed rows
 * with an inline `CustomVideoPlayer`, and `bindEvent` handles event rows with a vote button. Every
 * view lookup is null-checked, so one binder serves layouts that contain only some of the ids.
 * Like and vote taps change the `Video` model and the row's views first, then send a Retrofit
 * request whose success callback is empty. Rows open `VideoDetailActivity` through the fragment
 * with the data position, which is the layout position minus the adapter's header count.
 */
package com.norlatra.video.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.RSRuntimeException;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.logger.core.Logger;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoadListener;
import com.norlatra.video.model.glide.VideoCoverTransformation;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.FlowerResult;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.base.BaseFragment;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.EventVideoFragment;
import com.norlatra.video.ui.fragment.FollowVideoListFragment;
import com.norlatra.video.ui.fragment.VideoDetailFragment;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.video.ui.widget.EventTagSpan;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.CountFormatter;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.EmptyCallback;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.common.blur.FastBlurUtils;
import com.norlatra.common.blur.RenderScriptBlurUtils;
import com.norlatra.videoplayer.listener.SampleVideoCallListener;
import com.norlatra.videoplayer.utils.VideoType;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Keeps only configuration from the constructor; everything a row needs is captured by the
 * listeners each bind call creates, so one instance can serve every row of the adapter.
 */
public class VideoItemBinder {
    /**
     * Used for the Glide lifecycle, activity and string lookups, and as the caller of
     * `startActivityForResult` so the detail result comes back to it; `instanceof` checks on it
     * pick the share source and decide whether voting works.
     */
    protected BaseFragment fragment;
    /**
     * Read only through `getHeaderLayoutCount`, to turn a holder's layout position into a data
     * position before opening the detail screen.
     */
    private BaseRecyclerAdapter adapter;
    private int listMode;// 为 0 时送花数只显示数字
    /**
     * Null means default colors and icons. When set, its color fields are prefixed with "#" and
     * passed to `Color.parseColor`, so they must be hex digits without the hash, e.g. "ff3300"; a
     * malformed value makes `parseColor` throw `IllegalArgumentException` during binding.
     * `flowerType` 1 selects the fill/line flower icons.
     */
    private Theme colorTheme;
    /**
     * Enables the rank badges on layout positions 0, 1 and 2 in both bind methods.
     */
    private boolean showScoreMark;
    /**
     * Copied onto each bound `Video`'s `showEvent`, which later gates the event tag in the
     * description.
     */
    private boolean showEventEnabled;
    /**
     * Static and shared by all instances: the cover is shrunk by `blurScale` before being blurred
     * with `blurRadius`, so the blur acts as a much wider radius on the full-size image.
     */
    private static int blurRadius = 15;
    private static int blurScale = 10;

    /**
     * The constructors chain down to the last one, filling defaults: `showEventEnabled` true, no
     * theme, and no score marks.
     */
    public VideoItemBinder(BaseRecyclerAdapter adapter, BaseFragment fragment, int listMode) {
        this(adapter, fragment, listMode, true);
    }

    public VideoItemBinder(BaseRecyclerAdapter adapter, BaseFragment fragment, int listMode,boolean showEventEnabled) {
        this(adapter, fragment, listMode, showEventEnabled, null);
    }

    public VideoItemBinder(BaseRecyclerAdapter adapter, BaseFragment fragment, int listMode,boolean showEventEnabled ,Theme colorTheme) {
        this(adapter, fragment, listMode, showEventEnabled, colorTheme, false);
    }

    public VideoItemBinder(BaseRecyclerAdapter adapter, BaseFragment fragment, int listMode,boolean showEventEnabled ,Theme colorTheme, boolean showScoreMark) {
        this.fragment = fragment;
        this.listMode = listMode;
        this.adapter = adapter;
        this.showEventEnabled = showEventEnabled;
        this.colorTheme = colorTheme;
        this.showScoreMark = showScoreMark;
    }

    /**
     * Fills one feed row: author, counts, like and share actions, rank badge, inline player with
     * cover, and the description with an optional event or series tag. The description, comment
     * area and whole row all open the detail screen with the player's current position. The
     * listeners capture this holder and video, and rebinding replaces them.
     */
    public void bindVideo(final BaseViewHolder holder, final Video video) {
        // Written onto the model before the description branch below reads `video.showEvent`.
        video.showEvent = showEventEnabled;
        //头像
        ImageView ivAvatar = holder.getView(R.id.list_avatar);
        // Only a visible avatar is bound, so layouts that hide it skip the image load and click
        // setup.
        if (ivAvatar != null && ivAvatar.getVisibility() == View.VISIBLE) {
            UserCardBinder.bindUserAvatar(ivAvatar, holder.getView(R.id.list_super_mark), video.author,
                    GlideApp.with(fragment), fragment.getActivity());
        }

        //昵称
        TextView tvUserName = holder.getView(R.id.list_username);
        if (tvUserName != null && tvUserName.getVisibility() == View.VISIBLE) {
            if (colorTheme != null)
                tvUserName.setTextColor(Color.parseColor("#" + colorTheme.primaryColor));
            tvUserName.setText(video.author.name);
            UserCardBinder.bindProfileClick(fragment.getActivity(), holder.getView(R.id.list_username), video.author.id);
        }


        //发布时间
        TextView publish_date = holder.getView(R.id.list_publish);
        if (publish_date != null && publish_date.getVisibility() == View.VISIBLE) {
            publish_date.setText(video.createdFormated);
            // The publish date opens the same author profile as the name.
            UserCardBinder.bindProfileClick(fragment.getActivity(), holder.getView(R.id.list_publish), video.author.id);
        }


        // 点赞
        if (holder.getView(R.id.list_like_num) != null) {
            if (colorTheme != null)
                holder.setTextColor(R.id.list_like_num, Color.parseColor("#" + colorTheme.secondaryColor));
            // With `likeNumber` 0 both modes show "送花"; with 5, mode 0 shows the formatted count
            // alone and any other mode appends "人送花".
            if (listMode == 0) {
                holder.setText(R.id.list_like_num, video.likeNumber > 0 ? CountFormatter.formatCount(video.likeNumber) : "送花");
            } else {
                holder.setText(R.id.list_like_num, video.likeNumber > 0 ? CountFormatter.formatCount(video.likeNumber) + "人送花" : "送花");
            }
        }
        if (holder.getView(R.id.list_like_img) != null) {
            // The filled/selected icon marks a liked video and the line/normal icon an unliked
            // one; the theme's `flowerType` only switches between the two icon sets.
            if (video.isLike) {
                if (colorTheme != null && colorTheme.flowerType == 1) {
                    holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_fill);
                } else {
                    holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_selected);
                }
            } else {
                if (colorTheme != null && colorTheme.flowerType == 1) {
                    holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_line);
                } else {
                    holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_normal);
                }
            }
        }

        if (holder.getView(R.id.list_like_layout) != null) {
            holder.getView(R.id.list_like_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guards run in order: login first, then network; either failure returns
                    // before analytics or any state change.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogHelper.showWaitDialog(fragment.getActivity(), null);
                        return;
                    }
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.not_net);
                        return;
                    }
                    // Tracked for both like and unlike, and only after both guards pass.
                    AnalyticsHelper.trackFlower(fragment);


                    // `updateLikeState` flips the model and the views before the request is
                    // queued, so the row changes at once whatever the server answers.
                    if (video.isLike) {
                        //取消送花
                        updateLikeState(holder, video, false);
                        // 服务器同步
                        ApiClient.getInstance().getService().unlikeVideo(video.id).enqueue(new ApiCallback<String>() {
                            @Override
                            protected void onSuccess(Call<String> call, String response) {
                            }
                        });
                    } else {
                        //点赞
                        updateLikeState(holder, video, true);
                        // The returned `FlowerResult` is ignored; the locally incremented count
                        // stays as shown.
                        ApiClient.getInstance().getService().likeVideo(video.id).enqueue(new ApiCallback<FlowerResult>() {
                            @Override
                            protected void onSuccess(Call<FlowerResult> call, FlowerResult response) {
                            }
                        });
                    }

                }
            });
        }

        //分享
        if (holder.getView(R.id.list_share_num) != null) {
            holder.setText(R.id.list_share_num, video.shareNumber > 0 ? CountFormatter.formatCount(video.shareNumber) : "分享");
        }

        if (holder.getView(R.id.list_share_layout) != null) {
            holder.getView(R.id.list_share_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `source` stays null for any fragment other than the two checked types.
                    String source = null;
                    if (fragment instanceof FollowVideoListFragment) {
                        source = "followfeed_share";
                    } else if (fragment instanceof VideoDetailFragment) {
                        source = "detail_share";
                    }
                    DialogHelper.showShareDialog(fragment.getAttachActivity(), video, source);
                }
            });
        }


        // score mark
        if (holder.getView(R.id.list_video_score_mark) != null) {
            // Uses the raw layout position without subtracting headers: positions 0, 1 and 2 get
            // the first, second and third badges, and position 3 or any later one hides it.
            if (showScoreMark && holder.getLayoutPosition() <= 2) {
                ImageView markView = holder.getView(R.id.list_video_score_mark);
                ViewUtils.setGone(markView, false);
                if (holder.getLayoutPosition() == 0) {
                    markView.setImageResource(R.drawable.ic_event_first);
                }
                if (holder.getLayoutPosition() == 1) {
                    markView.setImageResource(R.drawable.ic_event_second);
                }
                if (holder.getLayoutPosition() == 2) {
                    markView.setImageResource(R.drawable.ic_event_third);
                }
            } else {
                ViewUtils.setGone(holder.getView(R.id.list_video_score_mark), true);
            }
        }

        // 播放次数
        if (holder.getView(R.id.list_video_play_num) != null) {
            // A zero play count hides the label instead of showing "0次播放"; the player callbacks
            // below hide it again once playback is prepared or started.
            if (video.playNumber == 0) {
                ViewUtils.setGone(holder.getView(R.id.list_video_play_num), true);
            } else {
                ViewUtils.setGone(holder.getView(R.id.list_video_play_num), false);
                holder.setText(R.id.list_video_play_num, CountFormatter.formatCount(video.playNumber) + "次播放");
            }
        }


        //Item视频
        final CustomVideoPlayer player = holder.getView(R.id.list_video_player);

        // All player, cover and playback setup below runs only for layouts that contain the inline
        // player.
        if (holder.getView(R.id.list_video_player) != null && player != null) {
            try {
                // Sets the height of the player's parent to `ScreenDimens.containHeight`; any
                // throwable here, such as a parent that is not a `ViewGroup`, is reported and
                // logged, and binding continues.
                ViewGroup.LayoutParams lp = ((ViewGroup) player.getParent()).getLayoutParams();
                lp.height = ScreenDimens.containHeight;
            } catch (Throwable t) {
                if (t != null) {
                    //捕获异常上报
                    CrashReport.postCatchedException(t);
                    Logger.tag("CATCH_ERROR").e(t.toString());
                }
            }

            // A recycled holder's player may still hold the previous row's video, so it is
            // released before the new one is attached.
            player.release();
            player.setVideo(video);


            // The video id tag is compared in `onPlayError` to confirm the player still shows this
            // video when a refetch returns.
            player.setTag(video.id);
            final ImageView thumb = holder.getView(R.id.thumb);

            final ViewGroup parent = (ViewGroup) thumb.getParent();
            // The cover string itself is stored as the tag and checked by identity in
            // `onResourceReady`; a rebind to another video replaces the tag, so a late bitmap from
            // the old load cannot repaint this row's background.
            parent.setTag(video.cover);

            // The same color is used while loading and on failure, so a failed cover looks like
            // one still loading.
            RequestOptions options = new RequestOptions()
                    .transform(new VideoCoverTransformation())
                    .placeholder(R.color.textColorSecondary)
                    .error(R.color.textColorSecondary);

            GlideApp.with(fragment)
                    .asBitmap()
                    .loadPath(video.cover)
                    .apply(options)
                    .transitionOptions(BitmapTransitionOptions.withCrossFade())
                    .requestListener(new ImageLoadListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Identity comparison: it passes only while the parent's tag is the
                            // very `String` object set for this video above.
                            if (parent != null && video.cover == parent.getTag()) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                float ratio = (float) width / height;
                                // 非 16:9 封面用模糊图填充背景
                                if (ratio > 1.79 || ratio < 1.7) {
                                    // With `blurScale` 10, a 1080x1080 cover yields a 108x108
                                    // overlay, which keeps the blur cheap.
                                    Bitmap overlay = Bitmap.createBitmap(width / blurScale, height / blurScale, Bitmap.Config.ARGB_8888);

                                    Canvas canvas = new Canvas(overlay);
                                    // Scaling the canvas lets the full-size bitmap be drawn at 0,0
                                    // and land shrunk inside the overlay; `FILTER_BITMAP_FLAG`
                                    // smooths that downscale.
                                    canvas.scale(1F / blurScale, 1F / blurScale);
                                    Paint paint = new Paint();
                                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                                    canvas.drawBitmap(resource, 0, 0, paint);
                                    Bitmap blur;
                                    // RenderScript blur is tried on API 18 and later and falls
                                    // back to `FastBlurUtils` if it throws `RSRuntimeException`;
                                    // older devices use `FastBlurUtils` directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        try {
                                            blur = RenderScriptBlurUtils.blur(com.norlatra.common.util.Utils.getContext(), overlay, blurRadius);
                                        } catch (RSRuntimeException e) {
                                            blur = FastBlurUtils.blur(overlay, blurRadius, true);
                                        }
                                    } else {
                                        blur = FastBlurUtils.blur(overlay, blurRadius, true);
                                    }
                                    // The blurred image becomes the background of the thumbnail's
                                    // parent, filling the space around a cover that does not match
                                    // 16:9.
                                    parent.setBackground(new BitmapDrawable(blur));
                                }
                            }

                            // Returning false lets Glide still put the bitmap into `thumb` after
                            // the background work.
                            return false;
                        }
                    }))
                    .into(thumb);

            //是否隐藏顶部栏操作
            player.setHideTopContainer(true);

            player.setUp(video.source, true, null);

            // A static call on `VideoType`, so the fit mode is not tied to this player instance.
            VideoType.setShowType(VideoType.SCREEN_TYPE_FIT);

            //不适应时候显示暂停view
            player.setShowPauseCover(true);

            //触摸，双击暂停/播放功能
            player.setIsTouchWiget(false);

            player.setPlayTag("VideoBinder");
            // Set on every bind, so a recycled player carries the current row's layout position,
            // not the old one.
            player.setPlayPosition(holder.getLayoutPosition());

            player.setActionBar(true);
            player.setStatusBar(true);

            player.setSeekRatio(3);

            // The callbacks capture this row's holder, video and player, so they act on whatever
            // that holder shows when they fire.
            player.setWrapVideoCallListener(new SampleVideoCallListener() {
                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    // Fullscreen uses a separate player instance, which is given the same `Video`
                    // so it has the row's data.
                    CustomVideoPlayer currentPlayer = (CustomVideoPlayer) player.getFullWindowPlayer();
                    if (currentPlayer != null) {
                        currentPlayer.setVideo(video);
                    }
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    // Once the video is prepared, the play-count overlay is hidden.
                    ViewUtils.setGone(holder.getView(R.id.list_video_play_num), true);
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                    // Starting playback replaces any blurred cover background with a solid dark
                    // color and reports one play to the server per start tap.
                    ViewGroup vp = (ViewGroup) holder.getView(R.id.thumb).getParent();
                    vp.setBackground(new ColorDrawable(Color.parseColor("#222222")));
                    ViewUtils.setGone(holder.getView(R.id.list_video_play_num), true);

                    ApiClient.getInstance().getService().reportVideoPlay(video.id).enqueue(new ApiCallback<ResponseBody>() {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {

                        }
                    });
                }


                @Override
                public void onPlayError(String url, Object... objects) {
                    super.onPlayError(url, objects);
                    // Only an empty URL triggers a refetch of the video; errors with a non-empty
                    // URL get no further handling here.
                    if (StringUtils.isTrimEmpty(url)) {
                        Logger.tag("MeasureHelper").e("url is empty");
                        ApiClient.getInstance().getService().getVideo(video.id).enqueue(new ApiCallback<Video>() {
                            @Override
                            protected void onSuccess(Call<Video> call, Video response) {
                                Logger.tag("MeasureHelper").e("url is empty  get video success");
                                if (!StringUtils.isTrimEmpty(response.source)) {
                                    Logger.tag("MeasureHelper").e("url is empty  get video success  response.source not null");
                                    if (player != null) {
                                        // The refetched id must match the player's tag, so if the
                                        // holder has been rebound to another video meanwhile, the
                                        // new source is dropped. `TextUtils.equals` treats two
                                        // nulls as equal and a single null as unequal.
                                        if (android.text.TextUtils.equals(response.id, (String) player.getTag())) {
                                            Logger.tag("MeasureHelper").log("hit tag");
                                            // The source is stored on the shared model too, so a
                                            // later rebind of this video uses the refreshed URL.
                                            video.source = response.source;
                                            player.setUp(video.source, true, null);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });

        }

        //简介
        TextView tvVideoDesc = holder.getView(R.id.list_description);
        if (tvVideoDesc != null) {

            // A blank or whitespace-only description hides the view and leaves its click listener
            // unset on this bind.
            if (StringUtils.isTrimEmpty(video.description)) {
                ViewUtils.setGone(tvVideoDesc, true);
            } else {
                ViewUtils.setGone(tvVideoDesc, false);
                // The event tag wins over the series tag when both exist; the event tag also needs
                // `showEvent`, while the series tag does not.
                if (video.event != null && video.showEvent) {
                    ClickableSpan tagClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Bundle args = new Bundle();
                            args.putInt("event_id", video.event.id);
                            ActivityUtils.startActivity(args, fragment.getAttachActivity(), EventActivity.class, R.anim.activity_forward_enter,
                                    R.anim.activity_forward_exit);
                        }
                    };

                    EventTagSpan eventspan = new EventTagSpan(fragment.getAttachActivity(), video.event.title);
                    String description = video.description;

                    // A single "&" is put in front of the text as the anchor for both spans over
                    // [0,1); for a description "hello" the text is "&hello", and the tag span
                    // draws over the "&" while the click span makes it tappable.
                    SpannableString builder = new SpannableString("&" + description);
                    builder.setSpan(eventspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without `LinkMovementMethod` the `ClickableSpan` would receive no taps.
                    tvVideoDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    builder.setSpan(tagClickSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvVideoDesc.setText(builder);

                } else if (video.seriesShow != null) {
                    ClickableSpan tagClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Opens the series page through `AppHelper.handleUrl`, with the series
                            // id appended to a fixed path.
                            AppHelper.handleUrl(fragment.getAttachActivity(), "https://www.videoapp.example/series/" + video.seriesShow.id);
                        }
                    };

                    // The series tag text is "学习" followed by the series title.
                    EventTagSpan eventspan = new EventTagSpan(fragment.getAttachActivity(), "学习" + video.seriesShow.title);
                    String description = video.description;
                    SpannableString builder = new SpannableString("&" + description);
                    builder.setSpan(eventspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvVideoDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    builder.setSpan(tagClickSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvVideoDesc.setText(builder);
                } else {
                    // Only the plain-text branch applies the theme's primary color; the tagged
                    // branches leave the text color as it was.
                    if (colorTheme != null)
                        tvVideoDesc.setTextColor(Color.parseColor("#" + colorTheme.primaryColor));
                    tvVideoDesc.setText(video.description);
                }

                tvVideoDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is computed at tap time; layout position 3 with one header
                        // opens data position 2.
                        startDetailWithPlayer(holder.getLayoutPosition() - adapter.getHeaderLayoutCount(), video, player);

                    }
                });
            }
        }

        //评论
        if (holder.getView(R.id.list_comment_num) != null) {
            holder.setText(R.id.list_comment_num, video.commentNumber > 0 ? CountFormatter.formatCount(video.commentNumber) : "评论");
        }

        // The comment area is wired only when the row has a player, because
        // `startDetailWithPlayer` returns without acting on a null player.
        if (holder.getView(R.id.list_comment_layout) != null && player != null) {

            holder.getView(R.id.list_comment_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackComment(fragment);
                    startDetailWithPlayer(holder.getLayoutPosition() - adapter.getHeaderLayoutCount(), video, player);

                }
            });

        }

        // The whole row also opens the detail screen; a row without a player does nothing on tap,
        // for the same reason.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailWithPlayer(holder.getLayoutPosition() - adapter.getHeaderLayoutCount(), video, player);

            }
        });


    }


    /**
     * Opens the detail screen with the video, the player's current playback position and the list
     * position, so the detail screen can resume from where the list left off. It returns without
     * acting if the fragment is detached or the player is null.
     */
    private void startDetailWithPlayer(int position, Video video, CustomVideoPlayer player) {
        if (fragment == null || fragment.getActivity() == null || player == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("videoInfo", video);
        args.putInt("video_play_position", player.getCurrentPositionWhenPlaying());
        args.putInt("video_from_list_position", position);

        Intent intent = new Intent(fragment.getActivity(), VideoDetailActivity.class);
        intent.putExtras(args);

        // Started from the fragment, not the activity, so the result for request code 2006 is
        // delivered to the fragment's `onActivityResult`.
        fragment.startActivityForResult(intent, 2006);
        fragment.getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
    }


    /**
     * Same extras and request code as `startDetailWithPlayer`, but the playback position is passed
     * in; `bindEvent` passes 0, so event rows open at the start.
     */
    private void startDetail(int position, Video video, int playPosition) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("videoInfo", video);
        args.putInt("video_play_position", playPosition);
        args.putInt("video_from_list_position", position);
        Intent intent = new Intent(fragment.getActivity(), VideoDetailActivity.class);
        intent.putExtras(args);

        fragment.startActivityForResult(intent, 2006);
        fragment.getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
    }


    /**
     * 更新点赞数据
     */
    private void updateLikeState(final BaseViewHolder holder, final Video video, boolean isPraise) {
        // Used by the like click in `bindVideo`; true marks liked and adds one, false marks
        // unliked and subtracts one, changing the model before the views.
        if (isPraise) {
            if (colorTheme != null && colorTheme.flowerType == 1) {
                holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_fill);
            } else {
                holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_selected);
            }
            video.isLike = true;
            // The pre-increment changes the field and the same value is assigned back, so the net
            // change is +1; for example 4 becomes 5.
            video.likeNumber = ++video.likeNumber;
            // After a like the count is at least 1 only if it was not negative before, so this
            // branch always shows a number, never the "送花" fallback.
            if (listMode == 0) {
                holder.setText(R.id.list_like_num, CountFormatter.formatCount(video.likeNumber));
            } else {
                holder.setText(R.id.list_like_num, CountFormatter.formatCount(video.likeNumber) + "人送花");
            }

        } else {
            //取消点赞
            if (colorTheme != null && colorTheme.flowerType == 1) {
                holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_line);
            } else {
                holder.setImageResource(R.id.list_like_img, R.drawable.ic_flower_normal);
            }

            video.isLike = false;
            // Net change is -1; unliking at 1 gives 0, which the check below shows as "送花".
            video.likeNumber = --video.likeNumber;

            if (listMode == 0) {
                holder.setText(R.id.list_like_num, video.likeNumber > 0 ? CountFormatter.formatCount(video.likeNumber) : "送花");
            } else {
                holder.setText(R.id.list_like_num, video.likeNumber > 0 ? CountFormatter.formatCount(video.likeNumber) + "人送花" : "送花");
            }

        }
    }

    /**
     * ************************************ 互动视频列表 ***************************************
     */

    public void bindEvent(final BaseViewHolder holder, final Video video) {
        // Fills one event row: author, cover thumbnail, rank badge, vote button and share button.
        // A row tap opens the detail screen at playback position 0. As in `bindVideo`, `showEvent`
        // is copied onto the model first.
        video.showEvent = showEventEnabled;
        //头像
        ImageView ivAvatar = holder.getView(R.id.list_avatar);
        if (ivAvatar != null && ivAvatar.getVisibility() == View.VISIBLE) {
            UserCardBinder.bindUserAvatar(ivAvatar, holder.getView(R.id.list_super_mark), video.author,
                    GlideApp.with(fragment), fragment.getActivity());

            // Unlike `bindVideo`, this method also sets the super mark's visibility from
            // `author.isSuper` after binding the avatar.
            if (holder.getView(R.id.list_super_mark) != null) {
                if (video.author.isSuper) {
                    ViewUtils.setGone(holder.getView(R.id.list_super_mark), false);
                } else {
                    ViewUtils.setGone(holder.getView(R.id.list_super_mark), true);
                }
            }
        }

        //昵称
        TextView tvUserName = holder.getView(R.id.list_username);
        if (tvUserName != null && tvUserName.getVisibility() == View.VISIBLE) {
            if (colorTheme != null) {
                tvUserName.setTextColor(Color.parseColor("#" + colorTheme.primaryColor));
            }
            tvUserName.setText(video.author.name);
            UserCardBinder.bindProfileClick(fragment.getActivity(), holder.getView(R.id.list_username), video.author.id);
        }

        //短视频封面
        if (holder.getView(R.id.iv_video_thumb) != null) {
            // The cover is loaded without a listener, so event rows never get the blurred
            // background that `bindVideo` adds.
            ImageView ivThumb = holder.getView(R.id.iv_video_thumb);
            GlideApp.with(fragment)
                    .asBitmap()
                    .loadPath(video.cover)
                    .apply(new RequestOptions()
                            .transform(new VideoCoverTransformation())
                            .placeholder(R.color.textColorSecondary).fitCenter()
                            .error(R.color.textColorSecondary))
                    .transitionOptions(BitmapTransitionOptions.withCrossFade())
                    .into(ivThumb);
        }

        //排名
        if ((holder.getView(R.id.list_video_score_mark)) != null) {
            // Same rule as in `bindVideo`: the raw layout positions 0 to 2 get the first to third
            // badges, and any other position hides it.
            if (showScoreMark && holder.getLayoutPosition() <= 2) {
                ImageView markView = holder.getView(R.id.list_video_score_mark);
                ViewUtils.setGone(markView, false);
                if (holder.getLayoutPosition() == 0) {
                    markView.setImageResource(R.drawable.ic_event_first);
                }
                if (holder.getLayoutPosition() == 1) {
                    markView.setImageResource(R.drawable.ic_event_second);
                }
                if (holder.getLayoutPosition() == 2) {
                    markView.setImageResource(R.drawable.ic_event_third);
                }
            } else {
                ViewUtils.setGone(holder.getView(R.id.list_video_score_mark), true);
            }
        }

        //投票
        if (holder.getView(R.id.tv_vote_count) != null) {
            final RoundTextView tvVote = holder.getView(R.id.tv_vote_count);
            // Logged-out users also see the active vote label, so their tap reaches the login
            // check in the click handler; only a logged-in user who cannot vote sees the voted
            // state.
            if (video.canVote || !AccountManager.getInstance().isLoggedIn()) {
                // `R.string.event_vote` is formatted with the current `voteCount`.
                tvVote.setText(String.format(fragment.getString(R.string.event_vote), video.voteCount));
                if (colorTheme != null) {
                    // The theme swaps colors here: its background color becomes the text color
                    // over a white button.
                    tvVote.setTextColor(Color.parseColor("#" + colorTheme.backgroundColor));
                    tvVote.setBackgroundColor(Color.WHITE);
                }
                tvVote.setEnabled(true);
            } else {
                showAlreadyVoted(video.voteCount, tvVote);
            }

            tvVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogHelper.showDefaultWaitDialog(fragment.getAttachActivity());
                        return;
                    }

                    // Voting proceeds only inside `EventVideoFragment` and relies on the attached
                    // activity being an `EventActivity`; in any other fragment a logged-in tap
                    // does nothing.
                    if (fragment instanceof EventVideoFragment) {
                        EventInfo eventInfo = ((EventActivity) fragment.getAttachActivity()).getEvent();
                        // With no event loaded, the tap changes nothing and sends no request.
                        if (eventInfo != null) {
                            // The incremented count and disabled state are kept in the model,
                            // so a rebind shows them, and shown before the request is sent. The
                            // server response is not applied.
                            video.voteCount++;
                            video.canVote = false;
                            showAlreadyVoted(video.voteCount, tvVote);
                            ApiClient.getInstance().getService().voteVideo(eventInfo.id, video.id).enqueue(new ApiCallback<Video>() {
                                @Override
                                protected void onSuccess(Call<Video> call, Video response) {
                                }
                            });
                        }
                    }


                }
            });
        }


        //分享按钮
        if (holder.getView(R.id.share_btn_layout) != null) {
            // Applies the theme's primary color to the share button's text.
            if (colorTheme != null)
                holder.setTextColor(R.id.share_btn_layout, Color.parseColor("#" + colorTheme.primaryColor));
            holder.getView(R.id.share_btn_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares with the source "event_video_share"; the success callback is empty,
                    // so sharing does not change the row.
                    DialogHelper.showShareDialogWithCallback(fragment.getContext(), video, "event_video_share", new EmptyCallback() {
                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            });
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event rows have no inline player, so playback position 0 is passed and the
                // detail screen starts from the beginning.
                startDetail(holder.getLayoutPosition() - adapter.getHeaderLayoutCount(), video, 0);

            }
        });
    }


    /**
     * Shows the voted state: `R.string.event_already_vote` formatted with the count, a fixed
     * background color and a disabled button. It is called both at bind time and right after a
     * vote tap, so a rebind after voting looks the same because the model was already changed.
     */
    private void showAlreadyVoted(int count, RoundTextView tvVote) {
        tvVote.setText(String.format(fragment.getString(R.string.event_already_vote), count));
        tvVote.setBackgroundColor(Color.parseColor("#fd554f"));
        tvVote.setTextColor(Color.WHITE);
        tvVote.setEnabled(false);
    }
}
