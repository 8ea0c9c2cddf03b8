/*
 * Draws the fill tool button as an icon stretched over the view's square area, with a red badge in
 * the top-right corner holding the current fill count. The icon is decoded once during
 * construction. setFillCount stores a new count and triggers a redraw.
 */
package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import zvector.colorbynumbers.animepixelart.R;

public class ZVectorFillToolView extends AppCompatImageView {
    private Paint mColorPaint = new Paint();
    private Paint mNumPaint = new Paint();
    private int mCountFillTool = 0;
    private Bitmap mIcon;
    private Context mContext;

    public ZVectorFillToolView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the icon and paints are
        // always set up.
        this(context, null);
    }

    public ZVectorFillToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZVectorFillToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initIcon();
        mColorPaint.setColor(Color.RED);
        mColorPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setColor(Color.WHITE);
        mNumPaint.setTextSize(30);
    }

    private void initIcon() {
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ad_icon);
        // If the resource cannot be decoded, mIcon stays null and only the badge is drawn. The 80
        // by 80 copy is stretched again to the view size in onDraw.
        if (bm != null)
            mIcon = Bitmap.createScaledBitmap(bm, 80, 80, true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = canvas.getWidth();
        if (mIcon != null)
            canvas.drawBitmap(mIcon, null,
                    new Rect(0, 0, size, size), mColorPaint);
        // The badge has radius size/6 and touches the top and right edges. For size 120 it is
        // centered at (100, 20) with radius 20, while the fixed text size of 30 does not scale
        // with it.
        canvas.drawCircle(size * 5 / 6, size / 6, size / 6, mColorPaint);
        int xPos = (size * 5 / 6);
        int yPos = (int) ((size / 6) - ((mNumPaint.descent() + mNumPaint.ascent()) / 2));
        // The count is shown exactly as stored, including zero or negative values.
        canvas.drawText(String.valueOf(mCountFillTool), xPos, yPos, mNumPaint);
    }

    public void setFillCount(int fillCount) {
        this.mCountFillTool = fillCount;
        invalidate();
    }
}
