/*
 * Holds a grid of ARGB color ints indexed as map[x][y]. The grid is built either from a flat
 * row-major array or by adopting an existing 2D array, and reads outside the grid return -1
 * instead of throwing.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

public class ZVectorColorMap {

    private int[][] map;
    private int width = 1;
    private int height = 1;

    //constructor from int[colorVectorSize]
    public ZVectorColorMap(int[] arr, int w, int h)
    {
        this.width = w;
        this.height = h;
        this.map = new int[w][h];
        int k = 0;
        for(int j = 0; j < h; j++)
            for(int i = 0; i < w; i++)
            {
                // The flat index k equals j*w+i, so with w=3 the value arr[4] lands at map[1][1];
                // arr needs at least w*h entries.
                map[i][j] = arr[k];
                k++;
            }
    }
    //constructor from int[w][h]
    public ZVectorColorMap(int[][] arr, int w, int h)
    {
        this.width = w;
        this.height = h;
        // The array is kept by reference, so setPixel writes show up in the caller's array too.
        this.map = arr;
    }
    public int setPixel(int color, int x, int y)
    {
        map[x][y] = color;
        return color;
    }
    public int getWidth()
    {
        return width;
    }
    public int getHeight()
    {
        return height;
    }
    public int[][] getMap()
    {
        return map;
    }

    //returns -1 for coordinates outside the map
    public int getPixel(int x, int y)
    {
        int color = -1;
        try
        {
            color = map[x][y];
        }catch (ArrayIndexOutOfBoundsException e){

        }

        return color;
    }



}
