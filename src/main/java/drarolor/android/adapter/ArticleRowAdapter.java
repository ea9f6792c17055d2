/*
 * Binds cart articles to list rows: each row shows a picture loaded in the background, the article
 * number, first description line and the amount kept in ShoppingCart.articleAmountMap. Loaded
 * bitmaps are cached by position in bitmapArray, and every picture view ever bound is kept so
 * unloadPictures can cancel or free them. Edits to an editable amount field are written back to
 * the cart when the field loses focus, and the delete button removes the article from the cart and
 * refreshes OfferteOverzicht.
 */
package drarolor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import drarolor.activity.CatalogusPopup;
import drarolor.activity.OfferteOverzicht;
import drarolor.activity.R;
import drarolor.android.customview.PictureLoaderView;
import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;
import drarolor.android.other.ShoppingCart;
import drarolor.android.parsermodel.Article;

public class ArticleRowAdapter extends ArrayAdapter<Article>
{
	/**
	 * Picture cache indexed by row position; it only grows, so it stays at least as long as the
	 * item list.
	 */
	private Bitmap[] bitmapArray;
	private List<PictureLoaderView> pictureViewList = new ArrayList<PictureLoaderView>();
	private Activity activity;
	private LayoutInflater inflator;
	private int layoutResID;

	public ArticleRowAdapter(Activity activity, int layoutResID, List<Article> itemList)
	{
		super(activity, layoutResID, itemList);

		this.activity = activity;
		this.layoutResID = layoutResID;
		this.inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		bitmapArray = new Bitmap[itemList.size()];
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = inflator.inflate(layoutResID, parent, false);
		}

		// Haal artikel
		Article article = getItem(position);

		// Lade plaatje
		PictureLoaderView pictureView = (PictureLoaderView) view.findViewById(R.id.rowImage);
		// Views are recycled, so each distinct view is recorded once to be reachable by
		// unloadPictures.
		if (!pictureViewList.contains(pictureView))
			pictureViewList.add(pictureView);

		if (bitmapArray[position] == null)
		{
			// The position travels in the tag because the callback reads it when the load
			// finishes, not when it starts.
			pictureView.setTag(Integer.valueOf(position));
			pictureView.setImageResource(R.drawable.file_not_found);
			pictureView.loadPicture(activity, FileManager.catalogImageDir, Helper.findItemPicture(article));
			// a load that ends after setList or add fills the cache it was started for, not the new one
			final Bitmap[] loadCache = bitmapArray;
			pictureView.setOnPictureLoaded(new PictureLoaderView.OnPictureLoaded()
			{
				public void onPictureLoaded(PictureLoaderView pictureView, Bitmap picture)
				{
					loadCache[((Integer) pictureView.getTag()).intValue()] = picture;
				}
			});
		}
		else
		{
			pictureView.setImageBitmap(bitmapArray[position]);
		}

		((TextView) view.findViewById(R.id.rowId)).setText(article.number);
		((TextView) view.findViewById(R.id.rowTitle)).setText(article.descriptionList.get(0));

		// Each shown article must already have an entry in the cart map, as the value is unboxed
		// without a check.
		View amountView = view.findViewById(R.id.rowAmount);
		((TextView) amountView).setText(Integer.toString(ShoppingCart.articleAmountMap.get(article).intValue()));

		// Only layouts that supply an EditText for the amount get the write-back listener; plain
		// text rows stay read-only.
		if (amountView instanceof EditText)
		{
			// The tag carries the current article because a recycled field may be bound to another
			// row later.
			amountView.setTag(article);
			((EditText) amountView).setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View view, boolean hasFocus)
				{
					if (!hasFocus)
					{
						String amountText = ((EditText) view).getText().toString();
						if (amountText != null && amountText.length() > 0)
						{
							int amount = CatalogusPopup.parseAmount(amountText);
							// The amount is stored on focus loss; for example "12" stores 12,
							// while an empty field or a result of 0 or less keeps the old amount.
							if (amount > 0)
								ShoppingCart.articleAmountMap.put((Article) view.getTag(), amount);
						}
					}
				}
			});
		}

		Button articleDelete = (Button) view.findViewById(R.id.rowDelete);
		if (articleDelete != null)
		{
			articleDelete.setTag(article);
			articleDelete.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Removing the key is enough to drop the article; the overview is then rebuilt
					// from the map.
					ShoppingCart.articleAmountMap.remove(v.getTag());
					OfferteOverzicht.refreshList();
				}
			});
		}

		return view;
	}

	public void unloadPictures()
	{
		for (PictureLoaderView pictureView : pictureViewList)
		{
			if (pictureView != null)
			{
				if (pictureView.isLoading())
				{
					pictureView.cancelLoading();
				}
				else
				{
					FileManager.unloadPicture(pictureView.getLoadedPicture());
				}
			}
		}

		// Cached bitmaps are freed as well as those still held by the views.
		for (Bitmap bitmap : bitmapArray)
		{
			if (bitmap != null)
			{
				FileManager.unloadPicture(bitmap);
			}
		}
	}

	public void setList(List<Article> list)
	{
		this.clear();

		for (Article article : list)
			this.add(article);
	}

	@Override
	public void add(Article object)
	{
		// Each add swaps in a fresh, empty cache one slot longer, so every picture is reloaded on
		// the next getView.
		bitmapArray = new Bitmap[bitmapArray.length + 1];

		super.add(object);
	}
}
