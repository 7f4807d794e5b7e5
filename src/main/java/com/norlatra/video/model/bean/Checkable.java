/*
 * Contract for parcelable items that carry a checked flag callers can set and query.
 */
package com.norlatra.video.model.bean;

import android.os.Parcelable;

public interface Checkable extends Parcelable{

    void setChecked(boolean checked);

    boolean isChecked();
}
