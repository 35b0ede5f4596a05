// Plain stand-in for pl.droidsonroids.gif:android-gif-drawable (native decoder): an ImageView whose
// image from android:src is held as a GifDrawable showing that picture as its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && !(drawable instanceof GifDrawable)) {
            setImageDrawable(new GifDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap()));
        }
    }
}
