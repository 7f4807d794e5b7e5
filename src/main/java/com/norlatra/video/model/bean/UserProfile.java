/*
 * Maps a user's JSON through Gson, renaming snake_case keys with SerializedName, and can also
 * travel through a Parcel or through Java serialization. Checkable's checked state is the
 * isFollowed flag itself, so toggling a check marks the user as followed or not followed.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A user as the server sends it. Checked means followed by the current user. Serializable as well,
 * because Follower lists travel as a Serializable extra.
 */
public class UserProfile implements Checkable, Serializable {

    /**
     * A fixed serialVersionUID keeps data that was already serialized readable after compatible
     * changes to the class. Without it, Java derives an id from the class structure, and any
     * change to that structure would make older data fail to load.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String avatar;
    public Date created;
    @SerializedName(value = "followee_count")
    public int followeeCount;
    @SerializedName(value = "follower_count")
    public int followerCount;
    @SerializedName(value = "like_count")
    public int likeCount;
    @SerializedName(value = "is_super")
    public boolean isSuper;
    @SerializedName(value = "is_followed")
    public boolean isFollowed;

    public UserProfile() {
    }

    /**
     * A checked user is a followed user, so any list that uses Checkable reads and writes the
     * follow state directly.
     */
    @Override
    public void setChecked(boolean checked) {
        isFollowed = checked;
    }

    @Override
    public boolean isChecked() {
        return isFollowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        // A null date is written as -1 and read back as null, so a timestamp of exactly -1 ms
        // would also come back as null.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeInt(this.followeeCount);
        dest.writeInt(this.followerCount);
        dest.writeInt(this.likeCount);
        dest.writeByte(this.isSuper ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
    }

    protected UserProfile(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        // This must be read as a long at the same position where the date was written, before the
        // three counts.
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        this.followeeCount = in.readInt();
        this.followerCount = in.readInt();
        this.likeCount = in.readInt();
        this.isSuper = in.readByte() != 0;
        this.isFollowed = in.readByte() != 0;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
