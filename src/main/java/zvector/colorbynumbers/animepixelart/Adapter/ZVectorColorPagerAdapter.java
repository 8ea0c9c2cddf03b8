package zvector.colorbynumbers.animepixelart.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import zvector.colorbynumbers.animepixelart.R;

/**
 * The level chooser's pager: one group grid a page, titled for its tab.
 */
public class ZVectorColorPagerAdapter extends ZVectorTutorAdapter {
    private String[] mTitles;

    public ZVectorColorPagerAdapter(Context context, ArrayList<RecyclerView> groups) {
        super(groups);
        mTitles = context.getResources().getStringArray(R.array.group_titles);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
