/*
 * Supplies the inherited list paging with notifications of one type, fixed at construction,
 * sending the given offset and limit with each request.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

public class UserListPresenter extends ListPresenter<Notification> {

    private int typeId;

    public UserListPresenter(DataListView v, int typeId) {
        super(v);
        this.typeId = typeId;
    }

    @Override
    protected Call<List<Notification>> createCall(int offset, int limit) {
        return apiService.getNotifications(typeId, offset, limit);
    }
}
