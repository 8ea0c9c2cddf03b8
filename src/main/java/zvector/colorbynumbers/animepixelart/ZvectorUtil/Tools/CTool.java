/*
 * Static helpers for a colour-by-numbers app: bitmap and unit conversion, file, asset and JSON
 * reading and writing, a set of picture loaders, rewarded-ad prompts, a connectivity check and
 * store links. The loaders build picture names from a category prefix and an index, then add each
 * name to the shared ZVectorApplication instance's imagesPath and each readable picture to its
 * ZVectorPixerImgs. Each loader runs at most once until resetStatus clears the static flags. The
 * JSON helpers turn a PNG into a colour map saved as JSON and later rebuild a ZVectorColorMap from
 * that JSON, read from a file or an asset. showDialogRewardedVideoAd registers ad callbacks with
 * ZVectorRewardedManager, then asks the user before an ad is loaded or shown.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import github.cesarferreira.jsonify.JSONify;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorRewardedManager;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMap;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMapIO;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerReader;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

/**
 * All members are static, so the loaded flags and the progress dialog are shared by every caller
 * in the process.
 */
public class CTool {

    public final static int LAZY = 0;
    /**
     * EASY, NORMAL, HARD and EXTREME are the loop bounds, and so the picture counts, of loadDog,
     * loadFish, loadAnimal and loadVehicle; loadImages compares its level with ALL.
     */
    public final static int EASY = 53;
    public final static int NORMAL = 57;
    public final static int HARD = 86;
    public final static int EXTREME = 65;
    public final static int ALL = 1;

    /**
     * Picture counts for loadIcons, loadFlag, loadFood and loadTravel.
     */
    public final static int ICONS = 20;
    public final static int FLAG = 36;
    public final static int FOOD = 36;
    public final static int TRAVEL = 14;

    // Dash-separated image indices that require watching an ad to unlock
    private static final String spWAds = "-0-1-2-6-7-9-10-11-12-";
    private static final String ezWAds = "-2-4-5-9-12-15-17-18-21-22-23-25-27-28-31-32-37-39-40-42-43-44-48-50-55-56-";
    private static final String mdWAds = "-3-5-6-9-10-12-13-15-17-18-21-25-26-29-32-33-35-37-41-42-43-47-49-50-54-58-";
    private static final String hWAds = "-3-4-5-8-10-13-16-19-20-29-33-37-43-44-47-48-49-50-55-59-60-61-63-66-68-69-70-73-74-76-77-78-79-80-82-84-85-86-";
    private static final String exWAds = "-2-4-5-7-9-10-14-16-25-26-28-32-33-35-38-39-40-41-42-43-44-47-48-49-50-54-55-57-58-59-60-61-62-64-65-66-";

    /**
     * Set once a loader has run, so a repeated call adds nothing until resetStatus clears it.
     */
    private static boolean sDogLoaded = false;
    private static boolean sFishLoaded = false;
    private static boolean sAnimalLoaded = false;
    private static boolean sVehicleLoaded = false;

    private static boolean sIconLoaded = false;
    private static boolean sFlagLoaded = false;
    private static boolean sFoodLoaded = false;
    private static boolean sTravelLoaded = false;

    /**
     * Built once when the class loads and shared by every caller.
     */
    public static final Typeface myType = Typeface.create("sans-serif-light", Typeface.NORMAL);

