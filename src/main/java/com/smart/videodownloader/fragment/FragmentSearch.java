/*
 * Hosts a web view for browsing Vimeo. When the page address becomes a numeric video page, it
 * fetches that video's player config and hands the resulting resolutions and links to the
 * activity's download button. setUpWebView loads the default search page and searchViaVimeo loads
 * a search for typed text; both install the client built in getIdVideo. That client watches loaded
 * resources, takes the trailing id from the page URL and starts getLinkVideo. getLinkVideo parses
 * the config through JsonVimeoParser off the UI thread.
 */
package com.smart.videodownloader.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.smart.videodownloader.MainActivity;
import com.smart.videodownloader.R;
import com.smart.videodownloader.adapter.ItemResolution;
import com.smart.videodownloader.constants.ICloudMusicPlayerConstants;
import com.smart.videodownloader.task.JsonVimeoParser;
import com.smart.videodownloader.task.TaskLoadData;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends DBFragment implements
		ICloudMusicPlayerConstants {

	private Activity mActivity;
	View rootView;
	// for webview
	private DMWebVideoView webView;

	private WebSettings webSettings;
	private MainActivity mContext;
	private String urlOld;
	private String urlCur;
	private String urlConfig;
	ArrayList<ItemResolution> arrResolution;

	// For json vimeo
	private String idVideo;
	private String configResponse;
	private JsonVimeoParser jsonVimeoParser;
	private static ArrayList<HashMap<String, String>> arrayList;
	private JSONObject jObject;
	private int count = 1;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		mActivity = getActivity();

		return rootView;
	}

	@Override
	public void findView() {
		mContext = (MainActivity) getActivity();
		setUpWebView();
		// Publishes the web view through a static field on MainActivity so the activity can reach
		// it.
		MainActivity.webVideoView = webView;
	}

	public void setUpWebView() {
		webView = (DMWebVideoView) rootView.findViewById(R.id.dmWebVideoView);
		webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());

		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url_default);
		getIdVideo();

	}

	public void searchViaVimeo(String url) {
		// Uri.encode escapes the typed text, e.g. "cat video" is appended as cat%20video after q=.
		webView.loadUrl(url_vimeo_search + Uri.encode(url));
		getIdVideo();
		mContext.hiddenVirtualKeyBoard();
	}

	public void getIdVideo() {

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Every page start shows the activity's loading dialog, and onPageFinished
				// dismisses it.
				mContext.setUpLoadingDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (view.getUrl() != null
						&& view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
					urlCur = view.getUrl();
					// count stages the capture: the first match records the URL and raises count
					// to 2, after which a fetch happens only when the URL differs from the last
					// one, so repeated resource loads on one page do not refetch.
					if ((urlOld == null) && (count == 1)) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/");
						if (pos != -1) {
							idVideo = urlOld.substring(pos + 1);
							getLinkVideo();
							count++;
						}

					} else if (!urlOld.equals(urlCur) && (count == 2)) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/");
						if (pos != -1) {
							idVideo = urlOld.substring(pos + 1);
							getLinkVideo();
						}

					}

				}

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mContext.setUpDismissLoading();
				super.onPageFinished(view, url);
			}

		});

	}

	public void getLinkVideo() {
		new AsyncTask<Void, Void, ArrayList<ItemResolution>>() {

			@Override
			protected ArrayList<ItemResolution> doInBackground(Void... params) {
				urlConfig = "https://player.vimeo.com/video/" + idVideo
						+ "/config";

				TaskLoadData taskLoadData = new TaskLoadData();
				// A null response or bad JSON returns null, not the previous list.
				arrResolution = null;
				configResponse = taskLoadData.makeServiceCall(urlConfig, 1);

				if (configResponse != null) {
					try {
						jObject = new JSONObject(configResponse);
						JsonVimeoParser.prepare(jObject);
						jsonVimeoParser = JsonVimeoParser.getInstance();
						arrayList = jsonVimeoParser.getAllVideo();
						arrResolution = new ArrayList<ItemResolution>();

						for (int i = 0; i < arrayList.size(); i++) {
							String width = arrayList.get(i).get("width");
							String height = arrayList.get(i).get("height");
							// Each entry becomes height x width text, e.g. width 1280 and height
							// 720 give "720x1280", paired with its url.
							String resolution = height + "x" + width;
							String linkDownload = arrayList.get(i).get("url");
							arrResolution.add(new ItemResolution(resolution,
									linkDownload, idVideo));
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				return arrResolution;
			}

			@Override
			protected void onPostExecute(ArrayList<ItemResolution> result) {
				// Hands the list, or null, to the activity; the toast wording depends on whether a
				// list was built.
				mContext.setUpButtonDownload(arrResolution);
				Toast.makeText(
						mContext.getApplicationContext(),
						result != null ? "Link captured please press download button to download file."
								: "No link captured.",
						Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}
		}.execute(null, null, null);
	}

}
