// Stand-in for Banner's ImageLoader (com.youth.banner.loader), not served by the registry: the banner
// hands each page's image path and ImageView to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
