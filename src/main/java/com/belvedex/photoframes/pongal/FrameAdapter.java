/*
 * Feeds a RecyclerView with frame thumbnails. createFrameHolder inflates each item view and sizes
 * it from the width and height given to the constructor. onBindViewHolder hands the holder to
 * loadFrame, which sizes the image and has Glide load the FrameItem's drawable id into it. The
 * frames list is shared by reference, so changes to it show after the adapter is notified.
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

public class FrameAdapter extends RecyclerView.Adapter {

    private Context context;
    ArrayList<FrameItem> frames;

    LayoutInflater inflater;

    /**
     * Pixel sizes that every item is sized from; with height 1920, an item is (int)(1920 / 4.5) =
     * 426 px tall and its image 1920 / 6 = 320 px tall.
     */
    int width,height;
    /**
     * Overwritten on each bind, so it only holds the most recently bound frame.
     */
    FrameItem currentFrame;
    View itemView;
    int drawableIds[];




    public FrameAdapter(Context context, int drawableIds[], ArrayList<FrameItem> frames, int width, int height) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.width = width;
        this.height = height;
        this.frames = frames;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createFrameHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFrameHolder is the only place holders are made.
        loadFrame((FrameViewHolder) holder,position);
    }



    public void loadFrame(FrameViewHolder holder,int position)
    {
        // Any exception from sizing or loading is caught and ignored, so that item keeps whatever
        // image it showed before.
        try
        {
            holder.frameImage.getLayoutParams().height=height/6;
            holder.frameImage.getLayoutParams().width=width-(width/4);
            holder.frameImage.setPadding(0,0,0,0);
            // When the position is past the list, the sizing still applies but no new image is
            // loaded, so a recycled holder keeps its old picture.
            if (position<frames.size())
            {
                currentFrame= frames.get(position);
                // The same loading drawable is shown while the image loads and if it fails.
                Glide.with(context).load(currentFrame.getDrawableId()).placeholder(R.drawable.loading).error(R.drawable.loading).into(holder.frameImage);
            }

        }
        catch (Exception ex)
        {

        }
    }

    public FrameAdapter.FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view layout params from the
        // parent, which the next two lines need to be non-null.
        itemView = inflater.inflate(R.layout.photo_frame_item, parent, false);
        //set the width of the item view
        itemView.getLayoutParams().width = (width/2);
        // Casting height / 4.5 to int drops the fraction.
        itemView.getLayoutParams().height = (int)(height/4.5);
        return new FrameViewHolder(itemView);
    }

    public  class FrameViewHolder extends RecyclerView.ViewHolder{
        ImageView frameImage;


        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage=(ImageView) itemView.findViewById(R.id.photoframe_item_img);

        }



    }
}
