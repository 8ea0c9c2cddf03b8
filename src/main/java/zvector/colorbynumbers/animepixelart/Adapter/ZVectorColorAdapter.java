/*
 * Feeds a RecyclerView of color swatches, one per ZVectorColorPixer in the given list. Each row's
 * ZVectorChooseColorView is put into one of three states. COMPLETE is used for any position added
 * with addCompletePosition and wins over selection. SELECTED marks the current selectedPos and
 * NONE marks the rest. Changing the selection, by a tap or by setSelectedPos, redraws only the old
 * and new rows through notifyItemChanged.
 */
package zvector.colorbynumbers.animepixelart.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorChooseColorView;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorPixer;

public class ZVectorColorAdapter extends RecyclerView.Adapter<ZVectorColorAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The list is replaced by the constructor, so the adapter reflects later changes to the
     * caller's list.
     */
    private List<ZVectorColorPixer> mListColor = Collections.emptyList();
    /**
     * Both start at 0, so the first swatch shows as selected before any tap.
     */
    private int selectedPos = 0;
    private int lastSelectedPos = 0;

    /**
     * Duplicates are harmless because onBindViewHolder only checks whether a position appears at
     * all.
     */
    private List<Integer> completePos = new ArrayList();

    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ZVectorColorAdapter(Context context, List<ZVectorColorPixer> pixels) {
        mInflater = LayoutInflater.from(context);
        mListColor = pixels;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.zvector_color_items_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the color view in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int color = mListColor.get(position).getColor();
        boolean isComplete = false;
        holder.myColor.setColor(color);
        holder.myColor.setPosition(position);
        // This is a linear scan of the completed positions on every bind, so its cost grows with
        // the number of completed colors.
        for (int completed : completePos) {
            if (completed == position) {
                isComplete = true;
            }
        }
        // A completed swatch shows COMPLETE even while selected.
        if (isComplete)
            holder.myColor.updateState(ZVectorChooseColorView.COMPLETE);
        else{
            holder.myColor.updateState(selectedPos == position?ZVectorChooseColorView.SELECTED:ZVectorChooseColorView.NONE);
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mListColor.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZVectorChooseColorView myColor;

        public ViewHolder(View itemView) {
            super(itemView);
            myColor = itemView.findViewById(R.id.backgroundColor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called before the selection moves, so it still sees the old
            // selectedPos state.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
            lastSelectedPos = selectedPos;
            selectedPos = getAdapterPosition();
            // Both rows are refreshed so the old one drops its SELECTED state and the new one
            // gains it. When the same row is tapped again, both calls hit one row.
            notifyItemChanged(selectedPos);
            notifyItemChanged(lastSelectedPos);
        }
    }

    /**
     * Selection can be moved in code as well. It redraws rows the same way a tap does but does not
     * call the listener.
     */
    public void setSelectedPos(int select) {
        lastSelectedPos = selectedPos;
        selectedPos = select;
        notifyItemChanged(selectedPos);
        notifyItemChanged(lastSelectedPos);
    }

    /**
     * Only the given row is redrawn, and it switches to COMPLETE on its next bind.
     */
    public void addCompletePosition(int i) {
        completePos.add(i);
        notifyItemChanged(i);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
