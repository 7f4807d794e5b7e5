/*
 * Carries a category's id and name between components through a Parcel. writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order, id then name, or every
 * value after the first mismatch is read into the wrong field.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video category tab. The category list is also cached as raw JSON and read back with Gson.
 */
public class CategoryBean implements Parcelable {

    public int id;
    public String name;

    public CategoryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected CategoryBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
