/*
 * Draws one round dot that drifts and shrinks: the constructor fixes a randomized radius and
 * color, and each draw call moves it one step and then fills a circle with the caller's paint,
 * until the dot dies.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CZVectorParticle implements ZVectorParticle {

    private float r, x, y, vx, vy;
    private int color;

    /**
     * 生成粒子
     *
     * @param r     最大半径
     * @param vx    x方向速度
     * @param vy    y方向速度
     * @param color 颜色，-1 时随机选取
     */

    public CZVectorParticle(float r, float x, float y, float vx, float vy, int color) {
        this.r = (float) Math.random() * r / 2 + r / 2;
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;

        // The value 0..99 taken modulo the 12 palette entries gives an index from 0 to 11. Passing
        // Color.WHITE, which is -1, also picks a random color.
        int i = (int) (Math.random() * 100) % ZVectorColorUlti.colors.length;
        if (color == -1) {
            this.color = Color.parseColor(ZVectorColorUlti.colors[i]);
        } else {
            this.color = color;
        }
    }


    /**
     * 更新粒子位置和大小
     *
     * @return 是否还存活
     */
    private boolean update() {
        // Radius and speed shrink by 3% per call, so a radius of 10 falls to 0.1 after about 152
        // calls.
        if (r > 0.1f) {
            r *= 0.97f;
            vx *= 0.97f;
            vy *= 0.97f;
            x += vx;
            y += vy;
            return true;
        }
        return false;
    }

    /**
     * 绘制粒子
     *
     * @param canvas 画布
     * @param matrix 画板矩阵，不用管这个参数
     * @param paint  画笔
     * @return 是否存活
     */
    @Override
    public boolean draw(Canvas canvas, Matrix matrix, Paint paint) {
        if (update()) {
            paint.setColor(color);
            canvas.drawCircle(x, y, r, paint);
            return true;
        }
        return false;
    }
}
