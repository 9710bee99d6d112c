/*
 * Adapts the banner's image loading to rounded images: createImageView builds each slide's view
 * and displayImage fills it through Picasso.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.raphets.roundimageview.RoundImageView;

import com.youth.banner.loader.ImageLoader;

public class RoundImageLoader extends ImageLoader {

    @Override
    public ImageView createImageView(Context context) {
        // Every corner gets radius 5 and the border width and color are 0, giving uniformly
        // rounded images with no outline.
        RoundImageView imageView = new RoundImageView(context);
        imageView.setType(RoundImageView.TYPE_ROUND)
                .setBorderWidth(0)
                .setBorderColor(0)
                .setLeftTopCornerRadius(5)
                .setRightTopCornerRadius(5)
                .setRightBottomCornerRadius(5)
                .setLeftBottomCornerRadius(5);
        return imageView;
    }

    /**
     * path must be an Integer, or the cast throws ClassCastException.
     */
    public void displayImage(Context context, Object path, ImageView imageView) {
        // the path is a drawable resource id
        Picasso.with(context)
                .load((Integer) path)
                .into(imageView);
    }
}
