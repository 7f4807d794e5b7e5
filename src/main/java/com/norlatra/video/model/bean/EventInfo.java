/*
 * Maps an event's JSON to fields through Gson, renaming the snake_case keys with SerializedName,
 * and flattens it into a Parcel with writeToParcel. The Parcel constructor rebuilds it by reading
 * the values back in exactly the order they were written. Adding a field means adding it at the
 * same position in both methods.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An event (a themed video contest). Parcelable only, so putExtra with it is not ambiguous.
 */
public class EventInfo implements Parcelable {

    public int id;
    public int mode;
    public String title;
    public String brief;
    public String content;
    public String poster;
    public String link;
    @SerializedName(value = "share_url")
    public String shareUrl;
    @SerializedName(value = "share_icon_url")
    public String shareIconUrl;
    public Theme theme;
    @SerializedName(value = "is_open")
    public boolean isOpen;
    @SerializedName(value = "is_for_beginner")
    public boolean isForBeginner;
    @SerializedName(value = "can_join")
    public boolean canJoin;

    public EventInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.mode);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeString(this.content);
        dest.writeString(this.poster);
        dest.writeString(this.link);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareIconUrl);
        // writeParcelable takes a Parcelable, so Theme must be one. A null theme is written as
        // null and comes back as null.
        dest.writeParcelable(this.theme, flags);
        // Parcel has no boolean writer here, so each flag is stored as a byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForBeginner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canJoin ? (byte) 1 : (byte) 0);
    }

    protected EventInfo(Parcel in) {
        this.id = in.readInt();
        this.mode = in.readInt();
        this.title = in.readString();
        this.brief = in.readString();
        this.content = in.readString();
        this.poster = in.readString();
        this.link = in.readString();
        this.shareUrl = in.readString();
        this.shareIconUrl = in.readString();
        // Theme's class loader is passed so the nested object can be found and rebuilt through its
        // own CREATOR.
        this.theme = in.readParcelable(Theme.class.getClassLoader());
        // Any byte that is not 0 reads back as true, so the 1 written above becomes true.
        this.isOpen = in.readByte() != 0;
        this.isForBeginner = in.readByte() != 0;
        this.canJoin = in.readByte() != 0;
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel source) {
            return new EventInfo(source);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
}
