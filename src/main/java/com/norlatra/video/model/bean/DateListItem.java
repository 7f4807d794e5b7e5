/*
 * List row that pairs a Video with a publish date and a row type; getItemType returns whatever
 * setItemType last stored, 0 until set, as MultiItemEntity requires.
 */
package com.norlatra.video.model.bean;

import com.norlatra.recyclyerview.entity.MultiItemEntity;

import java.util.Date;

public class DateListItem implements MultiItemEntity {
    private int itemType;

    public void setItemType(int type) {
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

    private Date publishDate;

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date date) {
        this.publishDate = date;
    }

}
