/*
 * Holds a video comment as Gson parses it and parcels it field by field, in a fixed order that the
 * Parcel constructor reads back.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A comment on a video; replyUser is set when it answers another user's comment.
 */
public class VideoComment implements Parcelable {

    public int id;
    public String content;
    public Date created;
    @SerializedName(value = "created_formated")
    public String createdFormated;
    public UserProfile user;
    @SerializedName(value = "reply_user")
    public UserProfile replyUser;
    public Video video;

    public VideoComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        // The creation time travels as epoch milliseconds, with -1 for null, and the constructor
        // maps -1 back to null.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeString(this.createdFormated);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.replyUser, flags);
        dest.writeParcelable(this.video, flags);
    }

    /**
     * Reads in the same order writeToParcel writes; any field added there must be read here at the
     * same position.
     */
    protected VideoComment(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        this.createdFormated = in.readString();
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        this.replyUser = in.readParcelable(UserProfile.class.getClassLoader());
        // The whole Video is nested, so parcelling a comment also writes that video's author,
        // event and series, and a null video stays null.
        this.video = in.readParcelable(Video.class.getClassLoader());
    }

    public static final Creator<VideoComment> CREATOR = new Creator<VideoComment>() {
        @Override
        public VideoComment createFromParcel(Parcel source) {
            return new VideoComment(source);
        }

        @Override
        public VideoComment[] newArray(int size) {
            return new VideoComment[size];
        }
    };
}
