/*
 * List row that holds a row type, a Video and a Follower detail; getItemType returns the last
 * value passed to setItemType, 0 by default, and either payload may be null.
 */
package com.norlatra.video.model.bean;

import com.norlatra.recyclyerview.entity.MultiItemEntity;

public class ListItem implements MultiItemEntity {
    private int itemType;

    public void setItemType(int type){
        itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private Video data;

    public Video getData() {
        return data;
    }

    public void setData(Video data) {
        this.data = data;
    }

    private Follower detail;

    public Follower getDetail() {
        return detail;
    }

    public void setDetail(Follower detail) {
        this.detail = detail;
    }
}
