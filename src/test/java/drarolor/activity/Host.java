package drarolor.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import drarolor.android.other.FileManager;
import drarolor.android.other.ShoppingCart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part for the app under Robolectric: it launches the activities the app starts,
 * hands results back and lets the main looper run while the app's background threads work.
 */
public final class Host {

	/** The app's statics outlive a test: each test starts with no screens, an empty cart and fresh folders. */
	public static void reset() {
		BaseActivity.closeAllActivitys();
		ShoppingCart.articleAmountMap.clear();
		OfferteOverzicht.offerteList.clear();
		new FileManager(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next intent any activity started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the next activity started, which must be of the given class. */
	public static <T extends Activity> T launchNext(Class<T> cls) {
		Intent intent = nextStarted();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
		return launch(intent);
	}

	/** Hands the result of a finished activity back to the one that started it for a result. */
	public static void receiveResult(Activity caller, Activity finished) {
		idleUntil(finished::isFinishing);
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Runs the main looper until the condition holds, while background threads finish. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
