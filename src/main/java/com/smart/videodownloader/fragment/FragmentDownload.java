/*
 * Lists videos whose MediaStore path contains "DownloadAll", lets the user mark them, and deletes
 * the marked files. findView starts openVideoFolder, which runs the query in getAllVideo off the
 * UI thread and builds a thumbnail for each row. Back on the UI thread it installs a
 * VideoFolderAdapter over arrAllVideo and switches between the list and the empty-state text. The
 * adapter and the mark helpers share arrAllVideo. isVideoCheck, markAll, unMarkAll and deleteVideo
 * therefore act on the list the last load produced, and they need a load to have finished first.
 */
package com.smart.videodownloader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.videodownloader.MainActivity;
import com.smart.videodownloader.R;
import com.smart.videodownloader.adapter.ItemVideoFolder;
import com.smart.videodownloader.adapter.VideoFolderAdapter;
import com.smart.videodownloader.constants.ICloudMusicPlayerConstants;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FragmentDownload extends DBFragment implements
		ICloudMusicPlayerConstants {

	private TextView mVideoFolderPath;
	private ListView mListVideoFolder;
	private TextView mNoVideo;
	private VideoFolderAdapter adapter;
	private MainActivity mContext;
	private Activity mActivity;
	/**
	 * Set to true whenever a load starts; nothing in this class sets it back.
	 */
	public boolean isFrameFolderShow = false;

	private ArrayList<ItemVideoFolder> arrAllVideo;
	View rootView;

	/**
	 * Stays true until the first load finishes; only later loads show and dismiss the activity's
	 * loading dialog.
	 */
	private boolean isFirst = true;

	@Override
	public View onInflateLayout(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.fragment_download,
				viewGroup, false);
		mListVideoFolder = (ListView) rootView
				.findViewById(R.id.list_video_folder);
		mVideoFolderPath = (TextView) rootView
				.findViewById(R.id.path_video_folder);
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void findView() {
		mContext = (MainActivity) getActivity();
		mNoVideo = (TextView) rootView.findViewById(R.id.no_video_folder);
		openVideoFolder();

	}

	public void openVideoFolder() {
		new AsyncTask<Void, Void, ArrayList<ItemVideoFolder>>() {

			@Override
			protected ArrayList<ItemVideoFolder> doInBackground(Void... params) {
				arrAllVideo = new ArrayList<ItemVideoFolder>();
				isFrameFolderShow = true;
				if (!isFirst) {
					// setUpLoadingDialog touches views, so from this worker thread it is posted to
					// the UI thread.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mContext.setUpLoadingDialog();
						}
					});
				}
				arrAllVideo = getAllVideo(mContext);
				return arrAllVideo;
			}

			@Override
			protected void onPostExecute(ArrayList<ItemVideoFolder> arrVideo) {
				mVideoFolderPath.setText(Environment
						.getExternalStorageDirectory() + "/DownloadAll");
				// Reads the field rather than the parameter; both hold the list returned above.
				// The adapter is set for an empty list too, so marking never finds it missing.
				adapter = new VideoFolderAdapter(mContext,
						mContext.getApplicationContext(), arrAllVideo);
				mListVideoFolder.setAdapter(adapter);
				if (arrAllVideo.size() > 0) {
					mNoVideo.setVisibility(View.GONE);
					mListVideoFolder.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();

				} else {
					mNoVideo.setVisibility(View.VISIBLE);
					mListVideoFolder.setVisibility(View.GONE);
				}
				// Pairs with the dialog shown in doInBackground: only loads after the first one
				// showed it, so only they dismiss it.
				if (!isFirst) {
					mContext.setUpDismissLoading();

				}
				isFirst = false;
				super.onPostExecute(arrVideo);
			}
		}.execute(null, null, null);
	}

	public ArrayList<ItemVideoFolder> getAllVideo(MainActivity mainActivity) {
		ArrayList<ItemVideoFolder> arrayList = new ArrayList<ItemVideoFolder>();
		// Matches any path containing DownloadAll anywhere, e.g. /sdcard/DownloadAll/a.mp4; rows
		// come newest DATE_TAKEN first.
		String selection = MediaStore.Video.Media.DATA + " like?";
		String[] selectionArgs = { "%" + "DownloadAll" + "%" };
		String[] proj = { MediaStore.Video.Thumbnails._ID,

		MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.ARTIST,
				MediaStore.Video.VideoColumns.TAGS
				};
		Cursor videocursor = mainActivity.managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection,
				selectionArgs, MediaStore.Video.VideoColumns.DATE_TAKEN
						+ " DESC");
		// An empty result skips the loop and returns an empty list.
		if (videocursor.moveToFirst()) {
			do {
				// Columns are passed in the order 2, 1, 3, 4, 5 of proj (display name, path,
				// duration, artist, tags), each item starts unmarked with 0, and its thumbnail is
				// decoded here, so loading time grows with the number of videos.
				ItemVideoFolder ifv = new ItemVideoFolder(
						videocursor.getString(2), videocursor.getString(1),
						videocursor.getString(3),
						videocursor.getString(4), videocursor.getString(5),
						0, getVideoThumbnail(videocursor.getString(1)));
				arrayList.add(ifv);
			} while (videocursor.moveToNext());

		}
		return arrayList;
	}

	/**
	 * Returns true once any item holds 1; an empty list gives false.
	 */
	public boolean isVideoCheck() {
		int count = 0;
		for (int i = 0; i < arrAllVideo.size(); i++) {
			if (arrAllVideo.get(i).getCheck() == 1) {
				count++;
			}
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void markAll() {
		for (int i = 0; i < arrAllVideo.size(); i++) {
			arrAllVideo.get(i).setCheck(1);

		}

		// Redraws the rows so each CheckedTextView picks up the new flag in getView.
		adapter.notifyDataSetChanged();
	}

	public void unMarkAll() {
		for (int i = 0; i < arrAllVideo.size(); i++) {
			arrAllVideo.get(i).setCheck(0);
		}
		adapter.notifyDataSetChanged();
	}

	public void deleteVideo() {
		try {
			for (int i = 0; i < arrAllVideo.size(); i++) {
				if (arrAllVideo.get(i).getCheck() == 1) {
					File file = new File(arrAllVideo.get(i).getData());
					file.delete();
					// Asks the media scanner to rescan the deleted path so its MediaStore entry
					// can reflect the removal.
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(arrAllVideo.get(i)
											.getData()))));
					arrAllVideo.remove(i);
					// Removing at i shifts the next item into slot i, so i is stepped back to
					// revisit it; with A and B both marked, A goes, i returns to 0 and B is
					// checked next.
					i--;
				}
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap b = null;
		// Tries ThumbnailUtils at micro size first; a null result falls through to the retriever
		// path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			b = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Video.Thumbnails.MICRO_KIND);
			if (b != null) {

				return b;
			}
		}

		// Fall back to MediaMetadataRetriever, reached through reflection
		Class<?> clazz = null;
		Object instance = null;
		try {
			// MediaMetadataRetriever is loaded by name and driven through reflected calls; any
			// failure among them yields a null bitmap.
			clazz = Class.forName("android.media.MediaMetadataRetriever");
			instance = clazz.newInstance();

			Method method = clazz.getMethod("setDataSource", String.class);
			method.invoke(instance, filePath);

			// Up to GINGERBREAD captureFrame is used; later levels prefer the embedded picture and
			// fall back to getFrameAtTime.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
				b = (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
			} else {
				byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture")
						.invoke(instance);
				if (data != null) {
					b = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				if (b == null) {
					b = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(
							instance);
				}
			}
		} catch (Exception e) {
			b = null;
		} finally {
			// release runs whenever an instance was created, even after a failure, and its own
			// exceptions are swallowed.
			if (instance != null) {
				try {
					clazz.getMethod("release").invoke(instance);
				} catch (Exception ignored) {
				}
			}
		}
		return b;
	}

}
