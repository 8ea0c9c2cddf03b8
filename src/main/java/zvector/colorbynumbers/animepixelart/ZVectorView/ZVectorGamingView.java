/*
 * Runs a color-by-number game on a custom View. init loads a picture record, reads per-color cell
 * lists from its color map, and builds a white-based reference background, one transparent paint
 * layer and the gesture detectors. initPxerInfo must follow init, because it sets the cell size,
 * the numbersMap of unpainted cells, the per-color remaining counts and the replay of saved
 * progress. Touches are mapped from screen to cells through drawMatrix and mScaleFactor, and
 * drawPixel paints a cell only when the selected color matches its target, then lowers that
 * color's count and spawns particles. onDraw redraws and calls invalidate on every frame, which
 * also animates particles and advances the fill action one cell at a time.
 */
package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zvector.colorbynumbers.animepixelart.Activity.ZVectorSharingActivity;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMap;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMapIO;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorPixer;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixel;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerReader;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.CZVectorParticle;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.SpriteZVectorParticle;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorAnimation;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorParticle;

/**
 * The view registers itself as listener for both its ScaleGestureDetector and GestureDetector, so
 * pinch zoom arrives in onScale and long presses arrive in onLongPress.
 */
public class ZVectorGamingView extends View implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener{

    //-----------------------------------------------------------------------------------------
    // Gaming component flag
    //-----------------------------------------------------------------------------------------
    public static final String EFFECT_DEFAULT = "boom_color";
    /**
     * When mEffect equals this key, createParticles spawns nothing, so painting gives no burst.
     */
    public static final String EFFECT_NO = "no_effect";
    /**
     * This effect spawns sprite particles that cycle through the five ani frames built in
     * initPxerInfo.
     */
    public static final String EFFECT_GRASS = "grass";
    /**
     * No branch in createParticles tests this key, so it takes the last branch, which passes color
     * -1 to each particle.
     */
    public static final String EFFECT_RAINBOW = "rain_bow";

    /**
     * Normal is the only mode, and the tap-to-paint branch in onTouchEvent runs only in it.
     */
    public enum Mode {
        Normal,
    }

//-----------------------------------------------------------------------------------------
// ZOOM
//-----------------------------------------------------------------------------------------
    private static final int MAX_SCALE_FACTOR = 1024;
    /**
     * Drawn with three roles: the pulsing highlight of the selected color's cells, the cell
     * numbers (style switched to FILL each frame), and a stroke style set up in init.
     */
    private Paint borderPaint;
    private Paint boxPaint;
    /**
     * Reference image from reCalBackground: opaque white with every listed cell set to its pixel
     * color. onDraw fades it out as zoom grows, and the time-lapse dialog shows it behind the
     * replay.
     */
    private Bitmap bgbitmap;
    /**
     * Receives color, completion, fill-count and alpha updates. Several methods call it without a
     * null check, so init must set it first.
     */
    private OnDropperCallBack mGamingCallBack;
    /**
     * minimum and maximum zoom scale
     */
    private float mMinScale = 1.0f;
    /**
     * Overwritten by scaleAtFirst from the view width and cell size, so this initial value holds
     * only until the first reset.
     */
    private float mMaxScale = 15f;
    /**
     * Halfway between mMinScale and mMaxScale. onDraw fades the background to alpha 0 here and
     * shows numbers a little before it.
     */
    private float mMidScale;

    // Detector
    private ScaleGestureDetector mScaleDetector;
    /**
     * Fed only ACTION_DOWN events and one synthetic ACTION_UP, so in practice it serves just to
     * trigger onLongPress.
     */
    private GestureDetector mGestureDetector;

    /**
     * init fills this with one transparent bitmap the size of the picture, and currentLayer stays
     * 0. Correct cells hold their target color and a wrong guess holds a 50-alpha tint.
     */
    private ArrayList<PxerLayer> pxerLayers = new ArrayList<>();

    //-----------------------------------------------------------------------------------------
    // Color information
    //-----------------------------------------------------------------------------------------
    private float textH;
    /**
     * Rough per-character width and line height of the counter text, set in onLayout from the view
     * width.
     */
    private float textW;

    /**
     * Effect key read by createParticles; updateEffect replaces it.
     */
    private String mEffect = EFFECT_DEFAULT;
//-----------------------------------------------------------------------------------------
// MODE
//-----------------------------------------------------------------------------------------
    private Mode mode = Mode.Normal;

    //-----------------------------------------------------------------------------------------
    // Draw
    //-----------------------------------------------------------------------------------------
    private int currentLayer = 0;
    /**
     * The picture in canvas units before drawMatrix: pxerSize per cell, so 40 by 30 cells give 640
     * by 480. initPxerInfo sets it; until then it is empty.
     */
    private RectF picBoundary;
    /**
     * The picture's on-screen rectangle, rebuilt from drawMatrix's translation plus picBoundary
     * times mScaleFactor. Touch mapping, particle placement and fill_process read it, so it must
     * be recomputed after the matrix changes.
     */
    private RectF picRect = new RectF();
    /**
     * Canvas units per cell, set to 16 in initPxerInfo. scaleAtFirst divides by it.
     */
    private float pxerSize;
    private Bitmap preview;
    private Canvas previewCanvas = new Canvas();
    private Paint pxerPaint;
    private Paint mLayerPaint;
    /**
     * Maps picBoundary space to the screen. Only translations and uniform scales equal to
     * mScaleFactor are ever applied, so MTRANS_X, MTRANS_Y and mScaleFactor describe it fully.
     */
    private Matrix drawMatrix = new Matrix();
    private Bitmap brushBitmap;
//-----------------------------------------------------------------------------------------
// Touch
//-----------------------------------------------------------------------------------------
    private float mScaleFactor = 1.0f;
    /**
     * Anchor point for drag panning. It moves only when a pan is applied, so small moves add up
     * until they pass mTouchSlop.
     */
    private float mLastFocusX;
    private float mLastFocusY;
    private float mDx;
    private float mDy;
    /**
     * Gesture states kept in mState. NONE allows tap painting, DRAG pans, SCALE blocks
     * single-finger handling during a pinch, and MOVE_DRAW paints under a moving finger.
     */
    private static int STATE_NONE = 0;
    private static int STATE_DRAG = 1;
    private static int STATE_SCALE = 2;
    private static int STATE_MOVE_DRAW = 3;
    private int mState = STATE_NONE;
    private int mPreState = -1;
    /**
     * Minimum drag in pixels before panning starts. onLayout rescales it to 20 px per 720 px of
     * view width.
     */
    private float mTouchSlop = 2;

    //-----------------------------------------------------------------------------------------
    // History Component
    //-----------------------------------------------------------------------------------------
    private ArrayList<ArrayList<PxerHistory>> history = new ArrayList<>();
    private ArrayList<ArrayList<PxerHistory>> redohistory = new ArrayList<>();

    private ArrayList<Integer> historyIndex = new ArrayList<>();
    /**
     * Short sounds played on a correct paint, on finishing a color and on finishing the picture,
     * and only when mSound is true.
     */
    private MediaPlayer mDropSoundMedia;
    private MediaPlayer mColorCompMedia;
    private MediaPlayer mCompleteMedia;
    private Dialog mLoadingDialog;
    private LoadTimelapseTask mTimelapseTask;
    /**
     * Last touch point in screen pixels. onTouchEvent and fill_process write it, and drawPixel
     * reads it to place particles. xx and yy hold that point in picture canvas units.
     */
    float y = 0.0f;
    float x = 0.0f;
    float yy = 0.0f;
    float xx = 0.0f;

    private boolean mSound = false;

