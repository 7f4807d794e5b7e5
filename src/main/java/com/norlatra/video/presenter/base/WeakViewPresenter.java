/*
 * Keeps the view behind a WeakReference so the presenter does not keep the screen from being
 * collected. getView can therefore return null at any time, and callers check isViewAttached
 * before using it.
 */
package com.norlatra.video.presenter.base;

import com.norlatra.video.ui.base.PresenterFactory;

import java.lang.ref.WeakReference;

/**
 * 持有弱引用的视图的基础 presenter 类。
 */

public abstract class WeakViewPresenter<V extends PresenterFactory> {

    protected WeakReference<V> viewRef;

    /**
     * @param view 不能为 null
     */
    public WeakViewPresenter(V view) {
        if (view == null) {
            throw new NullPointerException("View cannot be null!");
        }
        viewRef = new WeakReference<>(view);
    }

    /**
     * 清除对视图的引用，不能再次使用
     */
    public final void detachView() {
        // After this, getView stays null and isViewAttached stays false; repeated calls do
        // nothing.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * @return 视图是否存在
     */
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

}
