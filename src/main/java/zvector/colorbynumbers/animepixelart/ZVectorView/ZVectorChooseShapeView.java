package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One entry of the share screen's shape list; the type is one of ZVectorSharingActivity's TYPE_
 * values.
 */
@SuppressLint("AppCompatCustomView")
public class ZVectorChooseShapeView extends ImageView {
    private int mType = 0;

    public ZVectorChooseShapeView(Context context) {
        super(context);
    }

    public ZVectorChooseShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.mType = type;
    }
}
