/*
 * Notice record with title, content, URL, id, a publish Date and a preformatted publish string
 * taken from the published_formated key; it is parcelled for passing between Android components.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Notice implements Parcelable {

    public String content;
    public int id;
    public Date published;
    public String title;
    public String url;
    @SerializedName(value = "published_formated")
    public String publishedFormated;

    public Notice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.id);
        // The date is stored as epoch milliseconds, with -1 standing for null, in third place
        // between id and title.
        dest.writeLong(this.published != null ? this.published.getTime() : -1);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.publishedFormated);
    }

    protected Notice(Parcel in) {
        this.content = in.readString();
        this.id = in.readInt();
        // Reads follow the write order (content, id, date, title, url, formatted string); a
        // mismatch would shift every later value.
        long tmpPublished = in.readLong();
        this.published = tmpPublished == -1 ? null : new Date(tmpPublished);
        this.title = in.readString();
        this.url = in.readString();
        this.publishedFormated = in.readString();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
