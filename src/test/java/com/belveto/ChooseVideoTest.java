/*
 * Walks Choose Video with three videos in two folders. It checks that the banner ad is requested
 * and that the tabs list the folders with Movies first. The three-column grid shows only the
 * selected tab's videos. Tapping a row makes that video the application's choice, loads its path
 * into the preview and moves the selection mark. Taps on the preview frame switch between play and
 * pause with matching icons, and the create item opens the capture screen.
 */
package com.belveto;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belveto.application.VideoImageApplication;
import com.google.android.gms.ads.AdView;
import com.mitanor.belveto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoTest {

    @Test
    public void tabsGridSelectionPreviewAndCreate() {
        AppRun.addVideos("Camera", 4000, "a.mp4", "b.mp4");
        AppRun.addVideos("Movies", 9000, "c.mp4");
        ChooseVideoActivity choose = AppRun.chooseVideo();
        VideoImageApplication app = VideoImageApplication.getApplication();
        assertNotNull(((AdView) choose.findViewById(R.id.adView)).getRequest());

        TabLayout tabs = choose.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Movies", tabs.getTabAt(0).getText());
        // Movies comes before Camera, the same order getAllAlbumTitles gives in StartTest.
        assertEquals("Camera", tabs.getTabAt(1).getText());
        RecyclerView grid = choose.findViewById(R.id.rvVideos);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The first video of the opening tab starts out selected.
        assertEquals(View.VISIBLE, AppRun.row(grid, 0).itemView.findViewById(R.id.ivSelectedVideo).getVisibility());

        tabs.getTabAt(1).select();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, AppRun.row(grid, 1).itemView.findViewById(R.id.ivSelectedVideo).getVisibility());
        // A tap on the second Camera row makes b.mp4 the chosen video. It also moves the mark off
        // row 0.
        AppRun.row(grid, 1).itemView.performClick();
        assertEquals("b.mp4", app.getVideoData().videoName);
        VideoView preview = choose.findViewById(R.id.vvPlayVideo);
        assertEquals("/storage/Camera/b.mp4", shadowOf(preview).getVideoPath());
        assertEquals(View.VISIBLE, AppRun.row(grid, 1).itemView.findViewById(R.id.ivSelectedVideo).getVisibility());
        assertEquals(View.GONE, AppRun.row(grid, 0).itemView.findViewById(R.id.ivSelectedVideo).getVisibility());

        ImageView icon = choose.findViewById(R.id.ivPlayPause);
        preview.seekTo(1500);
        choose.findViewById(R.id.flVideoView).performClick();
        // The first tap pauses at 1500 and shows the play icon.
        assertFalse(preview.isPlaying());
        assertEquals(R.drawable.play_video_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // After moving the preview to 0, play still resumes from the 1500 stored at the pause.
        preview.seekTo(0);
        choose.findViewById(R.id.flVideoView).performClick();
        assertTrue(preview.isPlaying());
        assertEquals(1500, preview.getCurrentPosition());
        assertEquals(R.drawable.pause_video_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // After completion, the next tap starts again from 0.
        shadowOf(preview).getOnCompletionListener().onCompletion(null);
        choose.findViewById(R.id.flVideoView).performClick();
        assertEquals(0, preview.getCurrentPosition());

        choose.onOptionsItemSelected(new RoboMenuItem(R.id.create_rev_video));
        AppRun.next(choose, ProcessVideoAvctivity.class);
    }
}
