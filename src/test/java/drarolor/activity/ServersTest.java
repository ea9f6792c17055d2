/*
 * Robolectric tests of the network jobs against a local HTTP server that setUp starts on the
 * stubs/www folder and tearDown stops. They cover feed downloads from the splash screen, the
 * expansion-file download, banners, image-bank pictures and posting an order. The work runs on the
 * app's own threads, so tests wait with Host.idleUntil on a visible effect: a finishing screen, a
 * callback flag, an ImageView tag or an empty cart. Several tests call stopServer midway to reach
 * the offline or error path.
 */
package drarolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import drarolor.android.customview.PictureLoaderView;
import drarolor.android.other.FileManager;
import drarolor.android.other.ShoppingCart;
import drarolor.android.other.XmlDowloader;
import drarolor.android.parser.BaseParser;
import drarolor.android.parser.ItemParser;
import drarolor.android.parsermodel.Article;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;
import stubs.StandInServer;

/** The jobs that talk to the servers, against the stand-in server on this machine. */
@RunWith(HttpClientRunner.class)
public class ServersTest {
	/**
	 * Null once stopServer has run.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = new StandInServer(new File("stubs/www")).start();
	}

	@After
	public void tearDown() {
		stopServer();
	}

	private void stopServer() {
		// Checking for null and clearing the field let a test stop the server early without
		// tearDown stopping it a second time.
		if (server != null)
			server.stop();
		server = null;
	}

	private static String read(File file) {
		return FileManager.loadTextFile(file, null);
	}

	private static Group loadedRoot(String name) {
		XmlDowloader downloader = XmlDowloader.getDowloaderByName(name);
		boolean[] loaded = {false};
		// The flag lives in a one-element array because a lambda can only capture effectively
		// final locals; the task runs once the load is over.
		downloader.taskAfterLoad(() -> loaded[0] = true);
		Host.idleUntil(() -> loaded[0]);
		return (Group) downloader.getParser().getRoot();
	}

	@Test
	public void splashDownloadsBothFeedsFromTheServer() {
		File[] dirs = {FileManager.catalogImageDir, FileManager.bannersDir, FileManager.xmlDir};
		for (File dir : dirs) {
			// .nomedia is removed first because File.delete fails on a non-empty directory; the
			// assert proves each folder is gone, so splash must create them again.
			new File(dir, ".nomedia").delete();
			assertTrue(dir.delete());
		}
		SplashScreen splash = Host.launch(SplashScreen.class);
		// Moves the main looper's clock two seconds on, so posts delayed by up to that much run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.idleUntil(splash::isFinishing);
		assertEquals(APKXDownloader.class.getName(), Host.nextStarted().getComponent().getClassName());
		// The image and banner folders get .nomedia again; the xml folder only has to exist.
		assertTrue(new File(dirs[0], ".nomedia").exists() && new File(dirs[1], ".nomedia").exists() && dirs[2].isDirectory());

		assertEquals("Bouwmachines (server)", loadedRoot(SplashScreen.CATALOGUS_NAME).itemList.get(0).descriptionList.get(0));
		// the first load after a fresh download has its root
		assertEquals("Deze maand nieuw", loadedRoot(SplashScreen.NEW_ARTICLES_NAME).itemList.get(0).descriptionList.get(0));
		assertTrue(read(new File(FileManager.xmlDir, "Catalog")).contains("Verlichting (server)"));
		assertTrue(read(new File(FileManager.xmlDir, "new_articles")).contains("Steenknipper 450 mm"));
		// The saved version is the server's Last-Modified, which HTTP gives in whole seconds, so
		// the file time is cut to seconds: 1234567 ms becomes 1234000.
		long version = new File("stubs/www/EEX/new.xml.html").lastModified() / 1000 * 1000;
		assertEquals(Long.toString(version), read(new File(FileManager.xmlDir, "new_articles_version")));
		assertEquals(Long.toString(new File("stubs/www/EEX/catalog.xml").lastModified() / 1000 * 1000),
				read(new File(FileManager.xmlDir, "Catalog_version")));

		// a feed that could not be saved is downloaded again on the next load
		File feed = new File(FileManager.xmlDir, SplashScreen.NEW_ARTICLES_NAME);
		feed.delete();
		new File(FileManager.xmlDir, SplashScreen.NEW_ARTICLES_NAME + "_version").delete();
		// A directory at the feed's path makes saving the download fail.
		assertTrue(feed.mkdir());
		register(SplashScreen.NEW_ARTICLES_NAME);
		boolean[] failed = {false};
		// The after-load task still runs when saving fails, which is what this wait relies on.
		XmlDowloader.getDowloaderByName(SplashScreen.NEW_ARTICLES_NAME).taskAfterLoad(() -> failed[0] = true);
		Host.idleUntil(() -> failed[0]);
		// With the directory and the version file gone, the next downloader registered under the
		// name downloads and saves the feed again.
		assertTrue(feed.delete());
		register(SplashScreen.NEW_ARTICLES_NAME);
		assertEquals("Deze maand nieuw", loadedRoot(SplashScreen.NEW_ARTICLES_NAME).itemList.get(0).descriptionList.get(0));
	}

	private static void register(String name) {
		new XmlDowloader(RuntimeEnvironment.getApplication(), name, "http://iphone.feeds.example/EEX/new.xml.html", BaseParser.KIND.ITEM, false);
	}

	private static void registerRoom(int blocks) {
		// Total, free and available blocks all get the same count for the app's path root; 100000
		// leaves room for the expansion file and 10 does not.
		ShadowStatFs.registerStats(FileManager.getPathRoot(RuntimeEnvironment.getApplication()), blocks, blocks, blocks);
	}

	private static AlertDialog dialogShown() {
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every error dialog in these tests is titled Fout.
		assertEquals("Fout", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void expansionFileIsDownloadedAndUnpackedOrTheErrorShown() {
		registerRoom(100000);
		APKXDownloader downloader = Host.launch(APKXDownloader.class);
		Host.idleUntil(downloader::isFinishing);
		assertTrue(((ProgressBar) downloader.findViewById(R.id.progressBarDownloader)).getProgress() > 0);
		assertTrue(new File(FileManager.catalogImageDir, "bouwmachines.jpg").exists());
		assertTrue(new File(FileManager.catalogImageDir, "klopboor.jpg").exists());
		// An archive entry aimed at the image folder's parent is not written there.
		assertFalse(new File(FileManager.catalogImageDir.getParentFile(), "outside.jpg").exists());
		assertTrue(FileManager.getPreferences(downloader).getBoolean("imagesLoaded", false));
		assertTrue(FileManager.downloadPictures);
		assertTrue(Host.nextStarted().getBooleanExtra("init", false));

		ShadowAlertDialog.reset();
		registerRoom(10);
		Host.launch(APKXDownloader.class);
		AlertDialog dialog = dialogShown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("niet genoeg intern geheugen"));
		// The neutral button leads on to Banners once the main looper has run.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Banners.class.getName(), Host.nextStarted().getComponent().getClassName());

		ShadowAlertDialog.reset();
		stopServer();
		registerRoom(100000);
		Host.launch(APKXDownloader.class);
		// With the server stopped the download fails and the dialog says so.
		assertTrue(shadowOf(dialogShown()).getMessage().toString().contains("tijdens het downloaden"));
	}

	private static String showsLink(Banners banners, String link) {
		ImageView picture = (ImageView) banners.findViewById(R.id.bannerPictures);
		// The ImageView's tag holds the link of the banner it shows, so waiting for each link in
		// turn checks the slideshow's order.
		Host.idleUntil(() -> link.equals(picture.getTag()));
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent view = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void bannersAreDownloadedShownInTurnAndKept() {
		String first = "http://www.example.com/aanbieding?actie=1&week=51", second = "http://www.example.com/nieuw";
		ActivityController<Banners> controller = Robolectric.buildActivity(Banners.class).setup();
		Banners banners = controller.get();
		assertEquals(first, showsLink(banners, first));
		assertEquals(second, showsLink(banners, second));
		assertTrue(new File(FileManager.bannersDir, "banner_1.jpg").exists());
		assertTrue(new File(FileManager.bannersDir, "banner_2.jpg").exists());
		// The info file holds name>link< for each banner, in order.
		assertEquals("banner_1.jpg>" + first + "<banner_2.jpg>" + second + "<", read(new File(FileManager.bannersDir, "info")));
		assertEquals(Long.toString(new File("stubs/www/bannersv2.plist.html").lastModified() / 1000 * 1000),
				read(new File(FileManager.bannersDir, "version")));

		// a closed screen stops its slideshow
		banners.finish();
		controller.pause().stop().destroy();
		// java.util.Timer names its threads Timer-n, so waiting until none is left checks that no
		// timer thread outlives the destroyed screen.
		Host.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));

		// without the server the saved pictures are shown
		stopServer();
		assertEquals(first, showsLink(Host.launch(Banners.class), first));
	}

	private static PictureLoaderView loadPicture(String name) {
		PictureLoaderView view = new PictureLoaderView(Host.launch(Overig.class));
		// The placeholder is set first, so a failed load leaves file_not_found showing.
		view.setImageResource(R.drawable.file_not_found);
		view.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(32, View.MeasureSpec.EXACTLY));
		boolean[] reported = {false};
		view.setOnPictureLoaded((loaded, picture) -> reported[0] = true);
		// The view's context is the Overig launched just above, so the cast holds.
		view.loadPicture((Overig) view.getContext(), FileManager.catalogImageDir, name);
		// loading ends just before the picture is posted to the main looper
		Host.idleUntil(() -> reported[0]);
		return view;
	}

	@Test
	public void missingCataloguePictureComesFromTheImageBank() throws InterruptedException {
		PictureLoaderView view = loadPicture("kernboor");
		// A picture missing from the folder is fetched from the image bank and saved under its
		// name plus .jpg.
		assertTrue(new File(FileManager.catalogImageDir, "kernboor.jpg").exists());
		assertNotNull(view.getLoadedPicture());
		// The drawable shows exactly the bitmap the view reports as loaded.
		assertEquals(view.getLoadedPicture(), ((BitmapDrawable) view.getDrawable()).getBitmap());

		view = loadPicture("ontbreekt");
		// A name the image bank lacks saves nothing, reports no picture and keeps the placeholder.
		assertFalse(new File(FileManager.catalogImageDir, "ontbreekt.jpg").exists());
		assertNull(view.getLoadedPicture());
		assertEquals(R.drawable.file_not_found, shadowOf(view.getDrawable()).getCreatedFromResId());

		// a load replaced by a new one before its picture was shown reports nothing
		PictureLoaderView replaced = loadPicture("kernboor");
		int[] reported = {0};
		replaced.setOnPictureLoaded((loaded, picture) -> reported[0]++);
		replaced.loadPicture((Overig) replaced.getContext(), FileManager.catalogImageDir, "kernboor");
		// its thread has posted the picture, which the main looper has not shown yet
		for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;)
			Thread.yield();
		// The new load starts before that post has run.
		replaced.loadPicture((Overig) replaced.getContext(), FileManager.catalogImageDir, "ontbreekt");
		Host.idleUntil(() -> reported[0] > 0 && !replaced.isLoading());
		// Once the replacing load has reported, the sleep and a further idle give any late post
		// from the first load time to run, so the count of one is final.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reported[0]);
		// The replacing load found nothing, and the first load's picture was not kept.
		assertNull(replaced.getLoadedPicture());
	}

	private static OfferteBevestig orderScreen() {
		Group product = (Group) ((Group) new ItemParser(new StringReader("<prepublisher><product>"
				+ "<article number=\"1\"><descriptions><description>Boor</description></descriptions></article>"
				+ "<article number=\"2\"><descriptions><description>Zaag &amp; blad</description></descriptions></article>"
				+ "</product></prepublisher>")).getRoot()).itemList.get(0);
		List<Item> articles = product.itemList;
		ShoppingCart.articleAmountMap.put((Article) articles.get(0), 2);
		ShoppingCart.articleAmountMap.put((Article) articles.get(1), 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferteBevestig.class);
		intent.putExtra("datum", "5-3-2026");
		intent.putExtra("periode", "1 week");
		// Fields and values are paired by index, so both lists keep the same length and order.
		intent.putStringArrayListExtra("fieldList", new ArrayList<String>(Arrays.asList("company", "name", "email", "afleveren")));
		intent.putStringArrayListExtra("valueList", new ArrayList<String>(Arrays.asList("Bouw BV", "Jansen", "jansen@example.com", "nee")));
		OfferteBevestig screen = Host.launch(intent);
		screen.findViewById(R.id.offerteBestel).performClick();
		return screen;
	}

	@Test
	public void orderIsPostedSignedAndTheCartEmptied() {
		orderScreen();
		// The cart empties once the order is accepted, so this wait ends after the server has
		// received it.
		Host.idleUntil(ShoppingCart.articleAmountMap::isEmpty);
		Map<String, String> order = server.getLastOrder();
		assertEquals("Bouw BV", order.get("company"));
		// nroflines counts cart lines, two here, not the three units ordered.
		assertEquals("2", order.get("nroflines"));
		assertEquals("5-3-2026", order.get("startdatum"));
		// The partnr order follows the cart map's iteration, so the numbers are sorted before the
		// check.
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(order.get("partnr1"), order.get("partnr2")).stream().sorted().toList());
		assertEquals("De offerteaanvraag is gelukt.", ShadowToast.getTextOfLatestToast());
		assertEquals(OfferteOverzicht.class.getName(), Host.nextStarted().getComponent().getClassName());

		stopServer();
		orderScreen();
		// With the server stopped, the error dialog's message ends in Error: null and the cart
		// keeps both lines.
		assertTrue(shadowOf(dialogShown()).getMessage().toString().endsWith("Error: null"));
		assertEquals(2, ShoppingCart.articleAmountMap.size());
	}
}
