/*
 * Holds one downloadable link for a video, built in one of two ways: the three-argument
 * constructor sets resolution, link and video id and leaves the name null, while the two-argument
 * constructor sets link and name and leaves resolution and id null.
 */
package com.smart.videodownloader.adapter;

public class ItemResolution {
	private String resolution;
	private String link;
	private String idVideo;
	private String nameVideo;

	public ItemResolution(String resolution, String link, String idVideo) {
		this.resolution = resolution;
		this.link = link;
		this.idVideo = idVideo;
	}

	public ItemResolution(String link, String nameVideo) {
		this.link = link;
		this.nameVideo = nameVideo;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public String getIdVideo() {
		return idVideo;
	}

	public void setIdVideo(String idVideo) {
		this.idVideo = idVideo;
	}

	public void setNameVideo(String nameVideo) {
		this.nameVideo = nameVideo;
	}

	public String getNameVideo() {
		return nameVideo;
	}

}
