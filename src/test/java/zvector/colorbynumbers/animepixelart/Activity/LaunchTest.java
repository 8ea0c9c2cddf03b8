/*
 * Drives the launch through Start.launch under Robolectric, once granting storage and once denying
 * it. The granted run advances the clock past the splash animations, checks their end state, and
 * waits for the splash to finish. It then checks that the chooser was started and that the first
 * image was loaded. The denied run checks the toast and that a new splash replaces the old one at
 * an exact delay and asks for permission again.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.Start;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void grantedStorageAnimatesLoadsImagesAndOpensTheChooser() {
        CTool.resetStatus();
        Activity splash = Start.launch(true).get();
        // Advancing the clock by 2100 ms lets the animations reach their final values before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1f, splash.findViewById(R.id.iv).getAlpha(), 0.01f);
        assertEquals(1.5f, splash.findViewById(R.id.tv).getScaleX(), 0.01f);
        Start.runUntil(splash::isFinishing);
        assertEquals(ZVectorLevelChooseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // By the time the splash has finished, the application's image list must already hold the
        // first image.
        assertEquals("0000.png", ZVectorApplication.getInstance(splash).ZVectorPixerImgs.get(0).getPath());
    }

    @Test
    public void deniedStorageShowsWhyAndAsksAgain() {
        ActivityController<? extends Activity> splash = Start.launch(false);
        Activity denied = splash.get();
        assertEquals(denied.getString(R.string.fail_permision_txt), ShadowToast.getTextOfLatestToast());
        // Advancing 2599 ms and then 1 ms pins the delay at exactly 2600 ms: the activity is still
        // the same one just before that moment and has been replaced at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2599));
        assertSame(denied, splash.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(denied, splash.get());
        Start.runUntil(() -> shadowOf(splash.get()).getLastRequestedPermission() != null);
        // 1110 is the same request code that Start.launch answers with.
        assertEquals(1110, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
    }
}
