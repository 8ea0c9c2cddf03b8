package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Level thumbnail: shows the level's small pixel bitmap scaled to the view, each cell kept sharp.
 */
public class ZVectorGridImageView extends AppCompatImageView {

    public ZVectorGridImageView(Context context) {
        this(context, null);
    }

    public ZVectorGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // No filtering, so a scaled-up cell stays a hard-edged square.
        drawable.setFilterBitmap(false);
        setImageDrawable(drawable);
    }
}
