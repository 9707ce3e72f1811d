package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	/** Runs the main looper until done holds, at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}
}
