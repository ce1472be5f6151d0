/*
 * Lists the non-empty subfolders of FileUtils.APP_DIRECTORY in a three-column grid and lets the
 * user open or delete them. A tap on a row outside edit mode loads that folder's file paths into
 * the application's shared album list and opens ShowCapturedImages. A long press turns on edit
 * mode, which shows checkboxes and the delete menu item. The activity and its inner AlbumAdapter
 * share mFolderList, selectedFolderNames and isEditModeEnable. So any change to the mode or the
 * list must be followed by notifyDataSetChanged() and, for the mode, invalidateOptionsMenu().
 * After a pause, onResume rebuilds the folder list from disk.
 */
package com.belveto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.belveto.R;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.FileUtils;
import com.belveto.model.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * MyCreation Album activity, Its show the folders of captured images in ui
 *
 */
public class MyCreation extends AppCompatActivity {

    /**
     * Main recycler view
     */
    private RecyclerView rvCreationAlbum;

    /**
     * Defined Application intance
     */
    private VideoImageApplication application;

    /**
     * Album adapter
     */
    AlbumAdapter mAlbumAdapter;

    /**
     * Linear layout instance variable
     */
    private LinearLayout llMainAlbumView;

    /**
     * Whether folder selection (edit) mode is on.
     */
    private boolean isEditModeEnable=false;

