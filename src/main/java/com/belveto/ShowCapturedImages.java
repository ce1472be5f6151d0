/*
 * Shows captured images in a three-column grid, with a banner ad and buttons to share or to search
 * the store for the publisher's apps. The ALBUM_IMAGE extra picks the mode. When true, switch_menu
 * is shown and the adapter's isRemoveEnable is set. When false, reloadOptionMenu can enter an edit
 * mode that shows a delete menu. Share and delete both work on every path in the application's
 * mCapturedImageList and then call reset, which clears that list and leaves edit mode.
 */
package com.belveto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.belveto.R;
import com.belveto.adapters.ImageAdapter;
import com.belveto.application.VideoImageApplication;
import com.belveto.model.FileUtils;
import com.belveto.model.Log;
import com.belveto.model.Util;

import java.io.File;
import java.util.ArrayList;

public class ShowCapturedImages extends AppCompatActivity implements View.OnClickListener {

	private RecyclerView rvShowImages;
	private ImageAdapter imageAdapter;
	private VideoImageApplication application;
	/**
	 * Static and public, so its value carries over to later instances of this activity until reset
	 * or a back press clears it.
	 */
	public static boolean isEditModeOn = false;
	private static boolean isFromAlbum = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		loadAd();
		bindView();
		init();
		addListener();
	}

	private void bindView() {
		rvShowImages = (RecyclerView) findViewById(R.id.rvShowCapturedImages);
	}

	private void init() {
		application = VideoImageApplication.getApplication();
		getSupportActionBar().setTitle("Captured Image");
		imageAdapter = new ImageAdapter(ShowCapturedImages.this);

		// Callers must start this activity with extras. getExtras returns null when none were
		// added, and the call would then throw.
		isFromAlbum = getIntent().getExtras().getBoolean("ALBUM_IMAGE");
		imageAdapter.isRemoveEnable = isFromAlbum;

		setUpImageRecyclerView();
	}

	private void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	public void setUpImageRecyclerView() {
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(
				application, 3);
		rvShowImages.setLayoutManager(layoutManager);
		rvShowImages.setItemAnimator(new DefaultItemAnimator());
		rvShowImages.setAdapter(imageAdapter);
	}

	private void addListener() {
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare:
			loadShareImage();
			break;
		case R.id.btnMore:
			loadGetMore();
			break;
		}
	}

	/**
	 * Method for more app from same publisher
	 */
	private void loadGetMore() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:"
				+ Util.DEV_ACC_NAME));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In album mode switch_menu is always used. Otherwise a menu appears only while edit mode
		// is on.
		if (isFromAlbum) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.switch_menu, menu);

		} else {
			if (isEditModeOn) {
				MenuInflater menuInflater = getMenuInflater();
				menuInflater.inflate(R.menu.menu_album_image, menu);

			}

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back clears the selection and the menu instead of closing the screen.
		if (isEditModeOn) {
			isEditModeOn = false;
			imageAdapter.isEditModeOn = false;
			application.clearCapturedImageList();
			imageAdapter.notifyDataSetChanged();
			invalidateOptionsMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {

		case R.id.action_done:

			Intent intent = new Intent(application, MyCreation.class);
			// CLEAR_TOP brings an existing MyCreation forward and finishes the activities above
			// it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			break;

		case R.id.action_del_img:
			// Deletes each captured file and also drops its path from mAlbumFolderImageList, so
			// that list no longer holds files that are gone.
			for (int i = 0; i < application.mCapturedImageList.size(); i++) {
				Log.e("Delete Item : " + application.mCapturedImageList.get(i));
				FileUtils.deleteFile(application.mCapturedImageList.get(i));
				if (application.mAlbumFolderImageList
						.contains(application.mCapturedImageList.get(i))) {
					application.mAlbumFolderImageList
							.remove(application.mCapturedImageList.get(i));
				}
			}
			reset();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method loads image as share intent on social media
	 */
	private void loadShareImage() {

		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
				.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Send From Video2Pic");
		sharingIntent.setType("image/jpeg");

		// create a new uri array
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : application.mCapturedImageList) {
			// convert file path into uri
			File imgFile = new File(path);
			// File URIs, one for each captured path, in list order.
			Uri uri = Uri.fromFile(imgFile);
			// add it to the list
			uris.add(uri);
		}
		sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(Intent.createChooser(sharingIntent, "Share Image(s)"));
		// The URIs are already stored in the intent, so clearing the list right after starting the
		// chooser does not change what is shared.
		reset();
	}

	private void reset() {

		application.clearCapturedImageList();
		imageAdapter.isEditModeOn = false;
		isEditModeOn = false;
		invalidateOptionsMenu();
		imageAdapter.notifyDataSetChanged();

	}

	public boolean reloadOptionMenu() {

		// Edit mode is entered only outside album mode. A true result tells the caller that the
		// menu was rebuilt.
		if (!isFromAlbum) {
			isEditModeOn = true;
			invalidateOptionsMenu();
			return true;
		}
		return false;
	}

}
