/*
 * Base for screens that page a list from the API. A subclass supplies only createCall(offset,
 * limit), and loadPage handles connectivity, offsets, merging and reporting to the DataListView.
 * Each load reports through refreshData with either the accumulated items, or null plus an
 * APIError. The error is code 4 when offline, code 6 for an empty page, or the request's own
 * error. offset points at the next page to request: it is advanced when a request starts and moved
 * back when it fails. onPause clears the loading flag, and onDestroyView cancels the last request.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.api.ApiService;
import com.norlatra.video.presenter.base.LifecyclePresenter;
import com.norlatra.video.ui.base.DataListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPresenter<T> extends LifecyclePresenter<DataListView> {

    public static String TAG = "ListPresenter";
    /**
     * Public and not final, so a change affects every presenter, FollowVideoPresenter's first-page
     * check too.
     */
    public static int PAGE_SIZE = 8;
    /**
     * Replaced by a new list on refresh rather than cleared, so a list obtained earlier from
     * getItems does not reflect later loads.
     */
    protected List<T> items = new ArrayList<>();
    protected int offset;
    protected boolean loading;
    protected boolean refresh;
    /**
     * Holds only the most recent request, which is the one onDestroyView cancels.
     */
    protected Call<List<T>> call;
    protected ApiService apiService;

    public ListPresenter(DataListView view) {
        super(view);
        apiService = ApiClient.getInstance().getService();
        // Called from the constructor, so a subclass's reset override runs before that subclass's
        // own field initialisers have run.
        reset();
    }

    protected void reset() {
        offset = 0;
        loading = false;
    }

    public void load(boolean isNew) {
        loadPage(PAGE_SIZE, isNew);
    }

    public void loadPage(int pageSize, final boolean isRefreshDataFromBeginning) {
        this.refresh = isRefreshDataFromBeginning;
        if (!NetworkUtils.isConnected()) {
            APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, isRefreshDataFromBeginning, error);
            }
            return;
        }
        if (isRefreshDataFromBeginning) {
            reset();
        }
        loading = true;
        call = createCall(offset, pageSize);
        // Advanced before the response arrives. Example with page size 8: the first call asks for
        // offset 0 and leaves offset at 8, and the next asks for 8.
        offset += pageSize;
        // A subclass may return null to skip the request. The view then gets refreshData with
        // neither data nor error, and offset moves back one page only while the view is attached.
        if (call == null) {
            loading = false;
            if (isViewAttached()) {
                getView().refreshData(null, isRefreshDataFromBeginning, null);
                int previousOffset = offset - pageSize;
                offset = previousOffset < 0 ? 0 : previousOffset;
            }
        } else {
            call.enqueue(new ApiCallback<List<T>>() {
                @Override
                protected void onSuccess(Call<List<T>> apiCall, List<T> page) {
                    loading = false;
                    // An empty page leaves items unchanged, even on a refresh, and reports error
                    // code 6. Offset keeps its advance, so the next load asks for the following
                    // page.
                    if (page.isEmpty()) {
                        APIError error = new APIError(6);
                        if (isViewAttached()) {
                            getView().refreshData(null,
                                    isRefreshDataFromBeginning, error);
                        }
                    } else {
                        if (!isRefreshDataFromBeginning) {
                            items.addAll(page);
                        } else {
                            items = new ArrayList<>(page);
                        }
                        if (isViewAttached()) {
                            getView().refreshData(items, isRefreshDataFromBeginning, null);
                        }
                    }
                }

                @Override
                protected void onError(Call<List<T>> apiCall, APIError error) {
                    loading = false;
                    // Every code except 3 moves offset back one page, floored at 0, so that the
                    // next load requests the failed page again.
                    if (error.errorCode != 3) {
                        int previousOffset = offset - pageSize;
                        offset = previousOffset < 0 ? 0 : previousOffset;
                    }
                    if (isViewAttached()) {
                        getView().refreshData(null, isRefreshDataFromBeginning, error);
                    }
                }
            });
        }
    }

    protected abstract Call<List<T>> createCall(int offset, int limit);

    public boolean isDataEmpty() {
        return EmptyUtils.isEmpty(items);
    }

    public boolean isLoading() {
        return loading;
    }

    public List<T> getItems() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag without cancelling the request, so the callback may still arrive later
        // and update items.
        loading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
