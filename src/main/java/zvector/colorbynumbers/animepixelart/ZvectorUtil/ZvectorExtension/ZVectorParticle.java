/*
 * Common contract for particles: each draw call steps the particle and returns false once it is
 * dead.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public interface ZVectorParticle {
    boolean draw(Canvas canvas, Matrix matrix, Paint paint);
}
