package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.StandInServer;

/**
 * Starts the stand-in web server for a test class, and lets a test wait for the app's background
 * requests.
 */
public final class StandIn {

	private StandIn() {
	}

	public static void start() throws Exception {
		// another test may have run the app's SSLHelper, which replaces this JVM-wide default
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		StandInServer.start();
	}

	public static void stop() {
		StandInServer.stop();
	}

	/** Runs the server around a test class: {@code @ClassRule public static final ExternalResource SERVER = StandIn.server();} */
	public static ExternalResource server() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				start();
			}

			@Override
			protected void after() {
				stop();
			}
		};
	}

	/** Starts a result list as the search screens do and waits for its list or its dialog. */
	public static ListView resultList(Class<? extends Activity> screen, android.content.Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return list;
	}

	/**
	 * Starts a result list and turns the device before its search runs; then runs the searches and
	 * counts the dialogs shown other than progress dialogs.
	 */
	public static long turnDuringSearch(Class<? extends Activity> screen, android.content.Intent intent) throws Exception {
		PausedExecutorService searches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(searches);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		Dialog old = ShadowDialog.getLatestDialog();
		controller.recreate();
		assertFalse(old.isShowing());
		searches.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until done holds, at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}
}
