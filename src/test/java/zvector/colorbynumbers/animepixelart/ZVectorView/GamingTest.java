/*
 * Robolectric tests that play level 1 of the colouring game through its real screens. Before each
 * test the chooser activity is opened and the level is tapped, which fills the shared fields
 * chooser, game, view and prefs. leave() and open() run in that order to close and reopen the
 * level, and every reopen replaces game and view. Taps are sent as down/up touch events at a
 * cell's computed screen position, and results are read back from the view, the ZVectorApplication
 * instance, preferences, dialogs and started intents. After each test every shown dialog is
 * dismissed and ad fill is switched back off.
 */
package zvector.colorbynumbers.animepixelart.ZVectorView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.Start;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMap;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixel;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.SpriteZVectorParticle;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gaming screen, opened by tapping level 0001 (a green circle in a blue square). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamingTest {
    /**
     * Used both as the adapter position tapped in group 0 of the chooser and as the index into
     * ZVectorPixerImgs, so the two must name the same level.
     */
    private static final int LEVEL = 1;
    private ActivityController<? extends Activity> chooser;
    /**
     * Replaced on every open(), so code after a reopen must read game and view again rather than
     * keep old references.
     */
    private ActivityController<? extends Activity> game;
    private ZVectorGamingView view;
    /**
     * This named file holds the "effect" and "tutorial" keys the tests check; fill_count lives in
     * the default preferences instead.
     */
    private SharedPreferences prefs;

    @Before
    public void openLevel() {
        // Runs before the chooser opens, so the status each test starts from does not depend on
        // the tests run before it.
        CTool.resetStatus();
        chooser = Start.openChooser();
        prefs = chooser.get().getSharedPreferences("zvector.sandboxpixel.colorbynumberpk", Context.MODE_PRIVATE);
        open();
    }

    @After
    public void closeDialogs() {
        // The fill flag in MobileAds is static and would otherwise outlive the test that set it,
        // so the next test's ad requests would load instead of ending in no fill.
        MobileAds.setFillForTests(false);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            dialog.dismiss();
        // Dismissing the timelapse cancels its replay, which would otherwise run on.
        Start.idle();
    }

    private void open() {
        Start.tapLevel(chooser.get(), 0, LEVEL);
        // follow returns the controller of the activity the tap started; the gaming view can only
        // be looked up after this.
        game = Start.follow(chooser.get());
        view = game.get().findViewById(R.id.gamingView);
    }

    /** The user leaves the level with Back and the chooser comes back. */
    private void leave() {
        game.get().findViewById(R.id.back).performClick();
        // Robolectric does not drive the lifecycle after the click, so the game is paused, stopped
        // and destroyed and the chooser resumed by hand, in the order the platform would use.
        game.pause().stop().destroy();
        chooser.pause().resume();
        // The condition never holds, so runUntil is not cut short and queued work from the resume
        // gets its chance to run.
        Start.runUntil(() -> false);
    }

    private void tap(ZVectorPixel cell) {
        int cx = cell.getX(), cy = cell.getY();
        int pw = map().getWidth(), ph = map().getHeight();
        // s scales the picture, 16 units per cell, to fit 60% of the view in both directions; for
        // a 12×12 map in a 1080×1920 view s = min(1080·0.6/192, 1920·0.6/192) = min(3.375, 6) =
        // 3.375.
        float s = Math.min(view.getWidth() * 0.6f / (pw * 16), view.getHeight() * 0.6f / (ph * 16));
        // The position assumes the picture is centred in the view: cell 0 of a 12-wide map lies
        // 16·0.5 − 96 = −88 units from the centre, so x = 540 − 88·3.375 = 243.
        float x = view.getWidth() / 2f + s * (16 * (cx + 0.5f) - 8 * pw);
        float y = view.getHeight() / 2f + s * (16 * (cy + 0.5f) - 8 * ph);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private ZVectorColorMap map() {
        // The level's target colours; saved() reads the painted cells stored for the same level.
        return ZVectorApplication.getInstance(game.get()).ZVectorPixerImgs.get(LEVEL).getZVectorColorMap();
    }

    private int saved(int x, int y) {
        return ZVectorApplication.getInstance(game.get()).ZVectorPixerImgs.get(LEVEL).getProcessMap().getPixel(x, y);
    }

    private void paintAll(int colorIndex) {
        // Taps every cell of one colour group, which completes that colour.
        for (ZVectorPixel cell : view.getListPixel().get(colorIndex).getCreativeCTPixels())
            tap(cell);
    }

    private int green() {
        return view.getListPixel().get(0).getColor();
    }

    @Test
    public void paintsRightCellsAndHintsWrongOnes() {
        ZVectorPixel greenCell = view.getListPixel().get(0).getCreativeCTPixels().get(0);
        ZVectorPixel blueCell = view.getListPixel().get(1).getCreativeCTPixels().get(0);
        // Group 0's colour is selected when the level opens.
        assertEquals(green(), view.getSelectedColor());
        tap(greenCell);
        // blueCell is tapped while green is still selected, so it is a wrong tap.
        tap(blueCell);
        tap(view.getListPixel().get(1).getCreativeCTPixels().get(1));
        // The same wrong cell is tapped twice.
        tap(view.getListPixel().get(1).getCreativeCTPixels().get(1));
        // Only the right tap adds a timelapse entry; the wrong ones add none.
        assertEquals(1, ZVectorApplication.getInstance(game.get()).sTimeLapseArr.size());
        // The saved map is read after pause, so the asserts cover what the pause leaves stored.
        game.pause();
        assertEquals(green(), saved(greenCell.getX(), greenCell.getY()));
        // A single wrong tap leaves a hint with alpha 50.
        assertEquals(50, Color.alpha(saved(blueCell.getX(), blueCell.getY())));
        ZVectorPixel twice = view.getListPixel().get(1).getCreativeCTPixels().get(1);
        // A second wrong tap on the same cell clears the hint back to 0.
        assertEquals(0, saved(twice.getX(), twice.getY()));
    }

    @Test
    public void finishingAColorSelectsTheNextAndFinishingThePictureShowsTimelapseAndRatePrompt() {
        paintAll(0);
        // Finishing group 0 moves the selection on to group 1.
        assertEquals(view.getListPixel().get(1).getColor(), view.getSelectedColor());
        paintAll(1);
        // Lets posted work run so the completion dialogs are showing before they are searched.
        Start.idle();
        Dialog timelapse = null;
        // The timelapse dialog is picked out by its time_lapse view, since other dialogs are also
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.time_lapse) != null)
                timelapse = dialog;
        assertNotNull(timelapse);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(game.get().getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(rate).getTitle());
        game.pause();
        // A completed picture stores a progress of 100.
        assertEquals(100, ZVectorApplication.getInstance(game.get()).ZVectorPixerImgs.get(LEVEL).getProcess());
    }

    @Test
    public void zoomButtonTogglesAndNumbersShowWhenZoomedIn() {
        Start.frame(game.get());
        assertEquals(1f, game.get().findViewById(R.id.back).getAlpha(), 0.01f);
        game.get().findViewById(R.id.zoom_control).performClick();
        // Advances main-looper time by 1100 ms so work scheduled after the first zoom click has
        // run before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Start.frame(game.get());
        // Zoomed in, the back button is hidden with alpha 0; the second click restores it with no
        // wait.
        assertEquals(0f, game.get().findViewById(R.id.back).getAlpha(), 0.01f);
        game.get().findViewById(R.id.zoom_control).performClick();
        Start.frame(game.get());
        assertEquals(1f, game.get().findViewById(R.id.back).getAlpha(), 0.01f);
    }

    @Test
    public void chosenEffectIsStoredAndAStoredEffectHoldsAfterARestart() {
        game.get().findViewById(R.id.effect_center_control).performClick();
        ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.effect_list);
        // Item 3 of the effect list stores "no_effect", and the next tap makes no particles.
        shadowOf(effects).performItemClick(3);
        assertEquals("no_effect", prefs.getString("effect", null));
        tap(view.getListPixel().get(0).getCreativeCTPixels().get(0));
        assertTrue(view.tparticles.isEmpty());
        // After a restart the stored value is read back as a new string.
        prefs.edit().putString("effect", new String("grass")).commit();
        leave();
        open();
        // Cell 1 is tapped because cell 0 was already painted earlier in this test.
        tap(view.getListPixel().get(0).getCreativeCTPixels().get(1));
        assertTrue(view.tparticles.get(0) instanceof SpriteZVectorParticle);
    }

    @Test
    public void soundChoiceHoldsWhenTheLevelIsOpenedAgain() {
        assertTrue(view.isEnableSound());
        ImageView volume = game.get().findViewById(R.id.volume_view_control);
        volume.performClick();
        assertEquals(R.drawable.ic_volume_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertFalse(view.isEnableSound());
        leave();
        open();
        assertFalse(view.isEnableSound());
        // Looked up again because the reopen created a new activity.
        volume = game.get().findViewById(R.id.volume_view_control);
        assertEquals(R.drawable.ic_volume_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fillPaintsTheColorThenAlertsThenOffersAVideoForMore() {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(game.get());
        game.get().findViewById(R.id.fill_tool_control).performClick();
        // Up to 200 frames are drawn until the fill has painted green and moved the selection
        // away.
        for (int i = 0; i < 200 && view.getSelectedColor() == green(); i++)
            Start.frame(game.get());
        assertEquals(view.getListPixel().get(1).getColor(), view.getSelectedColor());
        // -1 tells a missing key apart from 0; after the first fill the count is 1.
        assertEquals(1, defaults.getInt("fill_count", -1));
        ((RecyclerView) game.get().findViewById(R.id.draw_tool)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the count spent, the next fill click shows an error, and the one after offers a
        // rewarded video.
        game.get().findViewById(R.id.fill_tool_control).performClick();
        assertEquals(game.get().getString(R.string.fill_tool_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        game.get().findViewById(R.id.fill_tool_control).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.get().getString(R.string.add_more_fill_rewarded), shadowOf(offer).getMessage());
        // Set before the click, so the rewarded ad's load request is answered as loaded.
        MobileAds.setFillForTests(true);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The ad's answer is posted to the main looper and only runs here; the video then rewards
        // at once, raising fill_count to 2.
        Start.idle();
        assertEquals(2, defaults.getInt("fill_count", -1));
        assertEquals(game.get().getString(R.string.complete_rewarded_add_fill), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void tutorialShowsTwoPagesUntilDone() {
        // The tutorial is the latest dialog right after the level opens.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        tutorial.findViewById(R.id.done).performClick();
        assertFalse(tutorial.isShowing());
        // Done stores tutorial=false in the named preferences.
        assertFalse(prefs.getBoolean("tutorial", true));
        leave();
        // Dialogs shown so far are counted, so only those shown by the reopen are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
            assertNull(dialog.findViewById(R.id.pageIndicatorView));
    }

    @Test
    public void leavingSavesTheCellsAndTimelapseAndRefreshesTheThumbnail() {
        ZVectorPixel cell = view.getListPixel().get(0).getCreativeCTPixels().get(0);
        tap(cell);
        leave();
        // Page 0 of the chooser's pager is the group the level was opened from.
        RecyclerView grid = (RecyclerView) ((ViewPager) chooser.get().findViewById(R.id.viewpager)).getChildAt(0);
        String badge = null;
        // Visible children are matched by adapter position, because a child's index need not equal
        // its position.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAdapterPosition(grid.getChildAt(i)) == LEVEL)
                badge = ((TextView) grid.getChildAt(i).findViewById(R.id.progress_text)).getText().toString();
        // One right cell shows as 1% on the level's badge.
        assertEquals("1%", badge);
        // The in-memory timelapse is cleared, so the entry seen after reopening must have been
        // stored when leaving.
        ZVectorApplication.getInstance(chooser.get()).sTimeLapseArr.clear();
        open();
        assertEquals(1, ZVectorApplication.getInstance(game.get()).sTimeLapseArr.size());
        tap(cell);
        // Tapping the already painted cell again adds no entry.
        assertEquals(1, ZVectorApplication.getInstance(game.get()).sTimeLapseArr.size());
    }

    @Test
    public void aLaterResumeRefreshesTheOpenedLevelsGroupNotTheOneShown() {
        leave();
        ViewPager pager = chooser.get().findViewById(R.id.viewpager);
        // Flags live in an array because the anonymous observers can only capture effectively
        // final variables; g carries each group's index.
        boolean[] changed = new boolean[2];
        for (int group = 0; group < 2; group++) {
            final int g = group;
            ((RecyclerView) pager.getChildAt(group)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    changed[g] = true;
                }
            });
        }
        // Group 1 is the one shown when the chooser resumes, though the level came from group 0.
        pager.setCurrentItem(1, false);
        chooser.pause().resume();
        // Waits only for the first change in either group, then checks which group it hit.
        Start.runUntil(() -> changed[0] || changed[1]);
        assertTrue(changed[0]);
        assertFalse(changed[1]);
    }

    @Test
    public void timelapseButtonSavesThePictureAndTheShareScreenSendsIt() {
        tap(view.getListPixel().get(0).getCreativeCTPixels().get(0));
        game.get().findViewById(R.id.checkbox).performClick();
        Dialog timelapse = ShadowDialog.getLatestDialog();
        // The dialog's button writes cachePixel.png to the external folder and closes the dialog.
        timelapse.findViewById(R.id.btn_dialog).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "CreativeCTSandboxPixel");
        assertTrue(new File(folder, "cachePixel.png").exists());
        assertFalse(timelapse.isShowing());
        Activity share = Start.follow(game.get()).get();
        // Waits until the circle image decodes, since it may not exist yet when the share screen
        // starts.
        Start.runUntil(() -> BitmapFactory.decodeFile(new File(folder, "share_circle_img.png").getPath()) != null);
        // All four shape images have the same width, 12·32 = 384 px.
        for (String shape : new String[]{"normal", "lego", "heart", "circle"})
            assertEquals(12 * 32, BitmapFactory.decodeFile(new File(folder, "share_" + shape + "_img.png").getPath()).getWidth());
        ImageView preview = share.findViewById(R.id.image_share);
        assertNotNull(preview.getDrawable());
        Drawable normal = preview.getDrawable();
        ((RecyclerView) share.findViewById(R.id.shape_choose)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Start.idle();
        // Position 2 of the shape list is heart in the order normal, lego, heart, circle, so the
        // preview changes.
        assertNotEquals(normal, preview.getDrawable());
        share.findViewById(R.id.facebook).performClick();
        // This local chooser intent hides the field of the same name for the rest of the method.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // The image is shared through the app's content provider, not as a file path, and is the
        // heart picture chosen above.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("zvector.colorbynumbers.animepixelart.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("share_heart_img.png"));
        share.findViewById(R.id.back_close).performClick();
        assertTrue(share.isFinishing());
    }
}
