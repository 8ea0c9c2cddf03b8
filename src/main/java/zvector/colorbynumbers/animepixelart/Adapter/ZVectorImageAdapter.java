/*
 * Feeds a grid of level thumbnails from a list of ZVectorLevel items and opens the game screen
 * when one is tapped. A loaded item is bound at once, with a status badge for ads required, new,
 * complete or in progress. An unloaded item starts a LazyLoadImage task that fetches its bitmap
 * off the UI thread and then calls notifyItemChanged, so the item is bound again. A tap on a level
 * that needs a rewarded video shows the ad dialog first. Watching it, or a failed load while
 * online, clears that requirement and starts the game.
 */
package zvector.colorbynumbers.animepixelart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

import zvector.colorbynumbers.animepixelart.Activity.ZVectorGamingActivity;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorGridImageView;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorLevel;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

public class ZVectorImageAdapter extends RecyclerView.Adapter<ZVectorImageAdapter.ViewHolder> {
    private Context context;

    /**
     * Starts at -1 so the first bound item, position 0, always fades in.
     */
    private int lastPosition = -1;

    public interface OnClickItemListener {
        void OnItemClick(int position);
    }

    private ArrayList<ZVectorLevel> mListItems;
    private OnClickItemListener mListener;

    public ZVectorImageAdapter(Context context, ArrayList<ZVectorLevel> listItems) {
        this.mListItems = listItems;
        this.context = context;
    }

    public ArrayList<ZVectorLevel> getListItem() {
        return mListItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.zvector_image_items_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The holder keeps its bound position for LazyLoadImage and setBitmap, which read it after
        // the background work finishes.
        viewHolder.position = position;
        if (mListItems.get(position).isLoaded()) {
            int progress = mListItems.get(position).getProgress();
            // The ads badge is checked before progress, so a locked level shows the reward icon
            // whatever its progress.
            if(mListItems.get(position).isRequireWatchAds()){
                viewHolder.textProgress.setBackgroundResource(R.drawable.ic_ads_reward);
                viewHolder.textProgress.setText("");
                viewHolder.cardView.setVisibility(View.VISIBLE);
            }
            else if (progress == 0) {
                viewHolder.textProgress.setBackgroundColor(context.getResources().getColor(R.color.img_new_color));
                viewHolder.textProgress.setText(context.getResources().getString(R.string.level_new_txt));
                viewHolder.cardView.setVisibility(View.INVISIBLE);
            }
            else if (progress == 100) {
                viewHolder.textProgress.setText(String.valueOf(progress) + "%");
                viewHolder.textProgress.setBackgroundColor(context.getResources().getColor(R.color.img_complete_color));
                viewHolder.cardView.setVisibility(View.VISIBLE);

            }else {
                viewHolder.textProgress.setText(String.valueOf(progress) + "%");
                viewHolder.textProgress.setBackgroundColor(context.getResources().getColor(R.color.img_pending_color));
                viewHolder.cardView.setVisibility(View.VISIBLE);
            }
            Bitmap bm = mListItems.get(position).getmBimap();
            viewHolder.image.setBitmap(bm);
            setAnim(viewHolder.image, position);
            viewHolder.progressBar.setVisibility(View.GONE);

        } else if (mListItems.get(position) != null) {
            new LazyLoadImage(viewHolder).execute(viewHolder);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    public void setOnItemClickListenner(OnClickItemListener listenner) {
        mListener = listenner;
    }

    private class LazyLoadImage extends AsyncTask<Object, Void, Bitmap> {
        ViewHolder mHolder;

        public LazyLoadImage(ViewHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // The bitmap is fetched in doInBackground so any decoding inside getmBimap stays off
            // the UI thread.
            Bitmap bm = mListItems.get(mHolder.position).getmBimap();
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mHolder.image.setBitmap(result);
            setAnim(mHolder.image, mHolder.position);
            mHolder.progressBar.setVisibility(View.GONE);
            // This rebinds the position so onBindViewHolder can draw the badge and card for the
            // fetched item.
            setBitmap(mHolder);
        }

        @Override
        protected void onPreExecute() {
            mHolder.progressBar.setVisibility(View.VISIBLE);
            mHolder.cardView.setVisibility(View.INVISIBLE);
        }
    }

    private void setBitmap(ViewHolder mHolder) {
        notifyItemChanged(mHolder.position);
    }

    private void setAnim(View viewToAnimate, int position) {
        // Items fade in while scrolling forward, or backward only above position 2. With
        // lastPosition 5, position 6 or 4 animates and lastPosition moves to it. Equal positions
        // do not animate, and after 4, position 1 does not.
        if (position > lastPosition || position < lastPosition && position > 2) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ZVectorGridImageView image;
        private TextView textProgress;
        private CardView cardView;
        /**
         * The position is set in onBindViewHolder. Click handling uses getAdapterPosition instead.
         */
        private int position;
        private ZVectorPixerImg mZVectorPixerImg;

        public ViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
            image = view.findViewById(R.id.image_content);
            textProgress = view.findViewById(R.id.progress_text);
            cardView = view.findViewById(R.id.card_view);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The listener is notified before the game is started or the ad dialog is shown.
            mListener.OnItemClick(getAdapterPosition());
            final Intent intent = new Intent(context, ZVectorGamingActivity.class);
            // The game screen receives the level's index in the application's ZVectorPixerImgs
            // list, not its adapter position.
            intent.putExtra("path", mListItems.get(getAdapterPosition()).getPositionInList());
            // The same index selects the shared image record whose watch-ads flag decides whether
            // the ad is needed.
            mZVectorPixerImg = ZVectorApplication.getInstance(context).ZVectorPixerImgs.get(mListItems.get(getAdapterPosition()).getPositionInList());
            if(mZVectorPixerImg.isWatchAds()){
                CTool.showDialogRewardedVideoAd(context, CTool.REASON_UNLOCK, new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    // A completed reward sets "rewarded" to false and opens the game.
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        intent.putExtra("rewarded", false);
                        startGameAfterRewarded(intent);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    // If the ad cannot load while the device is online, the game opens anyway.
                    // Offline, only an alert is shown.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        if(CTool.isInternetAvaiable(context)){
                            startGameAfterRewarded(intent);
                        }
                        else{
                            CTool.showDialog(context, "Alert!", context.getString(R.string.fail_reward_no_internet));
                        }
                    }
                });
            }
            else {
                // The spinner is shown while the game screen starts.
                progressBar.setVisibility(View.VISIBLE);
                context.startActivity(intent);
            }
        }

        /**
         * The flag is cleared both on the adapter's level and on the shared image record. Later
         * binds then drop the ads badge, and later taps skip the ad.
         */
        private void startGameAfterRewarded(Intent intent){
            mListItems.get(getAdapterPosition()).setRequireWatchAds(false);
            mZVectorPixerImg.enableWatchAds(false);
            context.startActivity(intent);
        }
    }
}
