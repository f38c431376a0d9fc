/*
 * Hosts the app's two screens as fragments in one container and switches between them by
 * visibility. The search fragment publishes its web view through webVideoView and reports captured
 * streams through setUpButtonDownload, which shows the Download button. That button lists the
 * resolutions in a dialog, and the chosen stream is fetched on a background thread into
 * DownloadAll on external storage. After a successful download, a media-scan broadcast is sent and
 * the download fragment reopens its folder. Mark, unmark and delete in the options menu act on
 * that fragment, and Back steps through web history before leaving.
 */
package com.smart.videodownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.smart.videodownloader.adapter.ItemResolution;
import com.smart.videodownloader.adapter.VideoFolderAdapter;
import com.smart.videodownloader.constants.ICloudMusicPlayerConstants;
import com.smart.videodownloader.fragment.FragmentDownload;
import com.smart.videodownloader.fragment.FragmentSearch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity implements
		ICloudMusicPlayerConstants, View.OnClickListener {

	public static final String TAG = "MainActivity";
	/**
	 * Menu item ids. They share one switch in onOptionsItemSelected with
	 * VideoFolderAdapter.ID_DELETE, so all three values must differ.
	 */
	static final int ID_MARK_ALL = 4;
	static final int ID_UNMARK_ALL = 5;

	// Handed over by FragmentSearch once its web view is set up.
	public static WebView webVideoView;

	private FragmentSearch fragmentSearch;
	private FragmentDownload fragmentDownload;
	private EditText mSearchText;
	private View mButtonDownload;
	private ProgressDialog mLoadingDialog;
	/**
	 * Last list passed to setUpButtonDownload; showResolutions reads it when Download is pressed.
	 */
	private ArrayList<ItemResolution> arrResolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSearchText = (EditText) findViewById(R.id.search_text);
		mButtonDownload = findViewById(R.id.download_button);
		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.tab_search).setOnClickListener(this);
		findViewById(R.id.tab_downloads).setOnClickListener(this);
		mButtonDownload.setOnClickListener(this);

		fragmentSearch = new FragmentSearch();
		fragmentDownload = new FragmentDownload();
		// Both fragments are added once, with the download one hidden. Tab switches then only
		// toggle visibility, and each fragment keeps its views and state. The download fragment
		// therefore builds its folder view at start-up even while hidden.
		getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragmentSearch)
				.add(R.id.fragment_container, fragmentDownload)
				.hide(fragmentDownload).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_button) {
			showFragment(HOME_INDEX);
			fragmentSearch.searchViaVimeo(mSearchText.getText().toString());
		} else if (id == R.id.tab_search) {
			showFragment(HOME_INDEX);
		} else if (id == R.id.tab_downloads) {
			showFragment(TOP_HIT_INDEX);
		} else if (id == R.id.download_button) {
			showResolutions();
		}
	}

	/**
	 * Any index other than HOME_INDEX shows the download fragment.
	 */
	private void showFragment(int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (index == HOME_INDEX) {
			transaction.show(fragmentSearch).hide(fragmentDownload);
		} else {
			transaction.show(fragmentDownload).hide(fragmentSearch);
		}
		transaction.commit();
	}

	public void hiddenVirtualKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}

	public void setUpLoadingDialog() {
		// Created once and reused; the isShowing check keeps repeated calls from showing it twice.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setMessage(getString(R.string.loading));
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void setUpDismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	// A null list (nothing captured) hides the Download control.
	public void setUpButtonDownload(ArrayList<ItemResolution> list) {
		arrResolution = list;
		mButtonDownload.setVisibility(list != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reached from the Download button, which setUpButtonDownload shows only for a non-null list.
	 * The list is held in a final local, so a click uses the list the dialog was built from even
	 * if a newer capture replaces arrResolution. Dialog index equals list index: picking entry 1
	 * of [360x640, 720x1280] downloads the second item.
	 */
	private void showResolutions() {
		final ArrayList<ItemResolution> list = arrResolution;
		String[] resolutions = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			resolutions[i] = list.get(i).getResolution();
		}
		new AlertDialog.Builder(this).setTitle(R.string.download)
				.setItems(resolutions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadVideo(list.get(which));
					}
				}).show();
	}

	private void downloadVideo(final ItemResolution item) {
		// Named from video id and resolution: id 123 at 720x1280 becomes
		// DownloadAll/123_720x1280.mp4, so fetching the same pair again overwrites the earlier
		// file.
		final File file = new File(Environment.getExternalStorageDirectory()
				+ "/DownloadAll", item.getIdVideo() + "_" + item.getResolution()
				+ ".mp4");
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Creates DownloadAll on the first download.
					file.getParentFile().mkdirs();
					InputStream in = new URL(item.getLink()).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					// Removes a half-written file after a read or write error, so it does not
					// appear in the downloads list.
					file.delete();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean done) {
				if (done) {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(file)));
					fragmentDownload.openVideoFolder();
				}
				Toast.makeText(MainActivity.this,
						done ? R.string.downloaded : R.string.download_failed,
						Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ID_MARK_ALL, Menu.NONE, R.string.mark_all);
		menu.add(Menu.NONE, ID_UNMARK_ALL, Menu.NONE, R.string.unmark_all);
		menu.add(Menu.NONE, VideoFolderAdapter.ID_DELETE, Menu.NONE, R.string.delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ID_MARK_ALL:
			fragmentDownload.markAll();
			return true;
		case ID_UNMARK_ALL:
			fragmentDownload.unMarkAll();
			return true;
		case VideoFolderAdapter.ID_DELETE:
			if (fragmentDownload.isVideoCheck()) {
				fragmentDownload.deleteVideo();
			} else {
				Toast.makeText(this, R.string.nothing_marked, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the web page history. The activity finishes only when there is
		// no web view yet or no page to go back to.
		if (webVideoView != null && webVideoView.canGoBack()) {
			webVideoView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
