/*
 * Binds a sectioned list of video comments, where header rows show a header text and comment rows
 * show author, avatar, content and time. convert and convertHead cast each entry to
 * CommentItemSection and hand it to convertComment or convertHeader. Tapping a row, or the body of
 * a reply, opens the owning fragment's bottom comment bar for that comment through replyTo. A
 * user's own comment gets a delete icon that opens a popup; after the server confirms the delete,
 * the row is removed and the fragment is told. Login and network are checked before each action.
 */
package com.norlatra.video.ui.adapter;

import retrofit2.Call;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.NullUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.recyclyerview.BaseSectionQuickAdapter;
import com.norlatra.recyclyerview.entity.SectionEntity;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.ui.activity.ProfileActivity;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.VideoDetailFragment;
import com.norlatra.video.ui.view.DeletePopup;
import com.norlatra.video.util.DialogHelper;

import java.util.ArrayList;

public class CommentAdapter extends BaseSectionQuickAdapter implements FlexibleDividerDecoration.VisibilityProvider {

    /**
     * Owning screen. It supplies the Glide scope, the activity and the comment bar. replyTo checks
     * it for null, but binding a comment row calls fragment.getActivity() without that check.
     */
    private VideoDetailFragment fragment;

    public CommentAdapter(int layoutResId, int sectionHeadResId, VideoDetailFragment fragment) {
        // Starts empty; rows are added later through the base adapter's data methods.
        super(layoutResId, sectionHeadResId, new ArrayList<CommentItemSection>());
        this.fragment = fragment;

    }


    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Returning false for every position keeps a divider under each row, headers included.
        return false;
    }


    @Override
    protected void convert(final BaseViewHolder holder,final Object item) {
        // Every entry is cast to CommentItemSection, so any other entry type in the data would
        // throw ClassCastException here.
        convertComment(holder, (CommentItemSection) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper,(CommentItemSection)item);
    }

    // 回复某个用户
    private void replyTo(final VideoComment comment){
        // A logged-out user gets a wait dialog, and a user with no connection gets a short toast.
        // Only when both checks pass, and the fragment and its bar exist, is the bar shown for
        // this comment and the send listener attached.
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWaitDialog(mContext, null);
        } else if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.not_net);

        } else {
            if (fragment != null && fragment.getBottomCommentBar() != null) {
                fragment.getBottomCommentBar().show(comment);
                fragment.setSendListener();
            }
        }
    }

    protected void convertHeader(BaseViewHolder helper, CommentItemSection item) {
        helper.setText(R.id.header_text, item.header);
    }


    protected void convertComment(final BaseViewHolder holder, final CommentItemSection item) {

        // A comment row whose comment is null binds nothing and attaches no listeners.
        if (item.t != null) {

            holder.setText(R.id.detail_comment_username, item.t.user.name);
            UserCardBinder.bindUserAvatar(holder.getView(R.id.detail_comment_avatar),holder.getView(R.id.list_super_mark), item.t.user, GlideApp.with(fragment),fragment.getActivity());

            if(item.t.replyUser != null) {
                final String replyUser = item.t.replyUser.name;
                // Reply text is the prefix "回复", then the reply-to name, then ":" and the body.
                // For example, name "Ann" and body "hi" give "回复Ann:hi", 9 chars long, with the
                // name at indices 2..5.
                String content = "回复" + replyUser + ":" + item.t.content;

                // Paints the reply-to name in blue without underline; tapping it opens that user's
                // profile by id.
                ClickableSpan replySpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#328ade"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("user_id",item.t.replyUser.id);
                        ActivityUtils.startActivity(bundle,CommentAdapter.this.fragment.getActivity(),ProfileActivity.class,R.anim.activity_forward_enter,R.anim.activity_forward_exit);
                    }
                };
                // Paints the body gray; tapping it starts a reply to this comment, the same as
                // tapping the row.
                ClickableSpan contentSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#444444"));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        replyTo(item.t);
                    }
                };

                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // The size is in dp because the second argument is true, and it covers the whole
                // text.
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(18, true);
                ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
                builder.setSpan(textSizeSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colors only the two-char prefix, indices 0..2.
                builder.setSpan(contentColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Starts right after the name, so the colon is gray along with the body (5..9 in
                // the "Ann" example).
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), replyUser.length()+2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Name span covers 2..name length+2; the content span then takes the rest, so the
                // two clickable ranges never overlap.
                builder.setSpan(replySpan, 2, replyUser.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(contentSpan, replyUser.length()+2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.detail_comment_content, builder);
                TextView textView = holder.getView(R.id.detail_comment_content);
                // Without LinkMovementMethod, the TextView does not deliver taps to the
                // ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

            }else {
                // A plain comment gets the body alone, with no prefix or spans.
                holder.setText(R.id.detail_comment_content, item.t.content);
            }

            holder.setText(R.id.detail_comment_time_text, item.t.createdFormated);

            // The delete icon is shown only when the comment has a user whose id equals the
            // logged-in id. The || short-circuits, so a null user never reaches item.t.user.id.
            if (!NullUtils.notNull(item.t.user)
                    || AccountManager.getInstance().getUserId() != item.t.user.id) {//判断是否是自己的评论
                //非自己的评论隐藏删除图标
                ViewUtils.setGone(holder.getView(R.id.detail_delete_comment_img), true);
            } else {
                ViewUtils.setGone(holder.getView(R.id.detail_delete_comment_img), false);
                holder.getView(R.id.detail_delete_comment_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!AccountManager.getInstance().isLoggedIn()) {
                            DialogHelper.showWaitDialog(mContext, null);
                        } else if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.not_net);

                        } else {
                            // Ownership is checked again at click time, because the account can
                            // change between binding and tapping.
                            if (NullUtils.notNull(item.t.user)
                                    && AccountManager.getInstance().getUserId() == item.t.user.id) {
                                final DeletePopup deletePopup = new DeletePopup(mContext);
                                deletePopup.setTitle("删除评论");
                                // Confirm and cancel listeners are passed as null; the confirm
                                // action is attached to the confirm view directly below. The popup
                                // sits above the icon at a fixed offset.
                                deletePopup
                                        .setConfirmListener(null)
                                        .setCancelListener(null)
                                        .setDimEnabled(false)
                                        .setOffset(-17.0F, 50.0F)
                                        .setAnchorView(holder.getView(R.id.detail_delete_comment_img))
                                        .setGravity(Gravity.TOP | Gravity.LEFT)
                                        .show();
                                deletePopup.getConfirmView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request names both the video id and the comment id.
                                        // The popup is dismissed right after the request is
                                        // queued, without waiting for the result.
                                        ApiClient.getInstance().getService().deleteComment(item.t.video.id, item.t.id).enqueue(new ApiCallback<String>() {
                                            @Override
                                            protected void onSuccess(Call<String> call, String s) {
                                                // The row is removed and the fragment told once
                                                // the server has deleted the comment; a failed
                                                // delete leaves the list as it is.
                                                int index = getData().indexOf(item);
                                                // The row is looked up again because the list may
                                                // change while the request runs. If the comment is
                                                // no longer present, indexOf gives -1 and nothing is
                                                // removed or reported.
                                                if (index >= 0) {
                                                    remove(index);
                                                    CommentAdapter.this.fragment.deleteComment();
                                                }
                                            }

                                            @Override
                                            protected void onError(Call<String> call, APIError error) {
                                            }
                                        });
                                        deletePopup.dismiss();

                                    }
                                });
                            }
                        }
                    }
                });
            }


            // Replaces any listener from the previous binding of this recycled view, so a tap
            // always replies to the comment now shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyTo(item.t);
                }
            });

        }
    }


    /**
     * A section entry built with the header constructor is a section head. One built with a
     * VideoComment is a comment row holding that comment in t.
     */
    public static class CommentItemSection extends SectionEntity<VideoComment> {
        public CommentItemSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public CommentItemSection(VideoComment item) {
            super(item);
        }
    }


}
