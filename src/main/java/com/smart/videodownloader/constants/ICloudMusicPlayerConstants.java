/*
 * Shared constants: ad unit ids and a flag for showing ads, store links, the page the search web
 * view opens first, the Vimeo search prefix, and two index values.
 */
package com.smart.videodownloader.constants;

public interface ICloudMusicPlayerConstants {
	String ADMOB_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	String ADMOB_ID_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	boolean SHOW_ADVERTISEMENT = true;

	String URL_MORE_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";
	String url_app="market://details?id=com.smart.videodownloader";
	String url_default = "https://vimeo.com/search?q=technology";
	/**
	 * The search text is appended URL-encoded after "q=".
	 */
	String url_vimeo_search = "https://vimeo.com/search/page:1/sort:relevance?q=";
	 int HOME_INDEX=0;
	 int TOP_HIT_INDEX=1;
}
