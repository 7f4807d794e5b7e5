// Stand-in for GrenderG's Toasty (es.dmoral.toasty): plain toasts; success adds a check mark when
// an icon is asked for.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, withIcon ? "\u2714 " + message : message, duration);
    }
}
