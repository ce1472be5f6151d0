/*
 * Checks the launcher from a fresh start. Until storage is granted the application has no album
 * titles. Once storage is granted the videos are read into folders, ordered Movies before Camera.
 * Broken, whose only video has zero duration, is not among the titles. Within a folder, b.mp4
 * comes second after a.mp4, and each video keeps its duration.
 */
package com.belveto;

import android.Manifest;

import com.belveto.application.VideoImageApplication;
import com.mitanor.belveto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReadsVideosOnceStorageIsGrantedAndOpensBothScreens() {
        AppRun.addVideos("Camera", 4000, "a.mp4", "b.mp4");
        AppRun.addVideos("Movies", 9000, "c.mp4");
        AppRun.addVideos("Broken", 0, "empty.mp4");
        NewLauncherActivity launcher = AppRun.launch();
        VideoImageApplication app = VideoImageApplication.getApplication();
        // Before the grant, the titles are null rather than an empty list.
        assertNull(app.getAllAlbumTitles());
        assertTrue(Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        AppRun.grant(launcher);
        // The folder list is read only through the permission-result path that grant drives.
        assertEquals(Arrays.asList("Movies", "Camera"), app.getAllAlbumTitles());
        assertEquals("b.mp4", app.getAlbumWiseVideoList().get("Camera").get(1).videoName);
        assertEquals(9000, app.getAlbumWiseVideoList().get("Movies").get(0).videoDuration);

        launcher.findViewById(R.id.btnChooseVideo).performClick();
        AppRun.next(launcher, ChooseVideoActivity.class);
        launcher.findViewById(R.id.btnMyCreation).performClick();
        AppRun.next(launcher, MyCreation.class);
    }

    @Test
    public void withNoVideosChooseVideoTellsTheUserInsteadOfOpening() {
        // With storage granted but no videos, Choose Video shows a toast and starts nothing.
        NewLauncherActivity launcher = AppRun.grant(AppRun.launch());
        launcher.findViewById(R.id.btnChooseVideo).performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
    }
}
