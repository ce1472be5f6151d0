/*
 * Lists the videos of one album, taken from an album-to-videos map. Each thumbnail is drawn with
 * rounded corners, and the video whose path matches the application's current VideoData is marked.
 * Clicking a row stores that video as the current one in VideoImageApplication, asks the host
 * ChooseVideoActivity to set up its player, and rebinds all rows so the mark moves. The map and
 * the album key are fixed at construction.
 */
package com.belveto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mitanor.belveto.R;
import com.belveto.ChooseVideoActivity;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.VideoData;
import com.belveto.views.VideoThumbLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.Holder> {
    private String selectedAlbum;
    private HashMap<String, ArrayList<VideoData>> albumWiseVideoList;
    private VideoImageApplication application;
    private ChooseVideoActivity chooseVideoActivity;

    public VideoAlbumAdapter(Context context, String selectedAlbum, HashMap<String, ArrayList<VideoData>> albumWiseVideoList) {

        this.selectedAlbum = selectedAlbum;
        this.albumWiseVideoList = albumWiseVideoList;
        application = VideoImageApplication.getApplication();
        // The context must be a ChooseVideoActivity; any other type fails this cast with a
        // ClassCastException.
        chooseVideoActivity = (ChooseVideoActivity) context;
    }

    @Override
    public int getItemCount() {
        // selectedAlbum must be a key in the map, since a missing key makes get return null here.
        return albumWiseVideoList.get(selectedAlbum).size();
    }

    public VideoData getVideoData(int pos) {
        return albumWiseVideoList.get(selectedAlbum).get(pos);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int pos) {
        final VideoData data = getVideoData(pos);
        Glide.with(application).load(data.videoPath).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.ivVideo) {
            @Override
            protected void setResource(Bitmap resource) {
                // super.setResource first sets the plain bitmap. It is then replaced by a drawable
                // with 14-pixel corners built from the same bitmap.
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(application.getResources(), resource);
                roundedBitmapDrawable.setCircular(false);
                roundedBitmapDrawable.setCornerRadius(14);
                holder.ivVideo.setImageDrawable(roundedBitmapDrawable);
            }
        });
        // Compares paths, not objects, and needs the application's VideoData to be set before any
        // row binds.
        if (application.getVideoData().videoPath.equals(data.videoPath)) {
            holder.ivSelectedVideo.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedVideo.setVisibility(View.GONE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"InlinedApi", "NewApi"})
            public void onClick(View v) {
                application.setVideoData(data);
                chooseVideoActivity.setUpVideoView();
                // Rebinds every row rather than one item, since the old and new selected rows both
                // change their marks.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.video_rowitems, parent, false);
        return new Holder(view);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private VideoThumbLayout ivVideo;
        private ImageView ivSelectedVideo;
        private View view;

        public Holder(View v) {
            super(v);
            // Keeps the root view so the whole row, not just the thumbnail, takes clicks.
            view = v;
            ivSelectedVideo = (ImageView) v.findViewById(R.id.ivSelectedVideo);
            ivVideo = (VideoThumbLayout) v.findViewById(R.id.ivVideoPreview);
        }
    }
}
