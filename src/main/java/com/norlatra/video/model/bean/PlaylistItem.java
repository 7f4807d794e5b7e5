/*
 * Holds a music track's id, name and url, and passes it through a Parcel as three strings. The
 * Parcel constructor reads them back in the order they were written (id, name, url), so the two
 * methods have to change together.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of background music: url is the file to download, id keys its local copy.
 */
public class PlaylistItem implements Parcelable {

    public String id;
    public String name;
    public String url;

    public PlaylistItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, and each one reads back as null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    protected PlaylistItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel source) {
            return new PlaylistItem(source);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };
}
