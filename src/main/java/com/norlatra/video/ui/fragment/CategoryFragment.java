/*
 * Shows a category page whose tab strip and ViewPager stay in step, with one tab and one page per
 * category. The categories come from JSON cached in preferences, or from two resource arrays when
 * that cache is blank, unreadable or empty. onActivityCreated then fetches the latest list and
 * stores the raw response, so the new list only appears the next time the view is built. Leaving a
 * page or hiding the fragment releases all playing videos.
 */
package com.norlatra.video.ui.fragment;

import retrofit2.Call;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.tablayout.CommonTabLayout;
import com.norlatra.tablayout.entity.TabEntity;
import com.norlatra.tablayout.listener.TabItem;
import com.norlatra.tablayout.listener.OnTabSelectListener;
import com.norlatra.video.R;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.ui.adapter.CategoryPagerAdapter;
import com.norlatra.video.ui.base.BaseFragment;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.JsonUtils;
import com.norlatra.videoplayer.video.VideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 类描述：分类页，顶部标签与分页联动
 */
public class CategoryFragment extends BaseFragment {

	/**
	 * Preferences key for the raw category JSON, written by the network callback and read, or
	 * blanked after a parse failure, by setCategoryInfo.
	 */
	private final static String CATEGORY_KEY = "category_info";

	@BindView(R.id.cat_tab)
	CommonTabLayout mCatTab;
	@BindView(R.id.cat_viewpager)
	ViewPager mCatViewpager;

	private List<CategoryBean> mCategories;
	private CategoryPagerAdapter mCatPageAapter;

	private ArrayList<TabItem> mTabEntities = new ArrayList<>();

	@Override
	protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause, boolean invokeFromSetUserVisibility) {
		super.onVisibilityChangedToUser(isVisibleToUser, invokeInResumeOrPause, invokeFromSetUserVisibility);
		if (!isVisibleToUser) {
			VideoPlayer.releaseAllVideos();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run before the adapter and tabs are built, because both read mCategories and this
		// call leaves it non-null.
		setCategoryInfo();

		mCatPageAapter = new CategoryPagerAdapter(getChildFragmentManager(), mCategories);
		mCatViewpager.setAdapter(mCatPageAapter);

		// The list outlives the view: a recreated view builds its tabs anew.
		mTabEntities.clear();
		for (int i = 0; i < mCategories.size(); i++) {
			// The last argument is true only for index 0, the page the pager is set to at the end
			// of this method.
			mTabEntities.add(new TabEntity(mCategories.get(i).name, R.drawable.ic_cat_hot, R.drawable.ic_cat_hot, i ==
					0));
		}
		mCatTab.setTabData(mTabEntities);

		mCatTab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mCatViewpager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		mCatViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes update the tab here, and tab taps reach the pager through onTabSelect, so
				// each side follows the other. Any video from the previous page is stopped, and
				// the newly shown category is passed to analytics.
				mCatTab.setCurrentTab(position);
				VideoPlayer.releaseAllVideos();
				AnalyticsHelper.trackHotFeed(mCategories.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mCatViewpager.setCurrentItem(0);
	}

	/**
	 * Parses the cached JSON when it isn't blank. On any error it reports and logs the error, then
	 * blanks the cache so the bad value is not parsed again. If the list is still null or empty,
	 * it is built from default_category_title and default_category_id, paired by index: three
	 * titles need at least three ids, or the loop throws.
	 */
	private void setCategoryInfo() {
		try {
			String cachedJson = PreferencesUtil.get(CATEGORY_KEY, "");
			if (!StringUtils.isTrimEmpty(cachedJson)) {
				mCategories = JsonUtils.fromJsonList(cachedJson, CategoryBean.class);
			}
		} catch (Throwable tr) {
			if (tr != null) {
				CrashReport.postCatchedException(tr);
				Logger.tag("CATCH_ERROR").e(tr.toString());
			}
			PreferencesUtil.put(CATEGORY_KEY, "");
		}
		if (mCategories == null || mCategories.isEmpty()) {
			if (mCategories == null) {
				mCategories = new ArrayList<>();
			}
			String[] catStrings = Utils.getResources().getStringArray(R.array.default_category_title);
			int[] catIds = Utils.getResources().getIntArray(R.array.default_category_id);
			for (int i = 0; i < catStrings.length; i++) {
				CategoryBean category = new CategoryBean();
				category.name = catStrings[i];
				category.id = catIds[i];
				mCategories.add(category);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取最新分类，返回的原始字符串直接缓存
		ApiClient.getInstance().getService().getCategoryInfo().enqueue(new ApiCallback<ResponseBody>() {
			@Override
			protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {
				// The body is stored as a raw string without parsing, so a malformed body is only
				// caught later by setCategoryInfo.
				if (response != null) {
					try {
						PreferencesUtil.put(CATEGORY_KEY, response.string());
					} catch (Throwable tr) {
						if (tr != null) {
							CrashReport.postCatchedException(tr);
							Logger.tag("CATCH_ERROR").e(tr.toString());
						}
					}
				}
			}
		});
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		getImmersionBar().statusBarColor(R.color.colorPrimaryDark, 0f).titleBar(mCatTab).init();
	}
}
