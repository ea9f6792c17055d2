/*
 * Robolectric tests that drive the app's screens, with each needed feed registered through an
 * XmlDowloader. Every test starts from Host.reset, launches screens through Host and follows each
 * started intent with Host.launchNext, so an unexpected screen fails at once. A screen backed by a
 * feed first starts ParserLoader, whose result openWithLoader hands back before any view is
 * checked. Cart tests skip the feeds and parse a two-article product from an inline XML string.
 * Small helpers reach into rows by child position, so they depend on the layout order the screens
 * build.
 */
package drarolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import drarolor.android.customview.PictureLoaderView;
import drarolor.android.customview.PictureScroller;
import drarolor.android.other.FileManager;
import drarolor.android.other.ShoppingCart;
import drarolor.android.other.XmlDowloader;
import drarolor.android.parser.BaseParser;
import drarolor.android.parser.ItemParser;
import drarolor.android.parsermodel.Article;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;

/** The screens' jobs with no server running: the app falls back to its bundled assets. */
@RunWith(HttpClientRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// The cart map, the quote list and the record of open screens are statics, so without this
		// a test would see what the test before it left behind.
		Host.reset();
	}

	/**
	 * Looks only at direct children and returns the first Button whose text matches exactly; a
	 * changed label fails the test with the label it looked for.
	 */
	private static Button button(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString()))
				return (Button) child;
		}
		throw new AssertionError("no button " + text);
	}

	private static Button headerButton(Activity activity, String text) {
		return button((ViewGroup) activity.findViewById(R.id.header), text);
	}

	/**
	 * launchNext fails unless the loader is the next started activity, and receiveResult waits for
	 * it to finish before delivering its result; only then do the screen's views hold the feed's
	 * items.
	 */
	private static <T extends Activity> T openWithLoader(Intent intent) {
		T screen = Host.launch(intent);
		ParserLoader loader = Host.launchNext(ParserLoader.class);
		Host.receiveResult(screen, loader);
		return screen;
	}

	private static void register(String name, boolean unzip) {
		// Constructing the downloader is enough, because screens and tests later find it by this
		// name; the catalogue feed is registered with unzip true, the new-articles feed with
		// false.
		new XmlDowloader(RuntimeEnvironment.getApplication(), name, "http://iphone.feeds.example/EEX/" + name, BaseParser.KIND.ITEM, unzip);
	}

	private static String describe(Object item) {
		return ((Item) item).descriptionList.get(0);
	}

	@Test
	public void menuOpensEachScreenAndTheLastScreenFallsBackToBanners() {
		Overig overig = Host.launch(Overig.class);
		// Each entry pairs a menu id with the screen it must start; Overig's own entry is
		// included, so choosing the current screen still starts a new one.
		Object[][] entries = {{R.id.menuBanners, Banners.class}, {R.id.menuNieuw, CatalogusArticleList.class},
				{R.id.menuCatalogus, CatalogusGroupGrid.class}, {R.id.menuOfferte, OfferteOverzicht.class},
				{R.id.menuOverig, Overig.class}};
		for (Object[] entry : entries) {
			overig.onOptionsItemSelected(new RoboMenuItem((Integer) entry[0]));
			// nextStarted removes the intent it returns, so each pass sees only the intent from
			// its own selection.
			assertEquals(((Class<?>) entry[1]).getName(), Host.nextStarted().getComponent().getClassName());
		}
		// Clears the screens and intents left by the loop, so the next screen launched is the only
		// one open.
		Host.reset();
		Host.launch(Overig.class).finish();
		// Finishing the only open screen starts Banners, while finishing Banners itself starts
		// nothing.
		assertEquals(Banners.class.getName(), Host.nextStarted().getComponent().getClassName());
		Host.launch(Banners.class).finish();
		assertNull(Host.nextStarted());
		// a screen destroyed by a rotation is no longer counted
		Robolectric.buildActivity(Overig.class).setup().recreate().get().finish();
		assertEquals(Banners.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void catalogueWalksFromGroupsToArticles() {
		register(SplashScreen.CATALOGUS_NAME, true);
		Overig start = Host.launch(Overig.class);
		start.onOptionsItemSelected(new RoboMenuItem(R.id.menuCatalogus));
		CatalogusGroupGrid root = openWithLoader(Host.nextStarted());

		GridView grid = (GridView) root.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Bouwmachines", describe(grid.getAdapter().getItem(0)));
		assertEquals("Tuin", describe(grid.getAdapter().getItem(1)));

		// The view is null and the id 0, so only the position reaches the grid's listener;
		// position 0 is the first top-level group.
		grid.performItemClick(null, 0, 0);
		grid = (GridView) Host.launchNext(CatalogusGroupGrid.class).findViewById(R.id.grid);
		assertEquals("Zagen", describe(grid.getAdapter().getItem(1)));

		// Zagen and Cirkelzagen each hold one child, so the grid goes straight on to the product
		Item zagen = (Item) grid.getAdapter().getItem(1);
		grid.performItemClick(null, 1, 0);
		// Each one-child grid finishes as it starts the next screen, so two finishing grids come
		// before the article list.
		assertTrue(Host.launchNext(CatalogusGroupGrid.class).isFinishing());
		assertTrue(Host.launchNext(CatalogusGroupGrid.class).isFinishing());
		CatalogusArticleList list = Host.launchNext(CatalogusArticleList.class);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.vscrollList);
		assertEquals(1, rows.getChildCount());
		// In a row's text layout, child 0 holds the article number and child 1 its description.
		assertEquals("1101", rowText(rows, 0, 0));
		assertEquals("Cirkelzaag 190 mm", rowText(rows, 0, 1));

		// as the only screen, a one-child group hands on to its child without opening the banners
		Host.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogusGroupGrid.class);
		intent.putExtra("title", "Catalogus");
		intent.putExtra("root id", zagen.id);
		// Launched alone with a root id, the one-child group finishes during setup; a single
		// started intent shows that no Banners screen was added.
		assertTrue(Host.launch(intent).isFinishing());
		assertEquals(CatalogusGroupGrid.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertNull(Host.nextStarted());
	}

	private static RelativeLayout rowLayout(LinearLayout rows, int row) {
		ViewGroup vListRow = (ViewGroup) rows.getChildAt(row);
		// The text layout is taken as the row's last child whatever comes before it; a row with
		// pictures holds a PictureScroller at index 1.
		return (RelativeLayout) vListRow.getChildAt(vListRow.getChildCount() - 1);
	}

	private static String rowText(LinearLayout rows, int row, int child) {
		return ((TextView) rowLayout(rows, row).getChildAt(child)).getText().toString();
	}

	@Test
	public void newProductsListsEveryArticleWithItsPictures() {
		register(SplashScreen.NEW_ARTICLES_NAME, false);
		Host.launch(Overig.class).onOptionsItemSelected(new RoboMenuItem(R.id.menuNieuw));
		CatalogusArticleList list = openWithLoader(Host.nextStarted());

		LinearLayout rows = (LinearLayout) list.findViewById(R.id.vscrollList);
		// One row per article in the bundled new-articles feed; rows 0 and 2 have pictures and row
		// 1 has none.
		assertEquals(3, rows.getChildCount());
		assertEquals(Arrays.asList("3001", "Trilplaat 90 kg"), Arrays.asList(rowText(rows, 0, 0), rowText(rows, 0, 1)));
		assertEquals("3002", rowText(rows, 1, 0));
		assertEquals("Bouwlamp LED 50W", rowText(rows, 2, 1));
		// one sphere per picture
		assertEquals(2, sphereCount(rows, 0));
		assertFalse(((ViewGroup) rows.getChildAt(1)).getChildAt(1) instanceof PictureScroller);
		assertEquals(1, sphereCount(rows, 2));
	}

	private static int sphereCount(LinearLayout rows, int row) {
		PictureScroller scroller = (PictureScroller) ((ViewGroup) rows.getChildAt(row)).getChildAt(1);
		// Child 1 of the scroller holds the spheres, so its child count equals the article's
		// picture count.
		return ((ViewGroup) scroller.getChildAt(1)).getChildCount();
	}

	/**
	 * Chapter, then product, then two articles: parseArticles descends through chapter and product
	 * and returns the articles, whose parent is the product group.
	 */
	private static final String PRODUCT = "<prepublisher><chapter><descriptions><description>Boren</description></descriptions>"
			+ "<product><descriptions><description>Boor</description></descriptions>"
			+ "<article number=\"1\"><descriptions><description>Boor klein</description></descriptions></article>"
			+ "<article number=\"2\"><descriptions><description>Boor groot</description></descriptions></article>"
			+ "</product></chapter></prepublisher>";

	private static List<Item> parseArticles() {
		Group root = (Group) new ItemParser(new StringReader(PRODUCT)).getRoot();
		return ((Group) ((Group) root.itemList.get(0)).itemList.get(0)).itemList;
	}

	private static CatalogusArticleList articleList(Item product) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogusArticleList.class);
		intent.putExtra("title", "Catalogus");
		// The argument is an article, so its parent is the product group, and that group's id
		// makes the list show both articles.
		intent.putExtra("root id", product.parent.id);
		return Host.launch(intent);
	}

	private static void touchCart(LinearLayout rows, int row) {
		// Child 2 of the text layout is the cart icon; a lone ACTION_DOWN with no matching up
		// event is enough to trigger it.
		rowLayout(rows, row).getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void enterAmount(String amount) {
		CatalogusPopup popup = Host.launchNext(CatalogusPopup.class);
		((EditText) popup.findViewById(R.id.setAmountEditText)).setText(amount);
		popup.findViewById(R.id.setAmountOk).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void cartIconAsksForAnAmountOrAddsOne() {
		List<Item> articles = parseArticles();
		Article first = (Article) articles.get(0);
		// The overview is opened first so its list exists while the cart changes, which the count
		// check below relies on.
		OfferteOverzicht overview = Host.launch(OfferteOverzicht.class);
		LinearLayout rows = (LinearLayout) articleList(first).findViewById(R.id.vscrollList);

		touchCart(rows, 0);
		enterAmount("");
		touchCart(rows, 0);
		enterAmount("0");
		// An empty amount and a zero amount both leave the cart empty.
		assertTrue(ShoppingCart.articleAmountMap.isEmpty());

		touchCart(rows, 0);
		enterAmount("3");
		assertEquals(Integer.valueOf(3), ShoppingCart.articleAmountMap.get(first));
		ListView listView = (ListView) overview.findViewById(R.id.listView);
		// The adapter adds one row before and one after the articles, hence the minus two; rowOf
		// skips the same two positions.
		assertEquals(1, listView.getAdapter().getCount() - 2);

		touchCart(rows, 0);
		// With the article already in the cart, a touch adds one without a popup (3 becomes 4) and
		// shows a toast naming it.
		assertNull(Host.nextStarted());
		assertEquals(Integer.valueOf(4), ShoppingCart.articleAmountMap.get(first));
		assertEquals("Het product:\nBoor klein\nis toegevoegd aan de lijst.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overviewEditsDeletesAndClearsTheCart() throws IOException {
		List<Item> articles = parseArticles();
		Article first = (Article) articles.get(0), second = (Article) articles.get(1);
		ShoppingCart.articleAmountMap.put(first, 2);
		ShoppingCart.articleAmountMap.put(second, 5);
		OfferteOverzicht overview = Host.launch(OfferteOverzicht.class);
		ListView listView = (ListView) overview.findViewById(R.id.listView);

		View row = rowOf(listView, first);
		assertEquals("1", ((TextView) row.findViewById(R.id.rowId)).getText().toString());
		assertEquals("Boor klein", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.rowAmount)).getText().toString());

		headerButton(overview, "Wijzig").performClick();
		// After Wijzig the rows are built as editable, so a fresh row view is fetched.
		row = rowOf(listView, first);
		EditText amount = (EditText) row.findViewById(R.id.rowAmount);
		amount.setText("7");
		// The amount is stored when the field loses focus; the test calls the listener directly
		// instead of moving focus.
		amount.getOnFocusChangeListener().onFocusChange(amount, false);
		assertEquals(Integer.valueOf(7), ShoppingCart.articleAmountMap.get(first));
		amount.setText("0");
		amount.getOnFocusChangeListener().onFocusChange(amount, false);
		// Zero is refused on focus loss: the amount stays 7 rather than the article being removed.
		assertEquals(Integer.valueOf(7), ShoppingCart.articleAmountMap.get(first));

		row.findViewById(R.id.rowDelete).performClick();
		assertFalse(ShoppingCart.articleAmountMap.containsKey(first));
		assertEquals(1, listView.getAdapter().getCount() - 2);

		ListAdapter adapter = listView.getAdapter();
		// The last adapter row clears the whole cart when clicked; a fresh view from getView
		// carries its listener.
		adapter.getView(adapter.getCount() - 1, null, listView).performClick();
		assertTrue(ShoppingCart.articleAmountMap.isEmpty());
		assertEquals(0, listView.getAdapter().getCount() - 2);

		// a picture that loads while the cart changes is not kept for the article that then holds its row
		Files.copy(new File("stubs/www/kernboor.jpg").toPath(), new File(FileManager.catalogImageDir, "boor.jpg").toPath());
		first.pictureList.add("boor");
		ShoppingCart.articleAmountMap.put(first, 1);
		OfferteOverzicht.refreshList();
		// the row's load starts, and its picture reaches the main looper only after this idle
		synchronized (Looper.getMainLooper().getQueue()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Spins for at most 20 seconds until the main looper holds a pending message, meaning the
		// picture was posted but not yet run. The cart is then switched to second so its row takes
		// over before that post runs.
		for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;)
			Thread.yield();
		ShoppingCart.articleAmountMap.clear();
		ShoppingCart.articleAmountMap.put(second, 1);
		OfferteOverzicht.refreshList();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is the first article row, now showing second, which has no picture.
		PictureLoaderView picture = (PictureLoaderView) listView.getChildAt(1).findViewById(R.id.rowImage);
		Host.idleUntil(() -> !picture.isLoading());
		// The picture loaded for first was dropped, leaving the file_not_found drawable.
		assertEquals(R.drawable.file_not_found, shadowOf(picture.getDrawable()).getCreatedFromResId());

		headerButton(overview, "Volgende").performClick();
		Host.launchNext(OfferteAanvullendeGegevens.class);
	}

	private static View rowOf(ListView listView, Article article) {
		ListAdapter adapter = listView.getAdapter();
		// Positions 0 and count-1 are not articles; matching is by identity, so an equal but
		// distinct Article is not found.
		for (int i = 1; i < adapter.getCount() - 1; i++)
			if (adapter.getItem(i) == article)
				return adapter.getView(i, null, listView);
		throw new AssertionError("no row");
	}

	@Test
	public void extraDetailsPassDatePeriodAndChoices() {
		OfferteAanvullendeGegevens details = Host.launch(OfferteAanvullendeGegevens.class);
		Spinner period = (Spinner) details.findViewById(R.id.offertePeriode);
		String[] days = details.getResources().getStringArray(R.array.item_day);
		assertEquals(days.length, period.getAdapter().getCount());
		period.setSelection(3);
		((DatePicker) details.findViewById(R.id.offerteGebruikersDag)).updateDate(2026, 2, 5);
		((CheckBox) details.findViewById(R.id.offerteBezorgen)).setChecked(true);

		headerButton(details, "Volgende").performClick();
		Intent next = Host.nextStarted();
		assertEquals(OfferteGegevens.class.getName(), next.getComponent().getClassName());
		// updateDate takes a zero-based month; the extra is day-month-year with the month one
		// higher and no zero padding.
		assertEquals("5-3-2026", next.getStringExtra("datum"));
		assertEquals(days[3], next.getStringExtra("periode"));
		assertTrue(next.getBooleanExtra("bezorgen", false));
		// The default true makes the check fail if the extra is missing, so it proves ophalen was
		// written as false.
		assertFalse(next.getBooleanExtra("ophalen", true));
	}

	/**
	 * The ten fields that must each be non-empty before Volgende moves on.
	 */
	private static final int[] REQUIRED = {R.id.offerteBedrijfsnaam, R.id.offerteKlantnaam, R.id.offerteVoornaamAchternaam,
			R.id.offerteKvKnr, R.id.offerteGegevensAdres, R.id.offerteGegevensPostcode, R.id.offerteGegevensPlaats,
			R.id.offerteLand, R.id.offerteMobiel, R.id.offerteMail};

	/**
	 * The controller comes back through a one-element array so the test can later drive the screen
	 * through pause, stop and destroy.
	 */
	private static OfferteGegevens openForm(ActivityController<OfferteGegevens>[] controller, boolean bezorgen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferteGegevens.class);
		intent.putExtra("datum", "5-3-2026");
		intent.putExtra("periode", "1 week");
		intent.putExtra("bezorgen", bezorgen);
		controller[0] = org.robolectric.Robolectric.buildActivity(OfferteGegevens.class, intent).setup();
		return controller[0].get();
	}

	private static void fill(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static Intent submit(Activity form) {
		ShadowToast.reset();
		headerButton(form, "Volgende").performClick();
		Intent next = Host.nextStarted();
		// ShadowToast.reset ties the latest toast to this click. No intent must come exactly with
		// the missing-fields toast, so a bad mail address shows that toast too.
		assertEquals(next == null, "Niet alle verplichte velden zijn ingevuld.".equals(ShadowToast.getTextOfLatestToast()));
		return next;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void quoteFormValidatesKeepsAndPassesItsFields() {
		ActivityController<OfferteGegevens>[] controller = new ActivityController[1];
		OfferteGegevens form = openForm(controller, false);
		for (int id : REQUIRED)
			fill(form, id, "x");
		fill(form, R.id.offerteKlantnaam, "");
		assertNull(submit(form));
		fill(form, R.id.offerteKlantnaam, "Jansen");
		fill(form, R.id.offerteMail, "jansen@example");
		assertNull(submit(form));
		fill(form, R.id.offerteMail, "jansen@example.com");
		assertNotNull(submit(form));

		// values are back when the screen opens again; a checked section then needs its fields
		controller[0].pause().stop().destroy();
		form = openForm(controller, true);
		assertEquals("Jansen", ((EditText) form.findViewById(R.id.offerteKlantnaam)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.offerteBezorgenContainer).getVisibility());
		assertNull(submit(form));
		((CheckBox) form.findViewById(R.id.offerteBezorgen)).setChecked(false);

		Intent next = submit(form);
		assertEquals(OfferteBevestig.class.getName(), next.getComponent().getClassName());
		assertEquals("5-3-2026", next.getStringExtra("datum"));
		assertEquals("1 week", next.getStringExtra("periode"));
		List<String> fields = next.getStringArrayListExtra("fieldList");
		List<String> values = next.getStringArrayListExtra("valueList");
		// All 29 keys are sent, sections included even when unchecked, and valueList lines up with
		// them index by index.
		assertEquals(Arrays.asList("company", "name", "voornaam", "kvk", "address", "zipcode", "place", "country",
				"phonenumber", "mobiel", "faxnumber", "email", "website", "afleveren", "deliveryname", "deliverycompany",
				"deliveryaddress", "deliveryzipcode", "deliveryplace", "deliverycountry", "deliveryphonenumber", "ophalen",
				"returnname", "returncompany", "returnaddress", "returnzipcode", "returnplace", "returncountry",
				"returnphonenumber"), fields);
		// Index 1 is name, filled from the Klantnaam field.
		assertEquals("Jansen", values.get(1));
		// An unchecked section's flag is sent as nee.
		assertEquals("nee", values.get(fields.indexOf("afleveren")));
		assertEquals("nee", values.get(fields.indexOf("ophalen")));
	}

	@Test
	public void overigLinksPhotosSocialMediaAndContacts() {
		Overig overig = Host.launch(Overig.class);
		LinearLayout list = (LinearLayout) overig.findViewById(R.id.vscrollList);
		PictureScroller photos = (PictureScroller) list.getChildAt(0);
		// The first child is the photo scroller, whose child 1 holds one entry per photo, four
		// here.
		assertEquals(4, ((ViewGroup) photos.getChildAt(1)).getChildCount());

		ViewGroup social = (ViewGroup) list.getChildAt(2);
		String[] urls = {"linkedin", "facebook", "twitter", "youtube"};
		for (int i = 0; i < urls.length; i++) {
			social.getChildAt(i).performClick();
			Intent view = Host.nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Only part of each URL is checked, in the order of the buttons.
			assertTrue(view.getDataString().contains(urls[i]));
		}

		ViewGroup contact = (ViewGroup) list.getChildAt(4);
		assertEquals("Voorbeeldbedrijf Verhuur Noord", ((TextView) contact.findViewById(R.id.contactHeaderText)).getText().toString());
		contact.findViewById(R.id.contactBtnGoogle).performClick();
		// The contact address goes into the map query without URL encoding.
		assertEquals("http://maps.google.com/?q=Voorbeeldstraat 1 1234 AB Voorbeeldstad", Host.nextStarted().getDataString());
		contact.findViewById(R.id.contactBtnCall).performClick();
		Intent call = Host.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0101234567", call.getDataString());
		contact.findViewById(R.id.contactBtnEmail).performClick();
		// The started intent carries the mail intent under EXTRA_INTENT, as a chooser does, with
		// the address in EXTRA_EMAIL.
		Intent mail = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("noord@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		contact = (ViewGroup) list.getChildAt(8);
		assertEquals("Voorbeeldbedrijf Verhuur Zuid", ((TextView) contact.findViewById(R.id.contactHeaderText)).getText().toString());

		// then the info blocks, each followed by a line
		assertEquals(14, list.getChildCount());
		// Child 10 is the first info block after the contact at index 8.
		assertTrue(((TextView) list.getChildAt(10)).getText().toString().startsWith("Alle prijzen"));
	}
}
