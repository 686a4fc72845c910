/*
 * Feeds a list of square thumbnail cards from CourseModel rows in one of two modes, chosen by the
 * RecyclerView's tag: a local list that loads files or bundled assets, marks favourites and
 * reports taps to a listener, and a cloud list that loads images from a prefix stored under
 * masks_cdn and downloads a mask on tap. The constructor and updateData insert fixed placeholder
 * rows depending on the value string, so positions 0 and 1 often hold action cards rather than
 * data. Binding and clicks share adapter-level fields that setItemData and onCreateViewHolder
 * fill. Database work and favourite toggles run on a single background executor, which posts list
 * changes back to the main thread.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.alridex.morph.MainActivity;
import com.alridex.morph.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class PresetAdapterEffects extends RecyclerView.Adapter<PresetAdapterEffects.ViewHolder> {

    /**
     * Returned by getItemViewType: the first two positions get TYPE_VERTICAL_SQUARE and every
     * later one gets TYPE_HORIZONTAL_SQUARE.
     */
    private static final int TYPE_VERTICAL_SQUARE = 0;
    private static final int TYPE_HORIZONTAL_SQUARE = 1;
    /**
     * Adapter-wide mode, not per holder: it is rewritten from the parent's tag each time a holder
     * is created, and every bind and click reads it.
     */
    String RECYCLER_TYPE =  "NORMAL_RECYCLER";

    /**
     * The caller's own list, kept without copying, so the placeholder rows the constructor inserts
     * also appear in the caller's list.
     */
    private final ArrayList<CourseModel> courseModelArrayList;
    Context mContext;
    /**
     * fav_status, path, title, md5 and type are scratch copies of a single row, overwritten by
     * setItemData before each bind or favourite tap.
     */
    String fav_status;
    String path;

    String title;
    String md5;
    /**
     * Card side in pixels, a quarter of the screen width; a screen 1080 px wide gives 270.
     */
    int itemWidth;
    String type;
    private OnItemClickListener mListener;
    /**
     * Index of the card that shows the shimmer highlight; taps and updateSelectedPosition move it.
     */
    public int selectedPosition = 0;
    /**
     * Section name such as presets, masks or backgrounds; it decides which placeholder rows exist,
     * which icon position 0 shows and which shimmer gradient is used.
     */
    String value;
    /**
     * A single worker thread, so favourite toggles, removals and download checks run one at a
     * time, in tap order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();






    /**
     * Replaces the contents of the held list with the new rows. It first re-inserts the same
     * placeholder rows the constructor adds for the current value, then rebinds everything.
     */
    public void updateData(ArrayList<CourseModel> courseModelArrayList) {

        // Clearing first stops placeholder rows from piling up across refreshes.
        this.courseModelArrayList.clear();


        // Row 0 becomes the "none" card; onBindViewHolder draws position 0 with a fixed icon and
        // no heart, whatever the row holds.
        if(value.equals("presets"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }
        else if(value.equals("filters"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;

        }
        else if(value.equals("models"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }

        else if(value.equals("screen_filters"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }

        else if(value.equals("masks"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            // Masks get a folder-picker card at position 1 and a get-more card after the data, so
            // the first real mask sits at index 2 and starts selected.
            this.courseModelArrayList.add(1, new CourseModel(-100,"folder_picker","open_picker","","","","","0","0","0","xP"));

            // Masks add their data, notify and return here, because their trailing card has to
            // come after the data rows.
            this.courseModelArrayList.addAll(courseModelArrayList);
            this.courseModelArrayList.add(new CourseModel(-11,"get_more_masks","get_more_masks","","button","","","0","0","0","xM"));
            selectedPosition = 2;
            notifyDataSetChanged();
            return;
        }
        else if(value.equals("backgrounds"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.courseModelArrayList.add(1, new CourseModel(-100,"folder_picker","open_picker","","","","","0","0","0","xP"));
            // Backgrounds also have the picker card at position 1, but the "none" card stays
            // selected.
            selectedPosition = 0;
        }

        // For a value that matches no branch, the list holds only the new rows and
        // selectedPosition keeps its old value.
        this.courseModelArrayList.addAll(courseModelArrayList);

        notifyDataSetChanged(); // You need to notify the Adapter that the data has changed
    }

    /**
     * Inserts the placeholder rows into the given list in place, mirroring updateData, and sizes
     * the cards from the display width.
     */
    public PresetAdapterEffects(Context mContext, ArrayList<CourseModel> courseModelArrayList, String value) {
        this.courseModelArrayList = courseModelArrayList;
        this.mContext = mContext;
        this.value = value;

        this.itemWidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels) * 0.25);


        if(value.equals("presets"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }
        else if(value.equals("filters"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }
        else if(value.equals("models"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }
        else if(value.equals("screen_filters"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.selectedPosition = 0;
        }
        else if(value.equals("masks"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.courseModelArrayList.add(1, new CourseModel(-100,"folder_picker","open_picker","","","","","0","0","0","xP"));
            selectedPosition = 2;

            // Appending at size() puts the get-more card after every row the caller passed in.
            // With an empty list the rows are none, picker and get-more, and selection index 2
            // points at the get-more card.
            this.courseModelArrayList.add(this.courseModelArrayList.size(),new CourseModel(-11,"get_more_masks","get_more_masks","","button","","","0","0","0","xM"));
        }
        else if(value.equals("backgrounds"))
        {
            this.courseModelArrayList.add(0, new CourseModel(-101,"empty_recycler_item","empty_recycler_item0","","button","","","0","0","0","xD"));
            this.courseModelArrayList.add(1, new CourseModel(-100,"folder_picker","open_picker","","","","","0","0","0","xP"));
            selectedPosition = 0;
        }

    }

    /**
     * Copies one row's fields into the shared scratch fields. onBindViewHolder and
     * handleFavButtonClick call it first, then read type, path and fav_status from those fields.
     */
    private void setItemData (int position)
    {
            CourseModel courseModel = courseModelArrayList.get(position);
            fav_status = courseModel.getFav();
            title = courseModel.getTitle();
            path = courseModel.getPath();
            md5 = courseModel.getMd5();
            type = courseModel.getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);

        // The parent's tag picks the mode: CLOUD_RECYCLER or NORMAL_RECYCLER sets it, no tag means
        // normal, and any other tag leaves the previous mode in place.
        Object recycler_tag = parent.getTag();

        if (recycler_tag != null && recycler_tag.equals("CLOUD_RECYCLER")) {
            RECYCLER_TYPE =  "CLOUD_RECYCLER";

        } else if (recycler_tag != null && recycler_tag.equals("NORMAL_RECYCLER")) {
            RECYCLER_TYPE = "NORMAL_RECYCLER";

        } else if (recycler_tag == null)
        {
            RECYCLER_TYPE = "NORMAL_RECYCLER";

        }


        if(RECYCLER_TYPE.equals("CLOUD_RECYCLER"))
        {
            Timber.d("IS_CUSTOM_CLOUD_RECYCLER");
            // Cloud cards are 10% larger; with itemWidth 270 they become 297 px square.
            v.getLayoutParams().width = (int) (itemWidth * 1.1); // Set the width
            v.getLayoutParams().height = (int) (itemWidth * 1.1); // Set the height
        }
        else if(RECYCLER_TYPE.equals("NORMAL_RECYCLER"))
        {
            Timber.d("IS_NORMAL_RECYCLER");
            v.getLayoutParams().width = itemWidth; // Set the width
            v.getLayoutParams().height = itemWidth; // Set the height
        }


        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Fills the shared fields for this row before any of them is read below.
        setItemData(position);

        Timber.tag("PresetAdapter").e("PRESET_ADAPTER TEXTURE PATH %s", position);


        if(RECYCLER_TYPE.equals("NORMAL_RECYCLER"))
        {

            // Presets show a remove icon instead of a heart, which matches handleFavButtonClick:
            // it deletes presets and toggles favourites for every other type.
            if(!type.equals("presets"))
            {
                holder.fav_button.setImageResource(R.drawable.x_a_heart);

                // Only the exact string 1 counts as a favourite.
                if(fav_status.equals("1"))
                {
                    holder.fav_button.setImageResource(R.drawable.x_a_heart_fill);
                }
            }
            else
            {
                holder.fav_button.setImageResource(R.drawable.baseline_do_not_disturb_on_24);
            }


            String PATH;

            if(type.equals("presets"))
            {
                PATH = mContext.getFilesDir() + "/" + path;
            }
            else if(path.contains(mContext.getFilesDir().toString()))
            {
                PATH = path;
            }
            else
            {
                PATH = "file:///android_asset/" + path;
            }

            // Icon items get a padding, regular thumbnails fill the card
            int margin = 40;

            // Position 0 is drawn as an icon card based on its position alone, whether or not the
            // row there is a placeholder.
            if (position == 0)
            {

                holder.fav_button.setVisibility(View.GONE);

                if(value.equals("presets"))
                {
                    Glide
                            .with(holder.itemView.getContext())
                            .load(R.drawable.baseline_save_as_24)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(128,128)
                            .into(holder.courseIV);

                }
                else
                {
                    Glide
                            .with(holder.itemView.getContext())
                            .load(R.drawable.baseline_do_not_disturb_on_24)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(128,128)
                            .into(holder.courseIV);

                }



            }
            else if((value.equals("masks")  || value.equals("backgrounds") )&& position == 1)
            {
                //this makes the image larger with empty padding but it's nice so we keep it anyway
                holder.fav_button.setVisibility(View.GONE);
                // Position 1 in masks and backgrounds is the folder-picker card; its image padding
                // is zeroed, while the card keeps the 40 px padding applied below.
                holder.courseIV.setPadding(0, 0, 0, 0);

                Glide
                        .with(holder.itemView.getContext())
                        .load(R.drawable.baseline_folder_open_24)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(128,128)
                        .into(holder.courseIV);

            }
            else
            {
                // Small loading drawable shown while the full thumbnail loads.
                RequestBuilder<Drawable> thumbnail = Glide
                        .with(holder.itemView.getContext())
                        .load(R.drawable.loading)
                        .override(128,128);



                // The get-more card is recognised by its built path rather than by its position,
                // since data rows come before it.
                if(!PATH.contains("get_more_masks"))
                {
                    Glide
                            .with(holder.itemView.getContext())
                            .load(PATH)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(128,128)
                            .centerCrop()
                            .thumbnail(thumbnail)
                            .into(holder.courseIV);
                    // A holder that showed the get-more item had its button hidden.
                    holder.fav_button.setVisibility(View.VISIBLE);
                    // Real thumbnails fill the card; icon cards keep the 40 px padding.
                    margin = 0;
                }
                else
                {
                    holder.fav_button.setVisibility(View.GONE);

                    Glide
                            .with(holder.itemView.getContext())
                            .load(R.drawable.baseline_download_24)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(128,128)
                            .into(holder.courseIV);
                }
            }



            // Padding is set on every bind because a recycled holder still carries the previous
            // row's padding.
            holder.itemView.setPadding(margin, margin, margin, margin);





            // Only the selected card shimmers. Every other card is hidden and its animation
            // cleared, so a recycled holder does not keep shimmering.
            if (position == selectedPosition) {
                holder.cardAnimationView.setVisibility(View.VISIBLE); // Show shimmer effect
                setAnimation(holder.cardAnimationView, 2000); // Start shimmer animation
            } else {
                holder.cardAnimationView.setVisibility(View.GONE); // Hide shimmer effect
                holder.cardAnimationView.clearAnimation();
            }
        }
        else
        {
            // The button is hidden in cloud mode, and handleFavButtonClick does nothing there
            // either.
            holder.fav_button.setImageResource(R.drawable.baseline_download_24);
            holder.fav_button.setVisibility(View.GONE);

            RequestBuilder<Drawable> thumbnail = Glide
                    .with(holder.itemView.getContext())
                    .load(R.drawable.loading);

            // The image URL is the stored masks_cdn prefix, or its default, followed by the row
            // path without its first character; a path of /a/b.png becomes the prefix plus
            // a/b.png.
            String PATH =  new Prefs(mContext).getString("masks_cdn", "https://cdn.example/api/morph") + courseModelArrayList.get(position).getPath().substring(1);

            Timber.tag("PresetAdapter").e("PRESET_ADAPTER CUSTOM PRESET URL %s", PATH);

            Glide.with(holder.itemView.getContext())
                    .load(PATH)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(thumbnail)
                    .into(holder.courseIV);

            // The row id is written to db_id, which the holder keeps hidden.
            holder.db_id.setText(String.valueOf(courseModelArrayList.get(position).getId()));



        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Clears the shimmer before the holder is reused; the next bind shows it again only at the
        // selected position.
        holder.stopAnimation(); // Stop the shimmer effect when the view is recycled
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        return courseModelArrayList.size();
    }

    /**
     * Holds one card's views and turns taps into adapter actions, reading the adapter's shared
     * mode, list and selection directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView courseIV;
        ShapeableImageView cardAnimationView;
        ImageButton fav_button;
        TextView db_id;

        public ViewHolder(View itemView) {
            super(itemView);

            courseIV = itemView.findViewById(R.id.card_image);
            cardAnimationView = itemView.findViewById(R.id.card_animation_view);
            fav_button = itemView.findViewById(R.id.itemFavButton);
            db_id =  itemView.findViewById(R.id.item_db_id);


            // db_id stays hidden in both modes.
            if(RECYCLER_TYPE.equals("CLOUD_RECYCLER"))
            {
                db_id.setVisibility(View.GONE);
            }
            else
            {
                db_id.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(view -> {
                handleItemClick();
            });

            fav_button.setOnClickListener(view -> {

                handleFavButtonClick();

            });
        }

        /**
         * Ignores taps on rows that have no bound position. In cloud mode it checks the database
         * for the row's MD5 off the main thread, then either reports that the mask already exists
         * or starts the download. In normal mode it reports the tap to the listener and moves the
         * selection.
         */
        private void handleItemClick()
        {

            Timber.tag("PresetAdapter").e("GET_RECYCLER_TYPE  %s", RECYCLER_TYPE );

                int position = getBindingAdapterPosition();
                if(position != RecyclerView.NO_POSITION)
                {
                    if (RECYCLER_TYPE.equals("CLOUD_RECYCLER"))
                    {
                        Timber.tag("PresetAdapter").e("CLOUD_PRESET_ADAPTER ITEM CLICKED %s " ,position);

                        executorService.execute(() -> {

                            // The list is read on the worker thread when the task runs, not at tap
                            // time; only the position is fixed at the tap.
                            String PATH = courseModelArrayList.get(position).getPath().substring(1);
                            String DOWNLOAD_URL = new Prefs(mContext).getString("masks_cdn", "https://cdn.example/api/morph") + PATH;

                            DBManager dbManager = new DBManager(mContext);
                            String MD5 = courseModelArrayList.get(position).getMd5();
                            dbManager.open();


                            Cursor cursor = dbManager.fetchAssetByMD5(MD5);
                            // Any matching row means the asset is already stored; the count is
                            // taken before the cursor and database are closed.
                            boolean assetExists = cursor.getCount() > 0;
                            cursor.close();

                            dbManager.close();

                           if(assetExists)
                            {
                                 ((MainActivity)mContext).showMessageBox("Mask already downloaded","The mask you are trying to download already exists in your device",false,"normal");
                            }
                            else
                            {
                                ((MainActivity)mContext).downloadImage(mContext, DOWNLOAD_URL,PATH,MD5);
                                ((MainActivity)mContext).showMessageBox("Downloading preset","Please wait while the preset is being downloaded ",true,"normal");
                            }


                        });

                    }
                    else if(RECYCLER_TYPE.equals("NORMAL_RECYCLER"))
                    {
                        // setOnItemClickListener must have been called before the first tap in
                        // normal mode.
                        mListener.onItemClick(position, courseModelArrayList.get(position).getPath());

                        ((MainActivity)mContext).counter_plus();
                        manageAnimations(position);
                    }
                }
        }

        /**
         * Rebinds the old selected card so it drops its shimmer, then the new one so it starts
         * shimmering.
         */
        private void manageAnimations(int position) {

            // Updating old as well as new positions
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }

        private void handleFavButtonClick() {

            // Read on the main thread, where binds write the same shared fields; a row that is
            // gone or not laid out yet has no position, and the tap is ignored.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            setItemData(position);
            // The row type is copied into a local before the task is queued, because later binds
            // rewrite the shared field before the worker runs.
            String type = PresetAdapterEffects.this.type;

            executorService.execute(() -> {

                if (!RECYCLER_TYPE.equals("CLOUD_RECYCLER")) {
                    if (!type.equals("presets")) {
                        updateFavoriteStatus(position);
                    } else {
                        removeItemFromDb(position);
                    }
                }
            });
        }

        /**
         * Flips the flag: 0 becomes 1 and any other value becomes 0. The new value is stored
         * through the activity on the worker thread; the row is then updated and rebound on the
         * main thread.
         */
        private void updateFavoriteStatus(int position) {
            CourseModel favourite_clicked = courseModelArrayList.get(position);
            String md5 = favourite_clicked.getMd5();
            String fav_status = favourite_clicked.getFav().equals("0") ? "1" : "0";

            ((MainActivity) mContext).updateFav(md5, fav_status);

            // Update UI on main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                favourite_clicked.setFav(fav_status);
                notifyItemChanged(position);
            });
        }

        /**
         * Deletes the preset by MD5 through the activity, then removes the row on the main thread
         * so the list and the RecyclerView change together.
         */
        private void removeItemFromDb(int position) {
            String md5 = courseModelArrayList.get(position).getMd5();
            ((MainActivity) mContext).removeItemFromDb(md5);

            // Update UI on main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                courseModelArrayList.remove(position);
                notifyItemRemoved(position);
            });
        }

        // Stops the shimmer effect when the view is recycled
        public void stopAnimation() {
            if (cardAnimationView.getAnimation() != null) {
                cardAnimationView.clearAnimation();
            }
            cardAnimationView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Shuts down the worker thread when the list detaches; tasks already queued still run.
        executorService.shutdown();
    }

    /**
     * Lays a section-specific gradient over the view as its foreground and runs the shimmer
     * animation for the given number of milliseconds; onBindViewHolder passes 2000.
     */
    void setAnimation(View viewToAnimate, int DURATION) {
        // Set the shimmer gradient as the foreground of the view

        if(value.equals("masks"))
        {
                viewToAnimate.setForeground(ContextCompat.getDrawable(viewToAnimate.getContext(), R.drawable.shimmer_gradient_masks));
        }
        else if(value.equals("backgrounds"))
        {
            viewToAnimate.setForeground(ContextCompat.getDrawable(viewToAnimate.getContext(), R.drawable.shimmer_gradient_effects));
        }
        else
        {
            viewToAnimate.setForeground(ContextCompat.getDrawable(viewToAnimate.getContext(), R.drawable.shimmer_gradient_filters));
        }


        // Load the shimmer animation
        Animation shimmerAnimation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.shimmer_animation);
        shimmerAnimation.setDuration(DURATION); // Set the duration here


        // Set the animation as the transient state
        viewToAnimate.setHasTransientState(true);

        // Start the animation
        viewToAnimate.startAnimation(shimmerAnimation);
    }




    /**
     * Moves the highlight from outside the adapter; both the old and the new card are rebound, so
     * the old one loses its shimmer.
     */
    public void updateSelectedPosition(int newSelectedPosition) {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = newSelectedPosition;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 1) {
            return TYPE_VERTICAL_SQUARE;
        } else {
            return TYPE_HORIZONTAL_SQUARE;
        }
    }

    /**
     * Required in normal mode, since handleItemClick calls the listener on each tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String path);
    }
}
