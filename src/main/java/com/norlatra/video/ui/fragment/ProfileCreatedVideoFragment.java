/*
 * Shows a user's created videos in a list under a profile screen. The user id from the arguments
 * goes to a DatedVideoPresenter, whose results fill a ProfileCreatedVideoAdapter that starts with
 * a 30dp blank header. initData starts a load unless one is running. handleError shows a full
 * error page in the list on refresh and otherwise defers to the base class. Results from a screen
 * opened with request code 2006 replace or remove the matching row.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.logger.core.Logger;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.presenter.DatedVideoPresenter;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.DateListItem;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.adapter.ProfileCreatedVideoAdapter;
import com.norlatra.video.ui.widget.scrollablelayout.ScrollableLayout;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 创建的视频<br/>
 */
public class ProfileCreatedVideoFragment extends BaseVideoListFragment<Video, DatedVideoPresenter, ProfileCreatedVideoAdapter> implements ScrollableLayout.OnScrollListener {
    //要展示的用户Id
    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle, since getArguments() is dereferenced directly; a missing
        // user_id key leaves -1, which createPresenter then passes on.
        mUserId = getArguments().getInt("user_id", -1);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The header is added after super.initViews, which must leave mListAdapter non-null for
        // addHeaderView to work.
        addEmpty30DPView();
    }

    @Override
    public void initData() {
        Logger.tag("Fragment").log(toString() + ", mPresenter.isLoading()=" + mPresenter.isLoading() + ", mPresenter.isEmptyData=" + mPresenter.isDataEmpty());
        // Skips the request while the presenter is still loading, so repeated initData calls do
        // not start overlapping loads; isEnd is reset so load-more is allowed again after an
        // earlier end.
        if (!mPresenter.isLoading()) {
            if (isShowLoading()) {
                ViewUtils.setGone(mProgressWheel, false);
            }
            isEnd = false;
            mPresenter.load(true);
        }
    }

    //在列表头部添加一个30dp高的空白布局
    private void addEmpty30DPView() {
        View view = new View(getAttachActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(30));
        view.setLayoutParams(layoutParams);
        mListAdapter.addHeaderView(view);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No divider or other decoration is supplied for this list.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //更新返回的视频信息，或移除已删除的视频
        if (requestCode == 2006) {
            // Both result branches read video_from_list_position and leave the list unchanged when
            // that extra is missing (-1).
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Video videoInfo = data.getParcelableExtra("videoInfo");
                    try {
                        int position = data.getIntExtra("video_from_list_position", -1);
                        if (videoInfo != null && position > -1) {
                            if (mListAdapter != null && EmptyUtils.isNotEmpty(mListAdapter.getData())) {
                                // Rebuilds the row as item type 1 around the returned Video; for
                                // example a result with position 2 replaces the adapter's third
                                // entry. Any Throwable raised here is reported to Bugly and logged
                                // instead of propagating.
                                DateListItem videoItem = new DateListItem();
                                videoItem.setItemType(1);
                                videoItem.setData(videoInfo);
                                mListAdapter.setData(position, videoItem);
                            }
                        }
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }
                } else if (resultCode == 2011) {
                    // Result code 2011 drops the row at the returned position when the adapter has
                    // a data list.
                    int position = data.getIntExtra("video_from_list_position", -1);
                    if (position > -1 && mListAdapter != null && mListAdapter.getData() != null) {
                        mListAdapter.remove(position);
                    }
                }
            }
        }
    }

    @Override
    public DatedVideoPresenter createPresenter() {
        // Hands the id read in onCreate to the presenter.
        return new DatedVideoPresenter(this, mUserId);
    }

    @Override
    protected ProfileCreatedVideoAdapter createAdapter() {
        return new ProfileCreatedVideoAdapter(this);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public View getScrollableView() {
        // Returns the RecyclerView as the scrollable view required by
        // ScrollableLayout.OnScrollListener.
        return mRecyclerView;
    }

    @Override
    protected boolean isSwipeLayoutEnable() {
        return false;
    }

    @Override
    protected void handleError(APIError e) {
        // A null error returns before anything else, including the empty-image update at the end.
        if (e == null) {
            return;
        }
        // On a refresh failure the list is cleared and replaced by an error page; later-page
        // failures go to the base handler.
        if (mPresenter.isRefresh()) {
            mListAdapter.setNewData(null);
            // setUpErrorView gets the first chance to supply a page; only when it returns null is
            // the default layout_error page built here.
            mErrorView = setUpErrorView(e);
            if (mErrorView == null) {
                mErrorView = View.inflate(getContext(), R.layout.layout_error, null);
                TextView errorText = (TextView) mErrorView.findViewById(R.id.error_text);
                ImageView errorImg = (ImageView) mErrorView.findViewById(R.id.error_img);
                RoundTextView errorReloadText = (RoundTextView) mErrorView.findViewById(R.id.error_reload_text);
                // Code 4 gets the no_net image and network text, codes 3 and 6 the no_data image
                // with the reload button given setGone(true), and any other code the no_data image
                // with the generic error text.
                if (e.errorCode == 4) {
                    errorImg.setImageResource(R.drawable.no_net);
                    ViewUtils.setGone(errorReloadText, false);
                    errorText.setText(getResources().getString(R.string.error_net_tip));
                } else if (e.errorCode == 3 || e.errorCode == 6) {
                    errorImg.setImageResource(R.drawable.no_data);
                    ViewUtils.setGone(errorReloadText, true);
                    errorText.setText(getResources().getString(R.string.error_empty_data_tip));
                } else {
                    ViewUtils.setGone(errorReloadText, false);
                    errorImg.setImageResource(R.drawable.no_data);
                    errorText.setText(getResources().getString(R.string.error_data_tip));
                }
                errorReloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
            mListAdapter.setEmptyView(mErrorView);
            mListAdapter.setHeaderFooterEmpty(mHeadAndEmptyEnable, mFootAndEmptyEnable);
            // isEnd and loadMoreEnd together stop further paging for this failed list until
            // initData resets isEnd.
            isEnd = true;
            //不再加载更多
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else {
            super.handleError(e);
        }
        //在我的主页时，根据是否有数据显示或隐藏空白提示图
        if (((ProfileFragment) getParentFragment()).isMineMainTab()) {
            // Requires this fragment to be a child of ProfileFragment, since getParentFragment()
            // is cast without a check; this runs after both the refresh and the non-refresh paths.
            AppCompatImageView createdEmptyImg = ((ProfileFragment) getParentFragment()).getMineCreatedEmptyImg();
            if (mPresenter.isDataEmpty()) {
                ViewUtils.setGone(createdEmptyImg, false);
            } else {
                ViewUtils.setGone(createdEmptyImg, true);
            }
        }
    }
}
