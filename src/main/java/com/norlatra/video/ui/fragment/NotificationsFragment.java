package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.presenter.UserListPresenter;
import com.norlatra.video.ui.activity.NotificationActivity;
import com.norlatra.video.ui.activity.CameraPermissionActivity;
import com.norlatra.video.ui.adapter.BaseListAdapter;

/**
 * Generic notification list. The adapter type D is supplied by the caller through setListAdapter,
 * not created here.
 */
public class NotificationsFragment<D extends BaseListAdapter> extends BaseListFragment<Notification, UserListPresenter, D> {
    private int mTypeId;

    /**
     * The type id is stored under "typeId" and read back in onCreate, where a missing value
     * becomes -1.
     */
    public static NotificationsFragment newInstance(int typeId) {
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        NotificationsFragment fragment = new NotificationsFragment<BaseListAdapter>();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new FlexibleDividerBuilder.Builder(getAttachActivity())
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .margin(ConvertUtils.dp2px(60.0F), ConvertUtils.dp2px(16.0F))
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) mListAdapter)
                .build();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Adds a 10dp blank header as top spacing above the first item.
        setUpEmptyHeaderView();
    }

    @Override
    protected void handleError(APIError error) {
        // A failed refresh with no data drops every header, the 10dp spacer included, before the
        // base error handling runs.
        if (mPresenter.isRefresh() && mPresenter.isDataEmpty()) {
            mListAdapter.removeAllHeaderView();
        }
        super.handleError(error);
    }

    @Override
    public View setUpErrorView(APIError error) {
        // For error code 4 no view is inflated and null is returned, so the default layout shows
        // this error, not the view of an earlier one.
        mErrorView = null;
        if (error.errorCode != 4) {
            mErrorView = View.inflate(getActivity(), R.layout.layout_error_notification, null);
            ImageView errorImageView = (ImageView) mErrorView.findViewById(R.id.error_rounded_img);
            RoundLinearLayout roundLinearLayout = (RoundLinearLayout) mErrorView.findViewById(R.id.error_rounded_layout);
            TextView errorTextView = (TextView) mErrorView.findViewById(R.id.error_text);
            TextView errorBtnView = (TextView) mErrorView.findViewById(R.id.error_rounded_text);
            // These defaults apply to every type. Ids other than 2–5 get the button and image but
            // no message text.
            errorBtnView.setText("去拍摄");
            errorImageView.setImageResource(R.drawable.ic_share_empty);
            ViewUtils.setGone(errorImageView, false);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CameraPermissionActivity) getActivity()).checkRecordPermission(null);
                }
            });
            // Type 3 comments, 2 likes, 4 shares, 5 followers. Only type 5 changes the button and
            // the tap action.
            if (mTypeId == 3) {
                errorTextView.setText("还没有收到评论,\n去拍个视频,和朋友们分享吧!");
            } else if (mTypeId == 2) {
                ViewUtils.setGone(errorImageView, false);
                errorTextView.setText("还没有收到花,\n去拍个视频,和朋友们分享吧!");
            } else if (mTypeId == 4) {
                ViewUtils.setGone(errorImageView, false);
                errorTextView.setText("还没有被分享的视频,\n去拍个视频,和朋友们分享吧!");
            } else if (mTypeId == 5) {
                errorBtnView.setText("去看热门视频");
                ViewUtils.setGone(errorImageView, true);
                errorTextView.setText("暂时还没有粉丝,\n去逛逛热门视频,找到志同道合的朋友吧!");
                // Replaces the record-video listener set above. The cast requires the host to be
                // NotificationActivity.
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((NotificationActivity) getActivity()).finishWithResult();
                    }
                });
            }
        }
        return mErrorView;
    }

    private void setUpEmptyHeaderView() {
        View emptyHeaderView = new View(getAttachActivity());
        emptyHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(10.0F)));
        // If the adapter is not set yet, the spacer is silently skipped and not added later.
        if (mListAdapter != null) {
            mListAdapter.addHeaderView(emptyHeaderView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeId = getArguments().getInt("typeId", -1);
        // Tags the page name with the type. For example, typeId 3 appends "_typeId_3".
        setPagename(mPagename + "_typeId_" + mTypeId);
    }

    @Override
    public UserListPresenter createPresenter() {
        return new UserListPresenter(this, mTypeId);
    }

    public void setListAdapter(D listAdapter) {
        this.mListAdapter = listAdapter;
    }

    @Override
    protected D createAdapter() {
        // Returns exactly what setListAdapter stored, or null if it was never called.
        return mListAdapter;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }
}
