/*
 * Serves a fixed list of views as pages. instantiateItem attaches the view at a position and
 * returns that view as the page key; isViewFromObject matches keys by identity and destroyItem
 * detaches them. The views are kept, not rebuilt, between uses.
 */
package zvector.colorbynumbers.animepixelart.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one page each, in list order.
 */
public class ZVectorTutorAdapter extends PagerAdapter {
    private List<? extends View> mViews;

    public ZVectorTutorAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must detach it before the pager adds it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
