package de.zenbeno.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.zenbeno.health.activities.MainActivity;
import de.zenbeno.health.activities.docsearch.StandIn;
import de.zenbeno.health.ui.legacyywheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README), not a test of the normal run: starts the app under Robolectric,
 * its host here, as the launcher would, with the stand-in web server running. It saves the home
 * screen to target/screens/home.png and prints its title; with -Dfeature=N it turns the wheel to
 * feature N with the controller buttons, taps the wheel's top zone and saves the screen that opens
 * to target/screens/feature-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launcher {

	@Test
	public void start() throws Exception {
		StandIn.start();
		try {
			MainActivity main = home();
			save(main, "home");
			String feature = System.getProperty("feature", "");
			if (feature.isEmpty()) {
				return;
			}
			int target = Integer.parseInt(feature);
			WheelView wheel = (WheelView) main.findViewById(R.id.img_wheel);
			View button = main.findViewById(target <= AppConfig.FEATURES.length / 2 ? R.id.btn_controller_right
					: R.id.btn_controller_left);
			while (wheel.getNumberOfTopIcon() != target) {
				button.performClick();
				idle(main);
			}
			save(main, "wheel-" + target);
			tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f - wheel.getHeight() * 0.3f);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next == null) {
				System.out.println("Nothing was started");
			} else if (next.getComponent() == null) {
				System.out.println("Started outside the app: " + next.getAction() + " " + next.getData());
			} else {
				Activity opened = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()
						.visible().get();
				idle(opened);
				save(opened, "feature-" + target);
			}
		} finally {
			StandIn.stop();
		}
	}

	/**
	 * Starts the home screen as the launcher does. On a device the first layout comes before the
	 * header strip's images are decoded in the background; here the decoding waits for it.
	 */
	public static MainActivity home() throws InterruptedException {
		List<Runnable> decodes = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(decodes::add);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
		idle(main);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable decode : decodes) {
			decode.run();
		}
		idle(main);
		return main;
	}

	public static void tap(View view, float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle((Activity) view.getContext());
	}

	/**
	 * Runs the main looper for a second of frames, drawing the screen in each as a device does
	 * (scrolls advance while the screen is drawn).
	 */
	public static void idle(Activity activity) throws InterruptedException {
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (root.getWidth() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		CharSequence title = activity.getTitle();
		if (activity instanceof android.support.v7.app.AppCompatActivity
				&& ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar() != null) {
			title = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle();
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + " \"" + title + "\": " + file.getPath());
	}
}
