/*
 * Drives the rate-information pages of the online companion against a server started once for the
 * class. A tap on a rate row starts DownloadService, broadcasts from the service update the row's
 * progress, and once the PDF is in the public Downloads folder the same tap opens it through a
 * chooser. Share mode lets only downloaded PDFs be ticked and sends them in one multi-item intent.
 * setUp resets the singletons, marks external storage as mounted and builds a fresh activity for
 * every test.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.activities.OnlineCompanionActivity;
import de.zenbeno.health.service.DownloadService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RateInformationTest {

	private OnlineCompanionActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
		// the download service's SSLHelper replaced this JVM-wide default
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
	}

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		// Mounted storage lets downloads be written; one test switches it to unmounted on purpose.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(OnlineCompanionActivity.class).setup().get();
	}

	private ViewPager openRateInformation() {
		activity.findViewById(R.id.tile_rateinfo).performClick();
		// The tile click posts its work, and idling lets the pager exist before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The page whose first entry has the given title. */
	private static ListView list(ViewPager pager, String firstTitle) {
		// Searches the pager's current children by the title of their first row rather than by
		// index, and throws when no child matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i);
			if (((RateItem) list.getItemAtPosition(0)).getTitle().equals(firstTitle))
				return list;
		}
		throw new AssertionError("no list " + firstTitle);
	}

	private static File downloaded(String name) {
		// Downloads are expected in the app's subfolder of the public Downloads directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"de.zenbeno.health/" + name);
	}

	private static ActionMenuItemView actionItem(View view, int id) {
		// Searches the view tree depth-first for the action-menu view of the given item and
		// returns null if there is none.
		if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id)
			return (ActionMenuItemView) view;
		// For a view that is not a ViewGroup the loop condition fails at once, so leaves end the
		// search.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ActionMenuItemView found = actionItem(((ViewGroup) view).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private Intent chosen() {
		// Viewing and sharing both go through a chooser, and the intent that does the work is the
		// one wrapped in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aTapDownloadsThePdfFromTheInsurerAndTheNextOpensIt() throws Exception {
		ViewPager pager = openRateInformation();
		assertEquals("Tarifinformationen", activity.getSupportActionBar().getTitle().toString());
		// The first visit shows an info dialog that OK closes; a later visit must not show a new
		// one.
		Dialog firstVisit = ShadowDialog.getLatestDialog();
		firstVisit.findViewById(R.id.btn_ok).performClick();
		assertFalse(firstVisit.isShowing());

		RadioButton doc = (RadioButton) activity.findViewById(R.id.doc);
		assertEquals("Ärzte", doc.getText().toString());
		// Choosing the doctors tab moves the pager to page 1 and keeps the tab checked.
		doc.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(doc.isChecked());

		ListView list = list(pager, "Tarif für Ärztinnen und Ärzte");
		// A tap on a row that is not yet downloaded starts DownloadService with the row's URL
		// instead of opening anything.
		shadowOf(list).performItemClick(0);
		Intent download = shadowOf(activity).getNextStartedService();
		String url = "http://www.health-insurer.example/tarife/aerzte.pdf";
		assertEquals(url, download.getStringExtra(DownloadService.EXTRA_URL));

		// The progress report is broadcast here by hand, with 150 of 600 bytes downloaded, so the
		// row must show its bar at progress 150.
		activity.sendBroadcast(new Intent(OnlineCompanionActivity.ACTION_RESP).addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(DownloadService.EXTRA_URL, url).putExtra(DownloadService.EXTRA_SIZE, 600)
				.putExtra(DownloadService.EXTRA_DOWNLOADED_SIZE, 150));
		shadowOf(Looper.getMainLooper()).idle();
		// A freshly bound row view shows the adapter's current state for that item.
		ProgressBar progress = (ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(150, progress.getProgress());

		// handleIntent runs the download at once, and idling delivers its final broadcast to the
		// activity.
		Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		File pdf = downloaded("aerzte.pdf");
		// The saved file must match the served PDF byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/pdf/aerzte.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
		// Once downloaded, the row hides its bar and shows the view icon.
		assertEquals(R.drawable.ic_visibility_white_24dp,
				shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

		// The same tap now opens the local file as application/pdf.
		shadowOf(list).performItemClick(0);
		Intent view = chosen();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(pdf), view.getData());

		// Leaving and reopening checks that no new first-visit dialog appears and that the row
		// keeps STATUS_OK.
		activity.onBackPressed();
		pager = openRateInformation();
		assertSame(firstVisit, ShadowDialog.getLatestDialog());
		assertEquals(RateItem.STATUS_OK, ((RateItem) list(pager, "Tarif für Ärztinnen und Ärzte").getItemAtPosition(0)).getStatus());
	}

	@Test
	public void aDownloadWithoutWritableStorageIsReportedAsFailed() {
		// With storage unmounted the download cannot be written, so the last broadcast must carry
		// MESSAGE_FAILED; -1 would mean the message extra is missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Intent download = new Intent(activity, DownloadService.class)
				.putExtra(DownloadService.EXTRA_URL, "http://www.health-insurer.example/tarife/aerzte.pdf");
		Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(DownloadService.MESSAGE_FAILED, sent.get(sent.size() - 1).getIntExtra(DownloadService.EXTRA_MESSAGE, -1));
	}

	@Test
	public void shareModeSendsOnlyDownloadedPdfs() throws Exception {
		// Only the comfort PDF is placed in Downloads before the page opens, so it counts as
		// downloaded and the basis PDF does not.
		File komfort = downloaded("privat_komfort.pdf");
		komfort.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/pdf/privat_komfort.pdf").toPath(), komfort.toPath());
		// The page is found by its first row, whose PDF is absent, and the first-visit dialog is
		// dismissed so it does not cover the menu.
		ListView list = list(openRateInformation(), "Tarif Basis");
		ShadowDialog.getLatestDialog().dismiss();

		// The share item puts the adapter in share mode and shows a contextual bar whose share
		// action stays disabled while nothing is ticked.
		shadowOf(activity).clickMenuItem(R.id.action_share);
		shadowOf(Looper.getMainLooper()).idle();
		RateListAdapter adapter = (RateListAdapter) list.getAdapter();
		assertTrue(adapter.isShareMode());
		View root = activity.findViewById(R.id.action_context_bar);
		assertFalse(actionItem(root, R.id.action_share).isEnabled());

		// Ticking a row that is not downloaded shows download_first, leaves the row unticked and
		// starts its download instead.
		shadowOf(list).performItemClick(0);
		assertEquals(activity.getString(R.string.download_first), ShadowToast.getTextOfLatestToast());
		assertFalse(adapter.isChecked(0));
		assertEquals("http://www.health-insurer.example/tarife/privat_basis.pdf",
				shadowOf(activity).getNextStartedService().getStringExtra(DownloadService.EXTRA_URL));

		// Row 1 is the downloaded comfort PDF, so it can be ticked and shared.
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isChecked(1));
		actionItem(root, R.id.action_share).performClick();
		Intent send = chosen();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// Only the ticked, downloaded file goes into EXTRA_STREAM.
		assertEquals(new ArrayList<>(Collections.singletonList(Uri.fromFile(komfort))),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// Tapping share again leaves share mode, and a long click on a row enters it again with
		// that row already ticked.
		shadowOf(activity).clickMenuItem(R.id.action_share);
		assertFalse(adapter.isShareMode());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertTrue(adapter.isShareMode());
		assertTrue(adapter.isChecked(1));
	}
}
