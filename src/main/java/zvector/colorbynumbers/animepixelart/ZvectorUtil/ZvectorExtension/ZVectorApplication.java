/*
 * Holds app-wide lists of image paths, ZVectorPixerImg objects and Position entries, which any
 * component can reach through getInstance.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMapIO;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;

public class ZVectorApplication extends Application {

    public List<String> imagesPath = new ArrayList<>();
    public List<ZVectorPixerImg> ZVectorPixerImgs = new ArrayList<>();
    public ArrayList<ZVectorColorMapIO.Position> sTimeLapseArr = new ArrayList<>();

    /**
     * Casts the application context, so this class must be the manifest's application class or the
     * cast throws ClassCastException.
     */
    public static ZVectorApplication getInstance(Context context) {
        return (ZVectorApplication) context
                .getApplicationContext();
    }

}
