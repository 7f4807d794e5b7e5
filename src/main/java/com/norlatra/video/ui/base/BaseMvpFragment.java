/*
 * Binds a presenter to the fragment's view rather than to the fragment itself. onCreateView
 * creates one through createPresenter when none is held, and onDestroyView ends it, detaches it
 * and clears the field. In between, each fragment callback runs the base class's handling first
 * and then forwards the event when a presenter exists. onDestroy and onDetach come after
 * onDestroyView in the fragment lifecycle, so they find the field cleared. They forward only if a
 * presenter was assigned after the view was torn down.
 */
package com.norlatra.video.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.video.presenter.base.LifecyclePresenter;

public abstract class BaseMvpFragment<P extends LifecyclePresenter>
        extends BaseFragment implements PresenterFactory<P> {
    protected P mPresenter;

    /**
     * This can run while the fragment has no view, for example on the back stack, and then there
     * is no presenter to save state into.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null)
            mPresenter.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // A new view gets a new presenter: onDestroyView detached the old one for good.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null)
            mPresenter.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) mPresenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null)
            mPresenter.onActivityCreated(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
        if (mPresenter != null) mPresenter.onStart();
    }

    @Override public void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.onPause();
    }

    @Override public void onStop() {
        super.onStop();
        if (mPresenter != null) mPresenter.onStop();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
            // detachView follows onDestroyView; the next onCreateView creates a new presenter.
            mPresenter.detachView();
            // Nulling the field keeps later callbacks such as onSaveInstanceState, onDestroy and
            // onDetach from reaching the detached presenter.
            mPresenter = null;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) mPresenter.onDetach();
    }
}
