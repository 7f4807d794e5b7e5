/*
 * Adds empty lifecycle hooks, named after activity and fragment callbacks, to a presenter that
 * holds its view weakly, so subclasses override only the stages they need. None of them runs by
 * itself: each fires only if the hosting screen forwards its matching callback, and the view given
 * to the constructor must be non-null.
 */
package com.norlatra.video.presenter.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.video.ui.base.PresenterFactory;

public abstract class LifecyclePresenter<V extends PresenterFactory> extends WeakViewPresenter<V> {

    public LifecyclePresenter(V view) {
        super(view);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
