package com.belveto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of one video in the choose-video grid.
 */
public class VideoThumbLayout extends ImageView {

    public VideoThumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
