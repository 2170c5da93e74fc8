/*
 * Binds a list of image path strings to rows of the creation_item layout and loads each image with
 * Glide. Every row's image view gets its size from the two numbers passed to the constructor, so
 * all rows are the same size.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    Context context;
    View inflatedView;
    ArrayList<String> imagePaths;
    /**
     * itemHeightBase is divided by 3.5 to get the row height; itemWidth loses a sixth of itemWidth
     * to get the width.
     */
    int itemHeightBase, itemWidth;


    public PhotoGridAdapter(Context context, ArrayList<String> imagePaths, int itemHeightBase, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeightBase = itemHeightBase;
        this.imagePaths = imagePaths;

    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }


    public void bindPhoto(PhotoViewHolder viewHolder, int position) {

        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();

        // For example, a base of 1920 gives (int)(1920/3.5) = 548 px, and a width of 1080 gives
        // 1080 - 180 = 900 px.
        params.height = (int) (itemHeightBase / 3.5);
        viewHolder.imageView.getLayoutParams().width = itemWidth - itemWidth / 6;

        String imgPath = imagePaths.get(position);

        // Glide loads in the background and shows the loading drawable both while loading and when
        // the load fails.
        Glide.with(context)
                .load(imgPath)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(viewHolder.imageView);


    }

    public PhotoViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept in a field because PhotoViewHolder's constructor finds its ImageView through this
        // field, so each holder must be created right after the inflate that sets it.
        inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creation_item, viewGroup, false);

        return new PhotoViewHolder(inflatedView);

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public PhotoViewHolder(View view) {
            super(view);

            imageView = (ImageView) inflatedView.findViewById(R.id.creation_item_img);
        }
    }
}
