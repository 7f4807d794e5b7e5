/*
 * Drives a video detail screen: it can fetch the video itself, then its first six likes, and it
 * pages the video's comments with teacher comments pinned above them. loadPage replaces the
 * inherited paging. Each page first fetches the teacher comments again into pinnedComments, and
 * only then requests the comment page. On each success both groups are turned into header and item
 * sections by buildSections. offset moves forward once the comment request is enqueued and moves
 * back on errors other than code 3.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.ui.adapter.CommentAdapter;
import com.norlatra.video.ui.fragment.VideoDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailPresenter extends ListPresenter<VideoComment> {
    private String videoId;
    private VideoDetailFragment fragment;
    /**
     * Teacher comments from the latest fetch. They are replaced on every loadPage and emptied when
     * that fetch fails.
     */
    private ArrayList<VideoComment> pinnedComments = new ArrayList<>();
    /**
     * When false, loadDetail skips the video request and asks for likes straight away.
     */
    private boolean needsFetch;

    public VideoDetailPresenter(VideoDetailFragment fragment, String videoId, boolean needsFetch) {
        super(fragment);
        this.videoId = videoId;
        this.fragment = fragment;
        this.needsFetch = needsFetch;
    }

    public void loadDetail() {
        if (needsFetch) {
            // Likes are requested only after the video arrives, and only if the view is still
            // attached; on error neither is loaded.
            apiService.getVideo(videoId).enqueue(new ApiCallback<Video>() {
                @Override
                protected void onSuccess(Call<Video> apiCall, Video result) {
                    if (isViewAttached()) {
                        fragment.setVideo(result);
                        loadLikes();
                    }
                }

                @Override
                protected void onError(Call<Video> apiCall, APIError error) {

                }
            });
        } else {
            loadLikes();
        }
    }

    private void loadLikes() {
        // Requests six like records starting at offset 0, and passes the result to the fragment
        // field without checking attachment.
        apiService.getVideoLikes(videoId, 0, 6).enqueue(new ApiCallback<List<WatchRecord>>() {
            @Override
            protected void onSuccess(Call<List<WatchRecord>> apiCall, List<WatchRecord> result) {
                fragment.setUpVideoLikes(result, null);
            }

            @Override
            protected void onError(Call<List<WatchRecord>> apiCall, APIError error) {
                fragment.setUpVideoLikes(null, error);
            }
        });
    }

    @Override
    protected Call<List<VideoComment>> createCall(int offset, int limit) {
        return apiService.getComments(videoId, offset, limit);
    }

    @Override
    public void loadPage(final int limit, final boolean refresh) {
        // refresh is recorded even when the connection check below returns early.
        this.refresh = refresh;
        if (!NetworkUtils.isConnected()) {
            APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, refresh, error);
            }
            return;
        }

        if (refresh) reset();
        loading = true;
        // The call stored here is checked for null only; loadComments creates its own call from
        // the offset current at that time.
        call = createCall(offset, limit);
        if (call == null) {
            loading = false;
            if (isViewAttached()) {
                getView().refreshData(null, refresh, null);
                offset -= limit;
                if (offset < 0)
                    offset = 0;
            }
            return;
        }
        // Teacher comments are fetched first and shown above the latest comments
        apiService.getTeacherComments(videoId).enqueue(new ApiCallback<List<VideoComment>>() {
            @Override
            protected void onSuccess(Call<List<VideoComment>> apiCall, List<VideoComment> result) {
                // Both outcomes go on to the comment page, so a failed teacher fetch only drops
                // the pinned section.
                pinnedComments.clear();
                pinnedComments.addAll(result);
                loadComments(limit, refresh);
            }

            @Override
            protected void onError(Call<List<VideoComment>> apiCall, APIError error) {
                pinnedComments.clear();
                loadComments(limit, refresh);
            }
        });
    }

    private void loadComments(final int limit, final boolean refresh) {
        // offset is advanced only at the end of this method, after the teacher comments have
        // returned.
        createCall(offset, limit).enqueue(new ApiCallback<List<VideoComment>>() {
            @Override
            protected void onSuccess(Call<List<VideoComment>> apiCall, List<VideoComment> list) {
                loading = false;
                if (!list.isEmpty()) {
                    // A later page is appended to items; a refresh replaces the list with this
                    // page alone.
                    if (!refresh)
                        items.addAll(list);
                    else {
                        items = new ArrayList<>();
                        items.addAll(list);
                    }
                    // The view always gets true as its refresh flag, with the full section list
                    // rebuilt from every collected comment and the pinned ones.
                    if (isViewAttached())
                        getView().refreshData(buildSections(items, pinnedComments), true, null);
                } else {
                    // An empty page reaches the view as an error, and items stay unchanged.
                    APIError error = new APIError(6);
                    if (isViewAttached()) {
                        getView().refreshData(null, refresh, error);
                    }
                }
            }

            @Override
            protected void onError(Call<List<VideoComment>> apiCall, APIError error) {
                loading = false;
                // For error codes other than 3 the advanced offset is rolled back and clamped at
                // zero. Example: offset 10 with limit 10 becomes 20 once enqueued and returns to
                // 10.
                if (error.errorCode != 3) {
                    offset -= limit;
                    if (offset < 0)
                        offset = 0;
                }
                if (!isViewAttached()) return;

                // Whatever error arrived, the view is given the same error code used for an empty
                // page.
                error = new APIError(6);
                if (isViewAttached()) {
                    getView().refreshData(null, refresh, error);
                }
            }
        });
        offset += limit;
    }

    /**
     * Builds adapter rows: a teacher header and the pinned comments, then a latest header and the
     * regular comments, each header only when its group is non-empty. Example: 2 pinned and 3
     * regular comments give 7 sections. Returns null when the fragment field is null.
     */
    private List<CommentAdapter.CommentItemSection> buildSections(List<VideoComment> comments, List<VideoComment> pinned) {
        if (fragment == null) return null;

        List<CommentAdapter.CommentItemSection> sections = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(pinned)) {
            sections.add(new CommentAdapter.CommentItemSection(true, fragment.getString(R.string.teacher_comment_header)));
            for (VideoComment comment : pinned) {
                sections.add(new CommentAdapter.CommentItemSection(comment));
            }
        }

        if (EmptyUtils.isNotEmpty(comments)) {
            sections.add(new CommentAdapter.CommentItemSection(true, fragment.getString(R.string.latest_comment_header)));
            for (VideoComment comment : comments) {
                sections.add(new CommentAdapter.CommentItemSection(comment));
            }
        }
        return sections;
    }
}
