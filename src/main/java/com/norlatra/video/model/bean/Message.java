/*
 * Message record linking a sender profile and a receiver profile with an id and a creation date.
 * Gson fills it from JSON using the from_user and to_user keys, and it can travel through an
 * Android Parcel.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Message implements Parcelable {

    public Message() {
    }

    public Date created;
    public int id;
    @SerializedName(value = "from_user")
    public UserProfile fromUser;
    @SerializedName(value = "to_user")
    public UserProfile toUser;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Date is written as epoch milliseconds, and -1 marks a null date.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeInt(this.id);
        dest.writeParcelable(this.fromUser, flags);
        dest.writeParcelable(this.toUser, flags);
    }

    protected Message(Parcel in) {
        long tmpCreated = in.readLong();
        // -1 reads back as null; any other value, e.g. 1500000000000, becomes a new Date at that
        // instant.
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        this.id = in.readInt();
        this.fromUser = in.readParcelable(UserProfile.class.getClassLoader());
        this.toUser = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
