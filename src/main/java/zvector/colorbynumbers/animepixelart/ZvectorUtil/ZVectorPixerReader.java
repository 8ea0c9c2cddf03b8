/*
 * Turns a bitmap into a color map, splits that map into per-color pixel groups, and recolors those
 * groups as grey shades. ColorsMapFromBitmap produces the grid. ColorPixelListFromColorMap reads
 * the grid into groups ordered by color value. greyMap then rewrites the color of every pixel in
 * those groups in place, deriving each alpha from the group's rank in the list.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZVectorPixerReader {

    //-----------------------------------------------------
    //read colours map by using Bitmap
    public static ZVectorColorMap ColorsMapFromBitmap(Bitmap bitmap)
    {
        // Copying to ARGB_8888 makes getPixels return 32-bit ARGB ints whatever the source config
        // is, and the caller's bitmap is not modified.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] arr = new int[bmp.getWidth() * bmp.getHeight()];
        //read
        bmp.getPixels(arr, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new ZVectorColorMap(arr, bmp.getWidth(), bmp.getHeight());
    }
    //-----------------------------------------------------
    //read colours list by using colors map
    public static List<ZVectorColorPixer> ColorPixelListFromColorMap(ZVectorColorMap colorMap)
    {
        //init list
        //get clusters
        List<ZVectorColorPixer> creativeColorPixers = new ArrayList<>();

        for (int i = 0; i < colorMap.getWidth(); i++) {
            for (int j = 0; j < colorMap.getHeight(); j++) {
                //not add 0, -1
                if(colorMap.getPixel(i, j) != 0 && colorMap.getPixel(i, j) != -1)
                {
                    // Pixels are visited column by column, and each is checked against the groups
                    // in order. A new group is created only when the last group also fails to
                    // match, so each color gets exactly one group. The cost grows with pixels
                    // times distinct colors.
                    if(creativeColorPixers.size() != 0)
                    {
                        ZVectorPixel pixel = new ZVectorPixel(colorMap.getPixel(i, j), i, j);
                        for (int m = 0; m < creativeColorPixers.size(); m++) {
                            ZVectorColorPixer colorPixer = creativeColorPixers.get(m);
                            if(colorPixer.addPixel(pixel)) {
                                break;
                            }
                            else {
                                if(m == creativeColorPixers.size()-1) {
                                    ZVectorColorPixer creativeCTColor = new ZVectorColorPixer(colorMap.getPixel(i, j));
                                    creativeColorPixers.add(creativeCTColor);
                                    creativeCTColor.addPixel(pixel);
                                    break;
                                }
                            }
                        }
                    }else {
                        ZVectorColorPixer creativeCTColor = new ZVectorColorPixer(colorMap.getPixel(i, j));
                        creativeColorPixers.add(creativeCTColor);
                        creativeCTColor.addPixel(new ZVectorPixel(colorMap.getPixel(i, j), i, j));
                    }
                }
            }
        }
        //sort by color, descending
        Collections.sort(creativeColorPixers, new Comparator<ZVectorColorPixer>() {
            public int compare(ZVectorColorPixer c1, ZVectorColorPixer c2) {
                if (c1.getColor() == c2.getColor()) {
                    return 0;
                }
                // Compares signed ints, so colors with the top alpha bit set are negative and sort
                // last. For groups 10, -20 and 3 the order becomes 10, 3, -20.
                return c1.getColor() > c2.getColor() ? -1 : 1;
            }
        });
        return creativeColorPixers;
    }
    //-----------------------------------------------------
    //replace each color with a grey shade whose alpha depends on its index
    public static void greyMap(List<ZVectorColorPixer> creativeColorPixers)
    {
        int size = creativeColorPixers.size();
        //count = 1 to size
        for (int i = 0; i < size; i++) {
            ZVectorColorPixer colorPixer = creativeColorPixers.get(i);
            for (int j = 0; j < colorPixer.getCreativeCTPixels().size(); j++) {
                ZVectorPixel pixel = colorPixer.getCreativeCTPixels().get(j);

                //alpha from 1 - size scaled to 255
                int value = (i + 1) * 255/size;
                // Integer division makes alpha rise to 255 for the last group; with three groups
                // it is 85, 170 and 255. An empty list skips the loop, so size is never zero here.
                pixel.setColor(Color.argb( value,  88, 88, 88));
            }
        }
    }


}
