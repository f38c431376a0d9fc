/*
 * Holds one row of the downloads list: display name, file path in data, extra metadata, a
 * thumbnail bitmap, and the mutable check flag that marking and unmarking change through setCheck.
 */
package com.smart.videodownloader.adapter;

import android.graphics.Bitmap;

/**
 * One video found under DownloadAll; check is 1 when marked, 0 when not.
 */
public class ItemVideoFolder {
	private String name;
	private String data;
	private String duration;
	private String artist;
	private String tags;
	private int check;
	private Bitmap bitmap;

	public ItemVideoFolder(String name, String data, String duration,
			String artist, String tags, int check, Bitmap bitmap) {
		this.name = name;
		this.data = data;
		this.duration = duration;
		this.artist = artist;
		this.tags = tags;
		this.check = check;
		this.bitmap = bitmap;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}
}
