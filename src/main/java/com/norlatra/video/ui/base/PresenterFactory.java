/*
 * Single-method factory through which a view builds its own presenter.
 */
package com.norlatra.video.ui.base;

public interface PresenterFactory<T> {
    T createPresenter();
}
