/*
 * Robolectric tests of the level data helpers in CTool, ZVectorPixerReader and ZVectorColorMapIO,
 * and of the level rules they feed. Before each test the status is reset and all image sets are
 * loaded into the ZVectorApplication instance, whose ZVectorPixerImgs, imagesPath and
 * sTimeLapseArr the tests then read. The tests cover PNG-to-JSON colour maps, which levels are
 * gated behind ads, grouping and greying of colours, progress counting, and saving and reloading
 * painted maps and the timelapse.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The level data tools and rules: colour groups, progress, saved maps and timelapse. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelDataTest {
    /**
     * As signed ints A = −15654349 and B = −12298906, so B is the larger value and sorts first in
     * a descending order.
     */
    private static final int A = 0xFF112233, B = 0xFF445566;
    private final Application app = RuntimeEnvironment.getApplication();
    private ZVectorApplication levels;

    @Before
    public void loadAll() {
        CTool.resetStatus();
        CTool.loadImages(app, CTool.ALL);
        levels = ZVectorApplication.getInstance(app);
    }

    @Test
    public void pngBecomesAJsonColourMapAndComesBack() throws Exception {
        assertTrue(new File(CTool.createFolder("levels")).isDirectory());
        // The JSON is written beside the PNG, under the same name.
        String folder = Files.createTempDirectory("levels").toString();
        File png = new File(folder, "0001.png");
        try (InputStream in = app.getAssets().open("0001.png")) {
            Files.copy(in, png.toPath());
        }
        // A non-PNG file in the folder, so getAllPNGinPath is shown to return only the PNG.
        new File(folder, "notes.txt").createNewFile();
        assertArrayEquals(new File[]{png}, CTool.getAllPNGinPath(folder));
        String json = CTool.saveBitmapFileToJSON(png);
        assertEquals(new File(folder, "0001.json").getPath(), json);
        // The map read straight from the bitmap must match the one that went through JSON and
        // back.
        ZVectorColorMap expected = ZVectorPixerReader.ColorsMapFromBitmap(BitmapFactory.decodeFile(png.getPath()));
        assertArrayEquals(expected.getMap(), CTool.loadColorsMapFromJSON(json).getMap());
        // A JSON file that does not exist gives null.
        assertNull(CTool.loadColorsMapFromJSON(new File(folder, "none.json").getPath()));
    }

    @Test
    public void adListsGateTheirListedIndices() {
        List<String> gated = Arrays.asList("0002.png", "1003.png", "2003.png", "3002.png");
        assertEquals(12, levels.ZVectorPixerImgs.size());
        // Each level is gated exactly when its path is in the list; the path is the failure
        // message.
        for (ZVectorPixerImg level : levels.ZVectorPixerImgs)
            assertEquals(level.getPath(), gated.contains(level.getPath()), level.isWatchAds());
    }

    @Test
    public void otherImageSetsLoadOnlyTheImagesPresent() {
        int names = levels.imagesPath.size();
        CTool.loadIcons(app);
        CTool.loadFlag(app);
        CTool.loadFood(app);
        CTool.loadTravel(app);
        // Each extra loader adds exactly its constant count of paths, while the 12 levels stay
        // unchanged.
        assertEquals(names + CTool.ICONS + CTool.FLAG + CTool.FOOD + CTool.TRAVEL, levels.imagesPath.size());
        assertEquals(12, levels.ZVectorPixerImgs.size());
    }

    @Test
    public void coloursAreGroupedWithoutBlankOrWhiteSortedDescendingAndGreyed() {
        // A 3×2 map whose 0 (blank) and −1 (white, 0xFFFFFFFF) cells are dropped, leaving B with 1
        // cell and A with 3.
        ZVectorColorMap map = new ZVectorColorMap(new int[]{A, B, 0, A, -1, A}, 3, 2);
        List<ZVectorColorPixer> groups = ZVectorPixerReader.ColorPixelListFromColorMap(map);
        assertEquals(2, groups.size());
        assertEquals(B, groups.get(0).getColor());
        assertEquals(1, groups.get(0).getCreativeCTPixels().size());
        assertEquals(3, groups.get(1).getCreativeCTPixels().size());
        ZVectorPixerReader.greyMap(groups);
        // Both groups' cells become grey 88,88,88, but group 0's cell has alpha 127 and group 1's
        // alpha 255.
        assertEquals(Color.argb(127, 88, 88, 88), groups.get(0).getCreativeCTPixels().get(0).getColor());
        assertEquals(Color.argb(255, 88, 88, 88), groups.get(1).getCreativeCTPixels().get(2).getColor());
    }

    @Test
    public void progressCountsRightCellsAmongColourableOnesAndShowsAtLeastOne() {
        ZVectorPixerImg level = levels.ZVectorPixerImgs.get(1);
        ZVectorColorMap target = level.getZVectorColorMap();
        List<ZVectorPixel> cells = new java.util.ArrayList<>();
        // Collects every colourable cell, with blank and white already left out by the grouping.
        for (ZVectorColorPixer group : ZVectorPixerReader.ColorPixelListFromColorMap(target))
            cells.addAll(group.getCreativeCTPixels());
        ZVectorPixel first = cells.get(0);
        level.getProcessMap().setPixel(target.getPixel(first.getX(), first.getY()), first.getX(), first.getY());
        level.updateProcess();
        // One right cell must report 1, not the 0 that integer division gives once there are more
        // than 100 cells (100·1/144 = 0).
        assertEquals(1, level.getProcess());
        for (ZVectorPixel cell : cells)
            level.getProcessMap().setPixel(target.getPixel(cell.getX(), cell.getY()), cell.getX(), cell.getY());
        // After all cells are right, the first is made wrong, so progress is 100·(n−1)/n
        // truncated, e.g. 14300/144 = 99.
        level.getProcessMap().setPixel(Color.BLACK, first.getX(), first.getY());
        level.updateProcess();
        assertEquals(100 * (cells.size() - 1) / cells.size(), level.getProcess());
    }

    @Test
    public void paintedMapsAndTimelapseAreSavedAndLoadedBack() {
        ZVectorPixerImg level = levels.ZVectorPixerImgs.get(0);
        // The grey value of a cell left unpainted, read before saving.
        int grey = level.getCombineMap().getPixel(6, 6);
        // Every cell except (5,5) stays 0, so saving must not overwrite the grey at (6,6) in the
        // combine map.
        Bitmap painted = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        painted.setPixel(5, 5, Color.RED);
        ZVectorColorMapIO.saveBitmap(painted, level);
        assertEquals(Color.RED, ZVectorColorMapIO.loadColorMap("0000.png").getPixel(5, 5));
        assertEquals(Color.RED, level.getCombineMap().getPixel(5, 5));
        assertEquals(grey, level.getCombineMap().getPixel(6, 6));
        assertNull(ZVectorColorMapIO.loadColorMap("none.png"));

        // Two points are recorded and stored; saving the emptied list afterwards and loading twice
        // must still leave exactly those two, in order.
        ZVectorColorMapIO.saveCurrentTimeLapse(app, 5, 5);
        ZVectorColorMapIO.saveCurrentTimeLapse(app, 6, 7);
        ZVectorColorMapIO.saveTimeLapseToPref(app, "0000.png");
        levels.sTimeLapseArr.clear();
        ZVectorColorMapIO.saveTimeLapseToPref(app, "0000.png");
        ZVectorColorMapIO.loadTimelapseArr(app, "0000.png");
        ZVectorColorMapIO.loadTimelapseArr(app, "0000.png");
        assertEquals(2, levels.sTimeLapseArr.size());
        assertEquals(7, levels.sTimeLapseArr.get(1).getY());
    }
}
