/*
 * Tests the first aid section. The activity opens on an intro fragment, and its next button shows
 * a list of seven tips whose rows each start the matching tip activity. Back returns to the intro.
 * A second test checks that tip screens fill numbered content slots with titles, pictures and text
 * whose markup has been turned into plain text instead of showing as tags.
 */
package de.zenbeno.health.activities.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.fragments.firstaid.FirstAidIntroFragment;

@RunWith(RobolectricTestRunner.class)
public class FirstAidTest {

	/**
	 * Tip activities in list order: a click on row i must start TIPS[i].
	 */
	private static final Class<?>[] TIPS = { FirstAidTipp1Activity.class,
			FirstAidTipp2Activity.class, FirstAidTipp3Activity.class, FirstAidTipp4Activity.class,
			FirstAidTipp5Activity.class, FirstAidTipp6Activity.class, FirstAidTipp7Activity.class };

	@Before
	public void setUp() throws Exception {
		// Drops the app's singletons so no state from an earlier test is carried into this one.
		Singletons.reset();
	}

	@Test
	public void introLeadsToTheListWhoseRowsOpenTheTipsInOrder() {
		FirstAidActivity a = Robolectric.buildActivity(FirstAidActivity.class).setup().get();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FirstAidIntroFragment);

		a.findViewById(R.id.btn_next).performClick();
		// The fragment change is posted, so the looper is idled before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < TIPS.length; i++) {
			// getView with a null convertView builds a fresh row, so each row is checked without
			// the list having laid it out.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(a.getResources().getStringArray(R.array.fa_tipps)[i],
					((TextView) row.findViewById(R.id.first_aid_text)).getText().toString());
			// Position and id are both i, and the started activity must be the tip at that same
			// index.
			list.performItemClick(row, i, i);
			assertEquals(TIPS[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// Back pops the list fragment; that also needs the looper idled before the intro can be
		// found.
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FirstAidIntroFragment);
	}

	@Test
	public void tipsShowTheirPagesWithPicturesAndRenderedHtml() {
		Activity tip1 = Robolectric.buildActivity(FirstAidTipp1Activity.class).setup().get();
		assertEquals(tip1.getString(R.string.first_aid_t1_title), textIn(tip1, R.id.content_1, R.id.first_aid_title));
		ImageView picture = (ImageView) tip1.findViewById(R.id.content_2).findViewById(R.id.first_aid_picture);
		// getCreatedFromResId tells which drawable resource the shown picture was loaded from.
		assertEquals(R.drawable.stabile_seiten1, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertTrue(textIn(tip1, R.id.content_7, R.id.first_aid_text).startsWith("Danach\n"));
		// Tip 1 uses seven slots: the seventh is visible and the eighth is hidden.
		assertEquals(View.VISIBLE, tip1.findViewById(R.id.content_7).getVisibility());
		assertEquals(View.GONE, tip1.findViewById(R.id.content_8).getVisibility());

		for (Class<?> c : TIPS) {
			Activity tip = (Activity) Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			assertFalse(textIn(tip, R.id.content_1, R.id.first_aid_text).isEmpty());
			for (int slot : new int[] { R.id.content_1, R.id.content_2, R.id.content_3, R.id.content_4,
					R.id.content_5, R.id.content_6, R.id.content_7, R.id.content_8 }) {
				ViewGroup g = (ViewGroup) tip.findViewById(slot);
				// Hidden or empty slots are skipped, since they hold no text view to read.
				if (g.getVisibility() == View.VISIBLE && g.getChildCount() > 0) {
					// A "<" left in visible text would mean tags were shown as literal text; the
					// class name is the failure message so the failing tip is named.
					assertFalse(c.getSimpleName(), textIn(tip, slot, R.id.first_aid_text).contains("<"));
				}
			}
		}
	}

	/**
	 * Looks up the slot first, because every slot holds child views with the same ids.
	 */
	private static String textIn(Activity a, int slot, int id) {
		return ((TextView) a.findViewById(slot).findViewById(id)).getText().toString();
	}
}
