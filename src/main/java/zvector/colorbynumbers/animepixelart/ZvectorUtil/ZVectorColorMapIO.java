/*
 * Persists color maps and a list of touched positions in one private SharedPreferences file. The
 * constructor must run before any static method, because it sets the static preferences and editor
 * they all share. A map is stored as a width key, a height key and one int key per pixel, and
 * loading rebuilds the grid from those keys. Time-lapse positions live in the application
 * singleton's list and move to and from preferences as a Gson JSON string.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

public class ZVectorColorMapIO {

    //use shared pref to save and load map
    private static SharedPreferences pref = null;
    private static SharedPreferences.Editor editor = null;


    public ZVectorColorMapIO(Context context)
    {
        pref = context.getSharedPreferences("zvector.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    public static void saveBitmapToColorMap(Bitmap bitmap, String key)
    {
        //get color map from bitmap
        ZVectorColorMap colorMap = ZVectorPixerReader.ColorsMapFromBitmap(bitmap);
        //save width
        editor.putInt(key+"_width", colorMap.getWidth());
        //save height
        editor.putInt(key+"_height", colorMap.getHeight());
        //save color array int[wxh]
        for(int i = 0; i < colorMap.getWidth(); i++)
            for(int j = 0; j < colorMap.getHeight(); j++)
            {
                // Keys join the prefix, x and y with underscores, so pixel (2,3) of key "a.png" is
                // stored as "a.png_2_3".
                editor.putInt(key+"_"+i+"_"+j, colorMap.getPixel(i, j));
            }
        // commit writes before returning, so a following loadColorMap sees these values.
        editor.commit();
    }

    public static void saveBitmap(Bitmap bitmap, ZVectorPixerImg pImg)
    {
        //get color map from bitmap
        ZVectorColorMap colorMap = ZVectorPixerReader.ColorsMapFromBitmap(bitmap);
        //save width
        editor.putInt(pImg.getPath()+"_width", colorMap.getWidth());
        //save height
        editor.putInt(pImg.getPath()+"_height", colorMap.getHeight());
        //save color array int[wxh]
        for(int i = 0; i < colorMap.getWidth(); i++)
            for(int j = 0; j < colorMap.getHeight(); j++)
            {
                // Uses the image path as the key prefix, the same prefix ZVectorPixerImg passes to
                // loadColorMap when it is built. The process and combine maps must be at least the
                // bitmap's size, or setPixel throws ArrayIndexOutOfBoundsException.
                editor.putInt(pImg.getPath()+"_"+i+"_"+j, colorMap.getPixel(i, j));
                //keep the process map in sync with the saved pixels
                pImg.getProcessMap().setPixel(colorMap.getPixel(i, j), i, j);
                //if colored pixel, combineMap is colored too
                if(colorMap.getPixel(i, j) != 0)
                    pImg.getCombineMap().setPixel(colorMap.getPixel(i, j), i, j);
            }
        editor.commit();
    }

    public static ZVectorColorMap loadColorMap(String key)
    {
        //load width
        int width = pref.getInt(key+"_width", -1);
        //load height
        int height = pref.getInt(key+"_height", -1);
        //load color map
        if(width != -1 && height != -1)
        {
            int[][] arr = new int[width][height];
            for(int i = 0; i < width; i++)
                for(int j = 0; j < height; j++)
                {
                    // A missing pixel key reads as 0, the value the rest of the code treats as
                    // uncolored. A missing width or height makes the method return null instead.
                    arr[i][j] = pref.getInt(key+"_"+i+"_"+j, 0);
                }
            return new ZVectorColorMap(arr, width, height);
        }else{
            return null;
        }
    }


    /**
     * An x,y pair that Gson writes and reads through its two fields.
     */
    public static class Position {
        private int x;
        private int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }


    public static void saveCurrentTimeLapse(Context context, int x, int y)
    {
        Position position = new Position(x, y);
        // Appends to the list kept by the application singleton, so positions collect across calls
        // until they are saved or replaced by a load.
        ZVectorApplication.getInstance(context).sTimeLapseArr.add(position);
    }

    public static void saveTimeLapseToPref(Context context, String path)
    {
        // An empty list writes nothing, leaving any earlier saved sequence for this path in place.
        if(ZVectorApplication.getInstance(context).sTimeLapseArr.size() == 0)
            return;

        Gson gson = new Gson();
        String json = gson.toJson(ZVectorApplication.getInstance(context).sTimeLapseArr);
        editor.putString("TimeLapse_"+path, json);
        editor.commit();

    }

    public static void loadTimelapseArr(Context context, String path)
    {
        Gson gson = new Gson();
        String json = pref.getString("TimeLapse_"+path, "");
        Type type = new TypeToken<List<Position>>() {
        }.getType();
        // With no saved key the lookup yields an empty string, for which Gson returns null, so the
        // current list is left untouched.
        ArrayList<Position> obj = gson.fromJson(json, type);
        if(obj!=null)
        {
            //clear array first
            ZVectorApplication.getInstance(context).sTimeLapseArr.clear();
            //add all item from load obj
            ZVectorApplication.getInstance(context).sTimeLapseArr.addAll(obj);
        }
    }


}
