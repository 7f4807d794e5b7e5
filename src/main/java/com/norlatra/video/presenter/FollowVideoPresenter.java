/*
 * Builds the follow feed as ListItem rows: timeline videos (type 1), recommended users (type 2),
 * recommendation titles (type 3) and footers (type 4). loadPage replaces the base request with a
 * callback chain. On the first page or a refresh it runs loadHeader, loadTeachVideo,
 * loadRecommendUsers, then loadTimeline; later pages start at loadRecommendUsers. loadTimeline
 * either merges recommendations into the videos through insertRecommends or, when the user is
 * logged out or no videos are held, falls back to loadLocalRecommend. recommendStart and
 * recommendEnd form a sliding window over recommendUsers that carries across pages until reset.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.logger.core.Logger;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.NullUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.bean.ListItem;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoFeed;
import com.norlatra.video.ui.fragment.FollowVideoListFragment;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class FollowVideoPresenter extends ListPresenter<ListItem> {

    /**
     * Set as soon as the header chain starts, so later pages skip the event and teach-video
     * requests; cleared by reset.
     */
    private boolean headerLoaded;
    private FollowVideoListFragment fragment;
    /**
     * Set by loadLocalRecommend. Once true, users are not fetched again and the local block is not
     * shown again until a refresh resets it.
     */
    private boolean recommendDone;
    /**
     * Every timeline video received so far, in order. Its first and last ids feed the sinceHid and
     * lastFeedHid request parameters.
     */
    private List<Video> followedVideos = new ArrayList<>();
    /**
     * Recommended users wrapped as type 2 items, filled by one request and reused across pages.
     */
    private List<ListItem> recommendUsers = new ArrayList<>();
    /**
     * Half-open window [recommendStart, recommendEnd) into recommendUsers, marking the next block
     * of up to three users.
     */
    private int recommendStart = 0;
    private int recommendEnd = 3;

    /**
     * 关注数量，如果超过 50 人则不再出推荐了
     */
    private static final int FOLLOWED_COUNT_THRESHOLD = 50;

    public FollowVideoPresenter(FollowVideoListFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void reset() {
        // The base reset clears offset and loading. This override also rewinds the header and
        // recommendation state so that a refresh rebuilds the whole feed.
        super.reset();
        headerLoaded = false;
        recommendDone = false;
        recommendStart = 0;
        recommendEnd = 3;
    }

    @Override
    public void loadPage(int pageSize, final boolean isRefreshDataFromBeginning) {
        this.refresh = isRefreshDataFromBeginning;
        if (!NetworkUtils.isConnected()) {
            // Same offline handling as ListPresenter.loadPage: error code 4 and no request.
            APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, isRefreshDataFromBeginning, error);
            }
            return;
        }
        if (isRefreshDataFromBeginning) {
            reset();
        }
        // Unlike the base class, offset is not advanced here; loadTimeline does that once its
        // request is queued.
        loading = true;
        //第一次加载列表数据 需要同时加载头部 banner 以及 限时免费 数据
        if ((!headerLoaded && offset == 0) || isRefreshDataFromBeginning) {
            Logger.tag(TAG).log("get header");
            loadHeader(pageSize, isRefreshDataFromBeginning);
            headerLoaded = true;
        } else {
            loadRecommendUsers(pageSize, isRefreshDataFromBeginning);
        }
    }

    /**
     * Not used for requests: loadPage is overridden and does not call createCall. This presenter's
     * requests are therefore not held in call and are not cancelled by onDestroyView.
     */
    @Override
    protected Call<List<ListItem>> createCall(int offset, int limit) {
        return null;
    }

    private void loadHeader(final int pageSize, final boolean isRefresh) {
        // The next step runs whether this request succeeds or fails, so a failed header never
        // blocks the timeline.
        apiService.getEventInfo().enqueue(new ApiCallback<EventInfo>() {
            @Override
            protected void onSuccess(Call<EventInfo> apiCall, EventInfo data) {
                if (isViewAttached()) {
                    Logger.tag(TAG).log("setUpVideoEvent");
                    fragment.setUpVideoEvent(data);
                }
                loadTeachVideo(pageSize, isRefresh);
            }

            @Override
            protected void onError(Call<EventInfo> apiCall, APIError error) {
                super.onError(apiCall, error);
                loadTeachVideo(pageSize, isRefresh);
            }
        });
    }

    private void loadTeachVideo(final int pageSize, final boolean isRefresh) {
        apiService.getTeachVideos(1).enqueue(new ApiCallback<List<Video>>() {
            @Override
            protected void onSuccess(Call<List<Video>> apiCall, List<Video> data) {
                if (isViewAttached()) {
                    try {
                        Logger.tag(TAG).log("setUpTeachVideo");
                        // A null or empty list makes this line throw. The catch reports it, and
                        // the chain still continues to loadRecommendUsers below.
                        Video video = data.get(0);
                        if (video != null) {
                            fragment.setUpTeachVideo(video);
                        }
                    } catch (Throwable ex) {
                        if (null != ex) {
                            CrashReport.postCatchedException(ex);
                            Logger.tag("CATCH_ERROR").e(ex.toString());
                        }
                    }
                    // Runs only while the view is attached, so a detached view ends the chain
                    // here, whereas onError below continues regardless.
                    loadRecommendUsers(pageSize, isRefresh);
                }
            }

            @Override
            protected void onError(Call<List<Video>> apiCall, APIError error) {
                super.onError(apiCall, error);
                fragment.setUpTeachVideo(null);
                loadRecommendUsers(pageSize, isRefresh);
            }
        });
    }

    public void loadRecommendUsers(final int pageSize, final boolean isRefreshDataFromBeginning) {
        // Fetches when no users are held and the local block has not been shown, or on any
        // refresh. Otherwise the held list is reused and the chain goes straight to the timeline.
        if ((!recommendDone && EmptyUtils.isEmpty(recommendUsers)) || isRefreshDataFromBeginning) {
            Logger.tag(TAG).d("getRecommendUsers...");
            // Cleared before the request so that a refresh does not append to the old users; if
            // the request fails, the list stays empty.
            recommendUsers.clear();
            // Always the first 30 users; this list is not paged further.
            apiService.getRecommendUsers(0, 30, "timeline").enqueue(new ApiCallback<List<Follower>>() {
                @Override
                protected void onSuccess(Call<List<Follower>> apiCall, List<Follower> followers) {
                    if (!EmptyUtils.isEmpty(followers)) {
                        Logger.tag(TAG).d("getRecommendUsers success");
                        for (Follower follow : followers) {
                            ListItem listItem = new ListItem();
                            listItem.setItemType(2);
                            listItem.setDetail(follow);
                            recommendUsers.add(listItem);
                        }
                    }
                    // The timeline loads even when no users came back; recommendUsers then stays
                    // empty and insertion is skipped.
                    loadTimeline(pageSize, isRefreshDataFromBeginning);
                }

                @Override
                protected void onError(Call<List<Follower>> apiCall, APIError error) {
                    Logger.tag(TAG).d("getRecommendUsers.fail..");
                    loadTimeline(pageSize, isRefreshDataFromBeginning);
                }
            });
        } else {
            Logger.tag(TAG).d("have getRecommendUsers...");
            loadTimeline(pageSize, isRefreshDataFromBeginning);
        }
    }

    private void loadTimeline(final int pageSize, final boolean isRefreshDataFromBeginning) {
        // Logged-out users get only the local recommendation block: no timeline request is made
        // and offset does not move.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Logger.tag(TAG).log("user logout. add recommenddatas");
            loadLocalRecommend(isRefreshDataFromBeginning);
        } else {
            String sinceHid = "0";//刷新时传第一个视频id，其他情况传0
            if (isRefreshDataFromBeginning) {
                // Read before the response replaces followedVideos, and reset does not clear that
                // list, so this is the newest id held before the refresh.
                if (EmptyUtils.isNotEmpty(followedVideos) && NullUtils.notNull(followedVideos.get(0))) {
                    sinceHid = followedVideos.get(0).id;
                }
            }
            String lastFeedHid = "0";//除第一页，传除第一页之外数据中最后一个视频id，第一页传0
            if (!isRefreshDataFromBeginning) {
                if (offset == 0) {
                    lastFeedHid = "0";
                } else {
                    // Example: after two full pages of 8, offset is 16 and lastFeedHid is the id
                    // of the 16th held video.
                    if (EmptyUtils.isNotEmpty(followedVideos) && NullUtils.notNull(followedVideos.get(followedVideos.size() - 1))) {
                        lastFeedHid = followedVideos.get(followedVideos.size() - 1).id;
                    }
                }
            }
            Logger.tag(TAG).log("sinceHid=" + sinceHid + "，lastFeedHid=" + lastFeedHid + "，offset=" + offset + "，limit=" + pageSize);
            // enqueue returns at once, so the offset increment below runs before either callback.
            // Both callbacks therefore see offset already one page ahead.
            apiService.getTimeline(offset, pageSize, sinceHid, lastFeedHid).enqueue(new ApiCallback<VideoFeed>() {
                @Override
                protected void onSuccess(Call<VideoFeed> apiCall, VideoFeed feed) {
                    Logger.tag(TAG).log("getTimelineVideo success  ");
                    loading = false;
                    if (NullUtils.notNull(feed) && EmptyUtils.isNotEmpty(feed.videos)) {
                        if (!isRefreshDataFromBeginning) {
                            // A refresh replaces the held videos with a copy of this page; other
                            // pages append to them.
                            followedVideos.addAll(feed.videos);
                        } else {
                            followedVideos = new ArrayList<>(feed.videos);
                        }
                        ArrayList<ListItem> videos = new ArrayList<>();
                        for (final Video item : feed.videos) {
                            ListItem listItem = new ListItem();
                            listItem.setItemType(1);
                            listItem.setData(item);
                            videos.add(listItem);
                        }
                        // Recommendations are mixed in only when some users are held and the
                        // feed's followeeCount is under FOLLOWED_COUNT_THRESHOLD. At 50 or more
                        // followees, the videos are shown plain.
                        if (EmptyUtils.isNotEmpty(recommendUsers) && feed.followeeCount < FOLLOWED_COUNT_THRESHOLD) {
                            Logger.tag(TAG).log("插入推荐 ");
                            insertRecommends(videos, isRefreshDataFromBeginning);
                        } else {
                            Logger.tag(TAG).log("推荐列表为空 ");
                            if (!isRefreshDataFromBeginning) {
                                items.addAll(videos);
                            } else {
                                items = new ArrayList<>(videos);
                            }
                            if (isViewAttached()) {
                                getView().refreshData(items, isRefreshDataFromBeginning, null);
                            }
                        }
                    } else {
                        Logger.tag(TAG).log("getTimelineVideo null ");
                        APIError error = new APIError(6);
                        if (isViewAttached()) {
                            // When no videos have ever been held, the local block is shown first,
                            // and it calls refreshData itself. The view then also receives the
                            // refreshData call with error code 6 below.
                            if (EmptyUtils.isEmpty(followedVideos)) {
                                loadLocalRecommend(isRefreshDataFromBeginning);
                            }
                            getView().refreshData(null, isRefreshDataFromBeginning, error);
                        }
                    }
                    // Shown only on refresh, and even when the feed had no videos, as long as the
                    // feed object exists and its toast is not blank.
                    if (isViewAttached() && isRefreshDataFromBeginning && NullUtils.notNull(feed)
                            && !StringUtils.isTrimEmpty(feed.toast)) {
                        //显示下拉刷新提示小黑条
                        Logger.tag(TAG).log("forceRefresh toast " + feed.toast);
                        fragment.showRefreshToast(feed.toast);
                    }
                }

                @Override
                protected void onError(Call<VideoFeed> apiCall, APIError error) {
                    Logger.tag(TAG).log("getTimelineVideo fail ");
                    loading = false;
                    // Every error except code 3 moves offset back one page, floored at 0, undoing
                    // the increment made after enqueue. Example: a request for offset 8 had left
                    // offset at 16, and a failure returns it to 8.
                    if (error.errorCode != 3) {
                        int previousOffset = offset - pageSize;
                        offset = previousOffset < 0 ? 0 : previousOffset;
                    }
                    if (isViewAttached()) {
                        getView().refreshData(null, isRefreshDataFromBeginning, error);
                    }
                }
            });
            offset += pageSize;
            Logger.tag(TAG).log("offset=" + offset);
        }
    }

    private void loadLocalRecommend(boolean isRefreshDataFromBeginning) {
        // Clears loading itself, because it can run without any request having finished first.
        loading = false;
        if (EmptyUtils.isNotEmpty(recommendUsers) && !recommendDone) {
            Logger.tag(TAG).log("user logout. can  add recommenddatas  ");
            ListItem title = new ListItem();
            title.setItemType(3);
            if (!isRefreshDataFromBeginning) {
                items.add(title);
            } else {
                items = new ArrayList<>();
                items.add(title);
            }
            // At most 12 users are shown. Example: 30 held gives users 0 to 11, and 5 held gives
            // all 5.
            if (recommendUsers.size() >= 12) {
                items.addAll(recommendUsers.subList(0, 12));
            } else {
                items.addAll(recommendUsers);
            }
            if (isViewAttached()) {
                getView().refreshData(items, isRefreshDataFromBeginning, null);
            }
        } else {
            Logger.tag(TAG).log("user logout. can not add recommenddatas  ");
            APIError error = new APIError(6);
            if (isViewAttached()) {
                getView().refreshData(null, isRefreshDataFromBeginning, error);
            }
        }
        // Set on both branches, so a second call always takes the error branch until reset. It
        // also stops loadRecommendUsers from fetching again.
        recommendDone = true;
    }

    /**
     * 插入推荐列表
     *
     * @param videos
     * @param isRefreshDataFromBeginning
     */
    private void insertRecommends(List<ListItem> videos, boolean isRefreshDataFromBeginning) {
        // The same title and footer objects are added for every block inserted in this call.
        ListItem title = new ListItem();
        title.setItemType(3);
        ListItem footer = new ListItem();
        footer.setItemType(4);
        // First page (offset already 8) with fewer than 8 videos: all videos, then one block of up
        // to 12 users. Example with 30 users: users 0 to 11 are shown, and the window is set to
        // start 12, end 15.
        if (offset == PAGE_SIZE && videos.size() < PAGE_SIZE) {
            Logger.tag(TAG).d("当前为第一页且返回数量少于8个..." + videos.size());
            if (!isRefreshDataFromBeginning) {
                items.addAll(videos);
            } else {
                items = new ArrayList<>(videos);
            }
            if (recommendUsers.size() >= 12) {
                items.add(title);
                items.addAll(recommendUsers.subList(0, 12));
                items.add(footer);
                recommendStart = 12;
                recommendEnd = recommendStart + 3 > recommendUsers.size() ? recommendUsers.size() : recommendStart + 3;
            } else {
                items.add(title);
                items.addAll(recommendUsers.subList(0, recommendUsers.size()));
                items.add(footer);
                // Example with 5 users: all 5 are shown, recommendStart becomes 4 and recommendEnd
                // becomes 5. Because recommendEnd then equals the list size, later pages add no
                // more recommendations.
                recommendStart = recommendUsers.size() - 1;
                recommendEnd = recommendStart + 3 > recommendUsers.size() ? recommendUsers.size() : recommendStart + 3;
            }
            if (isViewAttached()) {
                getView().refreshData(items, isRefreshDataFromBeginning, null);
            }
        } else {
            Logger.tag(TAG).d("每4个视频插3条推荐...." + videos.size());
            if (isRefreshDataFromBeginning) {
                items = new ArrayList<>();
            }
            // The window has reached the end of recommendUsers, so the videos are appended with no
            // blocks.
            if (recommendEnd >= recommendUsers.size()) {
                Logger.tag(TAG).d("已经插完推荐数据....");
                items.addAll(videos);
            } else {
                // The first chunk holds up to 4 videos. count is 2 when more than 4 videos came
                // back, otherwise 1.
                int end = videos.size() >= 4 ? 4 : videos.size();
                int start = 0;
                int count;//可插入次数：每4个换一次，共8个视频 插入一组推荐，后边全部一组推荐
                if (videos.size() > 4) {
                    count = 2;
                } else {
                    count = 1;
                }
                Logger.tag(TAG).d("当前插入次数=" + count);
                // Trace with 8 videos and 30 users, window 0 to 3. Pass one adds videos 0 to 3 and
                // users 0 to 2; pass two adds videos 4 to 7 and users 3 to 5. The window then ends
                // at 6 to 9. With 5 videos, the second pass adds only video 4.
                for (int i = 0; i < count; i++) {
                    List<ListItem> subFollowRecommendItems = recommendUsers.subList(recommendStart, recommendEnd);
                    items.addAll(videos.subList(start, end));
                    items.add(title);
                    items.addAll(subFollowRecommendItems);
                    items.add(footer);
                    recommendStart = recommendEnd;
                    recommendEnd = recommendStart + 3 > recommendUsers.size() ? recommendUsers.size() : recommendStart + 3;
                    start = end;
                    // end doubles from 4 to 8, clipped to the number of videos, so the second pass
                    // covers the rest of a page of at most 8.
                    end = end + end > videos.size() ? videos.size() : end + end;
                }
                Logger.tag(TAG).d("当前插入推荐数据....fromIndex="
                        + recommendStart + "，endIndex=" + recommendEnd
                        + ", multipleFollowRecommendItems size=" + recommendUsers.size());
            }
            if (isViewAttached()) {
                getView().refreshData(items, isRefreshDataFromBeginning, null);
            }
        }
    }
}
