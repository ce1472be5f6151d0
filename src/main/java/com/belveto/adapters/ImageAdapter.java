/*
 * Binds a grid of image paths read from the shared VideoImageApplication lists, in one of two
 * modes chosen by isRemoveEnable. When true, the rows come from mCapturedImageList and each remove
 * button deletes that file. When false, they come from mAlbumFolderImageList, and
 * mCapturedImageList serves as the selection set. A long press on an album row asks the host
 * ShowCapturedImages activity to enter edit mode. After that, taps add paths to or drop them from
 * the selection, and rebinding redraws the markers. Both lists are application state, so changes
 * made here are seen by anything else that reads them.
 */
package com.belveto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mitanor.belveto.R;
import com.belveto.ShowCapturedImages;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.Log;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    /**
     * Selects which shared list backs the rows. Changing it needs a full notifyDataSetChanged,
     * since the count and the items both switch.
     */
    public boolean isRemoveEnable = true;
    /**
     * Set to true here by a long press once the activity accepts it; while it is true, album taps
     * change the selection.
     */
    public boolean isEditModeOn = false;
    Context context;
    private VideoImageApplication application = VideoImageApplication.getApplication();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return isRemoveEnable ? application.mCapturedImageList.size() : application.mAlbumFolderImageList.size();
    }

    public String getItem(int pos) {
        return isRemoveEnable ? application.mCapturedImageList.get(pos) : application.mAlbumFolderImageList.get(pos);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final String selItem = getItem(position);
        if (isEditModeOn) {
            // In edit mode the marker follows whether this path is in mCapturedImageList; outside
            // edit mode the marker is always hidden.
            if (application.mCapturedImageList.contains(selItem)) {
                holder.vSelectedImage.setVisibility(View.VISIBLE);
            } else {

                holder.vSelectedImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.vSelectedImage.setVisibility(View.INVISIBLE);
        }
        if (isRemoveEnable) {
            Glide.with(application).load(application.mCapturedImageList.get(position)).into(holder.ivCapturedImage);
        } else {
            Glide.with(application).load(application.mAlbumFolderImageList.get(position)).into(holder.ivCapturedImage);
        }
        // Album rows hide the remove button; captured rows leave it as the inflated layout sets
        // it.
        if (!isRemoveEnable) {
            holder.ivRemoveImage.setVisibility(View.GONE);
        }
        // Tapping toggles membership of the album path in mCapturedImageList; position is the
        // value captured at bind time, so it is only right while the album list is unchanged.
        // The listener stays on the row after edit mode ends, so it checks the mode when it runs.
        if (!isRemoveEnable && isEditModeOn) {
            holder.ivCapturedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEditModeOn) {
                        return;
                    }

                    String item = application.mAlbumFolderImageList.get(position);
                    if (application.mCapturedImageList.contains(item)) {
                        holder.vSelectedImage.setVisibility(View.INVISIBLE);

                        application.mCapturedImageList.remove(item);
                        Log.e("revmoved item is :" + item);
                        notifyItemChanged(position);
                    } else {
                        holder.vSelectedImage.setVisibility(View.VISIBLE);
                        // addCapturedImage inserts at index zero, so the latest selection comes
                        // first in the list.
                        application.addCapturedImage(item);
                        Log.e("Added Item is : " + item);
                        notifyItemChanged(position);
                    }


                }
            });
        }
        // A long press outside edit mode asks the host activity to turn edit mode on. Only when it
        // did does a fresh selection start, holding only the pressed album path. The listener
        // stays on the row once edit mode is on, so a long press then keeps the selection.
        if (!isEditModeOn) {
            holder.ivCapturedImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {


                    if (!isEditModeOn && context instanceof ShowCapturedImages) {
                        ShowCapturedImages captured = (ShowCapturedImages) context;
                        // The result of reloadOptionMenu decides the mode. If it returns false,
                        // nothing is selected, and the press is still consumed.
                        isEditModeOn = captured.reloadOptionMenu();
                        if (isEditModeOn) {
                            holder.vSelectedImage.setVisibility(View.VISIBLE);
                            // Clearing before adding means a new edit session starts with exactly
                            // one path. notifyDataSetChanged then redraws every marker, including
                            // ones left from before.
                            application.clearCapturedImageList();
                            application.addCapturedImage(application.mAlbumFolderImageList.get(position));
                            Log.e("Added Item is : " + application.mAlbumFolderImageList.get(position));
                            notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
        }

        holder.ivRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file and drops the entry at the bound position. notifyItemRemoved
                // animates the gap, and the full refresh that follows rebinds the remaining rows
                // so their positions match the shifted list.
                application.deleteSingleImage(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int id) {

        View view = LayoutInflater.from(application).inflate(R.layout.rv_child_row_images, parent, false);
        return new Holder(view);
    }

    /**
     * Caches the three row views, looked up once per inflated row, so binding does no
     * findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView ivCapturedImage;
        ImageView ivRemoveImage;
        View vSelectedImage;

        public Holder(View v) {
            super(v);
            this.ivCapturedImage = (ImageView) v.findViewById(R.id.ivCapturedImage);
            this.ivRemoveImage = (ImageView) v.findViewById(R.id.ivRemoveImage);
            this.vSelectedImage = v.findViewById(R.id.vSelectedImage);
        }
    }

}
