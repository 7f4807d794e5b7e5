/*
 * Holds one video as Gson parses it from JSON and carries it between Android components in a
 * Parcel. Gson fills fields by name, and @SerializedName gives the snake_case JSON key where it
 * differs. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * a new field must go in the same slot in both. The nested series type follows the same
 * write-then-read pattern.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A published video. Checked means its author is followed by the current user, so the state
 * lives in author.
 */
public class Video implements Checkable {

    /**
     * The series (course) a video belongs to.
     */
    public static class SeriesShow implements Parcelable {
        public int id;
        public String title;

        public SeriesShow() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
        }

        /**
         * Reads id, then title, in the order writeToParcel wrote them; a mismatch would shift
         * every later read in the enclosing Video.
         */
        protected SeriesShow(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR; Video's readParcelable finds it through
         * SeriesShow's class loader to rebuild a nested series.
         */
        public static final Creator<SeriesShow> CREATOR = new Creator<SeriesShow>() {
            @Override
            public SeriesShow createFromParcel(Parcel source) {
                return new SeriesShow(source);
            }

            @Override
            public SeriesShow[] newArray(int size) {
                return new SeriesShow[size];
            }
        };
    }

    public String id;
    public UserProfile author;
    public Date created;
    @SerializedName(value = "created_formated")
    public String createdFormated;
    public String description;
    public String cover;
    /**
     * The URL of the video file.
     */
    public String source;
    @SerializedName(value = "share_url")
    public String shareUrl;
    @SerializedName(value = "play_number")
    public int playNumber;
    @SerializedName(value = "comment_number")
    public int commentNumber;
    @SerializedName(value = "share_number")
    public int shareNumber;
    @SerializedName(value = "like_number")
    public int likeNumber;
    @SerializedName(value = "is_like")
    public boolean isLike;
    public EventInfo event;
    @SerializedName(value = "series_show")
    public SeriesShow seriesShow;
    /**
     * Set by the list that binds the video, not by the server.
     */
    public boolean showEvent;
    @SerializedName(value = "can_vote")
    public boolean canVote;
    @SerializedName(value = "vote_count")
    public int voteCount;

    public Video() {
    }

    @Override
    public void setChecked(boolean checked) {
        // With no author there is nowhere to keep the flag, so the write is dropped and isChecked
        // keeps returning false.
        if (author != null) {
            author.isFollowed = checked;
        }
    }

    @Override
    public boolean isChecked() {
        return author != null && author.isFollowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.author, flags);
        // The date travels as epoch milliseconds, and -1 marks a null date; for example,
        // 1500000000000 is written as is, and the constructor turns -1 back into null.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeString(this.createdFormated);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeString(this.source);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.playNumber);
        dest.writeInt(this.commentNumber);
        dest.writeInt(this.shareNumber);
        dest.writeInt(this.likeNumber);
        // A boolean takes one byte, 1 or 0, and is read back as byte != 0.
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        // writeParcelable also records a null event or series, and readParcelable returns null for
        // it, so absent nested objects survive the round trip.
        dest.writeParcelable(this.event, flags);
        dest.writeParcelable(this.seriesShow, flags);
        dest.writeByte(this.showEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canVote ? (byte) 1 : (byte) 0);
        dest.writeInt(this.voteCount);
    }

    /**
     * Must read in the same order writeToParcel writes: id, author, created, the strings, the four
     * counters, the flags and the nested objects.
     */
    protected Video(Parcel in) {
        this.id = in.readString();
        // The class loader is used to find the Parcelable class named in the parcel; the system
        // loader may not see app classes.
        this.author = in.readParcelable(UserProfile.class.getClassLoader());
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        this.createdFormated = in.readString();
        this.description = in.readString();
        this.cover = in.readString();
        this.source = in.readString();
        this.shareUrl = in.readString();
        this.playNumber = in.readInt();
        this.commentNumber = in.readInt();
        this.shareNumber = in.readInt();
        this.likeNumber = in.readInt();
        this.isLike = in.readByte() != 0;
        this.event = in.readParcelable(EventInfo.class.getClassLoader());
        this.seriesShow = in.readParcelable(SeriesShow.class.getClassLoader());
        // showEvent is parcelled even though the server never sends it, so a screen that receives
        // the video keeps the list's choice.
        this.showEvent = in.readByte() != 0;
        this.canVote = in.readByte() != 0;
        this.voteCount = in.readInt();
    }

    /**
     * The system calls createFromParcel to rebuild a Video sent in an Intent or Bundle, and
     * newArray for typed arrays.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
