package com.norlatra.video.model.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recommended user with the reason shown under the name. Checked means followed (or, on the
 * intro screen, chosen to be followed). Serializable: a list of them is passed as one extra.
 */
public class Follower implements Checkable, Serializable {

    private static final long serialVersionUID = 1L;

    public UserProfile user;
    public String remark;
    @SerializedName(value = "is_followed")
    public boolean isChecked;

    public Follower() {
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.remark);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected Follower(Parcel in) {
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        this.remark = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<Follower> CREATOR = new Creator<Follower>() {
        @Override
        public Follower createFromParcel(Parcel source) {
            return new Follower(source);
        }

        @Override
        public Follower[] newArray(int size) {
            return new Follower[size];
        }
    };
}
