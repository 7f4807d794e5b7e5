/*
 * List view that builds a T presenter and receives D items, a refresh flag and an error.
 */
package com.norlatra.video.ui.base;

import com.norlatra.video.model.api.APIError;

import java.util.List;

public interface DataListView<D, T> extends PresenterFactory<T> {

    void refreshData(List<D> list, boolean isRefresh, APIError error);

}
