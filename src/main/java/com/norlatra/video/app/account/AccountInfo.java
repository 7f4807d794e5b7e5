/*
 * Holds an account token response together with its user profile, mapped from JSON by the Gson
 * field names and passed between components as a Parcelable. AccountManager takes it from a login
 * result, stores it as JSON and reads its token, token type, user and refresh token.
 */
package com.norlatra.video.app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlatra.video.model.bean.UserProfile;
import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Parcelable {

    @SerializedName("token_type")
    public String tokenType;
    public UserProfile user;
    @SerializedName("access_token")
    public String accessToken;
    public String scope;
    @SerializedName("expires_in")
    public int expiresIn;
    @SerializedName("refresh_token")
    public String refreshToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; adding or reordering a field here needs the same change there, or later values
        // land in the wrong fields.
        dest.writeString(this.tokenType);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.scope);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
    }

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        this.tokenType = in.readString();
        // UserProfile's class loader is passed so the nested parcelable can be recreated.
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        this.accessToken = in.readString();
        this.scope = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AccountInfo{" +
                "tokenType='" + tokenType + '\'' +
                ", user=" + user +
                ", accessToken='" + accessToken + '\'' +
                ", scope='" + scope + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}
