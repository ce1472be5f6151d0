/*
 * Drives the capture screen, reached through the launcher and Choose Video, with one 10500 ms clip
 * in the media store. Each test starts with AsyncTask work run inline, so background saving is
 * done inside the click that starts it, except where one test moves that work to a real thread.
 * Before a snap, a frame is given to ShadowMediaMetadataRetriever at a microsecond time. Saved
 * pictures are then found by path under the clip's folder and checked by their JPEG start bytes.
 */
package com.belveto;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belveto.application.VideoImageApplication;
import com.belveto.model.FileUtils;
import com.mitanor.belveto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private static final String VIDEO = "/storage/Camera/clip.mp4";
    private ProcessVideoAvctivity capture;
    private VideoView preview;

    @Before
    public void openCaptureFromLauncher() {
        // Runs each AsyncTask's background work directly on the calling thread, so a snap started
        // by a click is written before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same 10500 ms length is given to the preview below, so the media-store entry and the
        // player agree.
        AppRun.addVideos("Camera", 10500, "clip.mp4");
        ChooseVideoActivity choose = AppRun.chooseVideo();
        choose.onOptionsItemSelected(new RoboMenuItem(R.id.create_rev_video));
        capture = AppRun.next(choose, ProcessVideoAvctivity.class);
        preview = capture.findViewById(R.id.rvvVideoPreview);
        shadowOf(preview).setDuration(10500);
    }

    /**
     * Frames are keyed by video path and time in microseconds, which is why callers multiply
     * milliseconds by 1000.
     */
    private static void frame(long timeUs) {
        ShadowMediaMetadataRetriever.addFrame(VIDEO, timeUs, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /** Both modes name a file after the frame's time in microseconds. */
    private static File saved(long nameTime) {
        // Example: a snap at 2500 ms maps to clip.mp4/IMG_2500000.jpg under the app folder.
        return new File(FileUtils.APP_DIRECTORY, "clip.mp4/IMG_" + nameTime + ".jpg");
    }

    /**
     * The preview is moved first because the capture takes the frame at the preview's current
     * position. The looper is then idled so results posted back, such as the strip update or a
     * toast, are delivered.
     */
    private File snapAt(int positionMs) {
        frame(positionMs * 1000L);
        preview.seekTo(positionMs);
        capture.findViewById(R.id.ivCapture).performClick();
        ShadowLooper.idleMainLooper();
        return saved(positionMs * 1000L);
    }

    private static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // A saved file must start with the JPEG start-of-image marker, 0xFF 0xD8, so an empty
            // or unencoded file fails.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    @Test
    public void snapByHandSavesTheFrameOnceAndTheRemoveMarkDeletesIt() throws Exception {
        File picture = snapAt(2500);
        assertTrue(isJpeg(picture));
        RecyclerView strip = capture.findViewById(R.id.rvVideoImages);
        assertEquals(1, strip.getAdapter().getItemCount());

        // A second snap at the same time gives the same file name, so the screen refuses it with a
        // toast and the strip stays at one item.
        snapAt(2500);
        assertEquals("This Image Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strip.getAdapter().getItemCount());

        // AppRun.row lays the strip out first, because a RecyclerView has no view holders before
        // layout.
        AppRun.row(strip, 0).itemView.findViewById(R.id.ivRemoveImage).performClick();
        assertFalse(picture.exists());
        assertEquals(0, strip.getAdapter().getItemCount());
    }

    @Test
    public void snapEveryNSecondsSavesAFrameEachIntervalAndOpensThePictures() throws Exception {
        capture.<SwitchCompat>findViewById(R.id.swAutoSnap).setChecked(true);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.rlAutoSnapLayout).getVisibility());
        // Turning on auto-snap hides the picture strip behind the interval controls, and the
        // screen then offers no options menu.
        assertEquals(View.INVISIBLE, capture.findViewById(R.id.rvVideoImages).getVisibility());
        assertFalse(capture.onCreateOptionsMenu(new PopupMenu(capture, preview).getMenu()));
        SeekBar interval = capture.findViewById(R.id.sbSnappingTime);
        interval.setProgress(400);
        // The interval bar has a floor: asking for 400 reads back 1000, so the shortest interval
        // is one second.
        assertEquals(1000, interval.getProgress());
        interval.setProgress(3000);

        // At a 3000 ms interval over 10500 ms, the snap times are 0, 3000, 6000 and 9000 ms, which
        // is four frames and matches the file count asserted below.
        for (int ms = 0; ms < 10500; ms += 3000) {
            frame(ms * 1000L);
        }
        capture.findViewById(R.id.ivCapture).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The progress dialog is still showing after the click and closes only once the main
        // looper delivers the end of the batch.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        for (int ms = 0; ms < 10500; ms += 3000) {
            assertTrue(isJpeg(saved(ms * 1000L)));
        }
        assertEquals(4, saved(0).getParentFile().list().length);
        // A finished batch opens the captured pictures with ALBUM_IMAGE true.
        assertTrue(AppRun.next(capture, ShowCapturedImages.class).getIntent().getBooleanExtra("ALBUM_IMAGE", false));
    }

    @Test
    public void autoSnapEndsWhenFramesCannotBeSaved() throws Exception {
        // Daemon threads keep a stuck task from holding the JVM open after the test.
        ExecutorService background = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // Background work now runs off the main thread, so the test waits for the executor to
        // finish before idling the looper.
        ShadowPausedAsyncTask.overrideExecutor(background);
        capture.<SwitchCompat>findViewById(R.id.swAutoSnap).setChecked(true);
        // Only the frame at 0 exists, so the later interval times have no frame. The batch is
        // expected to stop after one picture and close its dialog.
        frame(0);
        capture.findViewById(R.id.ivCapture).performClick();
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(saved(0).getPath()), VideoImageApplication.getApplication().mCapturedImageList);
        assertEquals(1, saved(0).getParentFile().list().length);
    }

    @Test
    public void doneNeedsPicturesAndBackAsksBeforeDeletingThem() {
        capture.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("No snapped images found. Plaese snap first ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());

        File picture = snapAt(1000);
        capture.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(AppRun.next(capture, ShowCapturedImages.class).getIntent().getBooleanExtra("ALBUM_IMAGE", false));

        // Back does not finish the screen at once. It waits for the dialog's positive button,
        // which deletes the snapped picture and then finishes.
        capture.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(capture.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picture.exists());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void seekBarFollowsThePreparedVideoAndADragSeeks() throws Exception {
        DataSource source = DataSource.toDataSource(VIDEO);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10500, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        // A shadow MediaPlayer needs media info for its data source before prepare. Passing the
        // prepared player to the preview's listener is what sets the seek bar maximum to 10500.
        shadowOf(preview).getOnPreparedListener().onPrepared(player);
        SeekBar seek = capture.findViewById(R.id.sbVideoSeekTime);
        assertEquals(10500, seek.getMax());

        preview.seekTo(4000);
        // Advancing the clock one second lets delayed updates on the main looper run, so the bar
        // shows 4000 and the label shows 4000 ms as 00:04.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4000, seek.getProgress());
        assertEquals("00:04", capture.<TextView>findViewById(R.id.tvVideoSeekTime).getText().toString());

        // Passing fromUser true marks this as a drag, and a drag moves the preview to 7000.
        capture.onProgressChanged(seek, 7000, true);
        assertEquals(7000, preview.getCurrentPosition());

        // Play resumes where the screen was paused once, and later where the user paused.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(capture);
        instrumentation.callActivityOnResume(capture);
        View playPause = capture.findViewById(R.id.rlPlayVideo);
        playPause.performClick();
        assertEquals(7000, preview.getCurrentPosition());
        preview.seekTo(9000);
        playPause.performClick();
        // Pausing at 9000 and pressing play again resumes from 9000, where the user paused.
        playPause.performClick();
        assertEquals(9000, preview.getCurrentPosition());
    }
}
