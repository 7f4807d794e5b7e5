/*
 * Colour theme with background, primary and secondary colour strings and an integer flower type,
 * read by Gson from snake_case keys and parcelled for passing between components.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Theme implements Parcelable {
    public Theme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are declared at the bottom of the class, but this write order, three strings
        // and then the int, is the order the constructor below must read.
        dest.writeString(this.backgroundColor);
        dest.writeString(this.primaryColor);
        dest.writeString(this.secondaryColor);
        dest.writeInt(this.flowerType);
    }

    protected Theme(Parcel in) {
        this.backgroundColor = in.readString();
        this.primaryColor = in.readString();
        this.secondaryColor = in.readString();
        this.flowerType = in.readInt();
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    /**
     * Colours stay the strings received from JSON; nothing in this class parses them.
     */
    @SerializedName(value = "background_color")
    public String backgroundColor;
    @SerializedName(value = "primary_color")
    public String primaryColor;
    @SerializedName(value = "secondary_color")
    public String secondaryColor;
    @SerializedName(value = "flower_type")
    public int flowerType;


}