    public ZVectorGamingView(Context context) {
        super(context);
    }

    public ZVectorGamingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoundConfig(boolean sound) {
        this.mSound = sound;
    }

    public boolean isEnableSound() {
        return mSound;
    }
    /**
     * Number of fill actions left. It is stored under "fill_count" in default shared preferences,
     * with 2 when nothing is stored.
     */
    private int fill_effect_count = 2;
    //-----------------------------------------------------------------------------------------
    // fill module flag
    //-----------------------------------------------------------------------------------------
    private boolean isFill = false;
    /**
     * Index into mListPixel of the color being filled, or -1 when no fill is running.
     */
    private int fill_color = -1;
    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Indexed [x][y]. Holds the color index of each cell still to paint, or -1 for a painted cell
     * or one that belongs to no color. drawPixel, onDraw and fill_process all test it.
     */
    private int[][] numbersMap;

    /**
     * Builds a new list holding clone() copies of each Pxer, so changing the copies leaves the
     * source entries unchanged.
     */
    public static ArrayList<Pxer> cloneList(List<Pxer> list) {
        ArrayList<Pxer> clone = new ArrayList<Pxer>(list.size());
        for (Pxer item : list) clone.add(item.clone());
        return clone;
    }

    public static class PxerHistory {
        public ArrayList<Pxer> pxers;

        public PxerHistory(ArrayList<Pxer> pxers) {
            this.pxers = pxers;
        }
    }

    /**
     * One cell: column, row and ARGB color.
     */
    public static class Pxer {
        public int x;
        public int y;
        public int color;

        public Pxer(int x, int y, int c) {
            this.x = x;
            this.y = y;
            this.color = c;
        }

        @Override
        protected Pxer clone() {
            return new Pxer(x, y, color);
        }

        /**
         * Two pixels are equal when they share the same position
         */
        @Override
        public boolean equals(Object obj) {
            return ((Pxer) obj).x == x && ((Pxer) obj).y == y;
        }
    }

    /**
     * Wraps the bitmap of one paint layer.
     */
    public static class PxerLayer {
        public Bitmap bitmap;

        public PxerLayer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Cells still to paint per color index, parallel to mListPixel. A count reaching 0 triggers
     * onCompleteColorPixel.
     */
    private int[] pixelAvaible;

    public void setmGamingCallBack(OnDropperCallBack mGamingCallBack) {
        this.mGamingCallBack = mGamingCallBack;
    }

    /**
     * One entry per color, each with its color and its cell list. The list index is the value
     * stored in numbersMap, and onDraw shows it plus one as the cell number.
     */
    private List<ZVectorColorPixer> mListPixel = new ArrayList<ZVectorColorPixer>();
    private ZVectorColorMap mColorMap;
    /**
     * Index of the selected color in mListPixel, or -1 when none is selected.
     */
    private int colorSelected = -1;

    /**
     * Get current selected color
     */
    public int getSelectedColor() {
        return getColorSelectedValue();
    }

    public Mode getMode() {
        return mode;
    }

    //-----------------------------------------------------------------------------------------
    // Select one color pixel
    //-----------------------------------------------------------------------------------------
    private Bitmap colorSelectedBitmap = null;
    /**
     * Picture size in cells, taken from the color map in init. All cell loops and bitmaps use
     * these bounds.
     */
    private int picWidth;
    private int picHeight;

    /**
     * Ignores indexes outside mListPixel. Otherwise it records the index and redraws the overlay
     * bitmap with the cells of that color.
     */
    public void selectColor(int index) {
        if (mListPixel == null)
            return;
        if (index < 0 || index >= mListPixel.size())
            return;
        colorSelected = index;
        // Allocated once at picture size and then reused for every later selection.
        if (colorSelectedBitmap == null)
            colorSelectedBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);

        // Clearing first removes the previous color's marks, since only the new color's cells are
        // written below.
        colorSelectedBitmap.eraseColor(Color.TRANSPARENT);

        ZVectorColorPixer cp = mListPixel.get(colorSelected);
        for (int i = 0; i < cp.getCreativeCTPixels().size(); i++) {
            ZVectorPixel cpPixel = cp.getCreativeCTPixels().get(i);
            // Each cell of the selected color gets a grey mark of alpha 180, and onDraw draws this
            // overlay through borderPaint with a pulsing alpha.
            colorSelectedBitmap.setPixel(cpPixel.getX(), cpPixel.getY(), Color.argb(180, 128, 128, 128));
        }
    }

    /**
     * One Point per cell, stored at index i * picHeight + j; for 40 by 30 cells, cell (2,5) sits
     * at 65.
     */
    private Point[] points;

    //-----------------------------------------------------------------------------------------
    // Get current selected color from pixel list
    //-----------------------------------------------------------------------------------------
    public int getColorSelectedValue() {
        // With no selection this returns 0. drawPixel rejects cells whose target is 0 before
        // comparing, so then no cell can match.
        return colorSelected == -1 ? 0 : mListPixel.get(colorSelected).getColor();
    }

    /**
     * Picture record chosen in init. It supplies the color map and the saved process map, and
     * receives saves.
     */
    private ZVectorPixerImg mZVectorPixerImg = null;

    /**
     * Writes layer 0 into the picture record, updates its progress and stores its time lapse under
     * its path. Returns true on every call.
     */
    public boolean save(boolean genPreview) {
        Bitmap bitmap = pxerLayers.get(currentLayer).bitmap;
        ZVectorColorMapIO.saveBitmap(bitmap, mZVectorPixerImg);
        mZVectorPixerImg.updateProcess();
        ZVectorColorMapIO.saveTimeLapseToPref(getContext(), mZVectorPixerImg.getPath());
        return true;
    }

    public void resetViewPort() {
        scaleAtFirst();
    }


    /**
     * Begin load image information
     *
     * @param picName:  index of the image
     * @param callBack: call back
     */
    public void init(int picName, OnDropperCallBack callBack) {
        // Must run before touch or drawing, because every paint, detector, bitmap and the callback
        // are created here. initPxerInfo must then follow it before cells can be painted.
        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = pref.edit();
        setmGamingCallBack(callBack);

        // Loading dialog
        mLoadingDialog = new Dialog(getContext());
        // The loading dialog has no title bar and can be dismissed with back. showTimelapse shows
        // it and hideSavingDialog closes it.
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(R.layout.zvector_dlog_sav_layout);

        //Init a sound media
        mDropSoundMedia = MediaPlayer.create(getContext(), R.raw.color_sound);
        mCompleteMedia = MediaPlayer.create(getContext(), R.raw.level_complete_sound);
        mColorCompMedia = MediaPlayer.create(getContext(), R.raw.complete_sound);

        // All three players use the music stream, so the media volume controls them.
        mDropSoundMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCompleteMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mColorCompMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Check size, reload image asset first for force to init a new array of images size
        if ((ZVectorApplication.getInstance(getContext()).ZVectorPixerImgs.size() == 0) || (picName >= ZVectorApplication.getInstance(getContext()).ZVectorPixerImgs.size())) {
            // First init status
            CTool.resetStatus();
            // Reloads the picture list when it is empty or shorter than picName, so the lookup
            // below has a filled list to read from.
            CTool.loadImages(getContext(), CTool.ALL);
        }
        mZVectorPixerImg = ZVectorApplication.getInstance(getContext()).ZVectorPixerImgs.get(picName);

        // Both detectors report to this view. The scale detector sees every touch event; the
        // gesture detector sees only the ones passed to it by hand.
        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        mGestureDetector = new GestureDetector(getContext(), this);

        //Init color pixel map
        mColorMap = mZVectorPixerImg.getZVectorColorMap();
        // Builds the per-color cell lists from the picture's color map. Their order sets the color
        // numbers shown to the player.
        mListPixel = ZVectorPixerReader.ColorPixelListFromColorMap(mColorMap);
        ZVectorPixerReader.greyMap(mListPixel);

        // Clears the flag that would let the framework skip onDraw. The game draws everything in
        // onDraw, including its own background.
        setWillNotDraw(false);

        // Starts as a thin black stroke at alpha 100. initPxerInfo and onDraw later retune it for
        // numbers and highlights.
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(1.0f);
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setAlpha(100);

        // Fill of the counter box. getPixelsAvaibleOfCurrentColorPixelInString turns it green for
        // a finished color, and onDraw resets it to white each frame.
        this.boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);

