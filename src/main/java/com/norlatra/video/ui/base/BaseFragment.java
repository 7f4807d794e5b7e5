/*
 * Tracks whether the page is really in front of the user by folding three signals into one
 * remembered flag: resume and pause, the pager's user-visible hint, and show/hide transactions.
 * onVisibilityChangedToUser runs only when that flag flips, which keeps analytics page starts and
 * ends paired. Setup and teardown come in matching pairs: event registration in onCreate and
 * onDestroy, view binding in onCreateView and onDestroyView, and the immersion bar released in
 * onDestroy.
 */
package com.norlatra.video.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.video.event.EventBusManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Base fragment: inflates through infalte and binds the _ViewBinding of the class, registers for
 * events when asked, and reports when the page becomes visible to the user or stops being so
 * (resumed, user-visible hint set and not hidden), which starts the page's analytics and its
 * immersion bar.
 */
public abstract class BaseFragment extends Fragment {

    protected String mPagename = getClass().getSimpleName();
    private Activity mActivity;
    private Unbinder mUnbinder;
    private ImmersionBar mImmersionBar;
    private boolean mVisibleToUser;

    /**
     * Creates the fragment by reflection, so the class needs an accessible no-argument
     * constructor; any failure is rethrown as IllegalStateException naming the class.
     */
    public static <T extends Fragment> T newInstance(Class<T> cls, Bundle args) {
        try {
            T fragment = cls.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    /**
     * Subclasses return the root view; its fields are bound to it right after.
     */
    protected abstract View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the context is an Activity; it stays cached for getAttachActivity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked again in onDestroy to unregister, so an override must give the same answer both
        // times.
        if (isRegisterEventBus()) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = infalte(inflater, container, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed behind another pager page stays invisible until its hint turns true.
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisibility(true, true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports invisible every time; the flag check drops it when the page was not visible.
        dispatchVisibility(false, true, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, a hint change is only stored; onResume then reports it.
        if (isResumed() && !isHidden()) {
            dispatchVisibility(isVisibleToUser, false, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && getUserVisibleHint()) {
            dispatchVisibility(!hidden, false, false);
        }
    }

    private void dispatchVisibility(boolean visible, boolean fromResumeOrPause, boolean fromUserVisibleHint) {
        // Repeated signals with the same value are ignored, e.g. onPause after the hint has
        // already turned false ends the page only once.
        if (visible != mVisibleToUser) {
            mVisibleToUser = visible;
            onVisibilityChangedToUser(visible, fromResumeOrPause, fromUserVisibleHint);
        }
    }

    /**
     * Called once per change of the page's visibility to the user; the flags tell whether it came
     * from onResume/onPause or from setUserVisibleHint (neither: from onHiddenChanged).
     */
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause, boolean invokeFromSetUserVisibility) {
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(mPagename);
            if (isImmersionBarEnabled()) {
                initImmersionBar();
            }
        } else {
            MobclickAgent.onPageEnd(mPagename);
        }
    }

    protected void setPagename(String pagename) {
        mPagename = pagename;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /** Starts a fresh bar; a page that shows its own bar sets it up and calls init(). */
    protected void initImmersionBar() {
        // Created anew each time the page becomes visible, replacing the field.
        mImmersionBar = ImmersionBar.with(getActivity()).navigationBarWithKitkatEnable(false);
    }

    protected ImmersionBar getImmersionBar() {
        // Created lazily when asked for before the page has shown.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(getActivity());
        }
        return mImmersionBar;
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    public Activity getAttachActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no view was created; cleared so that a second call does nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBusManager.getInstance().unregister(this);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
