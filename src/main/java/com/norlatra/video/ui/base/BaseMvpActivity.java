/*
 * Ties a presenter's lifetime to an Android activity. onCreate asks the subclass's createPresenter
 * for one only when none is set yet. Each lifecycle callback then runs the framework's own
 * handling first and forwards the same event to the presenter afterwards. Every forward is skipped
 * while the presenter is null, so createPresenter may return null. onDestroy ends the presenter's
 * lifecycle and then detaches its view.
 */
package com.norlatra.video.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norlatra.video.presenter.base.LifecyclePresenter;

public abstract class BaseMvpActivity<P extends LifecyclePresenter>
        extends BaseActivity
        implements PresenterFactory<P> {

    protected P presenter;

    protected @Override void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter already assigned to the protected field before this point is kept rather
        // than replaced.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null)
            presenter.onCreate(savedInstanceState);
    }

    protected @Override void onStart() {
        super.onStart();
        if (presenter != null)
            presenter.onStart();
    }

    protected @Override void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
    }

    protected @Override void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.onPause();
    }

    protected @Override void onStop() {
        super.onStop();
        if (presenter != null)
            presenter.onStop();
    }

    protected @Override void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null)
            presenter.onSaveInstanceState(outState);
    }

    protected @Override void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
    }

    /**
     * Returns null before onCreate has run, or when createPresenter gave none.
     */
    public P getPresenter() {
        return presenter;
    }
}