    /**
     * Folder names shown one per row, in the order built by getFiles(). The adapter reads this
     * field directly, so replacing the list and notifying the adapter is enough to refresh the
     * grid.
     */
    private ArrayList<String> mFolderList;
    /**
     * Names ticked in edit mode. The delete action and the bind-time checkbox state both read this
     * list.
     */
    private ArrayList<String> selectedFolderNames;
    /**
     * Set in onPause so that onResume reloads only after a real pause, not on the first resume
     * after onCreate.
     */
    private boolean isAppPaused=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadAd() and bindView(), because both look up views by id.
        setContentView(R.layout.album_activity);
        loadAd();
        bindView();
        init();
    }

    /**
     * ui initilization
     */
    private void bindView() {
        rvCreationAlbum = (RecyclerView) findViewById(R.id.rvCreationAlbum);
        llMainAlbumView = (LinearLayout) findViewById(R.id.llMainAlbumView);
    }

    /**
     * Use to load add from google play service.
     */
    private void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Collects the names of non-empty folders in the app directory.
     */
    private void getFiles() {
        // A fresh list each call, so folders deleted on disk since the last load drop out.
        mFolderList = new ArrayList<>();

        try {
            File[] files = FileUtils.APP_DIRECTORY.listFiles();
            if (files != null) {
                // Walks the listed entries from last to first, so if listFiles() returns [A, B, C]
                // the grid shows C, B, A. Plain files and empty directories are skipped.
                for (int i = files.length - 1; i >= 0; i--) {
                    File f = files[i];
                    if (f.isDirectory() && f.list().length > 0) {
                        mFolderList.add(f.getName());
                    }
                }
            }
        } catch (Exception e) {
            // On failure the folders collected so far stay in the list.
            Log.e(e);
        }



    }

    /**
     * Use to initilize global variable and other instance.
     */
    private void init(){
        mAlbumAdapter = new AlbumAdapter();

        application = VideoImageApplication.getApplication();
        application.clearCapturedImageList();
        // getFiles() must run before the adapter is attached, and selectedFolderNames must exist
        // before any row binds. Otherwise getItemCount() or onBindViewHolder() would read null.
        getFiles();
        selectedFolderNames=new ArrayList<>();
        setUpVideoRecyclerView();


        getSupportActionBar().setTitle("Your Creation");
    }






    private void setUpVideoRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rvCreationAlbum.setLayoutManager(mLayoutManager);
        rvCreationAlbum.setItemAnimator(new DefaultItemAnimator());
        rvCreationAlbum.setAdapter(mAlbumAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_del_folder:
                if(selectedFolderNames.size()!=0) {
                    for (int i = 0; i < selectedFolderNames.size(); i++) {
                        // A ticked name such as "Trip" becomes APP_DIRECTORY's absolute path plus
                        // "/Trip". remove(Object) then drops that name from the list, and names
                        // are unique within one directory.
                        String deletefolderPath=FileUtils.APP_DIRECTORY.getAbsolutePath()+"/"+selectedFolderNames.get(i);
                        FileUtils.deleteFile(deletefolderPath);
                        mFolderList.remove(selectedFolderNames.get(i));
                    }
                }
                else {
                    showMessage("Please Choose Folder First");
                }
                // Always leaves edit mode with no folder ticked. Rebuilding the menu hides the
                // delete item, and rebinding hides the checkboxes.
                isEditModeEnable = false;
                selectedFolderNames.clear();
                invalidateOptionsMenu();

                mAlbumAdapter.notifyDataSetChanged();
                break;



        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only in edit mode, so every mode change calls
        // invalidateOptionsMenu() to rebuild the menu through here.
        if(isEditModeEnable) {
            getMenuInflater().inflate(R.menu.menu_album, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads the folder list when coming back from a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means one reload per pause.
        if(isAppPaused) {
            isAppPaused=false;

            getFiles();
            mAlbumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppPaused=true;
    }

    /**
     * Leaves edit mode, or returns to the launcher when not editing.
     */
    @Override
    public void onBackPressed() {

        // Back first leaves edit mode and drops the ticked folders. Only outside edit mode does it
        // go to the launcher.
        if (isEditModeEnable == false) {
            Intent intent = new Intent(application, NewLauncherActivity.class);
            // If the launcher is already in the task, CLEAR_TOP clears the activities above it,
            // this one included, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            isEditModeEnable = false;
            selectedFolderNames.clear();
            invalidateOptionsMenu();
            mAlbumAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds each folder name to a row. Its click behaviour depends on the edit mode at the time
     * the row is bound.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
        @Override
        public int getItemCount() {
            return mFolderList.size();
        }

        public String getItem(int p) {
            return mFolderList.get(p);
        }

        @Override
        public void onBindViewHolder(final Holder holder,final int pos) {

            // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not change layout
            // when the mode toggles.
            if (isEditModeEnable == true) {
                holder.cbSelectedFolder.setVisibility(View.VISIBLE);
            } else {
                holder.cbSelectedFolder.setVisibility(View.INVISIBLE);
            }
            // A recycled row shows the tick of the folder it now holds.
            holder.cbSelectedFolder.setChecked(selectedFolderNames.contains(mFolderList.get(pos)));
            checkFolderForChild(pos,holder);


            // The click listener is chosen here, at bind time. That is why every mode change calls
            // notifyDataSetChanged(): rows must be rebound to pick up the other listener.
            if (isEditModeEnable == false) {
                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The shared list is cleared first so it holds only this folder's files.
                        // It is filled before the activity starts, because ShowCapturedImages
                        // reads it.
                        application.clearAlbumFolderList();
                        File[] mFiles =new File(FileUtils.APP_DIRECTORY.getAbsoluteFile()+"/"+mFolderList.get(pos)).listFiles();
                        Log.e(mFiles);

                        // Every entry of the folder is added, in listFiles() order, including any
                        // subdirectories.
                        for (int i = 0; i < mFiles.length; i++) {
                            application.mAlbumFolderImageList
                                    .add(mFiles[i].getAbsolutePath());
                        }

                        Intent in = new Intent(MyCreation.this, ShowCapturedImages.class);
                        in.putExtra("ALBUM_IMAGE", false);
                        startActivity(in);
                    }
                });
            } else {
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the checkbox and keeps selectedFolderNames in step with it. The
                        // contains check guards the removal of a name.
                        if (holder.cbSelectedFolder.isChecked() == false) {
                            holder.cbSelectedFolder.setChecked(true);
                            // Names are stored, not positions, so the ticks stay correct when rows
                            // are recycled.
                            selectedFolderNames.add(mFolderList.get(pos));
                            Log.e("Folder Path is  : " + mFolderList.get(pos));
                        } else {
                            holder.cbSelectedFolder.setChecked(false);
                            if(selectedFolderNames.contains(mFolderList.get(pos)))
                            selectedFolderNames.remove(mFolderList.get(pos));
                        }
                    }
                });
            }

            // Attached in both modes. A long press while already editing just rebinds and rebuilds
            // the menu again.
            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isEditModeEnable = true;
                    notifyDataSetChanged();
                    invalidateOptionsMenu();
                    return true;
                }
            });

        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_row_item, parent, false);
            return new Holder(view);
        }

        // Shows the folder if it has content, otherwise deletes the empty folder.
        private void checkFolderForChild(int pos,Holder h){

            // Builds the same APP_DIRECTORY + "/" + name path that the open and delete actions
            // use. The check runs on every bind, so a folder emptied while shown is deleted the
            // next time its row binds.
            String parentDir= FileUtils.APP_DIRECTORY.getAbsolutePath();
            File dest=new File(parentDir+"/"+mFolderList.get(pos));
            if(dest.list().length>0){
                h.tvFolder.setText(mFolderList.get(pos));
                h.tvFolder.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_drawable_folder_selector, 0, 0);
            }else {
                String deletefolderPath=FileUtils.APP_DIRECTORY.getAbsolutePath()+"/"+mFolderList.get(pos);
                FileUtils.deleteFile(deletefolderPath);
            }

        }

        /**
         * Caches the row's views. view is the whole row, which takes the click and long-press
         * listeners.
         */
        public class Holder extends RecyclerView.ViewHolder {
            private TextView tvFolder;
            private View view;
            private CheckBox cbSelectedFolder;


            public Holder(View v) {
                super(v);
                tvFolder = (TextView) v.findViewById(R.id.ivImageFolder);
                tvFolder.setSelected(true);

                cbSelectedFolder = (CheckBox) v.findViewById(R.id.cbSelectedFolder);
                view = v;

            }
        }
    }

    /**
     * Anchored to the root layout. Used when delete is chosen with nothing ticked.
     */
    public void showMessage(String msg){
        Snackbar snackbar = Snackbar
                .make(llMainAlbumView, msg, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }



}
