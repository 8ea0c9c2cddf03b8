/*
 * Holds one level's state: its number, a bitmap, its position in a list, a color map, a progress
 * value, and flags for ads and loading. loadData paints the color map onto the bitmap once and
 * marks the level loaded, so later calls do nothing.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil;

import android.graphics.Bitmap;

public class ZVectorLevel {

    private int mLevel;
    private Bitmap mBimap;
    private int mPosInList;

    //color map drawn onto the bitmap when the level is loaded
    private ZVectorColorMap mColorMap;

    //current Process = 0 at start
    private int mCurrentProgress = 0;
    //is show ad
    private boolean mIsRequireWatchAds = false;

    //whether the color map has been drawn onto the bitmap
    private boolean mIsLoaded;

    public boolean isRequireWatchAds() {
        return mIsRequireWatchAds;
    }

    public void setRequireWatchAds(boolean is) {
        this.mIsRequireWatchAds = is;
    }

    public int getIntLevel() {
        return mLevel;
    }

    public Bitmap getmBimap() {
        return mBimap;
    }

    public int getPositionInList() {
        return mPosInList;
    }

    public ZVectorColorMap getColorMap() {
        return mColorMap;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(int progress) {
        mCurrentProgress = progress;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    /**
     * Passing isLoaded as true makes loadData skip painting the bitmap.
     */
    public ZVectorLevel(int level, Bitmap pImg, int pos, ZVectorColorMap colorMap, int currentProgress, boolean isLoaded, boolean isRequireWatchAds) {
        //input is bitmap pImg
        mBimap = pImg;

        mLevel = level;
        mPosInList = pos;
        mColorMap = colorMap;

        mCurrentProgress = currentProgress;
        mIsLoaded = isLoaded;
        mIsRequireWatchAds = isRequireWatchAds;
    }

    /**
     * Needs a mutable bitmap at least as large as the color map, since Bitmap.setPixel throws on
     * an immutable bitmap or on out-of-range coordinates.
     */
    public void loadData() {
        if (!isLoaded()) {
            int w = mColorMap.getWidth();
            int h = mColorMap.getHeight();
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    // Grid values are ARGB ints, the format Bitmap.setPixel takes, so they are
                    // copied without conversion.
                    mBimap.setPixel(i, j, mColorMap.getPixel(i, j));
                    setIsLoaded(true);
                }
            }
        }
    }
}
