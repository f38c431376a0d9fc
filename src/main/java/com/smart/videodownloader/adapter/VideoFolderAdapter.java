/*
 * Feeds a ListView from a list of ItemVideoFolder items. Each row shows the item's bitmap and
 * name. Tapping the row opens StreamVideo with the item's data as "video_url", and tapping its
 * CheckedTextView toggles the item's check flag between 1 and 0. The adapter keeps the caller's
 * list reference, so marks made here are seen by the caller. Changes the caller makes show up
 * after notifyDataSetChanged.
 */
package com.smart.videodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.videodownloader.MainActivity;
import com.smart.videodownloader.R;
import com.smart.videodownloader.StreamVideo;

import java.util.ArrayList;

public class VideoFolderAdapter extends BaseAdapter {

	private ArrayList<ItemVideoFolder> arrayList;
	public static final int ID_SHARE = 2;
	public static final int ID_DELETE = 3;
	private Context context;
	private MainActivity mainActivity;

	public VideoFolderAdapter(MainActivity mainActivity, Context context,
			ArrayList<ItemVideoFolder> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView requests no views.
		if (arrayList != null) {
			return arrayList.size();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (arrayList != null) {
			return arrayList.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the ViewHolder stored as the
		// tag skips the findViewById lookups on reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_video_folder_item,
					null);
			holder = new ViewHolder();
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_video_item);
			holder.img = (ImageView) convertView
					.findViewById(R.id.fileManagerFileTypeImage);
			holder.name = (TextView) convertView
					.findViewById(R.id.fileManagerFileName);
			holder.checkedTextView = (CheckedTextView) convertView
					.findViewById(R.id.fileManagerFileMarkCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.img.setImageBitmap(arrayList.get(position).getBitmap());
		holder.name.setText(arrayList.get(position).getName());
		// Listeners are set again on every bind because a recycled row may have shown another
		// position; each one captures the position bound now.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, StreamVideo.class);
				intent.putExtra("video_url", arrayList.get(position).getData());
				mainActivity.startActivity(intent);

			}
		});

		// The mark is read from the item, not the recycled view, so a reused row drops the mark of
		// the item it showed before.
		if (arrayList.get(position).getCheck() == 1) {
			holder.checkedTextView.setChecked(true);
		} else {
			holder.checkedTextView.setChecked(false);
		}

		final ViewHolder clickHolder = holder;
		holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the box and writes 1 or 0 back into the item, so the mark survives
				// scrolling and can be read by whoever holds the list.
				if (!clickHolder.checkedTextView.isChecked()) {
					Log.e(MainActivity.TAG, "CheckTextView");
					clickHolder.checkedTextView.setChecked(true);
					arrayList.get(position).setCheck(1);

				} else {
					Log.e(MainActivity.TAG, "CheckTextViewNot");
					clickHolder.checkedTextView.setChecked(false);
					arrayList.get(position).setCheck(0);

				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		CheckedTextView checkedTextView;
		RelativeLayout relativeLayout;
	}

}
