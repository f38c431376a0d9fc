/*
 * Drives MainActivity through Robolectric against two local helpers: an HTTP server that answers
 * player configs and files from a temporary folder, and a content provider that lists the video
 * files under external storage. Every test opens a fresh activity with open(). The helpers below
 * capture a video's streams, open the Download dialog and read rows of the downloads list. Under
 * the temporary root, folder 123 holds two sizes, 456 holds one, 777 holds none, and no folder
 * exists for 999.
 */
package com.smart.videodownloader;

import static com.smart.videodownloader.constants.ICloudMusicPlayerConstants.url_default;
import static com.smart.videodownloader.constants.ICloudMusicPlayerConstants.url_vimeo_search;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.smart.videodownloader.adapter.VideoFolderAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import standin.MediaStoreProvider;
import standin.VimeoPlayerServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder vimeo = new TemporaryFolder();
	private HttpServer server;
	private File downloads;

	@Before
	public void setUp() throws Exception {
		// Registers the provider under authority "media". It rescans external storage on each
		// query, so files a test writes or deletes show at the next load.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		downloads = new File(Environment.getExternalStorageDirectory(), "DownloadAll");
		// Each file's content is its own relative name, which downloadsTheChosenStream compares
		// byte for byte.
		write(vimeo.getRoot(), "123/640x360.mp4", "123/1280x720.mp4", "456/854x480.mp4");
		vimeo.newFolder("777");
		server = VimeoPlayerServer.start(vimeo.getRoot());
	}

	@After
	public void tearDown() {
		// The https routing stays installed for the JVM and follows the newest server's port.
		server.stop(0);
	}

	@Test
	public void opensOnSearchAndSearches() {
		MainActivity activity = open();
		ShadowWebView web = shadowOf(MainActivity.webVideoView);
		assertEquals(url_default, web.getLastLoadedUrl());
		assertTrue(MainActivity.webVideoView.isShown());
		assertFalse(activity.findViewById(R.id.path_video_folder).isShown());

		((EditText) activity.findViewById(R.id.search_text)).setText("jazz");
		activity.findViewById(R.id.search_button).performClick();
		assertEquals(url_vimeo_search + "jazz", web.getLastLoadedUrl());

		WebViewClient client = web.getWebViewClient();
		// Feeding page start and finish to the client shows and then dismisses the loading dialog.
		client.onPageStarted(MainActivity.webVideoView, web.getLastLoadedUrl(), null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(MainActivity.webVideoView, web.getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With two history entries, the first Back calls goBack once and keeps the activity; with
		// one entry left, the second Back finishes it.
		web.pushEntryToHistory(url_default);
		web.pushEntryToHistory(web.getLastLoadedUrl());
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void capturesTheStreamsOfTheVideoShown() {
		MainActivity activity = open();
		View download = activity.findViewById(R.id.download_button);
		capture("123");
		// Labels come out height first: the file 640x360.mp4 is offered as 360x640. offer sorts
		// them, so the expected order is fixed.
		assertArrayEquals(new String[] { "360x640", "720x1280" }, offer(activity));
		// No folder 999 exists, so the config request gets 404: the button hides and the failure
		// toast appears.
		capture("999");
		assertEquals(View.GONE, download.getVisibility());
		assertEquals("No link captured.", ShadowToast.getTextOfLatestToast());
		capture("456");
		assertArrayEquals(new String[] { "480x854" }, offer(activity));
		// Folder 777 has no mp4 files, so its config lacks progressive and the button hides again.
		capture("777");
		assertEquals(View.GONE, download.getVisibility());
	}

	@Test
	public void downloadsTheChosenStream() throws Exception {
		MainActivity activity = open();
		capture("123");
		offer(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Chosen by label rather than position, because the dialog keeps the config's order, which
		// follows dir.list.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("720x1280"));
		// The download runs off the main thread; waitFor idles the looper so onPostExecute and the
		// folder reload can run.
		waitFor(() -> list(activity).getCount() == 1);
		assertEquals("123_720x1280.mp4", name(activity, 0));
		// The saved bytes are the served file's name, which shows that choosing 720x1280 fetched
		// 1280x720.mp4.
		assertArrayEquals("123/1280x720.mp4".getBytes(),
				Files.readAllBytes(new File(downloads, "123_720x1280.mp4").toPath()));
	}

	@Test
	public void listsDownloadsAndPlaysOne() throws Exception {
		assertEquals(View.VISIBLE, open().findViewById(R.id.no_video_folder).getVisibility());

		write(downloads, "clip.mp4");
		MainActivity activity = open();
		activity.findViewById(R.id.tab_downloads).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list(activity).isShown());
		assertFalse(activity.findViewById(R.id.no_video_folder).isShown());
		assertEquals(downloads.getPath(),
				((TextView) activity.findViewById(R.id.path_video_folder)).getText().toString());
		assertEquals("clip.mp4", name(activity, 0));

		row(activity, 0).findViewById(R.id.layout_video_item).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is handed to a separately built StreamVideo, which plays the path
		// carried in its extra.
		StreamVideo player = Robolectric.buildActivity(StreamVideo.class, intent).setup().get();
		// StreamVideo sets a bare VideoView as its content, so the player is the only child of
		// android.R.id.content.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player
				.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(new File(downloads, "clip.mp4").getPath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void marksAndDeletes() throws Exception {
		MainActivity empty = open();
		// On an empty list, every menu item must run without failing.
		for (int id : new int[] { MainActivity.ID_MARK_ALL, MainActivity.ID_UNMARK_ALL,
				VideoFolderAdapter.ID_DELETE }) {
			shadowOf(empty).clickMenuItem(id);
		}

		write(downloads, "a.mp4", "b.mp4", "c.mp4");
		MainActivity activity = open();
		shadowOf(activity).clickMenuItem(VideoFolderAdapter.ID_DELETE);
		assertEquals(3, downloads.list().length);

		CheckedTextView check = check(activity, 1);
		check.performClick();
		assertTrue(check.isChecked());
		check.performClick();
		assertFalse(check.isChecked());
		shadowOf(activity).clickMenuItem(MainActivity.ID_MARK_ALL);
		assertTrue(check(activity, 0).isChecked() && check(activity, 2).isChecked());
		shadowOf(activity).clickMenuItem(MainActivity.ID_UNMARK_ALL);
		assertFalse(check(activity, 0).isChecked() || check(activity, 2).isChecked());

		// Row order comes from the provider, so the survivor's name is read rather than assumed.
		String kept = name(activity, 2);
		check(activity, 0).performClick();
		check(activity, 1).performClick();
		shadowOf(activity).clickMenuItem(VideoFolderAdapter.ID_DELETE);
		// Marking rows 0 and 1 and then deleting leaves only the third file, on disk and in the
		// list.
		assertArrayEquals(new String[] { kept }, downloads.list());
		assertEquals(1, list(activity).getCount());
		assertEquals(kept, name(activity, 0));
	}

	private static void write(File root, String... names) throws Exception {
		for (String name : names) {
			File file = new File(root, name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes());
		}
	}

	/**
	 * The folder path fills in asynchronously, so the activity is returned only once the path is
	 * shown.
	 */
	private static MainActivity open() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((TextView) activity.findViewById(R.id.path_video_folder)).length() > 0);
		return activity;
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each round so posted
	 * work runs. The final assertion fails the test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The web view shows https://vimeo.com/<id> and the engine reports a resource of it. */
	private static void capture(String id) {
		// A capture counts as handled once one more toast has been shown than before.
		int toasts = ShadowToast.shownToastCount();
		MainActivity.webVideoView.loadUrl("https://vimeo.com/" + id);
		shadowOf(MainActivity.webVideoView).getWebViewClient()
				.onLoadResource(MainActivity.webVideoView, "https://vimeo.com/" + id + "/player.js");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static String[] offer(MainActivity activity) {
		activity.findViewById(R.id.download_button).performClick();
		return Arrays.stream(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())
				.map(CharSequence::toString).sorted().toArray(String[]::new);
	}

	private static ListView list(MainActivity activity) {
		return activity.findViewById(R.id.list_video_folder);
	}

	private static View row(MainActivity activity, int position) {
		// Asks the adapter for a new row view instead of reading a laid-out child, so any position
		// can be read whether or not it is on screen.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	private static String name(MainActivity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.fileManagerFileName)).getText().toString();
	}

	private static CheckedTextView check(MainActivity activity, int position) {
		return row(activity, position).findViewById(R.id.fileManagerFileMarkCheckBox);
	}
}
