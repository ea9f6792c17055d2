/*
 * Keeps a static list of live BaseActivity instances so the menu can close them all at once, and
 * supplies a shared header and options menu. onCreate adds each instance to the list and onDestroy
 * removes it. finish also removes the instance and opens the banners screen when no other instance
 * is left.
 */
package drarolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Holds strong references to each created instance until onDestroy, finish or
	 * closeAllActivitys drops it.
	 */
	private static List<BaseActivity> activityList = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		// also when the system destroys the activity without finish, such as on rotation
		activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Places the given layout below the header text inside the header layout; sp goes to
	 * setTextSize, which treats a plain value as scaled pixels.
	 */
	public void setContentViewWithHeader(int layoutResID, String headerTitle,
			int sp) {
		setContentView(R.layout.header);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.headerText);
		RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.header);
		LayoutInflater layoutInflater = getLayoutInflater();
		relLayout.addView(layoutInflater.inflate(layoutResID, null), lp);

		TextView headerText = (TextView) findViewById(R.id.headerText);
		headerText.setText(headerTitle);
		// an empty title hides the header by giving it no height
		if (headerTitle.equals(""))
			headerText
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 0));
		else
			headerText.setTextSize(sp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		Intent intent;
		// Known items return true; any other id is passed to the superclass.
		switch (item.getItemId()) {
		case R.id.menuBanners: {
			closeAllActivitys();
			intent = new Intent(this, Banners.class);
			startActivity(intent);
			break;
		}

		case R.id.menuCatalogus: {
			intent = new Intent(this, CatalogusGroupGrid.class);
			intent.putExtra("title", "Catalogus");
			intent.putExtra("xml downloader", SplashScreen.CATALOGUS_NAME);
			startActivity(intent);
			closeAllActivitys();
			break;
		}

		case R.id.menuNieuw: {
			closeAllActivitys();
			intent = new Intent(this, CatalogusArticleList.class);
			intent.putExtra("title", "Nieuwe producten");
			intent.putExtra("xml downloader", SplashScreen.NEW_ARTICLES_NAME);
			startActivity(intent);
			break;

		}

		case R.id.menuOfferte: {
			intent = new Intent(this, OfferteOverzicht.class);
			startActivity(intent);
			closeAllActivitys();
			break;
		}

		case R.id.menuOverig: {
			closeAllActivitys();
			intent = new Intent(this, Overig.class);
			startActivity(intent);
			break;
		}

		default: {
			handled = super.onOptionsItemSelected(item);
		}
		}

		return handled;
	}

	/**
	 * Calls finishNormal rather than finish, because finish would remove entries from the list
	 * during this loop and could start Banners once the list empties.
	 */
	protected static void closeAllActivitys() {
		for (BaseActivity activity : activityList)
			activity.finishNormal();
		activityList.clear();
	}

	@Override
	public void finish() {
		finishNormal();
		activityList.remove(this);
		// fall back to the banners screen when the last activity closes
		if (activityList.isEmpty() && getClass() != Banners.class)
			startActivity(new Intent(this, Banners.class));
	}

	public void finishNormal() {
		super.finish();
	}
}
