/*
 * Robolectric tests that reach the info screen through the options menu of a plain BaseActivity
 * and then drive its buttons. setUp clicks the info menu item on the base screen and builds
 * InfoActivity from the intent that click recorded, so each test starts on the info page. The
 * helpers click a view and drain the main looper, or read the web view's last loaded URL and open
 * the matching asset. The tests check titles, the pages shown in the web view, the back step to
 * the info page, and the intents started for the web site, calls and mail, including the toast
 * shown when no app takes the call.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.ImportantNumbers;

/**
 * The info screen as every screen's options menu opens it, its pages and its important numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private InfoActivity info;

	@Before
	public void setUp() throws Exception {
		// Resets shared state left by an earlier test, so each test builds its screens from
		// scratch.
		Singletons.reset();
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.info_screen);
		// The menu click only records the intent, so the info screen exists only once it is built
		// from that intent here.
		info = Robolectric.buildActivity(InfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	private void click(int id) {
		info.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as the page change that sets
		// a new title.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String loadedPage() throws Exception {
		String url = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
		// Stripping the asset prefix leaves a path inside the assets folder, e.g. "terms.html";
		// open throws if no such asset exists, so a URL pointing nowhere fails the test, and close
		// releases the stream at once.
		info.getAssets().open(url.substring("file:///android_asset/".length())).close();
		return url;
	}

	@Test
	public void menuOpensTheInfoScreenWithWebsiteTermsAndImprint() throws Exception {
		assertEquals("Info", info.getTitle().toString());
		click(R.id.btn_website);
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.health.example/", web.getDataString());

		click(R.id.btn_terms);
		assertEquals("Nutzungsbedingungen", info.getTitle().toString());
		assertEquals("file:///android_asset/terms.html", loadedPage());
		// Back leaves the terms page, and the looper must run before the title reads "Info" again.
		info.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Info", info.getTitle().toString());
		click(R.id.btn_impressum);
		assertEquals("Impressum", info.getTitle().toString());
		assertEquals("file:///android_asset/info.html", loadedPage());
	}

	@Test
	public void importantNumbersAreCalledAfterConfirmMailedOrOpened() {
		click(R.id.btn_important_numbers);
		assertEquals("Wichtige Telefonnummern", info.getTitle().toString());
		ListView list = ((ListFragment) info.getSupportFragmentManager().findFragmentById(R.id.content)).getListView();
		// Five entries: rows 3 and 0 below offer calls, row 4 offers mail.
		assertEquals(5, list.getCount());

		Button sperrNotruf = (Button) list.getAdapter().getView(3, null, list).findViewById(R.id.content);
		sperrNotruf.performClick();
		assertEquals("Möchten Sie den zentralen „Sperr-Notruf“ (116116) anrufen?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Button bereitschaft = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.content);
		assertEquals("116 117", bereitschaft.getText().toString());
		bereitschaft.performClick();
		assertEquals("Möchten Sie die Nummer „Ärztlicher Bereitschaftsdienst“ (116117) anrufen?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Pressing the negative button is what leads to the ACTION_CALL intent checked below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:116117", call.getDataString());
		// with no app that places calls, the user is told to dial the number
		shadowOf(info.getApplication()).checkActivities(true);
		bereitschaft.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(info.getString(R.string.emergency_call_no_app, "116117"), ShadowToast.getTextOfLatestToast());
		shadowOf(info.getApplication()).checkActivities(false);

		list.getAdapter().getView(4, null, list).findViewById(R.id.content).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "service@health.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// the other two forms of an entry's address: a web address and a map query
		Button entry = new Button(info);
		entry.setTag(new ImportantNumbers("Web:", "www.health.example", "https://www.health.example/"));
		// The handler reads the entry from the view's tag, so a bare Button carrying a tag drives
		// it without the list.
		info.onImportantNumberClick(entry);
		assertEquals("https://www.health.example/", shadowOf(info).getNextStartedActivity().getDataString());
		// An address starting with "q=" becomes a geo URI with the display text appended in
		// brackets: "q=Musterstraße 1" with "Praxis" gives "geo:0,0?q=Musterstraße 1 (Praxis)".
		entry.setTag(new ImportantNumbers("Praxis:", "Praxis", "q=Musterstraße 1"));
		info.onImportantNumberClick(entry);
		assertEquals("geo:0,0?q=Musterstraße 1 (Praxis)", shadowOf(info).getNextStartedActivity().getDataString());
	}
}
