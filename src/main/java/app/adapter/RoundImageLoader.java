package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.raphets.roundimageview.RoundImageView;

import loader.ImageLoader;

public class RoundImageLoader extends ImageLoader {

    /**
     * The cast selects the ImageView overload below. Without it, the call would resolve to this
     * same method and recurse.
     */
    @Override
    public void displayImage(Context context, Object o, View view) {
        displayImage(context, o, (ImageView) view);
    }

    @Override
    public ImageView createImageView(Context context) {
        RoundImageView imageView = new RoundImageView(context);
        imageView.k(1)
                .e(0)
                .d(0)
                .g(5)
                .i(5)
                .h(5)
                .f(5);
        return imageView;
    }

    /**
     * o must be an Integer, or the cast throws ClassCastException.
     */
    public void displayImage(Context context, Object o, ImageView imageView) {
        // the path is a drawable resource id
        Picasso.with(context)
                .load((Integer) o)
                .into(imageView);
    }
}
