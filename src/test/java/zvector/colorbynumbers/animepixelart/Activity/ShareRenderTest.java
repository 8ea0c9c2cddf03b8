/*
 * Writes a square test picture as cachePixel.png into the external-storage folder the sharing
 * activity reads from, starts that activity, and polls until share_circle_img.png decodes. A
 * 12-cell picture must render at 32 px per cell. A 50-cell picture is held to 1280 px, so each
 * cell gets 25 px, and the test probes points inside and outside the first cell's circle.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zvector.colorbynumbers.animepixelart.Start;

import static org.junit.Assert.assertEquals;

/** The share renderer's sizes: one shape per cell, scaled down when the picture is large. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareRenderTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "CreativeCTSandboxPixel");

    /** Renders a side x side picture with a red cell top left and a blue one bottom right. */
    private Bitmap renderCircles(int side) throws IOException {
        // A new ARGB_8888 bitmap starts fully transparent, so only the two set cells carry a
        // colour.
        Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(side - 1, side - 1, Color.BLUE);
        // The folder may not exist in a fresh sandbox, and the FileOutputStream would throw
        // without it.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "cachePixel.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildActivity(ZVectorSharingActivity.class).setup();
        String circles = new File(folder, "share_circle_img.png").getPath();
        // runUntil polls because the file is written after setup returns; it gives up after its
        // limit, and decodeFile then returns null.
        Start.runUntil(() -> BitmapFactory.decodeFile(circles) != null);
        return BitmapFactory.decodeFile(circles);
    }

    @Test
    public void aSmallPictureKeepsTheShapesSize() throws IOException {
        Bitmap result = renderCircles(12);
        // 12 cells at 32 px give 384 px. (16, 16) is the centre of cell (0, 0), and 11 * 32 + 16 =
        // 368 is the centre of cell (11, 11).
        assertEquals(12 * 32, result.getWidth());
        assertEquals(Color.RED, result.getPixel(16, 16));
        assertEquals(Color.BLUE, result.getPixel(11 * 32 + 16, 11 * 32 + 16));
        // Cell (1, 0) is transparent in the source and must come out white.
        assertEquals(Color.WHITE, result.getPixel(32 + 16, 16));
    }

    @Test
    public void aLargePictureIsScaledWithEachShapeTintedWholeInsideItsCell() throws IOException {
        Bitmap result = renderCircles(50);
        assertEquals(1280, result.getWidth());
        assertEquals(1280, result.getHeight());
        // 1280 / 50 gives cells of 25 px: the circle of cell (0, 0) fills it and stops at its edge.
        assertEquals(Color.RED, result.getPixel(12, 12));
        // (12, 23) is 11 px from the centre (12, 12) and lies inside the circle; (22, 22) is about
        // 14 px away at the cell corner and lies outside; (12, 27) is already in the cell below.
        assertEquals(Color.RED, result.getPixel(12, 23));
        assertEquals(Color.WHITE, result.getPixel(22, 22));
        assertEquals(Color.WHITE, result.getPixel(12, 27));
        // 49 * 25 + 12 = 1237 is the centre of the last cell.
        assertEquals(Color.BLUE, result.getPixel(49 * 25 + 12, 49 * 25 + 12));
    }
}
