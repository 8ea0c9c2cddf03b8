package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Puzzle image from an asset: original colors, gray hint map, saved coloring progress and the
 * combined map shown to the user.
 */
public class ZVectorPixerImg
{
    String path = "";
    //progress in percent
    private int process = 0;
    //watch vid
    private boolean isWatchAds = false;


    private ZVectorColorMap colorMap;
    private ZVectorColorMap grayMap; //assume color = 1...n len(colors) -> white...black
    private ZVectorColorMap processMap; //store process
    private ZVectorColorMap combineMap; //combine grayMap and processMap



    public ZVectorPixerImg(Context context, String path)
    {
        // Only paths containing "png" are accepted. On any failure notNull is false and the maps
        // stay null, so check notNULL() before using the getters.
        if(path == null || path.equals("") || !path.contains("png"))
        {
            notNull = false;
            return;
        }else{
            this.path = path;
        }

        Bitmap bitmap = null;
        AssetManager mngr = context.getAssets();
        InputStream in = null;
        try{
            in =  mngr.open(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        }catch (IOException e)
        {
            notNull = false;
            return;
        }

        //init color map
        colorMap = ZVectorPixerReader.ColorsMapFromBitmap(bitmap);

        // The color map holds its own int copy of the pixels, so the decoded bitmap can be
        // recycled here.
        bitmap.recycle();

        if(colorMap == null)
        {
            notNull = false;
            return;
        }

        int width = colorMap.getWidth();
        int height = colorMap.getHeight();

        //below API 21 only images up to 130x130 are supported
        if(Build.VERSION.SDK_INT < 21 && (width > 130 || height > 130))
        {
            notNull = false;
            return;
        }

        //init map
        int[][] map = new int[width][height];
        clearMap(map, width, height);
        //load gray map first
        //create list sorted by Color ( each color created by a pixel in bitmap)
        //colors 0 and -1 are not added to the list
        List<ZVectorColorPixer> pixerList = ZVectorPixerReader.ColorPixelListFromColorMap(colorMap);
        //turn the pixel colors into grey shades
        ZVectorPixerReader.greyMap(pixerList);
        // Pixels with color 0 or -1 are in no group, so they stay 0 in the gray map.
        for (int i = 0; i < pixerList.size(); i++) {
            ZVectorColorPixer colorPixer = pixerList.get(i);
            //loop through all pixel
            for (int j = 0; j < colorPixer.getCreativeCTPixels().size(); j++) {
                ZVectorPixel pixel = colorPixer.getCreativeCTPixels().get(j);
                //update gray map with grey color
                map[pixel.getX()][pixel.getY()] = pixel.getColor();
            }
        }

        // The gray map's values come from the group pixels after greyMap rewrote them, not from
        // colorMap.
        grayMap = new ZVectorColorMap(map, width, height);

        //load colored map from pref
        processMap = ZVectorColorMapIO.loadColorMap(path);
        // Progress is keyed by the asset path; with nothing saved, an all-zero map means nothing
        // is colored yet.
        if(processMap == null) {
           int[][] _map = new int[width][height];
            clearMap(_map, width, height);
            processMap = new ZVectorColorMap(_map, width, height);
        }

        //compute progress
        updateProcess();

        //combine gray map and process map
        int[][] _combineMap = new int[width][height];
        clearMap(_combineMap, width, height);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // 0 in the process map means the pixel is not colored yet.
                if (processMap.getPixel(i, j) == 0) {
                    //not colored yet - show gray
                    _combineMap[i][j] = grayMap.getPixel(i, j);

                } else {
                    //draw from process map
                    _combineMap[i][j] = processMap.getPixel(i, j);

                }
            }
        }
        combineMap = new ZVectorColorMap(_combineMap, width, height);
    }
    public int getProcess()
    {
        return process;
    }
    /**
     * Percent of colorable pixels whose saved color equals the original. For example, 37 matches
     * of 200 gives 18. Wrongly colored pixels count as 0.
     */
    public void updateProcess()
    {
        if(processMap == null || colorMap == null) return;

        int maxPixel = 0;
        float maxColor = 0;

        int width = colorMap.getWidth();
        int height = colorMap.getHeight();

        //count correctly colored pixels against all colorable pixels
        for(int i = 0; i < width; i++)
            for(int j = 0; j < height; j++)
            {
                if(processMap.getPixel(i, j) != 0)
                {
                    if(processMap.getPixel(i, j) == colorMap.getPixel(i, j))
                        maxPixel++;
                }
                // Transparent (0) and opaque white (-1 as ARGB) pixels are not colorable, matching
                // what the groups leave out.
                if(colorMap.getPixel(i, j) != 0 && colorMap.getPixel(i, j) != -1)
                    maxColor++;
            }

        // 100 * maxPixel is int math, then it is divided by a float. With no colorable pixels,
        // 0/0f is NaN and casts to 0.
        process = (int)( 100 * maxPixel / maxColor);

        // Any correct pixel shows at least 1%. For example, 1 of 300 gives 0.33, which is raised
        // to 1.
        if(process == 0 && maxPixel > 0)
            process = 1;
    }
    public void enableWatchAds(boolean value)
    {
        isWatchAds = value;
    }
    public boolean isWatchAds()
    {
        return isWatchAds;
    }
    public void stopWatchAds()
    {
        isWatchAds = false;
        process = 1;
    }



    public ZVectorColorMap getZVectorColorMap()
    {
        return colorMap;
    }
    //get grey color map
    public ZVectorColorMap getGrayMap()
    {
        return grayMap;
    }
    //get process map
    public ZVectorColorMap getProcessMap()
    {
        return processMap;
    }
    //get combie map
    public ZVectorColorMap getCombineMap()
    {
        return combineMap;
    }

    //clear map
    private void clearMap(int[][] map, int width, int height)
    {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                map[i][j] = 0;
            }
        }
    }

    private boolean notNull = true;
    public boolean notNULL()
    {
        return notNull;
    }

    public String getPath()
    {
        return path;
    }

}
