/*
 * Tests the guided health-service screens built on BaseActivity. These are the main page with HTML
 * text, bullet-list dialogs and a clickable link; the intro and menu pages and the four activities
 * the menu opens; the orientation, supply and prevention sub-pages; and keeping the current page
 * through a recreate. Screens are built directly from the intents that clicks start, which are
 * taken from Robolectric's started-activity queue. The helpers idle the main looper so that
 * fragment transactions and dialog shows have run before anything is read.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.dialogs.BulletListDialog;
import de.zenbeno.health.fragments.ags.AGSIntroFragment;
import de.zenbeno.health.fragments.ags.AGSMalpracticeFragment;
import de.zenbeno.health.fragments.ags.AGSMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class HealthServiceTest {

	@Before
	public void setUp() throws Exception {
		// Only singletons are reset here, because each test builds the activities it needs.
		Singletons.reset();
	}

	@Test
	public void pageShowsHtmlTextMenuDialogsAndLink() {
		AGSActivity a = Robolectric.buildActivity(AGSActivity.class).setup().get();
		String text = ((TextView) a.findViewById(R.id.text)).getText().toString();
		// The HTML text is checked only by its opening line, with the heading followed by a line
		// break.
		assertTrue(text.startsWith("Rundum gut versorgt\n"));

		a.findViewById(R.id.btn_precaution).performClick();
		AlertDialog dialog = shownDialog(a);
		assertEquals(a.getString(R.string.ags_prevention_title), shadowOf(dialog).getTitle());
		String[] items = a.getResources().getStringArray(R.array.ags_prevention_popup);
		// The dialog lists exactly the items of the string array, in order, with the first item
		// compared directly.
		assertEquals(items.length, dialog.getListView().getAdapter().getCount());
		assertEquals(items[0], dialog.getListView().getAdapter().getItem(0));

		// a second button replaces the open dialog
		a.findViewById(R.id.btn_support).performClick();
		dialog = shownDialog(a);
		assertEquals(a.getString(R.string.assistance_title), shadowOf(dialog).getTitle());
		// After the second click, only one BulletListDialog fragment is left in the fragment
		// manager.
		assertEquals(1, a.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof BulletListDialog).count());

		TextView link = (TextView) a.findViewById(R.id.text2);
		Spanned s = (Spanned) link.getText();
		ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
		// The first clickable span covers the word "hier", and calling its onClick directly starts
		// a VIEW intent.
		assertEquals("hier", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		spans[0].onClick(link);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
	}

	@Test
	public void guidedPagesStepThroughIntroMenuAndSubPages() {
		AGSIntroActivity a = Robolectric.buildActivity(AGSIntroActivity.class).setup().get();
		assertTrue(current(a) instanceof AGSIntroFragment);
		// On the first page, previous is invisible and still takes its space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_previous).getVisibility());

		a.findViewById(R.id.btn_next).performClick();
		assertTrue(current(a) instanceof AGSMenuFragment);
		// the four buttons are sized to the quarters of the laid-out background
		View background = a.findViewById(R.id.ags_dia_bg);
		// A positive height shows that layout has run. Each button's minimum size is half the
		// background, using integer division, so an odd height of 301 gives 150.
		assertTrue(background.getHeight() > 0);
		assertEquals(background.getHeight() / 2, ((TextView) a.findViewById(R.id.btn_supply)).getMinHeight());
		assertEquals(background.getWidth() / 2, ((TextView) a.findViewById(R.id.btn_precaution)).getMinWidth());
		// On the menu page next is hidden and the header is gone. Previous returns to the intro
		// and shows the header again.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_next).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
		int[] buttons = { R.id.btn_orientation, R.id.btn_supply, R.id.btn_support, R.id.btn_precaution };
		Class<?>[] targets = { AGSOrientationActivity.class, AGSSupplyActivity.class,
				AGSPatientAccompanimentActivity.class, AGSPreventionActivity.class };
		// The buttons and target classes pair up by index. started() removes each intent from the
		// queue, so each check sees only the one its click started.
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(targets[i].getName(), started(a).getComponent().getClassName());
		}
		a.findViewById(R.id.btn_previous).performClick();
		assertTrue(current(a) instanceof AGSIntroFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());

		// orientation: each of its rows opens a page of its own
		AGSOrientationActivity orientation = Robolectric.buildActivity(AGSOrientationActivity.class).setup().get();
		ListView list = (ListView) orientation.findViewById(android.R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// The click passes a null view; each started intent is fed into
			// AGSOrientationPagesActivity, whose text must begin with that row's label and a line
			// break.
			list.performItemClick(null, i, i);
			AGSOrientationPagesActivity page = Robolectric.buildActivity(AGSOrientationPagesActivity.class,
					started(orientation)).setup().get();
			assertTrue(pageText(page).startsWith(list.getAdapter().getItem(i) + "\n"));
		}

		// supply: rows 1-3 are single pages, 0 and 4 page through two fragments
		AGSSupplyActivity supply = Robolectric.buildActivity(AGSSupplyActivity.class).setup().get();
		list = (ListView) supply.findViewById(android.R.id.list);
		for (int i = 0; i < 5; i++) {
			list.performItemClick(null, i, i);
			Intent intent = started(supply);
			// For example, i = 2 expects AGSServicePagesActivity, while i = 0 and i = 4 expect
			// AGSSupplyMultipageActivity; only single pages are built and checked for text.
			Class<?> expected = i > 0 && i < 4 ? AGSServicePagesActivity.class : AGSSupplyMultipageActivity.class;
			assertEquals(expected.getName(), intent.getComponent().getClassName());
			if (expected == AGSServicePagesActivity.class) {
				assertFalse(pageText(Robolectric.buildActivity(AGSServicePagesActivity.class, intent)
						.setup().get()).isEmpty());
			}
		}
		// A "position" of 4 opens the malpractice fragment. One step of next shows its second
		// page's string and hides next.
		AGSSupplyMultipageActivity multi = Robolectric.buildActivity(AGSSupplyMultipageActivity.class,
				new Intent().putExtra("position", 4)).setup().get();
		assertTrue(current(multi) instanceof AGSMalpracticeFragment);
		multi.findViewById(R.id.btn_next).performClick();
		assertEquals(multi.getString(R.string.fragment_ags_supply_malpractice_page2), pageText(multi));
		assertEquals(View.INVISIBLE, multi.findViewById(R.id.btn_next).getVisibility());

		// prevention: three pages, next and previous
		AGSPreventionActivity prevention = Robolectric.buildActivity(AGSPreventionActivity.class).setup().get();
		// Two steps reach the last of three pages, where next hides; one step back shows it again.
		prevention.findViewById(R.id.btn_next).performClick();
		prevention.findViewById(R.id.btn_next).performClick();
		assertEquals(View.INVISIBLE, prevention.findViewById(R.id.btn_next).getVisibility());
		prevention.findViewById(R.id.btn_previous).performClick();
		assertEquals(View.VISIBLE, prevention.findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void pagedScreensSurviveARecreate() {
		assertRecreates(Robolectric.buildActivity(AGSPreventionActivity.class));
		assertRecreates(Robolectric.buildActivity(AGSPatientAccompanimentActivity.class));
		assertRecreates(Robolectric.buildActivity(AGSSupplyMultipageActivity.class));
		// The multipage screen is checked both without an extra and with position 4, since the
		// extra selects which fragment pair it pages through.
		assertRecreates(Robolectric.buildActivity(AGSSupplyMultipageActivity.class, new Intent().putExtra("position", 4)));
	}

	/** Turns to the second page and re-creates the screen, as a rotation does. */
	private static void assertRecreates(ActivityController<? extends BaseActivity> controller) {
		// Sets up the screen and turns one page, then compares the class of the fragment in
		// R.id.content before and after the recreate.
		controller.setup().get().findViewById(R.id.btn_next).performClick();
		Class<?> page = current(controller.get()).getClass();
		assertEquals(page, current(controller.recreate().get()).getClass());
	}

	private static AlertDialog shownDialog(AGSActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		BulletListDialog d = (BulletListDialog) a.getSupportFragmentManager()
				.findFragmentByTag(BulletListDialog.class.getCanonicalName());
		// The dialog fragment is looked up by its canonical class name as the tag, and its dialog
		// must already be showing after the idle.
		assertTrue(d.getDialog().isShowing());
		return (AlertDialog) d.getDialog();
	}

	private static Fragment current(BaseActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles first so that a pending fragment transaction has replaced the page.
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static Intent started(BaseActivity a) {
		// Removes the next intent from Robolectric's started-activity queue, giving null when none
		// is waiting.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String pageText(BaseActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles before reading, so the text shown is that of the current page's fragment.
		return ((TextView) a.findViewById(R.id.text)).getText().toString();
	}
}
