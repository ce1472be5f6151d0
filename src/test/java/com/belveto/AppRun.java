package com.belveto;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.android.providers.media.MediaStoreProvider;
import com.belveto.model.FileUtils;
import com.belveto.model.PermissionModelUtil;
import com.mitanor.belveto.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: videos in the media-store stand-in, the launcher with storage
 * granted, and each next screen built from the intent that the previous one started.
 */
final class AppRun {

    /** Puts the media-store stand-in in place of Robolectric's own provider, once per test. */
    private static void registerMediaStore() {
        if (!(ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) instanceof MediaStoreProvider)) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
    }

    static void addVideos(String folder, long durationMs, String... names) {
        registerMediaStore();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
            values.put(MediaStore.Video.Media.DATA, "/storage/" + folder + "/" + name);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.DURATION, durationMs);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Starts the launcher; its storage permission request is left unanswered. */
    static NewLauncherActivity launch() {
        registerMediaStore();
        FileUtils.deleteFile(FileUtils.APP_DIRECTORY.getPath());
        NewLauncherActivity launcher = Robolectric.buildActivity(NewLauncherActivity.class).setup().get();
        shadowOf(launcher).getNextStartedActivity();
        return launcher;
    }

    static NewLauncherActivity grant(NewLauncherActivity launcher) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionModelUtil.STORAGE_PERMISSIONS);
        launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode,
                PermissionModelUtil.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return launcher;
    }

    /** Starts the app with storage granted and opens Choose Video from the launcher. */
    static ChooseVideoActivity chooseVideo() {
        NewLauncherActivity launcher = grant(launch());
        launcher.findViewById(R.id.btnChooseVideo).performClick();
        return next(launcher, ChooseVideoActivity.class);
    }

    /** Builds the screen that {@code from} started last, which must be of {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    static File picture(String folder, String name) throws Exception {
        File file = new File(FileUtils.APP_DIRECTORY, folder + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
