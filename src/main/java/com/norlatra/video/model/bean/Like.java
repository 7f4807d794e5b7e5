/*
 * Pairs a count with a UserProfile and parcels them as an int followed by the nested profile.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Like implements Parcelable {
    public int count;
    public UserProfile user;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeParcelable(this.user, flags);
    }

    public Like() {
    }

    protected Like(Parcel in) {
        this.count = in.readInt();
        // UserProfile's class loader lets the parcel rebuild the nested profile; a null user reads
        // back as null.
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel source) {
            return new Like(source);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
