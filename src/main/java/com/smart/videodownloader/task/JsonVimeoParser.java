/*
 * Keeps one player config in a static slot. prepare replaces it, getInstance returns the latest
 * one (null before the first prepare), and getAllVideo turns the config's progressive stream list
 * into string maps.
 */
package com.smart.videodownloader.task;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the streams out of a Vimeo player config.
 */
public class JsonVimeoParser {
	private static JsonVimeoParser instance;
	private final JSONObject config;

	private JsonVimeoParser(JSONObject config) {
		this.config = config;
	}

	public static void prepare(JSONObject config) {
		instance = new JsonVimeoParser(config);
	}

	public static JsonVimeoParser getInstance() {
		return instance;
	}

	/**
	 * One map per entry of request.files.progressive, with its "width", "height" and "url".
	 */
	public ArrayList<HashMap<String, String>> getAllVideo() throws JSONException {
		// A missing request, files or progressive key throws JSONException, so a config for a
		// video with no streams fails here instead of yielding an empty list.
		JSONArray progressive = config.getJSONObject("request")
				.getJSONObject("files").getJSONArray("progressive");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < progressive.length(); i++) {
			JSONObject stream = progressive.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			// getString also accepts numbers and returns their text, so a width of 640 is stored
			// as "640".
			map.put("width", stream.getString("width"));
			map.put("height", stream.getString("height"));
			map.put("url", stream.getString("url"));
			list.add(map);
		}
		return list;
	}
}
