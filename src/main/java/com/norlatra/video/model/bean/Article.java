/*
 * Data record for an article (content, creation text, id, poster, title, type id and URL) that
 * Gson fills from JSON and that can travel through an Android Parcel; created stays the raw string
 * it was given.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Article implements Parcelable {

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
    public String content;
    public String created;
    public int id;
    public String poster;
    public String title;
    /**
     * The JSON key type_id maps to this camel-case field; each other field uses its own name as
     * its key.
     */
    @SerializedName(value = "type_id")
    public String typeId;
    public String url;

    public Article() {
    }

    /**
     * Reads the seven fields in exactly the order writeToParcel writes them, with id as an int
     * between created and poster; a change to one method must be mirrored in the other.
     */
    protected Article(Parcel in) {
        this.content = in.readString();
        this.created = in.readString();
        this.id = in.readInt();
        this.poster = in.readString();
        this.title = in.readString();
        this.typeId = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.created);
        dest.writeInt(this.id);
        dest.writeString(this.poster);
        dest.writeString(this.title);
        dest.writeString(this.typeId);
        dest.writeString(this.url);
    }
}
