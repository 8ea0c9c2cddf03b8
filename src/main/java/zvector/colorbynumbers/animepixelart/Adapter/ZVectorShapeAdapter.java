/*
 * Supplies a RecyclerView with a fixed list of four shape choices. Each row is a
 * ZVectorChooseShapeView tagged with a shape type constant from ZVectorSharingActivity and showing
 * a matching drawable. Every row is inflated from one layout, and binding picks the type and icon
 * purely from the item position. Clicking a row plays a short grow-and-shrink scale animation on
 * it. The click also reports the row's adapter position to the ItemClickListener registered
 * through setClickListener, if there is one.
 */
package zvector.colorbynumbers.animepixelart.Adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zvector.colorbynumbers.animepixelart.Activity.ZVectorSharingActivity;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorChooseShapeView;

public class ZVectorShapeAdapter extends RecyclerView.Adapter<ZVectorShapeAdapter.ViewHolder> {
    /**
     * Must match the number of cases in onBindViewHolder; a larger count would bind rows for which
     * no type or icon is set.
     */
    private static final int COUNT_ITEMS = 4;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setClickListener is called; clicks before then only animate.
     */
    private ItemClickListener mClickCallBack;

    public ZVectorShapeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.zvector_shape_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions 0 to 3 pick normal, lego, heart and circle in that order. Both the type and
        // the icon are set on every bind because holders are reused across positions.
        switch (position) {
            case 0:
                holder.tShape.setType(ZVectorSharingActivity.TYPE_NORMAL);
                holder.tShape.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_normal_shape));
                break;
            case 1:
                holder.tShape.setType(ZVectorSharingActivity.TYPE_LEGO);
                holder.tShape.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lego_shape));
                break;
            case 2:
                holder.tShape.setType(ZVectorSharingActivity.TYPE_HEART);
                holder.tShape.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_heart_shape));
                break;
            case 3:
                holder.tShape.setType(ZVectorSharingActivity.TYPE_CIRCLE);
                holder.tShape.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_circle_shape));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return COUNT_ITEMS;
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        mClickCallBack = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZVectorChooseShapeView tShape;

        public ViewHolder(View itemView) {
            super(itemView);
            tShape = (ZVectorChooseShapeView) itemView.findViewById(R.id.shape_item);
            // The whole row, not just the shape view, receives clicks.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The animation is posted to a Handler on the current thread's looper, so it starts on
            // a later loop pass. The listener below is called right away, long before the
            // animation ends.
            Handler scalebyHandler = new Handler();
            scalebyHandler.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator aniX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.4f).setDuration(210L);
                    ObjectAnimator aniY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.4f).setDuration(210L);
                    ObjectAnimator aniXInverse = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.4f, 1f).setDuration(160L);
                    ObjectAnimator aniYInverse = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.4f, 1f).setDuration(160L);

                    // X and Y scale together from 1 to 1.4 over 210 ms. Once aniX ends, both
                    // shrink back to 1 over 160 ms, about 370 ms in all.
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(aniX, aniY);
                    animSet.play(aniXInverse).after(aniX);
                    animSet.playTogether(aniXInverse, aniYInverse);
                    animSet.start();
                }
            });
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is being
            // removed or not yet laid out, so listeners should check it before using it as an
            // index.
            if (mClickCallBack != null)
                mClickCallBack.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Called with the clicked row view and its position, 0 to 3 as mapped in onBindViewHolder.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
