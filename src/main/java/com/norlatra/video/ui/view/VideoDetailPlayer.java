/*
 * A detail-screen video player that, when placed directly in an AppBarLayout, reacts to the bar
 * collapsing by shrinking the video surface and shifting overlay children down. Window insets
 * arrive through a listener installed in init, are kept in lastInsets and trigger a relayout.
 * onLayout then pushes children below the top inset and records each child's laid-out position in
 * a ViewOffsetHelper kept in the child's tag. The offset listener moves children relative to those
 * recorded positions, so a layout pass must come first. setMenuVisible wires a delete menu that
 * calls the delete API and closes the detail activity on success.
 */
package com.norlatra.video.ui.view;

import retrofit2.Call;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.logger.core.Logger;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.helper.RangeClamp;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.util.ScreenDimens;

public class VideoDetailPlayer extends CustomVideoPlayer {

    /**
     * Runs on each app bar scroll step, where verticalOffset is 0 when fully expanded and falls to
     * minus the total scroll range when collapsed; only wide videos are adjusted, others return at
     * once.
     */
    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (!isWideVideo) {
                return;
            }
            int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            int scrollRange = appBarLayout.getTotalScrollRange();
            // Children come from the first child cast to RelativeLayout, the same container
            // onLayout walks and records.
            RelativeLayout parent = (RelativeLayout) getChildAt(0);
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View child = parent.getChildAt(i);
                final ViewOffsetHelper offsetHelper = getOffsetHelper(child);

                if (child.getId() == R.id.layout_top) {
                    // The top bar moves down by the collapsed distance so it stays in sight,
                    // passed through RangeClamp.clamp with bounds 0 and getBottomOffset so it
                    // cannot run past its bottom margin.
                    offsetHelper.setTopOffset(RangeClamp.clamp(-verticalOffset, 0, getBottomOffset(child)));
                }

                if (child.getId() == R.id.surface_layout) {
                    // Scale follows the visible height: with height 600 and verticalOffset -150,
                    // scaleFactor is 450 / 600 = 0.75; the pivot at the bottom edge keeps the
                    // bottom fixed while the top shrinks.
                    final float scaleFactor = (float) (child.getHeight() + verticalOffset) / child.getHeight();
                    Logger.tag("DetailVideoPlayer").log(("verticalOffset=" + verticalOffset
                            + ", scrollRange=" + scrollRange
                            + ", child.getHeight()=" + child.getHeight()
                            + ", scaleFactor=" + scaleFactor));
                    child.setPivotY(child.getHeight());
                    child.setScaleX(scaleFactor);
                    child.setScaleY(scaleFactor);
                }

                if (child.getId() == R.id.video_complete_layout) {
                    // These three move down half the collapsed distance, e.g. verticalOffset -200
                    // gives a top offset of 100, which tracks the centre of the surface as it
                    // shrinks toward its bottom edge.
                    offsetHelper.setTopOffset(-verticalOffset / 2);
                }

                if (child.getId() == R.id.start) {
                    offsetHelper.setTopOffset(-verticalOffset / 2);
                }

