/*
 * Bundles contact details, two strings plus an optional FAQ link made of a name and a URL, into
 * one Parcelable so the whole set can pass between Android components; the nested Link is
 * parcelled inside the outer object.
 */
package com.norlatra.video.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {

    /**
     * Name and URL pair, parcelled as two strings in that order and read back in the same order.
     */
    public static class Link implements Parcelable {
        public String name;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        public Link() {
        }

        protected Link(Parcel in) {
            this.name = in.readString();
            this.url = in.readString();
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel source) {
                return new Link(source);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    public String wechat;
    public String phone;
    public Link faq;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wechat);
        dest.writeString(this.phone);
        // writeParcelable stores the Link's class name before its fields; a null faq is written as
        // a null marker and reads back as null.
        dest.writeParcelable(this.faq, flags);
    }

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        this.wechat = in.readString();
        this.phone = in.readString();
        // Link's class loader is passed so that the stored class name can be resolved when the
        // parcel is read back, including in another component.
        this.faq = in.readParcelable(Link.class.getClassLoader());
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