        this.pxerPaint = new Paint();

        this.pxerPaint.setFakeBoldText(true);

        // Dark grey paint for the layer bitmap, the counter's outer box and text, and the brush
        // icon. onLayout sets its text size.
        mLayerPaint = new Paint();
        mLayerPaint.setColor(Color.parseColor("#212121"));

        // Stays empty until initPxerInfo sets the cell size, so drawing and touch mapping before
        // that see a zero-size picture.
        this.picBoundary = new RectF(0, 0, 0, 0);

        picWidth = mColorMap.getWidth();
        picHeight = mColorMap.getHeight();

        // Fills columns in the outer loop and rows in the inner loop, matching the i * picHeight +
        // j index.
        this.points = new Point[picWidth * picHeight];
        for (int i = 0; i < picWidth; ++i) {
            for (int j = 0; j < picHeight; ++j) {
                this.points[i * picHeight + j] = new Point(i, j);
            }
        }

        // The paint layer starts fully transparent. drawPixel treats 0 as an empty cell, so every
        // cell starts out unpainted.
        Bitmap bitmap = Bitmap.createBitmap(picWidth, picHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        pxerLayers.clear();
        pxerLayers.add(new PxerLayer(bitmap));

        // Each init call appends one more history slot, so calling init twice leaves two entries
        // for layer 0.
        history.add(new ArrayList<PxerHistory>());
        redohistory.add(new ArrayList<PxerHistory>());
        historyIndex.add(0);

        // Builds the reference background from the cell lists loaded above, so it must come after
        // mListPixel is set.
        reCalBackground();

        //Init ViewPort
        resetViewPort();
        /*-- Dispatch a synthetic touch up event to the gesture detector*/
        long downTime = SystemClock.uptimeMillis();
        long eventTime = downTime + 100;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                x,
                y,
                metaState
        );
        mGestureDetector.onTouchEvent(motionEvent);

