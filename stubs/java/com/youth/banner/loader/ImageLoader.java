// Stand-in for youth5201314's Banner 1.4 ImageLoader (com.youth.banner.loader): puts one image
// (a URL, a resource, ...) into the page's view.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}
