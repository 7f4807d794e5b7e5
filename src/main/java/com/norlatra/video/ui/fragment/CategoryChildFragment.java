/*
 * Shows one category's videos in a list, with an optional banner header of articles. onCreate
 * reads the CategoryBean from the arguments, and the presenter is built from it. setBanner
 * installs or updates the banner. Banner auto-play follows onStart and onStop and is also stopped
 * on refresh. Banner clicks look up the matching article and open its url. Load-more requests are
 * skipped while the presenter is loading, and end the list once isEnd is set.
 */
package com.norlatra.video.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.logger.core.Logger;
import com.norlatra.common.util.StringUtils;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Article;
import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.presenter.CategoryVideoPresenter;
import com.norlatra.video.ui.adapter.VideoListAdapter;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.ScreenDimens;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildFragment extends BaseVideoListFragment<Video, CategoryVideoPresenter, VideoListAdapter>
        implements  OnBannerListener{

    public static final String CATEGORY = "category";
    private CategoryBean mCategory;
    private Banner mBanner;
    private List<Article> mADs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a CategoryBean under CATEGORY. With category id 12, the page
        // name becomes mPagename + "_categoryId_12".
        mCategory = getArguments().getParcelable(CATEGORY);
        setPagename(mPagename + "_categoryId_" + mCategory.id);
    }

    @Override
    protected void initViews(View view) {
        // Both flags are set before the base view setup runs.
        setFootAndEmptyEnable(true);
        setHeadAndEmptyEnable(true);
        super.initViews(view);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Stopped on refresh and in onStop; auto-play starts again only in onStart.
        if( mBanner!=null) mBanner.stopAutoPlay();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if( mBanner!=null) mBanner.startAutoPlay();

    }

    @Override
    public void onStop() {
        super.onStop();
        if( mBanner!=null) mBanner.stopAutoPlay();
    }

    @Override
    public void OnBannerClick(int position) {
        // The banner positions follow mADs in the same order as the poster list built in
        // setBanner. An article with a null or blank url does nothing on click.
        Article ad =  mADs.get(position);
        if (ad !=null && !StringUtils.isTrimEmpty(ad.url)) {
            AppHelper.handleUrl(getActivity(), ad.url);
        }
    }

    @Override
    protected VideoListAdapter createAdapter() {
        return new VideoListAdapter(this);
    }

    @Override
    public CategoryVideoPresenter createPresenter() {
        return new CategoryVideoPresenter(mCategory, this);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * The first call inflates the banner header and starts it; later calls only swap its images.
     * Either way the list then scrolls to its top.
     */
    public void setBanner(List<Article> ads){
        Logger.tag("Fragment").log("setBanner.....");
        mADs = ads;
        List adList = new ArrayList();
        for(Article ad:mADs){
            // Images come from each article's poster, one per article and in the same order, so
            // click positions map back to mADs.
            adList.add(ad.poster);
        }
        if( mBanner == null) {
            Logger.tag("Fragment").log("setBanner...mBanner == null..");
            final View bannerView = View.inflate(getActivity(), R.layout.banner_header, null);
            mBanner = (Banner) bannerView.findViewById(R.id.banner);
            mBanner.setIndicatorGravity(5);
            // The banner height is set to the small cover width from ScreenDimens.
            mBanner.getLayoutParams().height =  ScreenDimens.smallCoverWidth;
            mBanner.setImages(adList)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object obj, View imageView) {
                            loadBannerImage(context, obj, (ImageView) imageView);
                        }

                        public void loadBannerImage(Context context, Object url, ImageView imageView) {

                            // Glide is bound to this fragment, so banner image loads follow the
                            // fragment's lifecycle.
                            ImageLoader2.load(GlideApp.with(CategoryChildFragment.this), url, imageView);
                        }
                    }).setOnBannerListener(this);
            // drop existing headers so the banner becomes the only one
            if( mListAdapter.getHeaderLayoutCount() >0 ) {
                mListAdapter.removeAllHeaderView();
                mListAdapter.notifyDataSetChanged();
            }
            // The banner is added after any existing headers are cleared, so it ends up as the
            // adapter's only header.
            mListAdapter.addHeaderView(bannerView);
            mBanner.start();
        }else {
            mBanner.update(adList);
        }

        //scroll all list to top
        ((LinearLayoutManager)mLayoutManager).scrollToPositionWithOffset(0, 0);
    }


    @Override
    public void onLoadMoreRequested() {
        Logger.tag("Fragment").log("onLoadMoreRequested....");
        // While a page is loading, further requests return at once, so no duplicate page load
        // starts. Once isEnd is set, the footer is switched to its end state instead.
        if (mPresenter.isLoading()){
            return;
        }else {
            if (isEnd) {
                mListAdapter.loadMoreEnd();
            } else {
                if(mSwipeRefreshLayout != null) {
                    // Pull-to-refresh is disabled before the next page is requested, so a refresh
                    // cannot start during this load.
                    mSwipeRefreshLayout.setEnabled(false);
                }
                mPresenter.loadPage(5, false);
            }
        }
    }
}
