/*
 * Robolectric tests of the home screen, where a WheelView, the controller title and a horizontally
 * scrolling header strip must show the same feature index. Launcher.home builds the screen. The
 * helpers turn it by clicking the left and right controller buttons, by sending touch events along
 * a circle on the wheel, or by scrolling the strip and releasing it, and each then idles the
 * activity so posted work finishes. assertOnTop checks all three together: the wheel's top icon,
 * the title text from AppConfig.FEATURES, and the strip image under the centre taken modulo the
 * number of header images. One test taps the top zone of the wheel to start the screen of each
 * feature in turn and passes the password gate's result on to the medical file.
 */
package de.zenbeno.health.activities;

import static de.zenbeno.health.Launcher.home;
import static de.zenbeno.health.Launcher.idle;
import static de.zenbeno.health.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.activities.clinicsearch.ClinicSearchActivity;
import de.zenbeno.health.activities.docsearch.DoctorSearchActivity;
import de.zenbeno.health.activities.firstaid.FirstAidActivity;
import de.zenbeno.health.activities.pilltimer.PillTimerActivity;
import de.zenbeno.health.activities.profile.PasswordActivity;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.ui.legacyywheel.WheelView;

/**
 * The home screen: the wheel, its title and the header strip stay in step, and the top zone opens
 * the feature on top.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private WheelView wheel;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		main = home();
		wheel = (WheelView) main.findViewById(R.id.img_wheel);
	}

	@Test
	public void startShowsFeatureZeroOnWheelTitleAndStrip() {
		// The action bar keeps the wheel menu's name while the controller title follows the
		// feature.
		assertEquals(main.getString(R.string.menu_wheel), main.getSupportActionBar().getTitle());
		assertOnTop(0);
	}

	@Test
	public void buttonsDragAndSwipeKeepWheelTitleAndStripInStep() throws Exception {
		click(R.id.btn_controller_right);
		assertOnTop(1);
		click(R.id.btn_controller_left);
		click(R.id.btn_controller_left);
		// From feature 1, two left steps pass 0 and wrap to 10, so the wheel holds eleven
		// features, 0 to 10, matching the eleven entries of the screens array below.
		assertOnTop(10);
		click(R.id.btn_controller_left);
		assertOnTop(9);

		swipeStripTo(10);
		assertOnTop(10);
		// Strip image 11 counts as feature 0 because assertOnTop takes the strip index modulo
		// HEADER_IMAGES.length. Image 13 later counts as feature 2, so the strip carries more
		// image views than there are features.
		swipeStripTo(11);
		assertOnTop(0);
		swipeStripTo(10);
		assertOnTop(10);

		// a drag of about a fifth of a turn along the ring, below the left button
		drag(0.4f, -30, 40);
		assertOnTop(0);
	}

	@Test
	public void shortDragFromTheHubFollowsTheFingerAndSnapsBack() throws Exception {
		drag(0.05f, 90, 70);
		assertOnTop(0);
	}

	@Test
	public void stripTurnsTheWheelStepByStepAndStaysWhereItWasLeft() throws Exception {
		// A release 0.6 of the way from image 0 to image 1 ends on feature 1.
		swipeStripTo(0.6f);
		assertOnTop(1);
		click(R.id.btn_controller_left);
		click(R.id.btn_controller_left);
		int degrees = wheel.currentImageDegrees;
		swipeStripTo(9);
		assertOnTop(9);
		assertEquals("one segment back", (degrees + 288) % 360, wheel.currentImageDegrees);
		swipeStripTo(13);
		assertOnTop(2);
		// After landing on image 13, the strip is not moved back into the first eleven images; it
		// stays where it was left.
		assertEquals(13, stripChild());
	}

	@Test
	public void stripReleasedBeforeItsImagesAreDecodedStays() throws Exception {
		// An executor that drops every task keeps the strip's image decoding from running, so the
		// release below comes before any images exist.
		ShadowPausedAsyncTask.overrideExecutor(decode -> { });
		MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View strip = early.findViewById(R.id.horizontalScrollView);
		strip.scrollTo(100, 0);
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The wheel must stay on feature 0 when the strip is released without decoded images.
		assertEquals(0, ((WheelView) early.findViewById(R.id.img_wheel)).getNumberOfTopIcon());
	}

	@Test
	public void topZoneOpensTheFeatureOnTop() throws Exception {
		// Entry 7 is null because that feature opens plus_url with ACTION_VIEW instead of starting
		// an activity.
		Class<?>[] screens = { EmergencyCallActivity.class, CouponActivity.class, OnlineCompanionActivity.class,
				ClinicSearchActivity.class, DoctorSearchActivity.class, AGSActivity.class, FirstAidActivity.class, null,
				PillTimerActivity.class, PasswordActivity.class, CalendarActivity.class };
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.IntentForResult gate = null;
		for (int feature = 0; feature < screens.length; feature++) {
			// A tap on the vertical centre line at 20% of the wheel's height falls in the top
			// zone; each pass then turns the wheel right by one, so the next feature comes on top.
			tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.2f);
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			Intent started = next.intent;
			// Feature 9's request is kept so that its result can be delivered after the loop.
			if (feature == 9) {
				gate = next;
			}
			if (screens[feature] == null) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(Uri.parse(main.getString(R.string.plus_url)), started.getData());
			} else {
				assertEquals(screens[feature].getName(), started.getComponent().getClassName());
			}
			click(R.id.btn_controller_right);
		}

		// feature 9: the password gate answers OK with the store open, and the medical file opens
		assertEquals(1, gate.requestCode);
		// The store is opened before the OK result arrives, which is the state the test gives the
		// gate's answer.
		EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication()).open("password");
		shadow.receiveResult(gate.intent, Activity.RESULT_OK, null);
		assertEquals(MedicalMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	private void click(int id) throws InterruptedException {
		main.findViewById(id).performClick();
		idle(main);
	}

	/** Drags the wheel along a circle (radius a share of its height) in 10° steps, and lets go. */
	private void drag(float radius, int from, int to) throws InterruptedException {
		float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = wheel.getHeight() * radius;
		long now = SystemClock.uptimeMillis();
		// The angle steps 10° toward the end point and stops after reaching it. For -30 to 40 that
		// is eight events: DOWN at -30, MOVE from -20 to 30, UP at 40. Event times advance one
		// millisecond per degree.
		for (int degrees = from, step = Integer.signum(to - from) * 10; degrees != to + step; degrees += step) {
			double a = Math.toRadians(degrees);
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + Math.abs(degrees - from),
					degrees == from ? MotionEvent.ACTION_DOWN : degrees == to ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					(float) (cx - r * Math.cos(a)), (float) (cy - r * Math.sin(a)), 0));
		}
		idle(main);
	}

	/** Drags the strip so that its image at index (or that far between two) is under the centre, and lets go. */
	private void swipeStripTo(float index) throws InterruptedException {
		View strip = main.findViewById(R.id.horizontalScrollView);
		// Index times item width gives the scroll offset; e.g. index 9 with 100-pixel items
		// scrolls to 900.
		strip.scrollTo((int) (index * itemWidth()), 0);
		long now = SystemClock.uptimeMillis();
		// Only the release is sent, and it acts on the scroll position set above.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(main);
	}

	private int itemWidth() {
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		// Every strip image is taken to be as wide as the first one.
		return row.getChildAt(0).getWidth();
	}

	private void assertOnTop(int feature) {
		assertEquals(feature, wheel.getNumberOfTopIcon());
		assertEquals(main.getString(AppConfig.FEATURES[feature]),
				((TextView) main.findViewById(R.id.tx_controller_title)).getText().toString());
		assertEquals("strip", feature, stripChild() % AppConfig.HEADER_IMAGES.length);
	}

	/** The strip's image view under its centre. */
	private int stripChild() {
		View strip = main.findViewById(R.id.horizontalScrollView);
		// Scroll offset plus half the strip's width, less the row's left padding, is the centre in
		// the row's content coordinates; dividing it by the item width gives the index.
		int centre = strip.getScrollX() + strip.getWidth() / 2 - ((ViewGroup) strip).getChildAt(0).getPaddingLeft();
		return centre / itemWidth();
	}
}
