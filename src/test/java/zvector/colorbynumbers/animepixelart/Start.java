package zvector.colorbynumbers.animepixelart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import zvector.colorbynumbers.animepixelart.Adapter.ZVectorImageAdapter;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the launcher activity, grants storage as a user would,
 * lets the splash run its course and follows the app into the level chooser, writing a PNG of each
 * screen it reaches under target/screens/. The tests take the same host steps through its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Sound is playable, as on a device. */
    public static void allowSound() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /** Runs the main looper until the condition holds, letting background work go on meanwhile. */
    public static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app and answers its storage prompt with grant or denial. */
    public static ActivityController<? extends Activity> launch(boolean grant) {
        allowSound();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        Activity splash = controller.get();
        runUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(1110, STORAGE, new int[]{answer, answer});
        return controller;
    }

    /** Starts the activity that the given one asked for last, as the host does. */
    public static ActivityController<? extends Activity> follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True once all four groups of the chooser have their levels drawn. */
    public static boolean groupsLoaded(ViewPager pager) {
        if (pager.getChildCount() < 4)
            return false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ZVectorImageAdapter adapter = (ZVectorImageAdapter) ((RecyclerView) pager.getChildAt(i)).getAdapter();
            if (adapter.getItemCount() == 0)
                return false;
            for (ZVectorLevel level : adapter.getListItem())
                if (!level.isLoaded())
                    return false;
        }
        return true;
    }

    /** Draws the activity's window once, as the display does each frame. */
    public static Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        Bitmap bitmap = frame(activity);
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
        return file;
    }

    /** Launches the app, grants storage and returns the level chooser with all groups drawn. */
    public static ActivityController<? extends Activity> openChooser() {
        return chooserAfter(launch(true).get());
    }

    /** Lets the splash run its course and follows it into the chooser until all groups are drawn. */
    private static ActivityController<? extends Activity> chooserAfter(Activity splash) {
        runUntil(splash::isFinishing);
        ActivityController<? extends Activity> chooser = follow(splash);
        ViewPager pager = chooser.get().findViewById(R.id.viewpager);
        runUntil(() -> groupsLoaded(pager));
        return chooser;
    }

    /** Taps the thumbnail at position of the group shown on page. */
    public static void tapLevel(Activity chooser, int page, int position) {
        ViewPager pager = chooser.findViewById(R.id.viewpager);
        pager.setCurrentItem(page, false);
        idle();
        RecyclerView grid = (RecyclerView) pager.getChildAt(page);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_content).performClick();
        idle();
    }

    @Test
    public void start() throws IOException {
        Activity splash = launch(true).get();
        screenshot(splash, "1-loading");
        screenshot(chooserAfter(splash).get(), "2-level-chooser");
    }
}
