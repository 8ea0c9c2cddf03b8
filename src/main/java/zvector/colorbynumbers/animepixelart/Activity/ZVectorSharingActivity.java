/*
 * Shows a piece of pixel art as a grid of tinted shapes and shares it as a PNG. At startup a
 * worker thread calls drawImage four times, once per shape asset. Each call reads the cached
 * source image, draws one tinted shape per pixel and saves the result to its own file in the
 * studio folder. The normal variant is shown first. Tapping a shape in the horizontal list changes
 * shareName and reloads the preview from disk. Each share button sends whichever file sharePath +
 * shareName names at that moment.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zvector.colorbynumbers.animepixelart.Adapter.ZVectorShapeAdapter;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;

public class ZVectorSharingActivity extends AppCompatActivity implements View.OnClickListener, ZVectorShapeAdapter.ItemClickListener {
    private ImageView mContent, mFacebook, mInstagram, mTwitter, mBack, mOther;
    private RecyclerView mRecyclerView;
    private ZVectorShapeAdapter mAdapter;

    private String type = "image/*";
    /**
     * The source pixel art is read from cachePixel.png in the studio folder on external storage.
     * STUDIO_NAME can be used before its declaration because it is a static compile-time constant.
     */
    private String filename = "/" + STUDIO_NAME + "/cachePixel.png";
    private String mediaPath = Environment.getExternalStorageDirectory() + filename;

    /**
     * sharePath + shareName is the file every share button sends. shareName starts as the normal
     * variant and only onItemClick changes it.
     */
    private String sharePath = Environment.getExternalStorageDirectory() + "/" + STUDIO_NAME + "/";
    private String shareName = DEFAULT_NAME_SHARE_NORMAL;
    private static final String DEFAULT_NAME_SHARE_NORMAL = "share_normal_img.png";
    private static final String DEFAULT_NAME_SHARE_LEGO = "share_lego_img.png";
    private static final String DEFAULT_NAME_SHARE_HEART = "share_heart_img.png";
    private static final String DEFAULT_NAME_SHARE_CIRCLE = "share_circle_img.png";

    /**
     * These values serve both as the drawImage selector and as positions in the shape list, so
     * onItemClick can map a tapped position straight to a file name.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LEGO = 1;
    public static final int TYPE_HEART = 2;
    public static final int TYPE_CIRCLE = 3;

    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    /**
     * The output is capped at this many pixels on its longer side once both full-size dimensions
     * reach it.
     */
    private static final int SCALE_FACTOR = 1280;
    public static final String STUDIO_NAME = "CreativeCTSandboxPixel";

    public static final String NORMAL = "ic_normal_shape.png";
    public static final String LEGO = "ic_lego_shape.png";
    public static final String HEART = "ic_heart_shape.png";
    public static final String CIRCLE = "ic_circle_shape.png";
    public static final String TRADEMARK = "creativect_trademark.png";

    /**
     * Written on the worker thread in drawImage for TYPE_NORMAL and read by the UI runnable, which
     * is posted only after that write.
     */
    private Bitmap cachedBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zvector_activity_share_layout);
        mContent = findViewById(R.id.image_share);
        mFacebook = findViewById(R.id.facebook);
        mInstagram = findViewById(R.id.instagram);
        mTwitter = findViewById(R.id.twitter);
        mBack = findViewById(R.id.back_close);
        mOther = findViewById(R.id.share_more);

        mFacebook.setOnClickListener(this);
        mInstagram.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mOther.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.shape_choose);
        mAdapter = new ZVectorShapeAdapter(this);
        mAdapter.setClickListener(this);
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(llManager);
        mRecyclerView.setAdapter(mAdapter);


        // Rendering runs off the UI thread because each variant draws one bitmap per source pixel.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drawImage(NORMAL, TYPE_NORMAL);
                // The preview is posted as soon as the normal variant exists, so the user sees it
                // without waiting for the other three renders.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContent.setImageBitmap(cachedBitmap);
                    }
                });
                drawImage(LEGO, TYPE_LEGO);
                drawImage(HEART, TYPE_HEART);
                drawImage(CIRCLE, TYPE_CIRCLE);
            }
        });
        mThread.start();


    }

    private void drawImage(String path, int typpe) {
        // Each call decodes the source again, and the shape asset is copied as a mutable ARGB_8888
        // bitmap so it can be copied and tinted per pixel.
        Bitmap src = BitmapFactory.decodeFile(mediaPath);
        Bitmap srcShape = CTool.getBitmapFromAsset(this, path).copy(Bitmap.Config.ARGB_8888, true);
        // Full size is the source size times the shape size. For example, a 32x32 source with a
        // 64x64 shape gives 2048x2048.
        int width = src.getWidth() * srcShape.getWidth();
        int height = src.getHeight() * srcShape.getHeight();
        Bitmap result = null;

        // Large images are scaled so that their longer side is SCALE_FACTOR pixels
        int scale = Math.min((width / SCALE_FACTOR), (height / SCALE_FACTOR));
        // scale is zero unless both sides are at least SCALE_FACTOR. 2048x1024 gives min(1, 0) = 0
        // and stays full size. 2048x2048 takes the else branch and becomes 1280x1280.
        if (scale == 0)
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        else if (width > height) {
            height = height * SCALE_FACTOR / width;
            width = SCALE_FACTOR;
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            width = width * SCALE_FACTOR / height;
            height = SCALE_FACTOR;
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // This is the cell size for one source pixel, for example 1280 / 32 = 40. Integer division
        // can leave a strip at the right or bottom edge, which stays background.
        int legoWidth = width / src.getWidth();
        int legoHeight = height / src.getHeight();

        Canvas canvas = new Canvas(result);
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.WHITE);
        // The white fill is what shows in skipped cells and in any leftover strip.
        canvas.drawRect(new Rect(0, 0, width, height), bgPaint);
        for (int i = 0; i < src.getWidth(); i++) {
            for (int j = 0; j < src.getHeight(); j++) {
                int argb = src.getPixel(i, j);
                // A value of 0 is fully transparent black. Its cell is skipped and stays white.
                if (argb == 0)
                    continue;
                else {
                    // The channels are split and recombined with Color.argb, which gives back the
                    // same int, so the paint carries the pixel's exact color and alpha.
                    int A = (argb >> 24) & 0xFF;
                    int R = (argb >> 16) & 0xFF;
                    int G = (argb >> 8) & 0xFF;
                    int B = (argb >> 0) & 0xFF;

                    Paint paint = new Paint();
                    paint.setColor(Color.argb(A, R, G, B));
                    // MULTIPLY multiplies the shape's color and alpha by the paint's. White areas
                    // of the shape take the pixel color, darker areas shade it, and transparent
                    // areas stay transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

                    // Tint a copy of the shape with the pixel color and draw it into the pixel's cell
                    Bitmap srcLego = srcShape.copy(srcShape.getConfig(), true);
                    Canvas cv = new Canvas(srcLego);
                    cv.drawRect(new Rect(0, 0, srcLego.getWidth(), srcLego.getHeight()), paint);
                    // The copy is scaled into its legoWidth x legoHeight cell.
                    canvas.drawBitmap(srcLego, null, new Rect(i * legoWidth, j * legoHeight, (i + 1) * legoWidth, (j + 1) * legoHeight), new Paint());

                }
            }
        }
        // Each variant goes to its own file so the share buttons and onItemClick can find it by
        // name. Only the normal one is also kept in memory, for the first preview.
        switch (typpe) {
            case TYPE_NORMAL:
                saveImageToDisk(result, DEFAULT_NAME_SHARE_NORMAL);
                cachedBitmap = result.copy(result.getConfig(), result.isMutable());
                break;
            case TYPE_LEGO:
                saveImageToDisk(result, DEFAULT_NAME_SHARE_LEGO);
                break;
            case TYPE_HEART:
                saveImageToDisk(result, DEFAULT_NAME_SHARE_HEART);
                break;
            case TYPE_CIRCLE:
                saveImageToDisk(result, DEFAULT_NAME_SHARE_CIRCLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Every share button sends the variant currently selected through shareName. Only the
        // target package differs between them.
        switch (view.getId()) {
            case R.id.back_close:
                finish();
                break;
            case R.id.facebook:
                createShareIntent(type, sharePath + shareName, FACEBOOK_PACKAGE_NAME, true);
                break;
            case R.id.instagram:
                createShareIntent(type, sharePath + shareName, INSTAGRAM_PACKAGE_NAME, true);
                break;
            case R.id.share_more:
                createShareIntent(type, sharePath + shareName, null, false);
                break;
            case R.id.twitter:
                createShareIntent(type, sharePath + shareName, TWITTER_PACKAGE_NAME, true);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter mediaPath shadows the field. Here it is the full path of the selected variant
     * file.
     */
    private void createShareIntent(String type, String mediaPath, String packageName, boolean shouldTarget) {
        Intent share = new Intent(Intent.ACTION_SEND);

        if (shouldTarget)
            share.setPackage(packageName);
        share.setType(type);
        Uri uri;
        File media = new File(mediaPath);
        // From API 24 (N) the file is exposed as a content URI through the FileProvider authority.
        // Older versions send a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "zvector.colorbynumbers.animepixelart.provider", media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            uri = Uri.fromFile(media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // This lets the receiving app read the content URI without holding storage permission
        // itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(share, "Share from"));
    }

    /**
     * The file is overwritten on every render. mkdir creates only the last folder level, so the
     * external storage root must already exist.
     */
    public void saveImageToDisk(Bitmap bm, String pathName) {
        File folder = null;
        folder = new File(Environment.getExternalStorageDirectory()
                + "/" + STUDIO_NAME);

        if (!folder.exists())
            folder.mkdir();
        File shareFile = new File(folder, pathName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(shareFile.getAbsolutePath());
            // PNG is lossless, so the quality argument has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                outputStream.flush();
                outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(View view, final int position) {
        // onItemClick runs on the UI thread, so this Handler posts to the main looper and the swap
        // happens on a later pass of that loop.
        Handler handler = new Handler();
        Runnable showLoadingWheelRunnable = new Runnable() {
            @Override
            public void run() {
                // The tapped position is used directly as a type. Positions above TYPE_CIRCLE
                // leave shareName unchanged.
                switch (position) {
                    case TYPE_NORMAL:
                        shareName = DEFAULT_NAME_SHARE_NORMAL;
                        break;
                    case TYPE_LEGO:
                        shareName = DEFAULT_NAME_SHARE_LEGO;
                        break;
                    case TYPE_HEART:
                        shareName = DEFAULT_NAME_SHARE_HEART;
                        break;
                    case TYPE_CIRCLE:
                        shareName = DEFAULT_NAME_SHARE_CIRCLE;
                        break;
                    default:
                        break;
                }
                // The preview is read back from disk. If the worker has not yet written this
                // variant, decodeFile returns null and the old preview stays, although shareName
                // has already switched.
                Bitmap bm = BitmapFactory.decodeFile(sharePath + shareName);
                if (bm != null)
                    mContent.setImageBitmap(bm);
            }
        };
        handler.post(showLoadingWheelRunnable);
    }
}
