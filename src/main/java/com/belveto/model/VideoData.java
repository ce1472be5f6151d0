package com.belveto.model;

/**
 * One video of the device, as getFolderList reads it from the media store.
 */
public class VideoData {
    public String videoPath;
    public String videoName;
    public String videoBucketName;
    public long videoDuration;
}
