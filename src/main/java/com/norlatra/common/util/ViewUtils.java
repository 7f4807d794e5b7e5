package com.norlatra.common.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows the view, or takes it out of the layout (GONE) when gone is true. */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the view, or hides it keeping its space (INVISIBLE) when invisible is true. */
    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