        //Init fill section
        fill_effect_count = pref.getInt("fill_count", 2);
        onFillCountChange(fill_effect_count);
    }

    /**
     * Rebuilds the preview and background bitmaps at picture size and reloads the brush icon.
     * Cells in no color list stay white in the background.
     */
    public void reCalBackground() {
        preview = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
        bgbitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
        // Forces full alpha on white, so the background is opaque wherever no cell color is
        // written.
        bgbitmap.eraseColor(ColorUtils.setAlphaComponent(Color.WHITE, 255));
        for (int i = 0; i < mListPixel.size(); i++) {
            ZVectorColorPixer cp = mListPixel.get(i);
            List<ZVectorPixel> creativeCTPixels = cp.getCreativeCTPixels();
            for (int j = 0; j < creativeCTPixels.size(); j++) {
                ZVectorPixel cpPixel = creativeCTPixels.get(j);
                bgbitmap.setPixel(cpPixel.getX(), cpPixel.getY(), cpPixel.getColor());
            }
        }

        brushBitmap = CTool.getBitmapFromAsset(getContext(), "drawing_brus.png");
    }

    /**
     * Limits panning. The picture rectangle is widened on each side by the view size times (0.2 +
     * scale); when the widened rectangle no longer reaches a view edge, the matrix is shifted back
     * by the gap. Example: width 720, scale 2, picture width 640, so scaled width 1280 and margin
     * 1584; at translation -3000 the right edge is -136, so dX is 856 and the translation becomes
     * -2144.
     */
    private void standardizedDrawMatrix() {
        float valueMatrix[] = new float[9];
        float picWidth1 = picBoundary.width() * mScaleFactor;
        float picHeight1 = picBoundary.height() * mScaleFactor;

        float offsetX = getWidth() * (0.2f + mScaleFactor);
        float offsetY = getHeight() * (0.2f + mScaleFactor);

        drawMatrix.getValues(valueMatrix);
        picRect.set(valueMatrix[Matrix.MTRANS_X] - offsetX, valueMatrix[Matrix.MTRANS_Y] - offsetY, valueMatrix[Matrix.MTRANS_X] + picWidth1 + offsetX,
                valueMatrix[Matrix.MTRANS_Y] + picHeight1 + offsetY);
        float dX = 0, dY = 0;

        // The right edge is checked first, so on each axis only one side is corrected per call.
        if (picRect.right < getWidth()) {
            dX = getWidth() - picRect.right;
        } else if (picRect.left > 0) {
            dX = -picRect.left;
        }

        if (picRect.bottom < getHeight()) {
            dY = getHeight() - picRect.bottom;
        } else if (picRect.top > 0) {
            dY = -picRect.top;
        }

        drawMatrix.postTranslate(dX, dY);
    }

    /**
     * Range of cells currently visible on screen. It can run past the picture on any side, so its
     * users check each cell with isValid.
     */
    private Rect wRect = new Rect(0, 0, 0, 0);

    /**
     * Converts the view's edges into cell indexes. Example: picRect.left -320, scaled width 1280,
     * 40 columns: left (0+320)/1280*40 = 10, and right (720+320)/1280*40 = 32.5, cut to 32.
     */
    private void updateWRect() {
        float valueMatrix[] = new float[9];
        float picWidth1 = picBoundary.width() * mScaleFactor;
        float picHeight1 = picBoundary.height() * mScaleFactor;
        drawMatrix.getValues(valueMatrix);
        picRect.set(valueMatrix[Matrix.MTRANS_X], valueMatrix[Matrix.MTRANS_Y], valueMatrix[Matrix.MTRANS_X] + picWidth1,
                valueMatrix[Matrix.MTRANS_Y] + picHeight1);
        wRect.left = (int) ((0 - picRect.left) / picWidth1 * picWidth);
        wRect.right = (int) ((getWidth() - picRect.left) / picWidth1 * picWidth);
        wRect.top = (int) ((0 - picRect.top) / picHeight1 * picHeight);
        wRect.bottom = (int) ((getHeight() - picRect.top) / picHeight1 * picHeight);
    }
    /**
     * Lets the completion sound, zoom reset and time lapse run only once per view instance, even
     * if onCompleteColorPixel is called again.
     */
    private boolean mShowOnceTimeComplete = true;

    /**
     * Touch Event for gaming process
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false during a fill, so no input is handled; otherwise it returns true, which
        // keeps the rest of the gesture coming to this view. Single-finger events are mapped to a
        // cell and either pan, drag-paint or tap-paint according to mState.
        boolean b = true;
        if (isFill)
            return false;

        // Every event goes to the scale detector first, so a pinch is tracked even while the state
        // machine below is busy.
        mScaleDetector.onTouchEvent(event);

        // Pass the event to the gesture detector
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastFocusX = event.getX();
            mLastFocusY = event.getY();
            mGestureDetector.setIsLongpressEnabled(true);
            this.mGestureDetector.onTouchEvent(event);
            lastTouchDownTime = System.currentTimeMillis();
        }
        // Scale state
        if (event.getPointerCount() > 1) {
            mState = STATE_SCALE;
        } else {
            x = event.getX();
            y = event.getY();
            float valueMatrix[] = new float[9];
            float picWidth1 = picBoundary.width() * mScaleFactor;
            float picHeight1 = picBoundary.height() * mScaleFactor;
            drawMatrix.getValues(valueMatrix);
            picRect.set(valueMatrix[Matrix.MTRANS_X], valueMatrix[Matrix.MTRANS_Y], valueMatrix[Matrix.MTRANS_X] + picWidth1,
                    valueMatrix[Matrix.MTRANS_Y] + picHeight1);
            // Screen to cell: offset inside the on-screen picture, divided by its scaled size,
            // times the cell count. Example: picRect.left 100, scaled width 1280, 40 columns, x
            // 164 gives 64/1280*40 = 2, so column 2.
            float fX = (x - picRect.left) / picWidth1 * picWidth;
            float fY = (y - picRect.top) / picHeight1 * picHeight;
            int _xc = (int) (fX);
            int _yc = (int) (fY);
            //Update View Port
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Drag painting starts only if the finger moves over a cell whose target is the
                // selected color. It needs 120 ms since the down or since the last restart, and
                // each matching move that comes sooner restarts that timer.
                if (mState == STATE_NONE) {
                    if (isValid(_xc, _yc)) {
                        Bitmap bitmap = pxerLayers.get(currentLayer).bitmap;
                        int color = getSelectedColor();
                        int cColor = mColorMap.getPixel(_xc, _yc);
                        int selected = bitmap.getPixel(_xc, _yc);
                        if (color == cColor) {
                            if (System.currentTimeMillis() - lastTouchDownTime >= 120) {
                                mState = STATE_MOVE_DRAW;
                                if (isEnableSound()) {
                                    mDropSoundMedia.seekTo(0);
                                    mDropSoundMedia.start();
                                }
                            } else {
                                lastTouchDownTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
                // In drag-paint mode every cell under the finger is tried. desRadial jumps to
                // maxRa when a cell gets painted or desRadial already exceeds minRa.
                if (mState == STATE_MOVE_DRAW) {
                    b = true;
                    if (drawPixel(_xc, _yc) || desRadial > minRa) {
                        desRadial = maxRa;
                    }
                } else {
                    // Delta since the last applied pan. A pan starts once either axis passes
                    // mTouchSlop or a drag is already under way. Example: slop 20 and moves of 8
                    // px pan nothing until the third move, which shifts by 24.
                    mDx = mLastFocusX - x;
                    mDy = mLastFocusY - y;
                    boolean moved = (Math.abs(mDx) > mTouchSlop || Math.abs(mDy) > mTouchSlop || mState == STATE_DRAG) ? true : false;
                    if (moved && mState != STATE_SCALE) {
                        // The shift is applied first and then clamped by standardizedDrawMatrix,
                        // so the picture cannot be dragged past the margin.
                        drawMatrix.postTranslate(-mDx, -mDy);
                        standardizedDrawMatrix();
                        mLastFocusX = x;
                        mLastFocusY = y;
                        mState = STATE_DRAG;
                        mPreState = STATE_DRAG;
                    }
                }
            } else {
                // Non-move events such as down and up. A tap paints only on ACTION_UP with state
                // NONE, so a gesture that panned, pinched or drag-painted paints nothing on
                // release.
                if (isValid(_xc, _yc)) {
                    // Draw one pixel
                    switch (getMode()) {
                        case Normal:
                            if (mState == STATE_NONE && event.getAction() == MotionEvent.ACTION_UP) {
                                if (drawPixel(_xc, _yc)) {
                                    if (isEnableSound()) {
                                        mDropSoundMedia.seekTo(0);
                                        mDropSoundMedia.start();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Drops the scale state once a single pointer is left, so the next gesture can pan
                // or paint.
                if (event.getPointerCount() == 1 && mState == STATE_SCALE) {
                    mState = STATE_NONE;
                }
                // Action up
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPreState = STATE_NONE;
                    mState = STATE_NONE;
                    mGestureDetector.setIsLongpressEnabled(false);
                }
            }
        }
        return b;
    }

    private int downX;
    private int downY;
    /*-- Called when every pixel of one color has been painted */
    public void onCompleteColorPixel(int indexColor) {
        // Reports the finished color, then selects the lowest-index color with cells left, plays a
        // sound and returns. The completion sequence and the rating prompt are reached only when
        // no color has cells left.
        mGamingCallBack.onCompleteColor(indexColor);
        for (int i = 0; i < mListPixel.size(); i++) {
            if (pixelAvaible[i] > 0) {
                selectColor(i);
                if (isEnableSound())
                    mColorCompMedia.start();
                mGamingCallBack.onColorSelect(i);
                return;
            }
        }
        // Zooms out so the whole picture is visible and then shows the time-lapse dialog.
        if (mShowOnceTimeComplete) {
            mShowOnceTimeComplete = false;
            scaleAtFirst();
            if (isEnableSound())
                mCompleteMedia.start();
            /*-- process once complete to save image and show dialog timelapse*/
            showTimelapse();
        }
        // Shows the rating prompt only when the network is up. getContext() must be an Activity
        // for the cast below.
        if (CTool.isInternetAvaiable(getContext())) {
            AppRate.with(getContext())
                    .setOnClickButtonListener(new OnClickButtonListener() {
                        @Override
                        public void onClickButton(int which) {
                            // Records when a rating button was clicked, so onResume can tell if
                            // the user came back soon after.
                            detaTime = System.currentTimeMillis();
                        }
                    });
            AppRate.showRateDialogIfMeetsConditions((Activity)getContext());
        }
    }

    /**
     * Saves the time lapse, then shows the replay dialog. With no recorded cells it shows the
     * finished layer scaled up; otherwise LoadTimelapseTask animates the recording.
     */
    public void showTimelapse() {
        mLoadingDialog.show();
        ZVectorColorMapIO.saveTimeLapseToPref(getContext(), mZVectorPixerImg.getPath());
        TimeLapseDialog dialog = new TimeLapseDialog();
        hideSavingDialog();
        // The task is created before showDialog because the dialog's dismiss listener cancels it.
        mTimelapseTask = new LoadTimelapseTask(dialog);
        // Must come before the task runs or the bitmap is set, because getTimelapseView is null
        // until showDialog inflates the layout.
        dialog.showDialog(getContext());
        if (ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size() == 0 || ZVectorApplication.getInstance(getContext()).sTimeLapseArr == null) {
            // Integer scale that fits the picture into 1024 px. Example: 40 by 30 cells give
            // min(25, 34) = 25, so the image is 1000 by 750.
            int scale = Math.min(1024 / picWidth, 1024 / picHeight);
            Bitmap tmp = Bitmap.createScaledBitmap(pxerLayers.get(0).bitmap, picWidth * scale, picHeight * scale, false);
            dialog.getTimelapseView().setImageBitmap(tmp);
        } else {
            mTimelapseTask.execute(getContext());
        }
    }

    /**
     * Safe to call at any time; it closes the loading dialog only when it exists and is showing.
     */
    public void hideSavingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Time a rating button was clicked, or 0 when there is nothing to check.
     */
    private long detaTime = 0;

    /**
     * If the user returns within 7.5 s of a rating click, the AppRate agree state is cleared and
     * the mark reset. Example: return after 5000 ms clears it; after 8000 ms it is left, and
     * detaTime keeps its value.
     */
    public void onResume() {
        hideSavingDialog();
        if ((detaTime > 0) && ((System.currentTimeMillis() - detaTime) < 7500)) {
            AppRate.with(getContext()).clearAgreeShowDialog();
            detaTime = 0;
        }
    }

    /**
     * Writes layer 0 as PNG to one fixed file in external storage, replacing the previous one each
     * time. The sharing screen is opened right after this in TimeLapseDialog.
     */
    public void saveImageAsPng() {
        final File dir = new File(Environment.getExternalStorageDirectory() + "/CreativeCTSandboxPixel");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, "cachePixel" + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            // Copies the layer at its own size, so the PNG has one pixel per cell.
            Bitmap bmp = Bitmap.createScaledBitmap(pxerLayers.get(0).bitmap, pxerLayers.get(0).bitmap.getWidth(), pxerLayers.get(0).bitmap.getHeight(), false);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the painted/total counter for the selected color: total 50 with 12 remaining gives
     * "38/50", and no selection gives "". A finished color also turns boxPaint green, which onDraw
     * uses right after.
     */
    private String getPixelsAvaibleOfCurrentColorPixelInString() {
        String ret = "";
        if (colorSelected != -1) {
            int totalPixedShouldByDraw = mListPixel.get(colorSelected).getCreativeCTPixels().size();
            int pixelRemain = pixelAvaible[colorSelected];
            if (pixelRemain == 0)
                boxPaint.setColor(Color.parseColor("#A5D6A7"));
            ret = totalPixedShouldByDraw - pixelRemain + "/" + totalPixedShouldByDraw;
        }
        return ret;
    }
    /**
     * Time of the last down event, or of the last too-early drag over a matching cell; the 120 ms
     * drag-paint delay is measured from it.
     */
    private long lastTouchDownTime = 0;
    /**
     * Returns true only when a cell receives its correct color. Cells outside the picture, with
     * target 0, or already painted (numbersMap -1) are refused. On an empty cell a wrong color
     * leaves a 50-alpha tint; on a tinted cell the right color replaces the tint and a wrong one
     * clears it to 0.
     */
    private synchronized boolean drawPixel(int _xc, int _yc) {
        if (!isValid(_xc, _yc))
            return false;
        boolean ret = false;
        Bitmap bitmap = pxerLayers.get(currentLayer).bitmap;
        int color = getSelectedColor();
        int cColor = mColorMap.getPixel(_xc, _yc);
        int selected = bitmap.getPixel(_xc, _yc);
        if (cColor == 0)
            return false;
        if (numbersMap[_xc][_yc] == -1) {
            return false;
        }
        if (selected == 0) {
            if (color == cColor) {
                bitmap.setPixel(_xc, _yc, cColor);
                /*-- Save time lapse*/
                ZVectorColorMapIO.saveCurrentTimeLapse(getContext(), _xc, _yc);
                ret = true;
                /*-- Count pixel remaining*/
                pixelAvaible[numbersMap[_xc][_yc]]--;
                if (pixelAvaible[numbersMap[_xc][_yc]] == 0) {
                    /*-- Complete one color*/
                    onCompleteColorPixel(numbersMap[_xc][_yc]);
                }
                // Marks the cell painted, so it is refused from now on, loses its number in onDraw
                // and is skipped by fill_process.
                numbersMap[_xc][_yc] = -1;
                // Turns the last touch point into unscaled picture units, where particles are
                // drawn. Example: x 420, picRect.left 100, scale 2 gives 160, which is cell 10 at
                // 16 units per cell.
                xx = (x - picRect.left) / mScaleFactor;
                yy = (y - picRect.top) / mScaleFactor;
                // particleScale grows with the view width, so bursts look the same size on any
                // screen. At width 720, particleScale is 15, which gives gain 1.5 and spread 3.
                float gain = 0.1f * particleScale;
                createParticles(15, gain, xx, yy, 0.2f * particleScale);
            } else {
                // A wrong guess keeps the RGB of the selected color at alpha 50, so it shows as a
                // faint mark over the number.
                bitmap.setPixel(_xc, _yc, Color.argb(50, Color.red(color), Color.green(color), Color.blue(color)));
            }
        } else {
            if (selected != cColor) {
                if (cColor == color) {
                    bitmap.setPixel(_xc, _yc, cColor);
                    /*-- Save time lapse, animation of user's process drawing*/
                    ZVectorColorMapIO.saveCurrentTimeLapse(getContext(), _xc, _yc);
                    ret = true;
                    pixelAvaible[numbersMap[_xc][_yc]]--;
                    if (pixelAvaible[numbersMap[_xc][_yc]] == 0) {
                        onCompleteColorPixel(numbersMap[_xc][_yc]);
                    }
                    numbersMap[_xc][_yc] = -1;
                    xx = (x - picRect.left) / mScaleFactor;
                    yy = (y - picRect.top) / mScaleFactor;
                    float gain = 0.1f * particleScale;
                    createParticles(15, gain, xx, yy, 0.2f * particleScale);

                } else {
                    // A second wrong guess on a tinted cell clears it back to empty.
                    bitmap.setPixel(_xc, _yc, 0);
                }

            }
        }
        return ret;
    }


    /**
     * Bounds are inclusive from 0 to size minus 1 on each axis.
     */
    private boolean isValid(int _xc, int _yc) {
        boolean ret = false;
        if (_xc >= 0 && _xc <= picWidth - 1) {
            if (_yc >= 0 && _yc <= picHeight - 1) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Draws, inside drawMatrix, the fading background, the pulsing highlight, the numbers, the
     * layer and the particles; then, in screen space, the brush icon and the counter box. Ends by
     * calling invalidate, so it runs every frame and drives all animation and the fill steps.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        int alphaBg = 255;
        canvas.save();
        canvas.concat(drawMatrix);

        // Background alpha falls linearly from 255 at mMinScale to 0 at mMidScale. Example: min 1,
        // mid 4, scale 2.5 gives 255 - 127 = 128.
        if (mScaleFactor > mMidScale) {
            alphaBg = 0;
        } else {
            alphaBg = 255 - (int) ((mScaleFactor - mMinScale) / (mMidScale - mMinScale) * 255.0f);
        }
        boolean showNumbers = false;
        // Numbers appear once alpha drops under 100, that is once zoom has passed about 61 percent
        // of the way from mMinScale to mMidScale, and the background is then no longer drawn.
        if (alphaBg < 100) {
            showNumbers = true;
        }
        // The background is drawn at well under half strength: alpha 255 becomes 110.
        pxerPaint.setAlpha((int) (alphaBg / 2.3f));
        if (!showNumbers) {
            canvas.drawBitmap(bgbitmap, null, picBoundary, pxerPaint);
        }
        if (colorSelectedBitmap != null) {
            // The alpha read here is the 255 - alphaBg set further down on the previous frame. So
            // the highlight pulses between 55 and 255 only while alphaBg is over 105, when zoomed
            // out, and stays steady when zoomed in.
            if (borderPaint.getAlpha() < 150) {
                t += 0.03f;
                alpha = (int) (55 + Math.abs(Math.cos(t)) * 200);
                borderPaint.setAlpha(alpha);
            }
            canvas.drawBitmap(colorSelectedBitmap, null, picBoundary, borderPaint);
        }
        borderPaint.setAlpha(255 - alphaBg);
        // Reports background alpha as a fraction from 0 to 1 on every frame.
        this.mGamingCallBack.onUpdateAlpha(alphaBg * 1.0f / 255);
        this.borderPaint.setStyle(Paint.Style.FILL);
        if (showNumbers) {
            // Only cells inside the visible range are visited. Each unpainted cell shows its color
            // index plus one, centered in the cell, with the baseline lowered by half the text
            // size.
            updateWRect();
            for (int i = wRect.left; i <= wRect.right; i++) {
                for (int j = wRect.top; j <= wRect.bottom; j++) {
                    if (isValid(i, j) && numbersMap[i][j] > -1) {
                        float w = (picBoundary.left + pxerSize * (i + 0.5f));
                        float h = (this.borderPaint.getTextSize() / 2 + picBoundary.top + pxerSize * (j + 0.5f));
                        canvas.drawText("" + (numbersMap[i][j]+1), w, h, this.borderPaint);
                    }
                }
            }
        }
        // The layer is drawn over the numbers, so wrong-guess tints partly cover them.
        canvas.drawBitmap(pxerLayers.get(0).bitmap, null, picBoundary, mLayerPaint);
        drawParticles(canvas, drawMatrix, boxPaint);
        // Resets the box color after particles are drawn, so the green of a finished color lasts
        // only for the frame in which the counter sets it.
        boxPaint.setColor(Color.WHITE);
        canvas.restore();

        // The brush icon shows in screen space only while drag painting.
        if (mState == STATE_MOVE_DRAW) {
            canvas.drawBitmap(brushBitmap, null, brushRect, mLayerPaint);
        }
        /*-- Thêm thông tin tổng số điểm ảnh của màu đang thẩm*/
        String pixelInfo = getPixelsAvaibleOfCurrentColorPixelInString();
        // The box width follows the text length: "38/50" with textW 18 gives 30 + 5 * 18 = 120 px.
        // The baseline sits 50 px above the bottom.
        float w = 30 + pixelInfo.length() * textW;
        float h = getHeight() - 50;
        canvas.drawRect(0, h - textH * 2, w, h + textH, mLayerPaint);
        boxPaint.setAlpha(255);
        // The inner white box is 2 px smaller on the top, right and bottom, so the dark outer
        // rectangle shows as a border there.
        canvas.drawRect(0, h - textH * 2 + 2, w - 2, textH + h - 2, boxPaint);
        canvas.drawText(pixelInfo, 20, h, mLayerPaint);
        /*-- Process fill action*/
        if (isFill) {
            fill_process();
        }
        invalidate();
    }

    /**
     * Paints the first still-unpainted cell of fill_color and returns, so each frame fills one
     * cell. It sets x and y to the cell's top-left corner on screen so particles appear there;
     * drawPixel then maps that back to cell * pxerSize. The fill stops when the color's count
     * reaches 0.
     */
    private void fill_process() {
        if (fill_color != -1) {
            List<ZVectorPixel> creativeCTPixels = mListPixel.get(fill_color).getCreativeCTPixels();
            for (ZVectorPixel cpPixel : creativeCTPixels) {
                if (numbersMap[cpPixel.getX()][cpPixel.getY()] != -1) {
                    x = (float) cpPixel.getX() * pxerSize * mScaleFactor + picRect.left;
                    y = (float) cpPixel.getY() * pxerSize * mScaleFactor + picRect.top;
                    drawPixel(cpPixel.getX(), cpPixel.getY());
                    if (pixelAvaible[fill_color] == 0) {
                        isFill = false;
                        fill_color = -1;
                    }
                    return;
                }
            }
        }
    }

    private void onFillCountChange(int count) {
        mGamingCallBack.onUpdateFillCount(count);
    }

    /**
     * Returns -1 when no fills are left. Otherwise it spends and saves one fill, returning 1 if a
     * fill starts, or 0 if no color is selected or the selected color is already done; the fill is
     * spent even in that case. A started fill also resets the zoom.
     */
    public int fill() {
        int ret = 0;
        if (fill_effect_count > 0) {
            fill_effect_count--;
            onFillCountChange(fill_effect_count);
            editor.putInt("fill_count", fill_effect_count);
            editor.commit();
            if (colorSelected != -1) {
                if (pixelAvaible[colorSelected] > 0) {
                    isFill = true;
                    fill_color = colorSelected;
                    scaleAtFirst();
                    ret = 1;
                }
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Adds two fills, tells the callback and saves the new count at once.
     */
    public void addMoreFillCount() {
        fill_effect_count += 2;
        onFillCountChange(fill_effect_count);
        editor.putInt("fill_count", fill_effect_count);
        editor.commit();
    }

    //--------------------------------------------------------------------------
    //
    // Particles
    //--------------------------------------------------------------------------
    private float particleScale = 1f;
    /**
     * Current highlight alpha of the pulse in onDraw, between 55 and 255.
     */
    int alpha = 0;

    /**
     * Spawns between a/2 and a particles (a = 15 gives 7 to 14), with velocities uniform in [-m/2,
     * m/2). EFFECT_RAINBOW and any unknown effect take the last branch with color -1.
     * EFFECT_GRASS needs ani, which initPxerInfo creates.
     */
    private void createParticles(int a, float b, float x, float y, float m) {
        // The count formula gives a random size per burst. Velocities on both axes are centered on
        // zero so bursts spread evenly.
        int length = (int) (Math.random() * a / 2 + a / 2.0f);
        int c = getColorSelectedValue();
        if (!EFFECT_NO.equals(mEffect)) {
            if (EFFECT_DEFAULT.equals(mEffect)) {
                for (int i = 0; i < length; i++) {
                    float vx = (float) (Math.random() * m - m / 2);
                    float vy = (float) (Math.random() * m - m / 2);
                    CZVectorParticle part = new CZVectorParticle(b, x, y, vx, vy, c);
                    tparticles.add(part);
                }
            } else if (EFFECT_GRASS.equals(mEffect)) {
                for (int i = 0; i < length; i++) {
                    float vx = (float) (Math.random() * m - m / 2);
                    float vy = (float) (Math.random() * m - m / 2);
                    // Sprites take the ani frames in turn, so indexes 0 to 4 repeat. The vy * 10
                    // argument ties that value to the vertical speed.
                    SpriteZVectorParticle spriteZVectorParticle = new SpriteZVectorParticle(ani[i % ani.length], b, x, y, vx, vy, vy * 10);
                    tparticles.add(spriteZVectorParticle);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    float vx = (float) (Math.random() * m - m / 2);
                    float vy = (float) (Math.random() * m - m / 2);
                    CZVectorParticle part = new CZVectorParticle(b, x, y, vx, vy, -1);
                    tparticles.add(part);
                }
            }
        }
    }

    /**
     * Each particle draws itself and reports whether it is still alive. Dead ones are removed and
     * the index stepped back, so the next particle is not skipped.
     */
    private void drawParticles(Canvas canvas, Matrix matrix, Paint paint) {
        for (int i = 0; i < tparticles.size(); i++) {
            ZVectorParticle part = tparticles.get(i);
            boolean alive = part.draw(canvas, matrix, paint);
            if (!alive) {
                tparticles.remove(part);
                i--;
            }
        }
    }
//-----------------------------------------------------------------------------------------
// Effects objects
//-----------------------------------------------------------------------------------------

    float t = 0;
    /**
     * maxRa and minRa are set in onLayout from the view width; desRadial is raised to maxRa by
     * painting.
     */
    float maxRa = 1f;
    float minRa = 1f;
    float desRadial = 0;
    float radial = 0;
    /**
     * Live particles. createParticles adds to it, drawParticles removes from it, and updateEffect
     * clears it.
     */
    List<ZVectorParticle> tparticles = new ArrayList<ZVectorParticle>();
    /**
     * Makes onLayout reset the viewport only once, when the view first has a size.
     */
    boolean firstLayout = true;

    //--------------------------------------------------------------------------
    //
    // Animation object
    //--------------------------------------------------------------------------
    ZVectorAnimation[] ani = null;
    private int ani_index = 0;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * All sizes follow the view width. At 720 px: touch slop 20, maxRa 216, minRa 108, text size
     * 28.8, and after integer division textW 18, textH 20, particleScale 15 and brush size 55.
     * The viewport is reset only on the first layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Touch radii and slop are recomputed on every layout, so they follow size changes.
        maxRa = 0.3f * getWidth();
        minRa = 0.15f * getWidth();
        mTouchSlop = 20 * getWidth() / 720.0f;
        // scaleAtFirst needs the view's width and height, so the first real layout is the earliest
        // point it can fit the picture.
        if (firstLayout) {
            scaleAtFirst();
            firstLayout = false;
        }
        mLayerPaint.setTextSize(this.getWidth() / 25f);
        textW = this.getWidth() / 38;
        textH = this.getWidth() / 35;
        particleScale = 0.020833334f * this.getWidth();
        brushRect = new Rect();
        // The brush icon is a square one-thirteenth of the view width at x 10, with its bottom
        // half an icon above the counter. Example: 720 by 1280 with textH 20 and size 55 gives top
        // 1127 and bottom 1182, above the box top at 1190.
        int brushSize = getWidth() / 13;
        brushRect.set(10, (int) (getHeight() - 50 - textH - 1.5f * brushSize), 10 + brushSize, (int) (getHeight() - 50 - textH - 1.5f * brushSize) + brushSize);
    }

    /**
     * Must run after init. Sets 16 units per cell, builds numbersMap and the remaining counts from
     * the color lists, selects color 0, replays the saved progress into the layer and loads the
     * sprite frames.
     */
    public void initPxerInfo() {
        this.pxerSize = 16.0f;
        this.picBoundary.set(0, 0, this.pxerSize * picWidth, this.pxerSize * picHeight);


        // Text size 16 / 2.6, about 6.15 canvas units, which drawMatrix enlarges with the zoom.
        borderPaint.setTextSize(pxerSize / 2.6f);
        borderPaint.setAlpha(225);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        this.borderPaint.setStyle(Paint.Style.FILL);
        // Every cell starts at -1, so a cell in no color list can never be painted or numbered.
        numbersMap = new int[picWidth][picHeight];
        for (int i = 0; i < picWidth; i++) {
            for (int j = 0; j < picHeight; j++) {
                numbersMap[i][j] = -1;
            }
        }
        // Writes each color's index into its cells. If a cell appears in more than one list, the
        // last index wins.
        for (int i = 0; i < mListPixel.size(); i++) {
            ZVectorColorPixer cp = mListPixel.get(i);
            List<ZVectorPixel> creativeCTPixels = cp.getCreativeCTPixels();
            for (int j = 0; j < creativeCTPixels.size(); j++) {
                ZVectorPixel cpPixel = creativeCTPixels.get(j);
                numbersMap[cpPixel.getX()][cpPixel.getY()] = i;
            }
        }
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // Every color starts with its full cell count; the replay below lowers it for cells
        // already correct.
        pixelAvaible = new int[mListPixel.size()];
        for (int i = 0; i < mListPixel.size(); i++) {
            pixelAvaible[i] = mListPixel.get(i).getCreativeCTPixels().size();
        }
        selectColor(0);
        /*-- Write the existing content*/
        ZVectorColorMap processMap = mZVectorPixerImg.getProcessMap();
        // Saved cells are copied to the layer as they are, wrong tints included. Only cells
        // matching their target are counted and marked painted, and finishing a color here already
        // fires onCompleteColorPixel, which can move the selection past color 0.
        if (processMap != null) {
            Bitmap bitmap = pxerLayers.get(currentLayer).bitmap;
            for (int i = 0; i < processMap.getWidth(); i++) {
                for (int j = 0; j < processMap.getHeight(); j++) {
                    int c = processMap.getPixel(i, j);
                    bitmap.setPixel(i, j, c);
                    if (c != 0) {
                        int cColor = mColorMap.getPixel(i, j);
                        if (c == cColor) {
                            pixelAvaible[numbersMap[i][j]]--;
                            if (pixelAvaible[numbersMap[i][j]] == 0) {
                                onCompleteColorPixel(numbersMap[i][j]);
                            }
                            numbersMap[i][j] = -1;
                        }
                    }
                }
            }
        }
        Bitmap bm = CTool.getBitmapFromAsset(getContext(), "leaf.png");
        // Five single-frame sprites loaded from assets for the grass burst.
        ani = new ZVectorAnimation[5];
        ani[0] = new ZVectorAnimation(bm, 1, 1, 1, 0);
        bm = CTool.getBitmapFromAsset(getContext(), "red-leaf.png");
        ani[1] = new ZVectorAnimation(bm, 1, 1, 1, 0);
        bm = CTool.getBitmapFromAsset(getContext(), "leaf_3.png");
        ani[2] = new ZVectorAnimation(bm, 1, 1, 1, 0);
        bm = CTool.getBitmapFromAsset(getContext(), "leaf_4.png");
        ani[3] = new ZVectorAnimation(bm, 1, 1, 1, 0);
        bm = CTool.getBitmapFromAsset(getContext(), "sparkle.png");
        ani[4] = new ZVectorAnimation(bm, 1, 1, 1, 0);
    }


    /**
     * Of the gesture callbacks only onLongPress acts. These return fixed values, and the detector
     * sees only down events and the synthetic up from init.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * After a long press with no pan or pinch under way, switches to drag painting and paints the
     * cell under the finger. picRect is not recomputed here; it holds the value from the latest
     * single-pointer event in onTouchEvent.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (mState != STATE_DRAG && mState != STATE_SCALE && mGestureDetector
                .isLongpressEnabled()) {
            mState = STATE_MOVE_DRAW;
            float mX = e.getX();
            float mY = e.getY();
            float valueMatrix[] = new float[9];
            drawMatrix.getValues(valueMatrix);
            float picWidth1 = picBoundary.width() * mScaleFactor;
            float picHeight1 = picBoundary.height() * mScaleFactor;
            float fX = (mX - picRect.left) / picWidth1 * picWidth;
            float fY = (mY - picRect.top) / picHeight1 * picHeight;
            int _xc = (int) fX;
            int _yc = (int) fY;
            if (drawPixel(_xc, _yc) || desRadial > minRa) {
                desRadial = maxRa;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Applies a pinch step only in STATE_SCALE. A step that would leave the range from mMinScale
     * to mMaxScale is refused and leaves the zoom as it was: scale 3, max 4 and step 1.5 would
     * give 4.5, so the zoom stays 3 and does not snap to 4.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float mScale = detector.getScaleFactor();
        if (mState == STATE_SCALE) {
            if (mScaleFactor * mScale < mMinScale ||
                    mScaleFactor * mScale > mMaxScale) {
                mScaleFactor = Math.max(mMinScale, Math.min(mScaleFactor, mMaxScale));

            } else {
                mScaleFactor *= mScale;
                Matrix mMatrix = new Matrix();
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();

                // Moving the focus to the origin, scaling, and moving it back keeps the point
                // under the fingers fixed on screen.
                mMatrix.postTranslate(-focusX, -focusY);
                mMatrix.postScale(mScale, mScale);
                mMatrix.postTranslate(focusX, focusY);
                drawMatrix.postConcat(mMatrix);
                standardizedDrawMatrix();
            }
        }
        return true;
    }

    /**
     * Animates the zoom from its current value to mMaxScale over one second. Each frame rebuilds
     * the matrix from scratch, centered on the view, without the pan clamp.
     */
    public void zoomIn() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator = ValueAnimator.ofFloat(mScaleFactor, mMaxScale);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mScaleFactor = (float) valueAnimator.getAnimatedValue();
                drawMatrix.reset();
                Matrix mMatrix = new Matrix();
                mMatrix.postTranslate((getWidth() - picBoundary.width()) / 2, (getHeight() - picBoundary.height()) / 2);
                float focusX = getWidth() / 2;
                float focusY = getHeight() / 2;
                mMatrix.postTranslate(-focusX, -focusY);
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(focusX, focusY);
                drawMatrix.postConcat(mMatrix);
            }
        });
        valueAnimator.setRepeatCount(0);
        valueAnimator.start();
    }

    public void zoomOut() {
        scaleAtFirst();
    }

    /**
     * Fits the picture to 60 percent of the view and centers it; mMaxScale makes one cell a
     * seventh of the view width. Example: 720 by 1280 view, 40 by 30 cells: min(432/640, 768/480)
     * = 0.675, max 720/7/16 = 6.43 and mid about 3.55.
     */
    public void scaleAtFirst() {
        mScaleFactor = 1.0f;
        drawMatrix.reset();

        mMinScale = Math.min(getWidth() * 0.6f / (picWidth * pxerSize),
                getHeight() * 0.6f / (picHeight * pxerSize));
        mMaxScale = (float) getWidth() / 7f / pxerSize;
        mMidScale = mMinScale + (mMaxScale - mMinScale) / 2;
        mScaleFactor = mMinScale;
        Matrix mMatrix = new Matrix();
        // Centers the unscaled picture first, then scales about the view center, so it stays
        // centered at the new size.
        mMatrix.postTranslate((getWidth() - picBoundary.width()) / 2, (getHeight() - picBoundary.height()) / 2);
        float focusX = getWidth() / 2;
        float focusY = getHeight() / 2;
        mMatrix.postTranslate(-focusX, -focusY);
        mMatrix.postScale(mMinScale, mMinScale);
        mMatrix.postTranslate(focusX, focusY);
        drawMatrix.postConcat(mMatrix);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Clears the scale state when the pinch ends and keeps the old state in mPreState.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mPreState = mState;
        mState = STATE_NONE;
    }


    /**
     * Returns the live list, not a copy, so changes by the caller affect the game.
     */
    public List<ZVectorColorPixer> getListPixel() {
        return mListPixel;
    }

    /**
     * onColorSelect reports an automatic move to the next color, onCompleteColor a finished color
     * index, onUpdateFillCount the fills left, and onUpdateAlpha the background fade from 0 to 1.
     */
    public static interface OnDropperCallBack {
        public void onColorSelect(int indexColor);

        public void onCompleteColor(int indexColor);

        public void onColorDropped(int indexColor);

        public void onUpdateFillCount(int newCount);

        public void onUpdateAlpha(float alpha);
    }

    private Rect brushRect;

    /**
     * Removes current particles, so no burst of the old effect lingers after the switch.
     */
    public void updateEffect(String effect) {
        mEffect = effect;
        tparticles.clear();
    }

    /**
     * Replays the recorded cells, in order, into a blank bitmap and sends scaled snapshots to the
     * dialog. After the last cell it shows the finished layer, waits 2 s, clears and starts again,
     * until cancelled or the recording is empty.
     */
    protected class LoadTimelapseTask extends AsyncTask<Context, Void, Void> {
        Bitmap mCache;
        Bitmap mBitmap;
        TimeLapseDialog mDialog;
        int scale = 1;
        public LoadTimelapseTask(TimeLapseDialog dialog) {
            this.mDialog = dialog;
        }

        /**
         * About 120 snapshots per pass: 3000 cells give a snapshot every 25th cell, and fewer than
         * 120 cells give every second cell. At least 2 ms pass between cells, so 3000 cells take
         * at least 6 s.
         */
        @Override
        protected Void doInBackground(Context... params) {
            mBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
            int a = 0;
            int timer = ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size() / 120;
            if (timer == 0) {
                timer = 2;
            }
            long current = System.currentTimeMillis();
            boolean b = false;

            while (!isCancelled()) {
                long offset = System.currentTimeMillis() - current;
                // During the pause the loop spins without drawing; after 2000 ms it erases the
                // bitmap for the next pass.
                if (b) {
                    if (offset > 2000) {
                        b = false;
                        mBitmap.eraseColor(Color.TRANSPARENT);
                    }
                    continue;
                }
                if (ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size() == 0 || a >= ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size()) {
                    break;
                }
                if (offset < 2) {
                    continue;
                }
                int x = ZVectorApplication.getInstance(getContext()).sTimeLapseArr.get(a).getX();
                int y = ZVectorApplication.getInstance(getContext()).sTimeLapseArr.get(a).getY();
                // The replay stops when the color map holds -1 at a recorded cell.
                if (mZVectorPixerImg.getZVectorColorMap().getPixel(x, y) == -1) {
                    break;
                }
                mBitmap.setPixel(x, y, mZVectorPixerImg.getZVectorColorMap().getPixel(x, y));
                if (a % timer == 0) {
                    mCache = Bitmap.createScaledBitmap(mBitmap, picWidth * scale, picHeight * scale, false);
                    publishProgress();
                }
                a++;
                if (a == ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size()) {
                    mCache = Bitmap.createScaledBitmap(pxerLayers.get(0).bitmap, picWidth * scale, picHeight * scale, false);
                    publishProgress();
                    b = true;
                }
                if (ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size() == 0) {
                    break;
                } else {
                    // Wraps the index, so after the last cell (a equal to size) the next pass
                    // starts at cell 0.
                    a = a % ZVectorApplication.getInstance(getContext()).sTimeLapseArr.size();
                }
                current = System.currentTimeMillis();
            }
            return null;
        }

        /**
         * Computes the snapshot scale on the UI thread before the background loop runs, with the
         * same 1024 px fit as showTimelapse.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            scale = Math.min(1024 / picWidth, 1024 / picHeight);
        }

        /**
         * Runs on the UI thread and shows the newest snapshot written by the loop.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            mDialog.getTimelapseView().setImageBitmap(mCache);
        }

        /**
         * Runs only when the loop ends by a break, not after cancel. It shows the finished layer
         * at the same scale.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Bitmap tmp = Bitmap.createScaledBitmap(pxerLayers.get(0).bitmap, picWidth * scale, picHeight * scale, false);
            mDialog.getTimelapseView().setImageBitmap(tmp);
        }
    }

    /**
     * Dialog view time laspe
     */
    public class TimeLapseDialog {
        /**
         * Both views are found when showDialog inflates the layout and stay null before that.
         */
        ImageView timelapseView;
        ImageView background;

        /**
         * Builds and shows the time-lapse dialog. Its button saves the PNG, opens the sharing
         * screen and closes the dialog; any dismissal cancels the replay task, so mTimelapseTask
         * must already be set.
         */
        public void showDialog(final Context context) {
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            d.setContentView(R.layout.zvector_dlog_time_lapse);
            timelapseView = (ImageView) d.findViewById(R.id.time_lapse);
            background = (ImageView) d.findViewById(R.id.bg_time_lapse);
            Button dialogButton = (Button) d.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImageAsPng();
                    Intent i = new Intent(getContext(), ZVectorSharingActivity.class);
                    getContext().startActivity(i);
                    d.dismiss();
                }
            });
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mTimelapseTask.cancel(true);
                }
            });
            // The reference background sits behind the replay at 30 percent opacity, at the same
            // integer scale as the replay frames.
            int scale = Math.min(1024 / picWidth, 1024 / picHeight);
            Bitmap tmp = Bitmap.createScaledBitmap(bgbitmap, picWidth * scale, picHeight * scale, false);
            background.setAlpha(0.3f);
            background.setImageBitmap(tmp);
            d.show();
        }

        /**
         * Returns null until showDialog has run.
         */
        public ImageView getTimelapseView() {
            return timelapseView;
        }
    }
}
