/*
 * Draws each Video in a list as a row with a thumbnail and a title. The adapter keeps the caller's
 * list reference rather than its own copy, so rows change when the owner appends to that list and
 * calls notifyDataSetChanged, and getItemCount always reports its current size.
 */
package com.rallavio.sc.jam.dua.latin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoAd extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    List<Object> videos;


    public VideoAd(Context context, List<Object> objects) {
        this.context = context;
        this.videos = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_videkulo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder videoHolder = (ViewHolder) holder;
        // Every element is cast to Video, so the list must hold only Video objects; Glide loads
        // the thumbnail URL into the image view asynchronously.
        Video video = (Video) videos.get(position);
        Glide.with(context).load(video.getImg_video()).asBitmap().into(videoHolder.videoImage);
        videoHolder.videoTitle.setText(video.getTxt_video());

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoImage;
        public TextView videoTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.item_video_img);
            videoTitle = itemView.findViewById(R.id.item_video_txt);
        }
}
}
