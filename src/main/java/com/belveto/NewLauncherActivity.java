/*
 * Sets this activity as the click handler for the two launcher buttons. On API levels where
 * storage is not yet granted, it asks for both storage permissions with request code 1. When the
 * answer to that request comes back and PermissionModelUtil reports nothing left to ask, it has
 * the application read the device's video folders again. Choose Video opens only when the
 * application reports at least one album title, and My Creation always opens.
 */
package com.belveto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.mitanor.belveto.R;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.PermissionModelUtil;

import java.util.ArrayList;

/**
 * The app's start: asks for storage permission when needed and opens Choose Video or My Creation.
 */
public class NewLauncherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is the request code matched in onRequestPermissionsResult, and results for any other
     * code are passed to super only.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btnChooseVideo).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
        // needPermissionCheck is false below API 23 and when both permissions are already held, so
        // those launches make no request.
        if (new PermissionModelUtil(this).needPermissionCheck()) {
            ActivityCompat.requestPermissions(this, PermissionModelUtil.STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The application skipped the device's videos at start while the permission was missing.
        if (requestCode == STORAGE_PERMISSION_REQUEST && !new PermissionModelUtil(this).needPermissionCheck()) {
            // The grant is checked again instead of reading grantResults, so if either of the two
            // permissions is refused, the folder list is not reloaded.
            VideoImageApplication.getApplication().getFolderList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChooseVideo:
                // ChooseVideoActivity needs at least one video folder.
                ArrayList<String> albums = VideoImageApplication.getApplication().getAllAlbumTitles();
                // Null is checked as well as empty, because StartTest shows the titles are null
                // until the folder list has been read.
                if (albums == null || albums.isEmpty()) {
                    Toast.makeText(this, "No Video Found", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ChooseVideoActivity.class));
                }
                break;
            case R.id.btnMyCreation:
                startActivity(new Intent(this, MyCreation.class));
                break;
        }
    }
}
