/*
 * Drives the app from its launcher intent under Robolectric, with StandInServer serving stubs/www,
 * through the splash screen, APKXDownloader and Banners. Each step waits on a condition before the
 * next activity is taken, and each screen's visible texts are printed.
 */
package drarolor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import drarolor.android.other.FileManager;
import stubs.StandInServer;

/**
 * The start (mvn -B test -Pstart): brings up the stand-in server, launches the manifest's launcher
 * as a device would, follows the screens the app opens up to Banners and prints each one.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/www")).start();
		// the device's storage: enough room for the expansion file
		ShadowStatFs.registerStats(FileManager.getPathRoot(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
		// The package manager resolves the launcher entry declared in the manifest, so the first
		// activity is whichever one the app names there.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("drarolor.activity");

		Activity splash = Host.launch(launcher);
		print(splash);
		// Moves the main looper's clock two seconds ahead, so work that the splash posted with a
		// delay inside that window gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.idleUntil(splash::isFinishing);

		Activity downloader = Host.launchNext(APKXDownloader.class);
		Host.idleUntil(downloader::isFinishing);
		// Printed only after it is finishing, so the texts show the screen's last state.
		print(downloader);

		Banners banners = Host.launchNext(Banners.class);
		ImageView picture = (ImageView) banners.findViewById(R.id.bannerPictures);
		// The tag is later printed as the banner's link, so a non-null tag is taken as the sign
		// that a banner is showing.
		Host.idleUntil(() -> picture.getTag() != null);
		print(banners);
		System.out.println("  banners saved: " + FileManager.loadTextFile(new File(FileManager.bannersDir, "info"), ""));
		System.out.println("  showing the banner that links to " + picture.getTag());
		server.stop();
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " " + texts);
	}

	/**
	 * Walks the tree depth first, a parent before its children, and keeps each TextView whose text
	 * is non-empty; buttons are TextView subclasses, so their labels are collected too.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
