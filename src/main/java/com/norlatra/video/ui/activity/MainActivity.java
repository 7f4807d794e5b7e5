/*
 * Hosts the four main tabs as fragments in one container, each tagged "main_tab_" plus its index
 * so selectTab can find pages already added. onCreate builds the tab bar from TITLES and shows the
 * tab held in currentTab. It puts a badge on the news tab when any unread flag is set, then sends
 * follow requests for users passed in the intent. The badge stays until hideMessageBadge hides and
 * drops it.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;

import com.logger.core.Logger;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.tablayout.CommonTabLayout;
import com.norlatra.tablayout.entity.TabEntity;
import com.norlatra.tablayout.listener.OnTabSelectListener;
import com.norlatra.tablayout.listener.TabItem;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.fragment.CategoryFragment;
import com.norlatra.video.ui.fragment.FollowVideoListFragment;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.ui.fragment.NewsFragment;
import com.norlatra.video.ui.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;
import retrofit2.Call;

/**
 * The main screen: follow feed (0), hot videos by category (1), news (2) and profile (3), switched
 * by the tab bar. The tab shown last is kept for the next main screen of this process.
 */
public class MainActivity extends BaseActivity {
    /**
     * The order here is the tab order and the page index that createPage and the fragment tags
     * use; the length sets how many tabs there are.
     */
    private static final String[] TITLES = {"关注", "热门", "消息", "我"};
    private static final int NEWS_TAB = 2;

    /**
     * Written by selectTab and read by onCreate.
     */
    public static int currentTab = 0;

    private CommonTabLayout tabLayout;
    private QBadgeView messageBadge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.main_tab_layout);
        List<TabItem> tabs = new ArrayList<>();
        for (String title : TITLES) {
            tabs.add(new TabEntity(title, 0, 0, false));
        }
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Reselecting the current tab does nothing.
                selectTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // After the system recreates the activity, the restored fragments still carry their tags,
        // so selectTab shows them instead of adding duplicates.
        selectTab(currentTab);
        // The news flags "A".."E" mark unread notifications; NewsFragment hides this badge once all are clear.
        for (String flag : new String[]{"A", "B", "C", "D", "E"}) {
            // The null check lets only the first set flag create the badge; later set flags are
            // skipped, so the news tab gets one badge at most.
            if (messageBadge == null && PreferencesUtil.get(flag, false)) {
                messageBadge = new QBadgeView(this).setBadgeNumber(-1).setShowShadow(false)
                        .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                        .setBadgeGravity(Gravity.TOP | Gravity.END).setGravityOffset(24f, 4f, true)
                        .bindTarget(tabLayout.getChildAt(NEWS_TAB));
            }
        }
        // Runs last, after the tab page is committed; the requests are asynchronous and do not
        // block the screen.
        followChosenUsers();
    }

    @Override
    protected boolean useTitleBarImmersion() {
        // Each tab's page fits its own toolbar under the status bar.
        return false;
    }

    /**
     * Shows the tab's page, creating it on first use; the other pages are hidden, not removed.
     */
    public void selectTab(int position) {
        // Stored before the transaction, so a main screen created later in this process opens on
        // this tab.
        currentTab = position;
        tabLayout.setCurrentTab(position);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TITLES.length; i++) {
            Fragment page = fm.findFragmentByTag("main_tab_" + i);
            // The chosen page is added if missing, otherwise shown, and every other existing page
            // is hidden; hiding keeps each page's fragment and its state between switches.
            if (i == position && page == null) {
                transaction.add(R.id.main_content, createPage(i), "main_tab_" + i);
            } else if (i == position) {
                transaction.show(page);
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        // commitAllowingStateLoss lets a switch after the state is saved go through, but that
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createPage(int position) {
        if (position == 0) {
            return FollowVideoListFragment.newInstance(FollowVideoListFragment.class, null);
        } else if (position == 1) {
            return CategoryFragment.newInstance(CategoryFragment.class, null);
        } else if (position == NEWS_TAB) {
            return NewsFragment.newInstance(NewsFragment.class, null);
        }
        // Any position other than 0, 1 or 2 gets the profile page, with main_tab true and the
        // signed-in account's user id.
        Bundle args = new Bundle();
        args.putBoolean("main_tab", true);
        args.putInt("user_id", AccountManager.getInstance().getUserId());
        return ProfileFragment.newInstance(ProfileFragment.class, args);
    }

    public void hideMessageBadge() {
        if (messageBadge != null) {
            messageBadge.hide(false);
            // Clearing the field makes a second call a no-op.
            messageBadge = null;
        }
    }

    /**
     * Follows the users chosen on the intro's follow page ("key_follow_user_list").
     */
    @SuppressWarnings("unchecked")
    private void followChosenUsers() {
        // Without the extra this is null and nothing is sent.
        ArrayList<Follower> follows = (ArrayList<Follower>) getIntent().getSerializableExtra("key_follow_user_list");
        if (follows == null) {
            return;
        }
        for (Follower follower : follows) {
            // Sends one follow request per chosen user, all at once; a success is ignored, and a
            // failure is only logged, with no retry.
            ApiClient.getInstance().getService().follow(follower.user.id).enqueue(new ApiCallback<Message>() {
                @Override
                protected void onSuccess(Call<Message> call, Message data) {
                }

                @Override
                protected void onError(Call<Message> call, APIError error) {
                    Logger.tag("Activity").e("follow failed:" + error.errorCode);
                }
            });
        }
    }
}
