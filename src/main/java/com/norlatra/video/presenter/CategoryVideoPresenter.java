/*
 * Pages a category's videos through ListPresenter. On the first page or a refresh it also fetches
 * that category's banners and passes a non-empty banner list to the fragment.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.bean.Article;
import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.CategoryChildFragment;

import java.util.List;

public class CategoryVideoPresenter extends ListPresenter<Video> {

    private CategoryBean category;
    private CategoryChildFragment fragment;

    public CategoryVideoPresenter(CategoryBean category, CategoryChildFragment fragment) {
        super(fragment);
        this.category = category;
        this.fragment = fragment;
    }

    @Override
    public void loadPage(int pageSize, boolean isRefreshDataFromBeginning) {
        // Checked before super.loadPage, which advances the offset by a page, after which the
        // first page would no longer read as 0. The banner request runs alongside the video
        // request, and its errors are ignored.
        if (getOffset() == 0 || isRefreshDataFromBeginning) {
            apiService.getBanners(category.id).enqueue(new ApiCallback<List<Article>>() {
                @Override
                protected void onSuccess(Call<List<Article>> apiCall, List<Article> banners) {
                    if (!EmptyUtils.isEmpty(banners)) {
                        fragment.setBanner(banners);
                    }
                }

                @Override
                protected void onError(Call<List<Article>> apiCall, APIError error) {
                }
            });
        }
        super.loadPage(pageSize, isRefreshDataFromBeginning);
    }

    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getCategoryVideos(category.id, offset, limit);
    }

}
