/*
 * Holds an UploadAuth value and a RequestId that Gson reads from JSON under those exact keys, and
 * lets the pair travel between Android components through a Parcel.
 */
package com.norlatra.video.model.api.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VodRefreshToken implements Parcelable {


    /**
     * Gson matches the key exactly, so a JSON key spelled "uploadAuth" would leave this field
     * null.
     */
    @SerializedName(value = "UploadAuth")
    public String uploadAuth;
    @SerializedName(value = "RequestId")
    public String requestId;

    @Override
    public String toString() {
        return "VodRefreshToken{" +
                "uploadAuth='" + uploadAuth + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as uploadAuth then requestId and read back in that order by the Parcel
        // constructor; changing the order on only one side would swap the two values.
        dest.writeString(this.uploadAuth);
        dest.writeString(this.requestId);
    }

    public VodRefreshToken() {
    }

    protected VodRefreshToken(Parcel in) {
        this.uploadAuth = in.readString();
        this.requestId = in.readString();
    }

    public static final Creator<VodRefreshToken> CREATOR = new Creator<VodRefreshToken>() {
        @Override
        public VodRefreshToken createFromParcel(Parcel source) {
            return new VodRefreshToken(source);
        }

        @Override
        public VodRefreshToken[] newArray(int size) {
            return new VodRefreshToken[size];
        }
    };
}
