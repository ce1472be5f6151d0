/*
 * Covers the picture screens reached from a launcher that already holds storage. One test opens
 * the captured-pictures view the way the capture screen does, with ALBUM_IMAGE true, and checks
 * long press, Share, More and Done. Another fills the app folder with three picture folders, an
 * empty folder and a loose file, then opens, selects and deletes folders in My Creation. The last
 * opens one folder's pictures, where a long press starts selection, taps toggle it and the delete
 * item removes the chosen files. The application's two path lists are read directly to see what
 * the screens share.
 */
package com.belveto;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belveto.application.VideoImageApplication;
import com.belveto.model.FileUtils;
import com.belveto.model.Util;
import com.google.android.gms.ads.AdView;
import com.mitanor.belveto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    private NewLauncherActivity launcher;
    private VideoImageApplication app;

    @Before
    public void startApp() {
        launcher = AppRun.grant(AppRun.launch());
        app = VideoImageApplication.getApplication();
    }

    /**
     * The screen is opened through the launcher button, so the intent under test is the one the
     * app builds.
     */
    private MyCreation openMyCreation() {
        launcher.findViewById(R.id.btnMyCreation).performClick();
        return AppRun.next(launcher, MyCreation.class);
    }

    /**
     * Rows are found by the folder name they show, so the test does not depend on the order the
     * folders are listed in.
     */
    private static RecyclerView.ViewHolder folderRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = AppRun.row(list, i);
            if (name.equals(((TextView) row.itemView.findViewById(R.id.ivImageFolder)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /**
     * Runs onCreateOptionsMenu into a fresh menu to see which items the screen offers in its
     * current mode.
     */
    private static Menu optionsMenu(android.app.Activity screen) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void capturedPicturesFromCaptureShareMoreAndDone() throws Exception {
        File first = AppRun.picture("clip.mp4", "IMG_0.jpg");
        File second = AppRun.picture("clip.mp4", "IMG_3000.jpg");
        // The paths placed in the shared captured list are what this mode shows.
        app.addCapturedImage(first.getPath());
        app.addCapturedImage(second.getPath());
        Intent fromCapture = new Intent(app, ShowCapturedImages.class).putExtra("ALBUM_IMAGE", true);
        ShowCapturedImages shown = Robolectric.buildActivity(ShowCapturedImages.class, fromCapture).setup().get();
        assertNotNull(((AdView) shown.findViewById(R.id.adView)).getRequest());
        RecyclerView grid = shown.findViewById(R.id.rvShowCapturedImages);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // In this mode each picture has a visible remove mark, unlike a folder's pictures.
        assertEquals(View.VISIBLE, AppRun.row(grid, 0).itemView.findViewById(R.id.ivRemoveImage).getVisibility());

        AppRun.row(grid, 0).itemView.findViewById(R.id.ivCapturedImage).performLongClick();
        // Here a long press reorders instead of selecting. The pressed first picture ends up after
        // the second, and edit mode stays off.
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), app.mCapturedImageList);
        assertFalse(ShowCapturedImages.isEditModeOn);

        shown.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Share sends the files in the reordered list's order, as file URIs.
        assertEquals(Arrays.asList(Uri.fromFile(second), Uri.fromFile(first)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Share starts only the chooser.
        assertNull(shadowOf(shown).getNextStartedActivity());

        shown.findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:" + Util.DEV_ACC_NAME, more.getDataString());

        // Done in this mode leads to My Creation.
        shown.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        AppRun.next(shown, MyCreation.class);
    }

    @Test
    public void myCreationListsOpensSelectsAndDeletesFolders() throws Exception {
        File alpha = AppRun.picture("alpha", "IMG_1.jpg");
        AppRun.picture("alpha", "IMG_2.jpg");
        File beta = AppRun.picture("beta", "IMG_1.jpg").getParentFile();
        File gamma = AppRun.picture("gamma", "IMG_1.jpg").getParentFile();
        new File(FileUtils.APP_DIRECTORY, "empty").mkdirs();
        new File(FileUtils.APP_DIRECTORY, "plain.jpg").createNewFile();
        MyCreation creation = openMyCreation();
        assertNotNull(((AdView) creation.findViewById(R.id.adView)).getRequest());
        RecyclerView list = creation.findViewById(R.id.rvCreationAlbum);
        // Only the three folders that hold pictures are listed. The empty folder and the loose
        // file are left out.
        assertEquals(3, list.getAdapter().getItemCount());

        folderRow(list, "alpha").itemView.performClick();
        ShowCapturedImages pictures = AppRun.next(creation, ShowCapturedImages.class);
        // Opened from a folder, ALBUM_IMAGE is false and the folder's paths go into
        // mAlbumFolderImageList. A set compares them because Java does not fix the order in which
        // a directory is listed.
        assertFalse(pictures.getIntent().getBooleanExtra("ALBUM_IMAGE", true));
        assertEquals(new HashSet<>(Arrays.asList(alpha.getPath(), new File(alpha.getParent(), "IMG_2.jpg").getPath())),
                new HashSet<>(app.mAlbumFolderImageList));

        // A long press turns on selection mode and adds the delete item. It leaves alpha
        // unchecked, so deleting now only shows a snackbar.
        folderRow(list, "alpha").itemView.performLongClick();
        assertEquals(View.VISIBLE, folderRow(list, "alpha").itemView.findViewById(R.id.cbSelectedFolder).getVisibility());
        assertNotNull(optionsMenu(creation).findItem(R.id.action_del_folder));
        creation.onOptionsItemSelected(new RoboMenuItem(R.id.action_del_folder));
        // The looper is idled so the snackbar is shown before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Please Choose Folder First",
                ((TextView) creation.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        folderRow(list, "alpha").itemView.performLongClick();
        // In selection mode, taps check beta and gamma. Alpha, which was only long-pressed, is not
        // checked, so the delete keeps it.
        folderRow(list, "beta").itemView.performClick();
        folderRow(list, "gamma").itemView.performClick();
        creation.onOptionsItemSelected(new RoboMenuItem(R.id.action_del_folder));
        assertFalse(beta.exists() || gamma.exists());
        assertTrue(alpha.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // After a delete, the menu no longer offers the delete item.
        assertNull(optionsMenu(creation).findItem(R.id.action_del_folder));

        folderRow(list, "alpha").itemView.performLongClick();
        View alphaRow = folderRow(list, "alpha").itemView;
        alphaRow.performClick();
        assertTrue(((CheckBox) alphaRow.findViewById(R.id.cbSelectedFolder)).isChecked());
        // Back in selection mode hides the boxes and leaves the screen open. The next long press
        // starts with alpha unchecked, so that delete keeps it.
        creation.onBackPressed();
        assertEquals(View.INVISIBLE, folderRow(list, "alpha").itemView.findViewById(R.id.cbSelectedFolder).getVisibility());
        assertNull(shadowOf(creation).getNextStartedActivity());
        folderRow(list, "alpha").itemView.performLongClick();
        assertFalse(((CheckBox) folderRow(list, "alpha").itemView.findViewById(R.id.cbSelectedFolder)).isChecked());
        creation.onOptionsItemSelected(new RoboMenuItem(R.id.action_del_folder));
        assertTrue(alpha.exists());
        // A second Back, outside selection mode, starts the launcher.
        creation.onBackPressed();
        AppRun.next(creation, NewLauncherActivity.class);
    }

    @Test
    public void folderPicturesSelectByLongPressToggleByTapAndDelete() throws Exception {
        for (int i = 0; i < 3; i++) {
            AppRun.picture("alpha", "IMG_" + i + ".jpg");
        }
        MyCreation creation = openMyCreation();
        folderRow(creation.findViewById(R.id.rvCreationAlbum), "alpha").itemView.performClick();
        ShowCapturedImages pictures = AppRun.next(creation, ShowCapturedImages.class);
        RecyclerView grid = pictures.findViewById(R.id.rvShowCapturedImages);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A folder's pictures have no remove mark.
        assertEquals(View.GONE, AppRun.row(grid, 0).itemView.findViewById(R.id.ivRemoveImage).getVisibility());
        // Which picture each row shows follows the album list's order, so the paths are read from
        // that list instead of being assumed.
        String first = app.mAlbumFolderImageList.get(0);
        String second = app.mAlbumFolderImageList.get(1);

        AppRun.row(grid, 0).itemView.findViewById(R.id.ivCapturedImage).performLongClick();
        // The long press starts selection with the pressed picture and uses mCapturedImageList as
        // the selection.
        assertEquals(Arrays.asList(first), app.mCapturedImageList);
        assertEquals(View.VISIBLE, AppRun.row(grid, 0).itemView.findViewById(R.id.vSelectedImage).getVisibility());
        assertNotNull(optionsMenu(pictures).findItem(R.id.action_del_img));

        AppRun.row(grid, 1).itemView.findViewById(R.id.ivCapturedImage).performClick();
        assertTrue(app.mCapturedImageList.contains(second));
        AppRun.row(grid, 1).itemView.findViewById(R.id.ivCapturedImage).performClick();
        // In selection mode, a tap toggles a picture in and out of the list and shows or hides its
        // overlay.
        assertFalse(app.mCapturedImageList.contains(second));
        assertEquals(View.INVISIBLE, AppRun.row(grid, 1).itemView.findViewById(R.id.vSelectedImage).getVisibility());
        AppRun.row(grid, 1).itemView.findViewById(R.id.ivCapturedImage).performClick();
        AppRun.row(grid, 2).itemView.findViewById(R.id.ivCapturedImage).performLongClick();
        // After the re-tap and the long press on the third picture, the selection holds exactly
        // the second and first paths, in that order.
        assertEquals(Arrays.asList(second, first), app.mCapturedImageList);

        pictures.onOptionsItemSelected(new RoboMenuItem(R.id.action_del_img));
        assertFalse(new File(first).exists() || new File(second).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The delete removes both selected files, leaves one row and turns edit mode off.
        assertFalse(ShowCapturedImages.isEditModeOn);

        AppRun.row(grid, 0).itemView.findViewById(R.id.ivCapturedImage).performLongClick();
        assertTrue(ShowCapturedImages.isEditModeOn);
        pictures.onBackPressed();
        // Back in edit mode only leaves the mode and does not finish the screen. A tap afterwards
        // selects nothing.
        assertFalse(ShowCapturedImages.isEditModeOn);
        AppRun.row(grid, 0).itemView.findViewById(R.id.ivCapturedImage).performClick();
        assertTrue(app.mCapturedImageList.isEmpty());
        assertFalse(pictures.isFinishing());
    }
}
