/*
 * Fetches a user's profile from the server and the newest locally saved drafts, and gives each to
 * the attached ProfileFragment. The profile request runs asynchronously through the API client.
 * Drafts are read from the local database on a JobExecutor thread, then posted through the
 * application handler so the view is updated on that handler's thread. Each result is dropped if
 * the view has detached by the time it arrives.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.greendao.VideoPublishDao;
import com.norlatra.video.presenter.base.LifecyclePresenter;
import com.norlatra.video.ui.fragment.ProfileFragment;
import com.tencent.bugly.crashreport.CrashReport;
import com.logger.core.Logger;

import java.util.List;

public class ProfilePresenter extends LifecyclePresenter<ProfileFragment> {
    public ProfilePresenter(ProfileFragment view) {
        super(view);
    }

    public void loadUserInfo(int userId) {
        ApiClient.getInstance().getService().getUserInfo(userId).enqueue(new ApiCallback<UserProfile>() {
            @Override
            protected void onSuccess(Call<UserProfile> apiCall, UserProfile user) {
                if (isViewAttached()) {
                    getView().setUpHeadLayout(user);
                }
            }

            @Override
            protected void onError(Call<UserProfile> apiCall, APIError error) {
                // The base error handling runs before the view is told, so it happens even when
                // the view is gone.
                super.onError(apiCall, error);
                if (isViewAttached()) {
                    getView().handleUserInfoError(error);
                }
            }
        });
    }

    public void loadDrafts() {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Column count is the screen width minus 17dp margins on each side, divided by
                // 80dp per cell (75dp plus 5dp), using integer division. Example: 1080px wide at
                // 3x density gives (1080 - 102) / 240 = 4 columns.
                try {
                    //设置草稿列表区域列数
                    final int columnCount = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(17 * 2)) /
                            ConvertUtils.dp2px(75 + 5);
                    final VideoPublishDao videoPublishDao = MyApplication.getDaoSession().getVideoPublishDao();
                    // At most two rows of drafts are fetched, newest publish time first. The full
                    // count is queried separately so the view can tell how many exist beyond those
                    // shown.
                    final List<VideoPublish> drafts = videoPublishDao.queryBuilder().limit(columnCount * 2)
                            .orderDesc(VideoPublishDao.Properties.PublishTime)
                            .list();
                    final long draftCount = videoPublishDao.count();
                    MyApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached())
                                getView().setUpDraft(drafts, draftCount, columnCount);
                        }
                    });
                } catch (Throwable e) {
                    // Any failure in the size calculation or the queries is reported and logged,
                    // and the view then receives nothing.
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                }
            }
        });
    }
}
