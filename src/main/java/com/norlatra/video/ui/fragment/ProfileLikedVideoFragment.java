/*
 * Shows the videos a user has liked under a profile screen. The user id from the arguments feeds a
 * VideoListPresenter whose results fill a ProfileLikedVideoAdapter, and initData starts a load
 * unless one is running. On a first-page failure, handleError asks setUpErrorView for a page. For
 * the signed-in user's own list, except code 4, that page is a prompt that jumps to MainActivity's
 * tab 1; otherwise a default error page with a reload button is built.
 */
package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.logger.core.Logger;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.presenter.VideoListPresenter;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.adapter.ProfileLikedVideoAdapter;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.widget.scrollablelayout.ScrollableLayout;

/**
 * 喜欢的视频<br/>
 */
public class ProfileLikedVideoFragment extends BaseVideoListFragment<Video, VideoListPresenter, ProfileLikedVideoAdapter> implements ScrollableLayout.OnScrollListener {
    //要展示的用户Id
    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle; without a user_id key the id is -1, which then goes to
        // both the presenter and the current-user check in setUpErrorView.
        mUserId = getArguments().getInt("user_id", -1);
    }

    @Override
    protected void initViews(View view) {
        // Unlike the created-video list, no blank header is added here.
        super.initViews(view);
    }

    @Override
    public void initData() {
        Logger.tag("Fragment").log(toString() + ", mPresenter.isLoading()=" + mPresenter.isLoading() + ", mPresenter.isEmptyData=" + mPresenter.isDataEmpty());
        // Does nothing while a load is in progress; otherwise resets isEnd so paging can resume
        // and starts load(true).
        if (!mPresenter.isLoading()) {
            if (isShowLoading()) {
                ViewUtils.setGone(mProgressWheel, false);
            }
            isEnd = false;
            mPresenter.load(true);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No item decoration is supplied.
        return null;
    }

    /**
     * Only the current user's own list, for codes other than 4, gets the custom layout. Otherwise
     * this returns null, so handleError builds the default layout for this error rather than
     * reusing the view of an earlier failure.
     */
    @Override
    public View setUpErrorView(APIError e) {
        // Called from handleError only with a non-null e, which matters because e.errorCode is
        // read without a check.
        mErrorView = null;
        //当前用户自己的喜欢列表（非网络错误时）使用专门的提示页
        if (AccountManager.getInstance().isCurrentUser(mUserId) && e.errorCode != 4) {
            // Assigned to mErrorView as well as returned; the next failure sets it up anew.
            mErrorView = View.inflate(getActivity(), R.layout.layout_error_notification, null);
            ImageView errorRoundedImg = (ImageView) mErrorView.findViewById(R.id.error_rounded_img);
            RoundLinearLayout errorRoundedLayout = (RoundLinearLayout) mErrorView.findViewById(R.id.error_rounded_layout);
            TextView errorText = (TextView) mErrorView.findViewById(R.id.error_text);
            TextView errorRoundedText = (TextView) mErrorView.findViewById(R.id.error_rounded_text);
            errorRoundedText.setText("去看热门视频");
            // The rounded image gets setGone(true), and the button text and message are replaced
            // with the liked-list wording.
            ViewUtils.setGone(errorRoundedImg, true);
            errorText.setText("还没送出鲜花,去看视频送出您的第一朵鲜花吧!");
            // The click listener covers the whole error page, not just the button; outside
            // MainActivity a tap does nothing.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectTab(1);
                    }
                }
            });
        }
        return mErrorView;
    }


    @Override
    protected void handleError(APIError e) {
        // Unlike the created-video list, a null error is ignored only on refresh; a null error on
        // a later page still reaches super.handleError.
        if (mPresenter.isRefresh()) {
            if (e != null) {
                mListAdapter.setNewData(null);
                // The custom page from setUpErrorView is used as is; the default layout_error page
                // is built only when it returns null.
                mErrorView = setUpErrorView(e);
                if (mErrorView == null) {
                    mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
                    TextView errorText = (TextView) mErrorView.findViewById(R.id.error_text);
                    ImageView errorImg = (ImageView) mErrorView.findViewById(R.id.error_img);
                    RoundTextView errorReloadText = (RoundTextView) mErrorView.findViewById(R.id.error_reload_text);
                    // Code 4 gets the no_net image, codes 3 and 6 the no_data image with the
                    // reload button given setGone(true), and other codes the no_data image with
                    // the generic error text.
                    if (e.errorCode == 4) {
                        errorImg.setImageResource(R.drawable.no_net);
                        ViewUtils.setGone(errorReloadText, false);
                        errorText.setText(getResources().getString(R.string.error_net_tip));
                    } else if (e.errorCode == 3 || e.errorCode == 6) {
                        errorImg.setImageResource(R.drawable.no_data);
                        ViewUtils.setGone(errorReloadText, true);
                        errorText.setText(getResources().getString(R.string.error_empty_data_tip));
                    } else {
                        errorImg.setImageResource(R.drawable.no_data);
                        errorText.setText(getResources().getString(R.string.error_data_tip));
                        ViewUtils.setGone(errorReloadText, false);
                    }
                    errorReloadText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefresh();
                        }
                    });
                }
                // The page becomes the adapter's empty view, shown with header and footer as the
                // base flags say, and paging is ended so no load-more follows the failure.
                mListAdapter.setEmptyView(mErrorView);
                mListAdapter.setHeaderFooterEmpty(mHeadAndEmptyEnable, mFootAndEmptyEnable);
                isEnd = true;
                //不再加载更多
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            }
        } else {
            super.handleError(e);
        }
    }


    @Override
    public VideoListPresenter createPresenter() {
        // Passes the id read in onCreate.
        return new VideoListPresenter(this, mUserId);
    }

    @Override
    protected ProfileLikedVideoAdapter createAdapter() {
        return new ProfileLikedVideoAdapter(this);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns true, unlike the created-video list.
        return true;
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    protected boolean isSwipeLayoutEnable() {
        return false;
    }
}
