/*
 * Each test starts from a chooser opened by Start.openChooser, which returns only once all four
 * groups have their levels drawn, so grid items can be looked up without waiting. The first test
 * checks the tab titles and colours, the badges on the first grid's items, and that a thumbnail's
 * pixels match the level's combined bitmap. The second test opens the drawer and checks the intent
 * each menu entry starts, following the privacy entry into its own screen.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.Start;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level chooser, its drawer and the privacy screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelChooserTest {
    private Activity chooser;

    @Before
    public void open() {
        CTool.resetStatus();
        chooser = Start.openChooser().get();
    }

    /**
     * Takes the pager child at the page index, which relies on every group page staying a child
     * (groupsLoaded requires four). It asks that grid's layout manager for the view at the
     * position, which is null for an item that is not laid out.
     */
    private View item(int page, int position) {
        RecyclerView grid = (RecyclerView) ((ViewPager) chooser.findViewById(R.id.viewpager)).getChildAt(page);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void fourTabbedGroupsOfThumbnailsWithBadges() {
        SmartTabLayout tabs = chooser.findViewById(R.id.viewpagertab);
        String[] titles = chooser.getResources().getStringArray(R.array.group_titles);
        // Titles are compared in upper case, so a tab that shows its title in capitals still
        // matches.
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i].toUpperCase(), ((TextView) tabs.getTabAt(i)).getText().toString().toUpperCase());
        ((ViewPager) chooser.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(chooser.getResources().getColor(R.color.tab_selected), ((TextView) tabs.getTabAt(2)).getCurrentTextColor());
        assertEquals(chooser.getResources().getColor(R.color.tab_unselected), ((TextView) tabs.getTabAt(0)).getCurrentTextColor());

        // Item 0 of the first group shows the new-level text, and item 2 carries the reward badge
        // as its background resource.
        assertEquals(chooser.getString(R.string.level_new_txt), ((TextView) item(0, 0).findViewById(R.id.progress_text)).getText().toString());
        TextView adBadge = item(0, 2).findViewById(R.id.progress_text);
        assertEquals(R.drawable.ic_ads_reward, shadowOf(adBadge.getBackground()).getCreatedFromResId());

        ZVectorPixerImg level = ZVectorApplication.getInstance(chooser).ZVectorPixerImgs.get(1);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) item(0, 1).findViewById(R.id.image_content)).getDrawable()).getBitmap();
        // Comparing the same coordinates checks that the thumbnail bitmap is the level's combined
        // map at its own size, pixel for pixel at (6, 6) and (1, 1).
        assertEquals(level.getCombineMap().getPixel(6, 6), thumbnail.getPixel(6, 6));
        assertEquals(level.getCombineMap().getPixel(1, 1), thumbnail.getPixel(1, 1));
    }

    @Test
    public void drawerItemsSendTheirIntentsAndOpenThePrivacyText() {
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = chooser.findViewById(R.id.drawer_layout);
        // The check waits for the window to draw a frame and the drawer to report open before any
        // menu item is clicked.
        Start.runUntil(() -> Start.frame(chooser) != null && drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = chooser.findViewById(R.id.navList);
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent of the click just before it.
        shadowOf(menu).performItemClick(0);
        assertEquals("market://dev?id=0000000000000000000", shadowOf(chooser).getNextStartedActivity().getDataString());
        shadowOf(menu).performItemClick(1);
        assertEquals("market://details?id=" + chooser.getPackageName(), shadowOf(chooser).getNextStartedActivity().getDataString());
        shadowOf(menu).performItemClick(3);
        Intent group = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("https://www.facebook.com/groups/000000000000000", group.getDataString());
        // Entry 2 is clicked last because Start.follow uses its intent to build the privacy
        // screen.
        shadowOf(menu).performItemClick(2);
        Activity privacy = Start.follow(chooser).get();
        // The privacy text must begin with its fixed title line.
        assertTrue(((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString().startsWith("Color by Numbers - Pixel Art\n"));
    }
}
