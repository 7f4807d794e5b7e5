/*
 * Pages a user's videos from the server and turns them into one flat list. In that list a header
 * item (type 2) holding a publish date comes before the video items (type 1) created on that same
 * calendar day. loadPage replaces the inherited paging: it checks the connection, resets state on
 * refresh, and requests a page at the current offset. It then moves offset forward at once, and
 * the callback later extends items and passes them to the view. currentHeader is kept between
 * pages, so a page whose first video shares the last header's day continues that group instead of
 * repeating the header.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.bean.DateListItem;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.BaseListFragment;
import com.logger.core.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatedVideoPresenter extends ListPresenter<DateListItem> {
    /**
     * Collects every non-empty page received since the last reset and is cleared by reset.
     */
    private List<Video> loadedVideos = new ArrayList<>();
    /**
     * Header of the most recent day group. It is kept between pages so grouping continues across
     * page boundaries, and is null after reset so the next video opens a new group.
     */
    private DateListItem currentHeader;
    /**
     * Sent with every page request to choose whose videos are fetched.
     */
    private int userId;

    public DatedVideoPresenter(BaseListFragment fragment, int userId) {
        super(fragment);
        this.userId = userId;
    }

    @Override
    protected Call<List<DateListItem>> createCall(int offset, int limit) {
        return null;
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing the header on refresh makes the first video of the new first page start a fresh
        // group rather than continue one from the discarded list.
        currentHeader = null;
        if (EmptyUtils.isNotEmpty(loadedVideos)) {
            loadedVideos.clear();
        }
    }

    @Override
    public void loadPage(final int limit, final boolean refresh) {
        // With no connection the view gets an error, and offset, loading and the existing items
        // are left untouched.
        if (!NetworkUtils.isConnected()) {
            APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, refresh, error);
            }
            return;
        }

        this.refresh = refresh;
        if (refresh) {
            reset();
        }

        loading = true;
        // The request uses offset as it stands before the increment at the end of this method. The
        // callback runs later, after offset has already moved forward by limit.
        apiService.getDatedVideos(userId, offset, limit).enqueue(new ApiCallback<List<Video>>() {
            @Override
            protected void onSuccess(Call<List<Video>> apiCall, List<Video> list) {
                if (EmptyUtils.isNotEmpty(list)) {
                    // On refresh the list is rebuilt from scratch; reset has already cleared
                    // currentHeader, so the first video always gets a header.
                    if (refresh)
                        items = new ArrayList<>();
                    // Videos are grouped under one header item per publish day
                    for (int i = 0; i < list.size(); i++) {
                        DateListItem item;
                        if (currentHeader == null) {
                            currentHeader = new DateListItem();
                            currentHeader.setItemType(2);
                            currentHeader.setPublishDate(list.get(i).created);

                            item = new DateListItem();
                            item.setItemType(1);
                            item.setData(list.get(i));

                            if (!refresh) {
                                items.add(currentHeader);
                                items.add(item);
                            } else {
                                items.add(currentHeader);
                                items.add(item);
                            }
                        } else {
                            Video v = list.get(i);
                            Date thatDate = v.created, thisDate = currentHeader.getPublishDate();
                            // Same day means equal year, month and day-of-month fields of
                            // java.util.Date, read in the default time zone; the time of day is
                            // ignored. Example: 10:00 and 23:59 on one day share a header, while
                            // 00:01 the next day opens a new one.
                            if (thatDate.getYear() == thisDate.getYear() && thatDate.getMonth() == thisDate.getMonth()
                                    && thatDate.getDate() == thisDate.getDate()) {
                                item = new DateListItem();
                                item.setItemType(1);
                                item.setData(list.get(i));
                                if (!refresh) {
                                    items.add(item);
                                } else {
                                    items.add(item);
                                }
                            } else {
                                // A differing day always replaces currentHeader, even if an
                                // earlier group had that day. Videos of one day therefore stay
                                // under one header only if they arrive next to each other.
                                currentHeader = new DateListItem();
                                currentHeader.setItemType(2);
                                currentHeader.setPublishDate(list.get(i).created);

                                item = new DateListItem();
                                item.setItemType(1);
                                item.setData(v);

                                if (!refresh) {
                                    items.add(currentHeader);
                                    items.add(item);
                                } else {
                                    items.add(currentHeader);
                                    items.add(item);
                                }
                            }
                        }
                    }
                    loadedVideos.addAll(list);
                    if (isViewAttached()) {
                        // The whole accumulated items list is sent, not just the new page.
                        getView().refreshData(items, refresh, null);
                    }
                } else {
                    // An empty or null page is reported to the view as an error, and items stay
                    // unchanged.
                    APIError error = new APIError(6);
                    if (isViewAttached()) {
                        getView().refreshData(null, refresh, error);
                    }
                }
                loading = false;
            }

            @Override
            protected void onError(Call<List<Video>> apiCall, APIError error) {
                loading = false;
                // For any error code other than 3, the offset already advanced in loadPage is
                // rolled back and clamped at zero, so the same page is asked for again. Example:
                // offset 20 with limit 10 becomes 30 on request and returns to 20 on failure.
                if (error.errorCode != 3) {
                    offset -= limit;
                    if (offset < 0)
                        offset = 0;
                }
                if (!isViewAttached()) return;
                getView().refreshData(null, refresh, error);
            }
        });
        // Advancing before the response arrives keeps offset pointing at the next page while this
        // one is in flight; onError undoes it.
        offset += limit;
        Logger.tag(TAG).d("offset=" + offset);
    }
}
