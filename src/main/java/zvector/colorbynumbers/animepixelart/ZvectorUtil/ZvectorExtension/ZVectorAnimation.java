/*
 * Treats a bitmap as a grid of equal frames and keeps a fractional play time. update adds speed
 * times dt to that time, and getCurrentFrameRect maps it to the source rectangle of the current
 * frame.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class ZVectorAnimation {
    private Bitmap bitmap = null;
    private Rect rect;
    private int numX = 1;
    private int numY = 1;
    private int w, h, numImgs;
    private float speed = 60;
    private float t = 0;

    public ZVectorAnimation(@NonNull Bitmap bmp, int numImgsX, int numImgsY, int numImgs, int offset) {
        bitmap = bmp;
        numX = numImgsX;
        numY = numImgsY;
        this.numImgs = numImgs;
        // Integer division, so pixels past the last full cell are never used.
        w = bitmap.getWidth() / numX;
        h = bitmap.getHeight() / numY;
        int t0 = offset % numImgs;
        t = t0;
        rect = new Rect(0, 0, 0, 0);
        getImage(t0);
    }

    /**
     * Returns the same Rect instance on every call, and the next call overwrites it.
     */
    private Rect getImage(int loc) {
        int xId = loc % numX;
        // Frames run row by row; with 4 columns, frame 5 is column 1, row 1.
        int yId = loc / numX;
        rect.left = w * xId;
        rect.right = rect.left + w;
        rect.top = h * yId;
        rect.bottom = rect.top + h;
        return rect;
    }


    public void update(float dt) {
        t += speed * dt;
    }


    public Rect getCurrentFrameRect() {
        // Truncates and wraps the time, so at speed 60 and dt 1/60 each update moves exactly one
        // frame.
        int id = (int) (t) % numImgs;
        return getImage(id);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setSpeed(float s) {
        speed = s;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

}
