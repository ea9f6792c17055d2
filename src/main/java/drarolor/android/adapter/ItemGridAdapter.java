/*
 * Fills a grid of square cells, each with a background-loaded picture and, when requested, the
 * item's first description line. Cell size is computed once from the display width, and loaded
 * bitmaps are cached per position in bitmapArray so scrolling back reuses them. Every distinct
 * picture view is recorded so unloadPictures can cancel pending loads and free loaded and cached
 * bitmaps.
 */
package drarolor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import drarolor.activity.R;
import drarolor.android.customview.PictureLoaderView;
import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;
import drarolor.android.parsermodel.Item;

public class ItemGridAdapter extends ArrayAdapter<Item>
{
	private Bitmap[] bitmapArray;
	private List<PictureLoaderView> pictureViewList = new ArrayList<PictureLoaderView>();
	private static final int PADDING = 3; /*in dp*/
	private Activity activity;
	private LayoutInflater inflator;
	private boolean addDescription;
	private int squareSize;

	public ItemGridAdapter(Activity activity, List<Item> itemList, boolean addDescription)
	{
		super(activity, R.layout.item_cel, itemList);

		this.activity = activity;
		this.addDescription = addDescription;

		inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = activity.getWindowManager();
		// Two columns with padding: width is halved by integer division before the padding is
		// subtracted, e.g. width 720 and a padding of 6 px gives 360 - 9 = 351.
		squareSize = (int) Math.round(wm.getDefaultDisplay().getWidth() / 2 - (Helper.dipToPixels(activity.getResources(), PADDING) * 1.5));

		bitmapArray = new Bitmap[itemList.size()];
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = inflator.inflate(R.layout.item_cel, parent, false);

			// Size and description visibility are set only on inflation; recycled cells keep them.
			view.setLayoutParams(new AbsListView.LayoutParams(squareSize, squareSize));

			if (!addDescription)
			{
				view.findViewById(R.id.description).setVisibility(View.GONE);
			}
		}

		// Haal artikel
		Item item = getItem(position);

		// Lade plaatje
		PictureLoaderView pictureView = (PictureLoaderView) view.findViewById(R.id.picture);
		if (!pictureViewList.contains(pictureView))
			pictureViewList.add(pictureView);

		// The cache has one slot per initial item, so positions beyond the list given to the
		// constructor are out of range.
		if (bitmapArray[position] == null)
		{
			// The position is tagged so the callback stores the bitmap in the slot of the row that
			// started the load.
			pictureView.setTag(Integer.valueOf(position));
			// The not-found image is shown until the load completes.
			pictureView.setImageResource(R.drawable.file_not_found);
			pictureView.loadPicture(activity, FileManager.catalogImageDir, Helper.findItemPicture(item));
			pictureView.setOnPictureLoaded(new PictureLoaderView.OnPictureLoaded()
			{
				public void onPictureLoaded(PictureLoaderView pictureView, Bitmap picture)
				{
					bitmapArray[((Integer) pictureView.getTag()).intValue()] = picture;
				}
			});
		}
		else
		{
			pictureView.setImageBitmap(bitmapArray[position]);
		}

		if (addDescription)
			((TextView) view.findViewById(R.id.description)).setText(item.descriptionList.get(0));

		return view;
	}

	public void unloadPictures()
	{
		for (PictureLoaderView pictureView : pictureViewList)
		{
			if (pictureView != null)
			{
				// A view still loading is cancelled; a finished one has its current picture freed.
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

		// Cached bitmaps are freed as well, covering rows whose views have since been reused.
		for (Bitmap bitmap : bitmapArray)
		{
			if (bitmap != null)
			{
				FileManager.unloadPicture(bitmap);
			}
		}
	}
}
