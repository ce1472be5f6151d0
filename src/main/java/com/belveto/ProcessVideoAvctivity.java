/*
 * Plays a chosen video and captures frames from it as JPEG files. The user can take one frame at
 * the current playback position or, in auto mode, frames at a fixed interval across the whole
 * video. onCreate binds the views, then init prepares the image directory and the sliders and
 * starts playback, and only then are listeners attached. Frames are pulled with
 * MediaMetadataRetriever inside AsyncTask background work and written by saveImage. saveImage also
 * records each path in the application's shared mCapturedImageList, which the done action checks
 * and ShowCapturedImages also uses. While the video plays, a self-reposting Runnable keeps the
 * position slider and its label in step.
 */
package com.belveto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mitanor.belveto.R;
import com.belveto.adapters.ImageAdapter;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.FileUtils;
import com.belveto.model.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ProcessVideoAvctivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, CompoundButton.OnCheckedChangeListener {

    private VideoView vvPreview;
    private RelativeLayout rlPlayVideo;
    private ImageView ivVideoController;
    private RecyclerView rvVideoImages;
    private ImageView ivCaptureImage;
    private SeekBar sbSnappingTime, sbVideoSeekTime;
    private TextView tvDisplaySeconds, tvVideoSeekTime;
    /**
     * Matches what the user sees: set by a play click and by setUpVideoView, cleared by a pause
     * click, onPause and onCompletion, and decides whether a click on rlPlayVideo pauses or plays.
     */
    private boolean isVideoPlaying = false;
    private ImageAdapter imageAdapter;
    private VideoImageApplication application;
    private RelativeLayout rlAutoSnapLayout;
    private SwitchCompat swAutoSnap;
    /**
     * Set only from the switch. It chooses GetAutoImage over GetImage on capture, hides the done
     * menu and skips the back-press confirmation.
     */
    private boolean isAutoModeSelected = false;
    /**
     * Playback position in milliseconds saved by onPause, then applied by onResume and by the next
     * play click; 0 means no position is pending.
     */
    private int CURRENT_SEEK_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_video);
        // bindView must come first because init reads the views. addListener comes last, so the
        // setProgress(1000) in init fires no listener and init sets the label itself.
        bindView();
        init();
        addListener();

    }

    private void bindView() {
        vvPreview = (VideoView) findViewById(R.id.rvvVideoPreview);
        rlPlayVideo = (RelativeLayout) findViewById(R.id.rlPlayVideo);
        ivVideoController = (ImageView) findViewById(R.id.ivVideoController);
        rvVideoImages = (RecyclerView) findViewById(R.id.rvVideoImages);
        ivCaptureImage = (ImageView) findViewById(R.id.ivCapture);
        sbSnappingTime = (SeekBar) findViewById(R.id.sbSnappingTime);
        sbVideoSeekTime = (SeekBar) findViewById(R.id.sbVideoSeekTime);
        tvDisplaySeconds = (TextView) findViewById(R.id.tvTimer);
        rlAutoSnapLayout = (RelativeLayout) findViewById(R.id.rlAutoSnapLayout);
        swAutoSnap = (SwitchCompat) findViewById(R.id.swAutoSnap);
        tvVideoSeekTime = (TextView) findViewById(R.id.tvVideoSeekTime);
    }


    /**
     * Method to define the progress time in seconds;
     *
     * @param time
     * @return String
     */
    private String getProgressTime(long time) {
        // Turns milliseconds into whole seconds modulo 60, padded to two digits: 3000 gives "03"
        // and 20000 gives "20". The 20000 maximum of the snapping slider keeps it below a wrap.
        return String.format(Locale.ENGLISH, "%02d", (time / 1000) % 60);
    }

    private void init() {
        getSupportActionBar().setTitle("Capture Images");
        application = VideoImageApplication.getApplication();
        FileUtils.createImageDirectory(application.getVideoData().videoName);

        // The snapping interval is in milliseconds, from 1 s to 20 s. onProgressChanged keeps it
        // from going below 1000.
        sbSnappingTime.setMax(20000);
        sbSnappingTime.setProgress(1000);
        tvDisplaySeconds.setText(getProgressTime(sbSnappingTime.getProgress()));

        // The playback slider is shown without a thumb.
        sbVideoSeekTime.setThumb(null);

        setUpVideoView();
        setUpImageRecyclerView();
    }

    private void addListener() {
        rlPlayVideo.setOnClickListener(this);
        swAutoSnap.setOnCheckedChangeListener(this);
        vvPreview.setOnCompletionListener(this);
        ivCaptureImage.setOnClickListener(this);
        sbSnappingTime.setOnSeekBarChangeListener(this);
        sbVideoSeekTime.setOnSeekBarChangeListener(this);
    }

    public void setUpImageRecyclerView() {
        imageAdapter = new ImageAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(application, LinearLayoutManager.HORIZONTAL, false);
        rvVideoImages.setLayoutManager(layoutManager);
        rvVideoImages.setItemAnimator(new DefaultItemAnimator());
        rvVideoImages.setAdapter(imageAdapter);
    }

    private void setUpVideoView() {

        // The duration is only known once the player is prepared, so the slider maximum is set
        // here and the first one-second tick is scheduled.
        vvPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                sbVideoSeekTime.setMax(mp.getDuration());
                sbVideoSeekTime.postDelayed(onEverySecond, 1000);
            }
        });

        vvPreview.setVideoPath(application.getVideoData().videoPath);
        vvPreview.requestFocus();
        vvPreview.start();
        // Playback starts right away, so the flag and the hidden play overlay are set to match.
        isVideoPlaying = true;
        ivVideoController.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.switch_menu, menu);

        // Returning false keeps the menu from showing. onCheckedChanged calls
        // invalidateOptionsMenu, so the done action disappears while auto mode is on and returns
        // when it is off.
        return !isAutoModeSelected;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {

            case R.id.action_done:

                if (application.mCapturedImageList.size() != 0) {

                    Intent intent = new Intent(application, ShowCapturedImages.class);
                    // With this extra set to true, ShowCapturedImages inflates switch_menu and
                    // sets the adapter's isRemoveEnable.
                    intent.putExtra("ALBUM_IMAGE", true);
                    startActivity(intent);

                } else {
                    Toast.makeText(application, "No snapped images found. Plaese snap first ", Toast.LENGTH_LONG).show();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPlayVideo:
                if (isVideoPlaying) {
                    isVideoPlaying = false;
                    vvPreview.pause();
                    ivVideoController.setVisibility(View.VISIBLE);
                } else {
                    isVideoPlaying = true;
                    // A position saved by onPause is used once and then cleared. A value of 0 means
                    // none is pending, or the video completed, so playback continues from where
                    // the player stands.
                    if (CURRENT_SEEK_VALUE != 0) {
                        vvPreview.seekTo(CURRENT_SEEK_VALUE);
                        CURRENT_SEEK_VALUE = 0;
                    }
                    vvPreview.start();
                    // The tick stops reposting itself once playback halts, so it has to be
                    // restarted on every resume of play.
                    sbVideoSeekTime.postDelayed(onEverySecond, 1000);
                    ivVideoController.setVisibility(View.GONE);
                }
                break;
            case R.id.ivCapture:
                if (isAutoModeSelected) {
                    new GetAutoImage().execute();
                } else {
                    new GetImage().execute();
                }
                break;
        }
    }

    @SuppressLint("UseValueOf")
    private void createImage() {
        MediaMetadataRetriever retrieve = new MediaMetadataRetriever();
        retrieve.setDataSource(application.getVideoData().videoPath);
        Bitmap bmThumbnail;

        // VideoView reports milliseconds and getFrameAtTime takes microseconds: 2500 ms becomes
        // 2500000. The same value names the file, so capturing twice at one position hits the
        // duplicate check in saveImage.
        long time = vvPreview.getCurrentPosition() * 1000L;
        bmThumbnail = retrieve.getFrameAtTime(time,
                MediaMetadataRetriever.OPTION_CLOSEST);
        try {
            retrieve.release();
        } catch (IOException e) {
            Log.e(e);
        }
        saveImage(bmThumbnail, time);
    }

    /**
     * Updates the video seek bar and time label every second while the video plays.
     */

    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {

            // Copies the player position to the slider, which has the video duration as its
            // maximum, and to the text label.
            if (sbVideoSeekTime != null) {
                sbVideoSeekTime.setProgress(vvPreview.getCurrentPosition());
                tvVideoSeekTime.setText((application.getTimeForTrackFormat(
                        sbVideoSeekTime.getProgress(), true)));
            }

            // Reposts only while the video plays, so the ticking ends by itself after a pause or
            // the end of the video.
            if (vvPreview.isPlaying()) {
                sbVideoSeekTime.postDelayed(onEverySecond, 1000);
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        isVideoPlaying = false;
        // Saves the position so that onResume and the next play click can return to it. The
        // overlay is shown because playback is no longer under the user's control.
        CURRENT_SEEK_VALUE = vvPreview.getCurrentPosition();
        ivVideoController.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only seeks and does not start playing. Playback resumes when the user taps the overlay,
        // and that click seeks again and clears the saved value.
        if (CURRENT_SEEK_VALUE != 0) {
            vvPreview.seekTo(CURRENT_SEEK_VALUE);
        }


    }

    private boolean isImageExists(String path) {
        Log.e("Checking --> " + path);
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }


    private void saveImage(Bitmap toSave, long currentTime) {

        // Files are named from the microsecond position: a frame at 3000 ms becomes
        // IMG_3000000.jpg.
        String fullpath = FileUtils.IMAGE_DIR.getAbsolutePath() + "/IMG_" + currentTime + ".jpg";
        if (!isImageExists(fullpath)) {
            Log.e("New Image " + fullpath + "Is Not Exists");
            // The path is listed before the file is written. The catch below takes it back out if
            // writing fails.
            application.addCapturedImage(fullpath);
        } else {
            // saveImage runs inside doInBackground, so the Toast is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(application, "This Image Already Exists", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        File file = new File(fullpath);

        if (file.exists())
            file.delete();
        FileOutputStream out = null;
        // Makes one write-and-broadcast attempt. A failure, such as full storage or a null frame,
        // would fail again, so it closes the stream, removes the partial file and takes the path
        // back out of the captured list.
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90.
            toSave.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // From KitKat on, a media-scanner broadcast for this one file makes the image visible
            // to the gallery. Older versions get a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                application.sendBroadcast(intent);
            } else {
                application.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    Log.e(closeError);
                }
            }
            file.delete();
            application.mCapturedImageList.remove(fullpath);
        }

    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when manual captures exist. "Yes" calls
        // removeAllCapturedImageList and finishes the activity, and "Stay Here" only dismisses the
        // dialog.
        if (application.mCapturedImageList.size() != 0 && !isAutoModeSelected) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ProcessVideoAvctivity.this);
            builder.setTitle("Are You Sure ?");
            builder.setMessage("Moving back will erase all your currenty captured images");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    application.removeAllCapturedImageList();
                    ProcessVideoAvctivity.this.finish();
                }
            });

            builder.setNegativeButton("Stay Here", null);

            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar.getId() == R.id.sbSnappingTime) {
            tvDisplaySeconds.setText(getProgressTime(sbSnappingTime.getProgress()));
            // Values below one second snap back to 1000, which calls this method again with 1000.
            // Dragging to 400 briefly shows "00" and then settles on "01".
            if (progress <= 999) {
                sbSnappingTime.setProgress(1000);
            }
        }

        if (seekBar.getId() == R.id.sbVideoSeekTime) {
            // Only user drags seek the video. The Runnable's setProgress arrives with fromUser
            // false, so it causes no seek loop.
            if (fromUser) {
                vvPreview.seekTo(progress);
                sbVideoSeekTime.postDelayed(onEverySecond, 1000);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        isVideoPlaying = false;
        ivVideoController.setVisibility(View.VISIBLE);
        // No saved position is left to apply after the video ends.
        CURRENT_SEEK_VALUE = 0;
        sbVideoSeekTime.removeCallbacks(onEverySecond);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAutoModeSelected = isChecked;
        if (isAutoModeSelected) {
            rvVideoImages.setVisibility(View.INVISIBLE);
            rlAutoSnapLayout.setVisibility(View.VISIBLE);
        } else {
            rvVideoImages.setVisibility(View.VISIBLE);
            rlAutoSnapLayout.setVisibility(View.INVISIBLE);
        }
        // Rebuilds the menu so that onCreateOptionsMenu can hide or show the done action for the
        // new mode.
        invalidateOptionsMenu();
    }

    /**
     * Grabs the single frame at the current position off the UI thread. The list is then refreshed
     * from onPostExecute, which runs on the UI thread.
     */
    public class GetImage extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            createImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Extracts frames across the whole video behind a modal, non-cancellable dialog, then opens
     * ShowCapturedImages with the album flag set.
     */
    public class GetAutoImage extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(ProcessVideoAvctivity.this);
            mDialog.setMessage("Please Wait...\nExtracting images on every " + getProgressTime(sbSnappingTime.getProgress()) + " Secs.");
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FileUtils.createImageDirectory(application.getVideoData().videoName);
            MediaMetadataRetriever retrieve = new MediaMetadataRetriever();
            retrieve.setDataSource(application.getVideoData().videoPath);
            Bitmap bmThumbnail;
            int duration = vvPreview.getDuration();
            // The clamp in onProgressChanged keeps the interval at 1000 or more, so each loop step
            // advances.
            int interval = sbSnappingTime.getProgress();
            // Takes frames at 0, interval, 2*interval and so on while the offset is below the
            // duration. With 10500 ms and a 3000 ms interval, that gives 0, 3000, 6000 and 9000:
            // four images.
            for (int currentTime = 0; currentTime < duration; currentTime += interval) {

                // Milliseconds are converted to microseconds for the retriever and the file name,
                // as in createImage.
                bmThumbnail = retrieve.getFrameAtTime((currentTime * 1000L),
                        MediaMetadataRetriever.OPTION_CLOSEST);
                saveImage(bmThumbnail, currentTime * 1000L);
            }

            try {
                retrieve.release();
            } catch (IOException e) {
                Log.e(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the next screen opens, and the new screen receives
            // the same ALBUM_IMAGE extra as the done action sends.
            mDialog.dismiss();
            Intent intent = new Intent(application, ShowCapturedImages.class);
            intent.putExtra("ALBUM_IMAGE", true);
            startActivity(intent);
        }
    }
}
