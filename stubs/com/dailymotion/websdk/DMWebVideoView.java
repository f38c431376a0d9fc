package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for Dailymotion's web SDK view, which no registry serves: a plain WebView that layouts
 * can inflate.
 */
public class DMWebVideoView extends WebView {

	public DMWebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
