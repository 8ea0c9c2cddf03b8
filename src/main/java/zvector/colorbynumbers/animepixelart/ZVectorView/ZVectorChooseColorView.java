/*
 * Draws one palette color as a filled circle in one of three states. NONE shows a smaller circle
 * with the 1-based palette number. SELECTED adds an outer ring in the same color and a larger
 * number, and COMPLETE replaces the number with an outlined tick. Callers set the color and
 * position, then change state through updateState, which triggers a redraw. The number and tick
 * are white on dark colors and black on light ones, as decided by isColorDark when setColor runs.
 */
package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZVectorChooseColorView extends ImageView {
    /**
     * State values for updateState; any other value draws like NONE.
     */
    public static final int NONE = 0;
    public static final int SELECTED = 1;
    public static final int COMPLETE = 2;
    private int mState = NONE;
    private int mColor = Color.WHITE;
    private int mPosition = 0;
    /**
     * mNumPaint and mTickPaint get their colors only in setColor, so until it is called they keep
     * Paint's default color.
     */
    private Paint mColorPaint = new Paint();
    private Paint mTickPaint = new Paint();
    private Paint mNumPaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private Paint mNumBorderPaint = new Paint();
    /**
     * Drawn 9 px wide in gray beneath the 5 px tick, leaving a 2 px gray edge on each side of it.
     */
    private Paint mTickBorderPaint = new Paint();
    private int mWidth = 0;
    private int mHeight = 0;

    public ZVectorChooseColorView(Context context) {
        super(context, null);
        init();
    }

    public ZVectorChooseColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZVectorChooseColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZVectorChooseColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mColorPaint.setColor(mColor);
        mColorPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumBorderPaint.setColor(Color.GRAY);
        mNumBorderPaint.setStyle(Paint.Style.FILL);
        mNumBorderPaint.setTextAlign(Paint.Align.CENTER);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(5);
        mTickBorderPaint.setColor(Color.GRAY);
        mTickBorderPaint.setStyle(Paint.Style.STROKE);
        mTickBorderPaint.setStrokeWidth(9);
    }

    /**
     * Does not invalidate, so a new color shows only after the next redraw, for example one
     * triggered by updateState.
     */
    public void setColor(int color) {
        this.mColor = color;
        mColorPaint.setColor(mColor);
        if (isColorDark(color)) {
            mNumPaint.setColor(Color.WHITE);
            mTickPaint.setColor(Color.WHITE);
        } else {
            mNumPaint.setColor(Color.BLACK);
            mTickPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Zero-based; onDraw shows pos + 1, so position 0 displays 1.
     */
    public void setPosition(int pos) {
        this.mPosition = pos;
    }

    public void updateState(int state) {
        this.mState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mNumPaint.setTextSize(mWidth / 4);
        mNumBorderPaint.setTextSize(mWidth / 2 + mWidth / 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes and centers come from the width alone, so the view is drawn as if square. A view
        // shorter than it is wide gets its circle clipped at the bottom.
        int size = canvas.getWidth();
        if (mState == COMPLETE) {
            // For size 110 with integer division, the fill radius is 55 - 10 + 1 = 46. The tick
            // runs from (30, 55) to (55, 79.5) to (79.5, 27).
            canvas.drawCircle(size / 2, size / 2, size / 2 - size / 11 + 1, mColorPaint);
            Path tick = new Path();
            tick.reset();
            tick.moveTo(size / 4 + size / 30, (size / 2));
            tick.lineTo((size / 2), size * 3 * 0.25f - size / 30);
            tick.lineTo(size * 3 * 0.25f - size / 30, size / 4);
            canvas.drawPath(tick, mTickBorderPaint);
            canvas.drawPath(tick, mTickPaint);
        } else if (mState == SELECTED) {
            // A fresh stroke Paint lets the ring take the current color without changing
            // mColorPaint's fill style.
            Paint mBorder = new Paint();
            mBorder.setStyle(Paint.Style.STROKE);
            mBorder.setColor(mColor);
            mBorder.setStrokeWidth(7f);
            // For size 110, the ring has radius 55 - 2 = 53 with a 7 px stroke, and the inner fill
            // has radius 55 - 10 - 1 = 44, leaving a gap between them.
            canvas.drawCircle(size / 2, size / 2, size / 2 - size / 50, mBorder);
            canvas.drawCircle(size / 2, size / 2, size / 2 - size / 11 - 1, mColorPaint);
            // Setting the text size on every draw overrides whatever onLayout set; for size 110
            // this gives 49.
            mNumPaint.setTextSize(size / 2 - 6);
            int xPos = (size / 2);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down just enough to center the digits vertically on the circle.
            int yPos = (int) ((size / 2) - ((mNumPaint.descent() + mNumPaint.ascent()) / 2));
            canvas.drawText(String.valueOf(mPosition + 1), xPos, yPos, mNumPaint);
        } else {
            // For size 110, NONE gets fill radius 55 - 15 - 1 = 39 and text size 39, smaller than
            // SELECTED's 44 and 49.
            canvas.drawCircle(size / 2, size / 2, size / 2 - size / 7 - 1, mColorPaint);
            mNumPaint.setTextSize(size / 2 - 16);
            int xPos = (size / 2);
            int yPos = (int) ((size / 2) - ((mNumPaint.descent() + mNumPaint.ascent()) / 2));
            canvas.drawText(String.valueOf(mPosition + 1), xPos, yPos, mNumPaint);
        }
        // Called last, so any drawable set on the ImageView is painted over the swatch.
        super.onDraw(canvas);
    }

    public boolean isColorDark(int color) {
        // Perceived brightness weights the channels 0.299, 0.587 and 0.114. Pure red (255, 0, 0)
        // gives darkness 1 - 0.299 = 0.701, so it counts as dark and gets white text. Pure yellow
        // (255, 255, 0) gives 0.114, so it counts as light and gets black text. A darkness of
        // exactly 0.5 counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // Color is LIGHT
        } else {
            return true; // Color is DARK
        }
    }
}
