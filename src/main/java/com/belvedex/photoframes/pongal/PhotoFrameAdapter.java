/*
 * Feeds a RecyclerView with image tiles, each loaded by Glide from an element of the supplied list
 * and sized from the width and height passed to the constructor. onCreateViewHolder inflates a
 * tile into currentView and wraps it in a holder. onBindViewHolder then sizes the tile's image and
 * starts the load.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoFrameAdapter extends RecyclerView.Adapter
{
    int itemWidth;
    int itemHeight;
    View currentView;
    private Context context;
    List<Object> items;
    AdManager adHelper;
    Boolean adsEnabled;

    public PhotoFrameAdapter(Context context, List<Object> items, int itemWidth, int itemHeight){
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.context = context;
        this.items = items;
        adHelper = new AdManager(context);
        adsEnabled = this.adHelper.isOnline();
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindItem((PhotoFrameHolder) holder, position);
    }

    public class PhotoFrameHolder extends RecyclerView.ViewHolder {
        /**
         * This initializer reads currentView, so a holder must be built right after inflateHolder
         * assigns it, with no other inflation in between.
         */
        ImageView image = currentView.findViewById(R.id.photoframe_item_img);
        public PhotoFrameHolder(View itemView) {
            super(itemView);
        }
    }

    public void bindItem(PhotoFrameHolder holder, final int position){
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Tiles take a fraction of the given size. With itemWidth 1080 and itemHeight 1400, the
        // image is 1080 - 180 = 900 px wide and 400 px tall.
        params.height = (int) (itemHeight / 3.5);
        holder.image.getLayoutParams().width = itemWidth - (itemWidth / 6);
        // The loading drawable is shown both while the load runs and if it fails.
        Glide.with(this.context).load(items.get(position)).placeholder(R.drawable.loading).error(R.drawable.loading).into(holder.image);

    }

    /**
     * Redraws every tile from the current list.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    public PhotoFrameHolder inflateHolder(ViewGroup parent, int viewType){
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_frame_item, parent, false);
        return new PhotoFrameHolder(currentView);
    }

}
