/*
 * Carries one user_ids string through an Android Parcel; setUserIds stores it, and it is written
 * and read back as a single string, so a null value comes back as null.
 */
package com.norlatra.video.model.api.vod;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIdsParam implements Parcelable {

    private String user_ids;

    public void setUserIds(String user_ids) {
        this.user_ids = user_ids;
    }

    public UserIdsParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads this one string back, and the two sides must stay in step if
        // fields are added.
        dest.writeString(this.user_ids);
    }

    protected UserIdsParam(Parcel in) {
        this.user_ids = in.readString();
    }

    public static final Creator<UserIdsParam> CREATOR = new Creator<UserIdsParam>() {
        @Override
        public UserIdsParam createFromParcel(Parcel source) {
            return new UserIdsParam(source);
        }

        @Override
        public UserIdsParam[] newArray(int size) {
            return new UserIdsParam[size];
        }
    };
}
