// Stand-in for the youth banner 1.4 library's ImageLoader (the library is not served here):
// only the members the app calls. It makes each page's view and shows an image in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image given by path (whatever the app put in the banner's list) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view for one page; subclasses may return their own ImageView. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
