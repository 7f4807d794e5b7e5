package com.norlatra.video.ui.base;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.norlatra.video.event.Event;
import com.norlatra.video.presenter.base.LifecyclePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds its views once the view and the presenter exist, and loads its data on the first time it
 * is both prepared and (for a lazy fragment) visible, again only when forceLoad is set. Each new
 * view loads anew. A login or logout runs onLoginStatusChange on a prepared fragment.
 */
public abstract class BaseLazyFragment<P extends LifecyclePresenter> extends BaseMvpFragment<P> {

    protected boolean forceLoad;
    protected boolean isFirstLoad = true;
    private boolean isPrepared;

    public abstract void initData();

    protected abstract void initViews(View root);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {
        if (!isPrepared() || (isLazyLoad() && !isFragmentVisible())) {
            return;
        }
        if (!forceLoad && !isFirstLoad()) {
            return;
        }
        isFirstLoad = false;
        forceLoad = false;
        initData();
    }

    protected boolean isPrepared() {
        return isPrepared;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    protected boolean isFragmentVisible() {
        return getUserVisibleHint() && !isHidden();
    }

    protected boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    /** By default the data is loaded again, now or when the page next shows. */
    protected void onLoginStatusChange() {
        setForceLoad(true);
        lazyLoad();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /** Login (code 1) and logout (code 2) come as plain Events; its subclasses are other news. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onAccountEvent(Event event) {
        if (event != null && event.getClass() == Event.class && (event.code == 1 || event.code == 2) && isPrepared()) {
            onLoginStatusChange();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isFirstLoad = true;
    }
}
