/*
 * Holds app-wide state in the Application object: a static handle to itself, the captured and
 * album image path lists, the chosen video and album, and an index of device videos grouped by
 * folder. init runs when the process starts. It sets the handle before anything else so
 * getApplication works afterwards, then scans MediaStore only if no permission check is needed.
 * getFolderList rebuilds the album titles and the album-to-videos map from a MediaStore query. The
 * captured-list helpers also delete the files behind the paths.
 */
package com.belveto.application;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belveto.model.FileUtils;
import com.belveto.model.PermissionModelUtil;
import com.belveto.model.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VideoImageApplication extends Application {
    /**
     * Null until onCreate runs, so getApplication returns null before that.
     */
    private static VideoImageApplication application;
    public ArrayList<String> mCapturedImageList;
    public ArrayList<String> mAlbumFolderImageList;
    public VideoData mVideoData;
    private String selectedAlbum;
    public ArrayList<String> allAlbumTitles;
    public HashMap<String, ArrayList<VideoData>> albumWiseVideoList;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public static VideoImageApplication getApplication() {
        return application;
    }

    private void init() {
        application = this;
        PermissionModelUtil util = new PermissionModelUtil(this);
        // The folder scan only happens here when no permission check is needed; otherwise
        // albumWiseVideoList and allAlbumTitles stay null until getFolderList is called.
        if (!util.needPermissionCheck()) {
            getFolderList();
        }
        mCapturedImageList = new ArrayList<>();
        mAlbumFolderImageList = new ArrayList<>();
    }

    public void addCapturedImage(String filePath) {
        // Inserts at the front: adding A and then B gives [B, A].
        mCapturedImageList.add(0, filePath);
    }

    public void clearCapturedImageList() {
        mCapturedImageList.clear();
    }

    /**
     * Deletes the file behind every path, then empties the list.
     */
    public void removeAllCapturedImageList() {
        for (int i = 0; i < mCapturedImageList.size(); i++) {
            FileUtils.deleteFile(mCapturedImageList.get(i));

        }
        clearCapturedImageList();
    }


    public void clearAlbumFolderList() {
        mAlbumFolderImageList.clear();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, with hours wrapped at 24; for example,
     * 3,725,000 ms gives 01:02:05. The short MM:SS form is used only when isHour is true and the
     * hour is zero, so 125,000 ms gives 02:05. With isHour false, the hour is always shown.
     */
    public String getTimeForTrackFormat(long timeInMills, boolean isHour) {
        final long second = (timeInMills / 1000) % 60;
        final long minute = (timeInMills / (1000 * 60)) % 60;
        final long hour = (timeInMills / (1000 * 60 * 60)) % 24;
        String time;
        if (isHour && hour == 0) {
            time = String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
        } else {
            time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        }
        return time;
    }

    public void setVideoData(VideoData mVideoData) {
        this.mVideoData = mVideoData;
    }

    public VideoData getVideoData() {
        return mVideoData;
    }

    public void setSelectedAlbum(String selectedAlbum) {
        this.selectedAlbum = selectedAlbum;
    }

    public String getSelectedAlbum() {
        return selectedAlbum;
    }


    public HashMap<String, ArrayList<VideoData>> getAlbumWiseVideoList() {
        return albumWiseVideoList;
    }

    public ArrayList<String> getAllAlbumTitles() {
        return allAlbumTitles;
    }


    public void getFolderList() {
        // Builds fresh collections on each call, so maps handed out earlier keep the old scan.
        allAlbumTitles = new ArrayList<>();
        albumWiseVideoList = new HashMap<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Returns only videos with a duration above zero, sorted by folder name in descending
        // order. That sort sets the order of allAlbumTitles, since each name is added when it is
        // first seen.
        Cursor cur = getContentResolver().query(videos, projection, MediaStore.Video.Media.DURATION + " > '0'", null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " DESC");

        if (cur.moveToFirst()) {
            int bucketName = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int data = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            int duration = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
            int name = cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            do {
                VideoData videoData = new VideoData();
                videoData.videoDuration = cur.getLong(duration);
                videoData.videoPath = cur.getString(data);
                videoData.videoName = cur.getString(name);
                String folderName = cur.getString(bucketName);
                if (!allAlbumTitles.contains(folderName)) {
                    allAlbumTitles.add(folderName);
                }
                // Groups by folder display name, so two folders that share a name merge into one
                // album.
                ArrayList<VideoData> videoDatas = albumWiseVideoList.get(folderName);
                if (videoDatas == null) {
                    videoDatas = new ArrayList<>();
                }
                videoData.videoBucketName = folderName;
                videoDatas.add(videoData);
                albumWiseVideoList.put(folderName, videoDatas);
            } while (cur.moveToNext());
        }
        cur.close();
    }

    public void deleteSingleImage(int position) {
        // An out-of-range position throws from get before any file is deleted.
        FileUtils.deleteFile(mCapturedImageList.get(position));
        mCapturedImageList.remove(position);
    }
}