    /**
     * Uses the short toast duration.
     */
    public static void toast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * A BitmapDrawable that holds a bitmap gives that bitmap back as is, with no new bitmap. Any
     * other drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        final Bitmap bmp;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
                return bmp;
            }
        }
        // Drawables with no intrinsic size report -1, a ColorDrawable for example, so they get a
        // 1x1 bitmap that ends up filled with their colour.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bmp);
        // A drawable paints only inside its bounds, so the bounds must cover the whole canvas or
        // the bitmap would stay empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density where one dp is one pixel. For example, 10 dp at 480 dpi
        // gives 10 * (480 / 160) = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Runs pending finalizers and asks for garbage collection. The runtime may treat these calls
     * only as hints, so no memory is certain to be freed.
     */
    public static void freeMemory()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Decodes a picture from the app's assets by its path relative to the assets root.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        // Null when the asset can't be opened or read, since the IOException is swallowed, and
        // also when the stream can't be decoded as an image.
        return bitmap;
    }

    /**
     * Gives the full path of a folder under the external storage root, creating it and any missing
     * parents.
     */
    public static String createFolder(String folderName){
        String root = Environment.getExternalStorageDirectory().getPath()+ File.separator+folderName;
        File myDir = new File(root);

        boolean success = true;
        // A folder that already exists counts as success, so mkdirs is called only when it is
        // missing.
        if (!myDir.exists()) {
            success = myDir.mkdirs();
        }

        if (success) {
            System.out.println("folder ok!");
        } else {
            System.out.println("folder failed!");
            // Callers get null, not a path, when the folder could not be created.
            root = null;
        }

        return root;
    }

    /**
     * Lists the PNG files directly inside a folder, without descending into subfolders.
     */
    public static File[] getAllPNGinPath(String path){
        File f = new File(path);
        File[] files = f.listFiles(new FileFilter() {
            public boolean accept(File file){
                // The match is case-sensitive and covers the whole path, so "a.png" is kept and
                // "a.PNG" is not. listFiles gives null, not an empty array, when the path is not a
                // readable folder.
                return file.getAbsolutePath().matches(".*\\.png");
            }
        });

        return files;
    }

    /**
     * Any existing file is overwritten, and the text is written in the platform's default charset.
     */
    private static void writeToFile(String fullFileName, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(fullFileName));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            // A failed write is only logged, so callers go on as if it had worked.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Decodes a PNG, turns it into a colour map with ZVectorPixerReader, serialises the map with
     * JSONify and writes it beside the source. Returns the path of the JSON file.
     */
    public static String saveBitmapFileToJSON(File file){
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        ZVectorColorMap map = ZVectorPixerReader.ColorsMapFromBitmap(bm);
        String res = JSONify.from(map);

        String json = file.getPath();
        // Only the extension is replaced, in any case. For example "/sdcard/PNGs/a.PNG" becomes
        // "/sdcard/PNGs/a.json".
        json = json.replaceAll("(?i)png$","json");

        // writeToFile logs write errors and does not throw them, so the path below is returned
        // even when no file was written.
        writeToFile(json, res);

        return json;
    }

    /**
     * Reads the whole stream as text line by line and ends every line with "\n". Both "a\r\nb" and
     * "a\nb" become "a\nb\n", and an empty stream gives "".
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the stream, so the close calls in the callers below act
        // on an already closed stream.
        reader.close();
        return sb.toString();
    }

    /**
     * Read errors are thrown to the caller, not caught here.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * The path is relative to the assets root, and a missing asset throws.
     */
    public static String getStringFromAsset(String filePath,Context context) throws Exception {
        AssetManager assetManager = context.getAssets();

        InputStream fin = assetManager.open(filePath);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Rebuilds a colour map from a file whose JSON has "width", "height" and "map", where "map" is
     * an array of rows of ints. Returns null when the file can't be read or parsed.
     */
    public static ZVectorColorMap loadColorsMapFromJSON(String filePath){
        ZVectorColorMap map = null;

        String json = null;
        try {
            json = getStringFromFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // json stays null when the read failed, so parsing is skipped and null is returned.
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);

                int w = obj.getInt("width");
                int h = obj.getInt("height");
                // The first index runs along "map"'s outer array and is bounded by width. Each
                // inner array is bounded by height. With width 2 and height 3, "map" may hold at
                // most 2 rows of at most 3 ints, and cells not given stay 0.
                int map2dArray[][] = new int[w][h];

                JSONArray my2dIntArray = obj.getJSONArray("map");
                for (int i = 0; i < my2dIntArray.length(); i++) {
                    JSONArray myIntArray = my2dIntArray.getJSONArray(i);
                    for (int j = 0; j < myIntArray.length(); j++) {
                        int my_int = myIntArray.getInt(j);
                        map2dArray[i][j] = my_int;
                    }
                }

                // A missing key or a non-int value throws JSONException, which is printed, and map
                // stays null.
                map = new ZVectorColorMap(map2dArray, w, h);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Same parsing as loadColorsMapFromJSON, but the text comes from an asset instead of a file.
     */
    public static ZVectorColorMap loadColorsMapFromJSONFromAssets(Context context, String filePath){
        ZVectorColorMap map = null;

        String json = null;
        try {
            json = getStringFromAsset(filePath, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);

                int w = obj.getInt("width");
                int h = obj.getInt("height");
                int map2dArray[][] = new int[w][h];

                JSONArray my2dIntArray = obj.getJSONArray("map");
                for (int i = 0; i < my2dIntArray.length(); i++) {
                    JSONArray myIntArray = my2dIntArray.getJSONArray(i);
                    for (int j = 0; j < myIntArray.length(); j++) {
                        int my_int = myIntArray.getInt(j);
                        map2dArray[i][j] = my_int;
                    }
                }

                map = new ZVectorColorMap(map2dArray, w, h);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Loads the first two categories at every level and adds the other two only when level equals
     * ALL. The icon, flag, food and travel loaders are not called from here.
     */
    public static void loadImages(Context context, int level){
        new ZVectorColorMapIO(context);

        loadDog(context);
        loadFish(context);
        // Any level other than ALL, LAZY included, stops after the first two categories.
        if(level == ALL) {
            loadAnimal(context);
            loadVehicle(context);
        }
    }

    /**
     * Names are "00" followed by a two-digit index, so index 7 gives "0007.png" and index 42 gives
     * "0042.png". Pictures are flagged for ads from ezWAds.
     */
    public static void loadDog(Context context){
        if(!sDogLoaded) {
            for (int i = 0; i < EASY; i++) {
                String imageName = "00";

                // The branch for indices of 100 or more is never reached while EASY stays below
                // 100.
                if (i < 10)
                    imageName += "0" + i;
                else if (i < 100)
                    imageName += i;
                else
                    imageName = "0" + i;

                imageName += ".png";

                // The name is recorded even when the picture below fails to load, so imagesPath
                // can hold more entries than ZVectorPixerImgs.
                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                // Only pictures for which notNULL holds are added to the shared list.
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                // The dashes on both sides keep an index from matching part of a longer one. With
                // i = 1, "-1-" is not found in a string that contains only "-12-".
                if(ezWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            // Set only after the whole loop, so a call while the loop is running would start over.
            sDogLoaded = true;
        }
    }

    /**
     * Names are "10" followed by a two-digit index, for example "1005.png" or "1056.png", and ad
     * flags come from mdWAds.
     */
    public static void loadFish(Context context){
        if(!sFishLoaded) {
            for (int i = 0; i < NORMAL; i++) {
                String imageName = "10";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(mdWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sFishLoaded = true;
        }
    }

    /**
     * Only clears the flags. imagesPath and ZVectorPixerImgs are not touched here, so a loader
     * called again appends its entries a second time unless the caller has emptied those lists.
     */
    public static void resetStatus(){
        sDogLoaded = false;
        sFishLoaded = false;
        sAnimalLoaded = false;
        sVehicleLoaded = false;

        sIconLoaded = false;
        sFlagLoaded = false;
        sFoodLoaded = false;
        sTravelLoaded = false;
    }

    /**
     * Uses the "20" prefix, HARD pictures and hWAds, with the same naming and flagging as
     * loadFish.
     */
    public static void loadAnimal(Context context){
        if(!sAnimalLoaded) {
            for (int i = 0; i < HARD; i++) {
                String imageName = "20";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(hWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sAnimalLoaded = true;
        }
    }

    /**
     * Uses the "30" prefix, EXTREME pictures and exWAds, with the same naming and flagging as
     * loadFish.
     */
    public static void loadVehicle(Context context){
        if(!sVehicleLoaded) {
            for (int i = 0; i < EXTREME; i++) {
                String imageName = "30";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(exWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sVehicleLoaded = true;
        }
    }

    /**
     * Uses the "40" prefix and ICONS pictures. This loader and the three after it all take their
     * ad flags from spWAds, so the same indices are locked in each of those categories.
     */
    public static void loadIcons(Context context){
        if(!sIconLoaded) {
            for (int i = 0; i < ICONS; i++) {
                String imageName = "40";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(spWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sIconLoaded = true;
        }
    }

    /**
     * Uses the "50" prefix and FLAG pictures, with ad flags from spWAds.
     */
    public static void loadFlag(Context context){
        if(!sFlagLoaded) {
            for (int i = 0; i < FLAG; i++) {
                String imageName = "50";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(spWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sFlagLoaded = true;
        }
    }

    /**
     * Uses the "60" prefix and FOOD pictures, with ad flags from spWAds.
     */
    public static void loadFood(Context context){
        if(!sFoodLoaded) {
            for (int i = 0; i < FOOD; i++) {
                String imageName = "60";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(spWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sFoodLoaded = true;
        }
    }

    /**
     * Uses the "70" prefix and TRAVEL pictures, with ad flags from spWAds.
     */
    public static void loadTravel(Context context){
        if(!sTravelLoaded) {
            for (int i = 0; i < TRAVEL; i++) {
                String imageName = "70";

                if (i < 10)
                    imageName += "0" + i;
                else
                    imageName += i;

                imageName += ".png";

                ZVectorApplication.getInstance(context).imagesPath.add(imageName);
                ZVectorPixerImg pixerImg = new ZVectorPixerImg(context, imageName);
                if(pixerImg.notNULL())
                    ZVectorApplication.getInstance(context).ZVectorPixerImgs.add(pixerImg);

                if(spWAds.contains("-" + i + "-")){
                    pixerImg.enableWatchAds(true);
                }
            }
            sTravelLoaded = true;
        }
    }

    /**
     * Values for the reason parameter of showDialogRewardedVideoAd. They pick the dialog text and
     * decide whether load failures and leaving the app produce alerts.
     */
    public static final int REASON_UNLOCK = 1;
    public static final int REASON_ADD_MORE_FILL = 2;

    /**
     * One progress dialog is shared by all calls, and the ad callbacks dismiss whichever one was
     * shown last.
     */
    private static ProgressDialog pDialog;
    /**
     * Registers ad callbacks, then asks the user to confirm. OK either requests an ad behind a
     * cancellable progress dialog or shows an ad that is already loaded. Cancel only closes the
     * prompt.
     */
    public static void showDialogRewardedVideoAd(final Context context, final int reason, final RewardedVideoAdListener listener){
        // With a null listener nothing is registered and no dialog appears.
        if(listener != null) {
            // Only onRewarded and, for REASON_UNLOCK, onRewardedVideoAdFailedToLoad are passed on
            // to the caller's listener. The other callbacks are handled here or ignored.
            ZVectorRewardedManager.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The loading dialog is dismissed once an ad is ready.
                    if (pDialog != null)
                        pDialog.dismiss();
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Passed on for every reason, so the caller grants the reward.
                    listener.onRewarded(rewardItem);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Only the unlock case warns the user after the ad sends them out of the app.
                    if (reason == REASON_UNLOCK)
                        showDialog(context, "Alert!", context.getString(R.string.require_watch_ads_requirement));
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    if (pDialog != null)
                        pDialog.dismiss();

                    // For REASON_ADD_MORE_FILL a failed load only closes the progress dialog, and
                    // neither an alert nor the caller's listener is told.
                    if (reason == REASON_UNLOCK) {
                        showDialog(context, "Alert!", context.getString(R.string.require_watch_ads_fail));
                        listener.onRewardedVideoAdFailedToLoad(i);
                    }
                }
            });

            String message = "";
            String title = "";

            // Any other reason leaves the title and message empty, but the prompt is still shown.
            switch (reason){
                case REASON_UNLOCK:
                    message = context.getResources().getString(R.string.require_watch_ads_unlock);
                    title = context.getString(R.string.require_watch_ads_unlock_title);
                    break;
                case REASON_ADD_MORE_FILL:
                    message = context.getResources().getString(R.string.add_more_fill_rewarded);
                    title = context.getString(R.string.add_more_fill_rewarded_title);
                    break;
                default:
                    break;
            }
            AlertDialog noPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A progress dialog is shown only while a new ad is being requested.
                            // One already loaded is shown at once.
                            if (!ZVectorRewardedManager.isRewardedVideoLoaded()) {
                                // The request is made before the progress dialog exists. The
                                // callbacks check pDialog for null, so an early callback does not
                                // crash.
                                ZVectorRewardedManager.loadRewardedVideoAd();

                                pDialog = new ProgressDialog(context);
                                pDialog.setMessage(context.getString(R.string.require_watch_ads_unlock_loading));
                                pDialog.setCancelable(true);
                                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (pDialog != null)
                                            pDialog.dismiss();
                                    }
                                });
                                pDialog.show();
                            } else {
                                // An ad that is already loaded is shown right away with no
                                // progress dialog.
                                ZVectorRewardedManager.showRewardedVideoAd();
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel only closes the prompt, and no ad is requested.
                            dialog.cancel();
                        }
                    })
                    .create();
            noPermissionDialog.show();

        }
    }

    /**
     * A one-button alert whose OK closes it, used for the ad failure and warning messages above.
     */
    public static void showDialog(Context context, String title, String message){
        AlertDialog noPermissionDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        noPermissionDialog.show();
    }

    /**
     * True when there is an active network that is connected or still connecting, so a link still
     * being set up counts as available.
     */
    public static boolean isInternetAvaiable(Context context){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which is treated as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Opens the developer's store page through the market scheme. If no app handles that scheme,
     * it falls back to the store's web address in a browser.
     */
    public static void gotoChannel(Context context, String channelID){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + channelID)));
        } catch (ActivityNotFoundException anfe) {
            // This second startActivity is not guarded, so if nothing can open a web address
            // either, its ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + channelID)));
        }
    }

    /**
     * Same fallback as gotoChannel, but for one app's details page identified by its package name.
     */
    public static void gotoApp(Context context, String packageName){
        try {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


}
