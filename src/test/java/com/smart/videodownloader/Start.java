/*
 * Prints the opening screen as text. It starts the local player server with one video folder,
 * opens MainActivity, and waits up to 100 rounds of 50 ms, idling the main looper, until the
 * downloads path is filled. It then prints the web view's last URL, the text of each listed
 * control that is shown, and the folder path.
 */
package com.smart.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MediaStoreProvider;
import standin.VimeoPlayerServer;

/** Starts the app on its host stand-ins and prints the opening screen (run with -Dtest=Start). */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File root = Files.createTempDirectory("vimeo").toFile();
		new File(root, "76979871").mkdirs();
		Files.write(new File(root, "76979871/640x360.mp4").toPath(), new byte[1024]);
		VimeoPlayerServer.start(root);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView path = activity.findViewById(R.id.path_video_folder);
		for (int i = 0; i < 100 && path.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Web view: " + shadowOf(MainActivity.webVideoView).getLastLoadedUrl());
		for (int id : new int[] { R.id.search_text, R.id.search_button, R.id.tab_search,
				R.id.tab_downloads, R.id.download_button }) {
			TextView view = activity.findViewById(id);
			// Only shown controls are printed, and a control with no text prints its hint instead.
			if (view.isShown()) {
				System.out.println(view.getClass().getSimpleName() + ": "
						+ (view.length() > 0 ? view.getText() : view.getHint()));
			}
		}
		System.out.println("Downloads folder: " + path.getText());
	}
}
