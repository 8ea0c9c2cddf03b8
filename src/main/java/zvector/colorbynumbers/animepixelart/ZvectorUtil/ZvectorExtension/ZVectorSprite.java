/*
 * Draws the current frame of a ZVectorAnimation at a point, scaled and rotated. Setters only store
 * values. update builds the matrix from those values and advances the animation, and draw applies
 * that matrix. Setter changes therefore show only after the next update.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class ZVectorSprite {
    ZVectorAnimation animation = null;
    private float x = 0, y = 0, angle = 0;
    private RectF rectF;
    private float scaleX = 1, scaleY = 1, cenX = 0.5f, cenY = 0.5f;
    private Matrix matrix;

    /**
     * 以x,y为中心创建一个Sprite
     *
     * @param anime 动画
     * @param x     x坐标
     * @param y     y坐标
     * @param angle 角度
     */
    public ZVectorSprite(@NonNull ZVectorAnimation anime, float x, float y, float angle) {
        this.animation = anime;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.matrix = new Matrix();
        // The target rect is centered on the origin and sized as the frame size divided by 58 with
        // integer division. A frame 116 pixels wide gives -2..2, and a frame under 58 pixels gives
        // an empty rect.
        this.rectF = new RectF(-anime.getW() / 58, -anime.getH() / 58, anime.getW() / 58, anime.getH() / 58);
    }

    /**
     * 更新Sprite
     *
     * @param dt 时间间隔
     */
    public void update(float dt) {
        matrix.reset();
        matrix.postTranslate(-cenX * animation.getW(), -cenY * animation.getH());
        // setScale replaces the whole matrix, so the translate above has no effect. The result
        // scales about the origin, moves to (x, y) and then rotates about that point.
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(x, y);
        matrix.postRotate(angle, x, y);

        animation.update(dt);
    }

    /**
     * 绘制粒子
     *
     * @param canvas           画布
     * @param originicalMatrix 画布原始矩阵[不用管,mmp]
     * @param paint            笔
     */
    public void draw(Canvas canvas, Matrix originicalMatrix, Paint paint) {
        canvas.concat(matrix);
        canvas.drawBitmap(animation.getBitmap(), animation.getCurrentFrameRect(), rectF, paint);
        // Resets the canvas to the given matrix, so callers should pass the canvas's own matrix
        // from before this call.
        canvas.setMatrix(originicalMatrix);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setTranform(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public void setScale(float scx, float scy) {
        scaleX = scx;
        scaleY = scy;
    }
}
