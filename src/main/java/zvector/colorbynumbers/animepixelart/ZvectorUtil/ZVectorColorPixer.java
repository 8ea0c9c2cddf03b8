/*
 * Groups pixels of a single color. The color is fixed at construction, and addPixel accepts a
 * pixel only when its color matches, so every stored pixel shares it. The getter hands out the
 * internal list itself.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import java.util.ArrayList;
import java.util.List;

public class ZVectorColorPixer {
    private int color = 0;
    List<ZVectorPixel> pixels = new ArrayList<>();

    public ZVectorColorPixer(int iColor)
    {
        color = iColor;
    }

    //adds the pixel only if it has this group's color
    public boolean addPixel(ZVectorPixel pixel)
    {
        if(color == pixel.getColor())
        {
            pixels.add(pixel);
            return true;
        }else
            return false;
    }
    public int getColor() {
        return color;
    }
    public List<ZVectorPixel> getCreativeCTPixels() {
        return pixels;
    }

}
