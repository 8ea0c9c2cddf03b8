/*
 * Draws one spinning, flickering sprite particle. The constructor randomizes size, angle and phase
 * and builds a ZVectorSprite. Each draw call steps position, angle and phase, passes them to the
 * sprite, advances it and then draws it, until the radius decays.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SpriteZVectorParticle implements ZVectorParticle {

    private float r, x, y, va, a, vx, vy, max;
    private float t = 0;
    private float dt = 0;
    private ZVectorSprite sprite;


    public SpriteZVectorParticle(ZVectorAnimation anime, float r, float x, float y, float vx, float vy, float va) {
        this.r = (float) Math.random() * r / 2 + r / 2;
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.va = va;
        // max keeps the requested radius, so the scale r/max starts between 0.5 and 1.
        this.max = r;
        this.a = (float) Math.random() * 360;
        sprite = new ZVectorSprite(anime, x, y, a);
        t = (float) Math.random() * 100;
        // A random start phase, and a step of 0.01 to 0.31 per call, keep particles out of sync.
        dt = (float) Math.random() * 0.3f + 0.01f;
    }


    /**
     * 更新粒子位置和大小
     *
     * @return 是否还存活
     */
    private boolean update() {
        if (r > 0.1f) {
            r *= 0.97f;
            vx *= 0.97f;
            vy *= 0.97f;
            va *= 0.97f;
            x += vx;
            y += vy;
            a += va;
            t += dt;
            sprite.setTranform(x, y, a);
            float w = r / max;
            // The Y scale follows sin(t), so it passes through zero into negative values and
            // mirrors the sprite vertically.
            sprite.setScale(w, (float) Math.sin(t) * w);
            sprite.update(1.0f / 60.0f);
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
            sprite.draw(canvas, matrix, paint);
            return true;
        }
        return false;
    }
}
