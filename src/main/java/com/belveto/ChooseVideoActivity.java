package com.belveto;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.belveto.R;
import com.belveto.adapters.VideoAlbumAdapter;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.Log;

/**
 * Use to choose and preview video.
 */
public class ChooseVideoActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener,MediaPlayer.OnCompletionListener {


    // Main view for this activity.
    private LinearLayout llMainView;

    /**
     * Tablayout is used to show device album name.
     */
    private TabLayout tabLayout;

    /**
     * RecyclerView ued to show all the videos of selected device album.
     */
    private RecyclerView recyclerView;

    /**
     * Shared appication global refrance.
     */
    private VideoImageApplication application;

    /**
     * This adapter used to show all video of selected album in recyclerview.
     */
    private VideoAlbumAdapter videoAlbumAdapter;

    /**
     * Current album name selected by user.
     */
    private String sel_Album;

    /**
     * This view is used to play selected video.
     */
    private VideoView vvPlayVideo;

    /**
     * This view is listen user tuch for start and pause the video.
     */
    private RelativeLayout rlVideoView;

    /**
     * This image view is use to change video state if user tap on video then img will changed.
     */
    private ImageView ivPlayPause;

    /**
     * Boolean ans for video is playing
     */
    private boolean isVideoPlaying=false;

    /**
     * Current selected tab position.
     */
    private int CURRENT_TAB_POSITION;

    /**
     * Current vidoe seek value.
     */
    private int CURRENT_SEEK_VALUE=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_videos);
        // Order matters: the views must be bound before init() fills them, and listeners are
        // attached only after init() has added the tabs, so adding tabs does not reach
        // onTabSelected().
        loadAd();
        bindView();
        init();
        addListener();

    }


    /**
     * Use to find view of layout id.
     */
    private void bindView(){
        tabLayout = (TabLayout)findViewById(R.id.tab);
        recyclerView = (RecyclerView)findViewById(R.id.rvVideos);
        vvPlayVideo = (VideoView)findViewById(R.id.vvPlayVideo);
        llMainView = (LinearLayout)findViewById(R.id.llMainView);
        rlVideoView = (RelativeLayout)findViewById(R.id.flVideoView);
        ivPlayPause = (ImageView)findViewById(R.id.ivPlayPause);
    }


    /**
     * Use to initilize global variable and other instance.
     */
    private void init(){
        getSupportActionBar().setTitle("Choose Video");
        application = VideoImageApplication.getApplication();
        // Requires at least one album title; an empty list throws here. The first album is
        // selected by default.
        sel_Album = application.getAllAlbumTitles().get(0);
        application.setSelectedAlbum(sel_Album);
        // The first video of the first album becomes the selected video so the preview has
        // something to play. This requires that album to hold at least one video.
        application.setVideoData(application.getAlbumWiseVideoList().get(sel_Album).get(0));
        //  Add all the album name to tab view.
        for(int i=0;i<application.getAllAlbumTitles().size();i++) {
            // Tabs are added in list order, so a tab's position is its index in
            // getAllAlbumTitles(), which onTabSelected() relies on.
            tabLayout.addTab(tabLayout.newTab().setText(application.getAllAlbumTitles().get(i)));
        }
        setUpAlbum();
        setUpVideoView();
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
     * Use to setup video view for first video by default.
     */
    public void setUpVideoView(){
        vvPlayVideo.setVideoPath(application.getVideoData().videoPath);
        vvPlayVideo.requestFocus();
        // Playback starts at once, so the playing flag and the pause icon are set to match.
        vvPlayVideo.start();
        isVideoPlaying=true;
        ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_video_small));
    }

    /**
     * Use to add all listener to all view.
     */
    private void addListener(){
        tabLayout.setOnTabSelectedListener(this);
        rlVideoView.setOnClickListener(this);
        vvPlayVideo.setOnCompletionListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_create_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_rev_video:


                // getVideoData() is set in init(), so only its path is checked here.
                if (application.getVideoData().videoPath != null) {
                    Log.e("Your Video Name is:" + application.getVideoData().videoName);
                    Intent intent=new Intent(application,ProcessVideoAvctivity.class);
                    startActivity(intent);
                }
                else {
                    Snackbar snackbar = Snackbar
                            .make(llMainView, "You must select one video", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Use to setup RecyclerView.
     */
    private void setUpAlbum() {
        // A new adapter is built for the currently selected folder each time, replacing the
        // previous one.
        videoAlbumAdapter = new VideoAlbumAdapter(ChooseVideoActivity.this,application.getSelectedAlbum(),application.getAlbumWiseVideoList());

        // Three videos per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(application,3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAlbumAdapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CURRENT_TAB_POSITION=tab.getPosition();
        // The tab position is used directly as an index into the same title list the tabs were
        // built from.
        sel_Album = application.getAllAlbumTitles().get(CURRENT_TAB_POSITION);
        application.setSelectedAlbum(sel_Album);
        setUpAlbum();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.flVideoView:
                if(isVideoPlaying){
                    // The position is saved before pausing so the next tap can seek back to it.
                    CURRENT_SEEK_VALUE=vvPlayVideo.getCurrentPosition();
                    vvPlayVideo.pause();
                    isVideoPlaying=false;
                    ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_video_small));
                }
                else {
                    // Set Time from last seek Value.
                    vvPlayVideo.seekTo(CURRENT_SEEK_VALUE);
                    vvPlayVideo.start();
                    isVideoPlaying=true;
                    ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_video_small));
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the flag makes the next tap take the seek-and-start branch of onClick(), and
        // clearing the saved position makes it start from the beginning.
        isVideoPlaying=false;
        CURRENT_SEEK_VALUE=0;
        ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_video_small));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved on pause and the state is marked as not playing, so playback
        // resumes only on a user tap.
        isVideoPlaying=false;
        CURRENT_SEEK_VALUE=vvPlayVideo.getCurrentPosition();
        ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_video_small));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero means nothing was saved. Seeking alone does not start playback.
        if(CURRENT_SEEK_VALUE!=0) {
          vvPlayVideo.seekTo(CURRENT_SEEK_VALUE);

        }
    }

}