                if (child.getId() == R.id.progress) {
                    offsetHelper.setTopOffset(-verticalOffset / 2);
                }

            }

            // With a top inset present, a redraw is scheduled for the next animation frame.
            if (topInset > 0) {
                ViewCompat.postInvalidateOnAnimation(VideoDetailPlayer.this);
            }
        }
    }

    /**
     * Holds one view's laid-out top and left plus the extra offset wanted on top of them, so the
     * offset survives relayouts that reset the view's position.
     */
    static class ViewOffsetHelper {

        private final View view;
        private int layoutTop;
        private int layoutLeft;
        private int topOffset;
        private int leftOffset;

        public ViewOffsetHelper(View view) {
            this.view = view;
        }

        /**
         * Must run after each layout pass: it captures the new layout position and reapplies the
         * stored offsets that layout has just wiped.
         */
        public void updateLayoutPosition() {
            layoutTop = view.getTop(); // 相对parent的top
            layoutLeft = view.getLeft(); // 相对parent的left
            applyOffsets();
        }

        /**
         * Moves the view by wanted minus current offset. Example: layoutTop 100, current top 130
         * (offset 30), topOffset 50, so the view moves by 20 to 150.
         */
        private void applyOffsets() {
            ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop)); // 新offset - 旧offset = diff
            ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
            // On API levels below 23, bumping translationY by one and back on the view and its
            // parent makes them redraw so the move shows.
            if (Build.VERSION.SDK_INT < 23) {
                nudgeTranslationY(view);
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    nudgeTranslationY((View) parent);
                }
            }
        }

        private static void nudgeTranslationY(View view) {
            float translationY = ViewCompat.getTranslationY(view);
            ViewCompat.setTranslationY(view, translationY + 1);
            ViewCompat.setTranslationY(view, translationY);
        }

        /**
         * Returns true only when the offset changed; repeating the same value does no work.
         */
        public boolean setTopOffset(int offset) {
            if (topOffset != offset) {
                topOffset = offset;
                applyOffsets();
                return true;
            }
            return false;
        }

        public int getLayoutTop() {
            return layoutTop;
        }
    }

    /**
     * Latest insets from the apply-insets listener; null until the first dispatch, in which case
     * onLayout shifts nothing and the offset listener uses a top inset of 0.
     */
    private WindowInsetsCompat lastInsets;
    /**
     * Created once and reused so that detach removes the same instance that attach added.
     */
    private AppBarOffsetListener offsetListener;
    /**
     * Set by the first setMenuVisible call that shows the menu; null before that.
     */
    private AppCompatImageView menuButton;

    public VideoDetailPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoDetailPlayer(Context context) {
        super(context);
    }

    public VideoDetailPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The superclass fullscreen flag picks between the full-screen and the inline detail
        // layout.
        return mIfCurrentIsFullscreen ? R.layout.layout_detail_video_full : R.layout.layout_detail_video;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct AppBarLayout parent gets the collapse listener; elsewhere children keep
        // their plain layout positions.
        final ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            if (offsetListener == null) {
                offsetListener = new AppBarOffsetListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
        // Asks for insets to be dispatched so applyWindowInsets can fill lastInsets.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        // Without this removal the app bar would keep calling the listener of a detached player.
        if (offsetListener != null && parent instanceof AppBarLayout) ((AppBarLayout)parent).removeOnOffsetChangedListener(offsetListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom); // onLayout()在onMeasure()之后执行

        // Runs after super.onLayout, so the positions read here are the final ones of this pass.
        RelativeLayout parent = (RelativeLayout) getChildAt(0);
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            // Children that don't fit system windows and start above the inset are pushed down by
            // the whole inset, e.g. inset 72 moves a child at top 0 to 72, and the helper then
            // records that shifted top as its layout position.
            if (lastInsets != null && !ViewCompat.getFitsSystemWindows(child)) {
                int insetTop = lastInsets.getSystemWindowInsetTop();
                if (child.getTop() < insetTop) {
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }
            getOffsetHelper(child).updateLayoutPosition();
        }

    }

    private WindowInsetsCompat applyWindowInsets(final WindowInsetsCompat insets) {
        // Relayout happens only when a different insets object arrives; consuming the system
        // window insets stops them being passed on further.
        if (lastInsets != insets) {
            lastInsets = insets;
            requestLayout();
        }
        return insets.consumeSystemWindowInsets();
    }

    // How far the child can move down before its bottom margin reaches this view's bottom
    final int getBottomOffset(View child) {
        // The helper's recorded layout top is used rather than getTop, so the current offset
        // doesn't count. Example: height 600, layout top 40, child height 100, bottom margin 20
        // gives 440.
        final ViewOffsetHelper childOffsetHelper = getOffsetHelper(child);
        final ViewGroup.MarginLayoutParams childLp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return getHeight() - childOffsetHelper.getLayoutTop() - child.getHeight() - childLp.bottomMargin;
    }

    private static ViewOffsetHelper getOffsetHelper(View view) {
        // One helper per view, kept in the view's tag under view_offset_helper, so offsets persist
        // between layout passes and scroll callbacks.
        ViewOffsetHelper offsetHelper = (ViewOffsetHelper) view.getTag(R.id.view_offset_helper);
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(view);
            view.setTag(R.id.view_offset_helper, offsetHelper);
        }
        return offsetHelper;
    }

    @Override
    protected void init(Context context) {
        // Every insets dispatch is routed to applyWindowInsets, which stores the insets and
        // returns them consumed.
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return applyWindowInsets(insets);
            }
        });
        super.init(context);
    }

    @Override
    protected void onVideoRatioResolved() {
        super.onVideoRatioResolved();
        // Wide videos get a fixed 328dp height, others the shared detail height; the casts need
        // AppBarLayout layout params, so the player must sit in an AppBarLayout when this runs.
        if (isWideVideo) {
            ((AppBarLayout.LayoutParams)getLayoutParams()).height = ConvertUtils.dp2px(328F);
        } else {
            ((AppBarLayout.LayoutParams)getLayoutParams()).height = ScreenDimens.detailHeight;
        }
    }

    public void setMenuVisible (boolean visible) {
        // The menu is shown only when a video is loaded and visible is true; every other call
        // hides the button.
        if (video != null && visible) {
            menuButton = findViewById(R.id.detail_menu);
            if (menuButton != null) {
                ViewUtils.setGone(menuButton, false);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flow: a popup anchored on the menu button; its confirm view opens a
                        // confirmation dialog; confirming shows a loading dialog and calls
                        // deleteVideo with the video id.
                        final DeletePopup deletePopup = new DeletePopup(mContext);
                        deletePopup.setTitle("删除视频");
                        // Null listeners here, because the confirm view's click handler is set
                        // directly right after show.
                        deletePopup.setConfirmListener(null)
                                .setCancelListener(null)
                                .setDimEnabled(false)
                                .setOffset(-16F, 5F)
                                .setAnchorView(menuButton)
                                .setGravity(Gravity.TOP | Gravity.RIGHT)
                                .show();
                        deletePopup.getConfirmView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePopup.dismiss();
                                DialogHelper.showCustomDialog(mContext, "确定要删除视频吗?", new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        DialogHelper.showLoading(mContext, "删除中");
                                        ApiClient.getInstance().getService().deleteVideo(video.id).enqueue(new ApiCallback<String>() {
                                            @Override
                                            protected void onSuccess(Call<String> call, String result) {
                                                DialogHelper.dismissLoading();
                                                // The cast requires the player's activity context to
                                                // be a VideoDetailActivity, which is then finished
                                                // with a result.
                                                AppHelper.showLongToast(mContext.getString(R.string.delete_video_success));
                                                ((VideoDetailActivity)getActivityContext()).finishWithResult();
                                            }

                                            @Override
                                            protected void onError(Call<String> call, APIError error) {
                                                DialogHelper.dismissLoading();
                                                // Error code 3 is handled exactly like a successful
                                                // delete; any other error, or a null error, only
                                                // shows the failure toast.
                                                if (error != null && error.errorCode == 3) {
                                                    AppHelper.showLongToast(mContext.getString(R.string.delete_video_success));
                                                    ((VideoDetailActivity)getActivityContext()).finishWithResult();
                                                } else {
                                                    AppHelper.showToast(mContext.getString(R.string.delete_video_fail));
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public boolean dismissOnClick () {
                                        return true;
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else {
            ViewUtils.setGone(menuButton, true);
        }

    }

}
