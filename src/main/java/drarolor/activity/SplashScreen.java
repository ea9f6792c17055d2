/*
 * Shows the splash layout and, on a fresh start only, waits two seconds, then downloads the
 * catalog and the new-articles feed on a background thread before opening APKXDownloader.
 * FileManager is built first so the downloads that follow can use it, and the next activity starts
 * only after both XmlDowloader runs have returned.
 */
package drarolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import drarolor.android.other.FileManager;
import drarolor.android.other.XmlDowloader;
import drarolor.android.parser.BaseParser;

public class SplashScreen extends Activity
{
	private static final String CATALOGUS_URL = "http://iphone.feeds.example/EEX/catalog.zip.html";
	private static final String NEW_ARTICLES_URL = "http://iphone.feeds.example/EEX/new.xml.html";
	public static final String CATALOGUS_NAME = "Catalog";
	public static final String NEW_ARTICLES_NAME = "new_articles";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// A restored instance skips this block, so recreating the activity does not start the
		// downloads again.
		if (savedInstanceState == null)
		{
			// Initialise the file manager before downloading.
			new FileManager(SplashScreen.this);

			// Na 2 seconden de downloads starten.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					// Download de XML bestanden en ga daarna naar de APKX downloader.
					new AsyncTask<Void, Void, Intent>()
					{
						// Both downloads run one after the other inside their constructors on this
						// worker thread; the catalog is fetched first.
						protected Intent doInBackground(Void... p)
						{
							new XmlDowloader(SplashScreen.this, CATALOGUS_NAME, CATALOGUS_URL, BaseParser.KIND.ITEM, true);
							new XmlDowloader(SplashScreen.this, NEW_ARTICLES_NAME, NEW_ARTICLES_URL, BaseParser.KIND.ITEM, false);

							return new Intent(SplashScreen.this, APKXDownloader.class);
						}

						// Runs on the UI thread; finish() drops the splash so Back does not return
						// to it.
						protected void onPostExecute(Intent intent)
						{
							startActivity(intent);
							finish();
						}
					}.execute();
				}
			}, 2000);
		}
	}
}
