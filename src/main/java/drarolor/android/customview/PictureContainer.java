/*
 * Shows a horizontal strip of equally sized pictures that the user pages through one at a time by
 * swiping. Added views go into an inner horizontal LinearLayout, and onMeasure gives every child
 * this view's own size, so each picture fills one page and the strip is the child count times that
 * width. onTouchEvent classes a gesture as horizontal or vertical once the finger has moved a
 * small distance. It scrolls by hand while horizontal, and on release snaps to the nearest page or
 * one page further in the swipe direction, then reports that page to the listener.
 * prevSelectedImage is shared by the snap logic and smoothScrollTo(int), so both keep the same
 * current page.
 */
package drarolor.android.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;

public class PictureContainer extends HorizontalScrollView
{
	public interface OnImageChangeListener {
		public void onImageChange(int imageNumber);
	}
	
	// Enum, used for touch actions.
	private static enum scrollType {NONE, HORIZONTAL, VERTICAL};
	
	/**
	 * prevX and prevY are the pointer position that the next movement is measured from; dx and dy
	 * are previous minus current, so they are positive when the finger moves left or up.
	 */
	private static float prevX, prevY, dx = 0, dy = 0;
	
	// Last horizontal movement while scrolling.
	private static float hSpd;
	
	/**
	 * Minimum finger travel before a gesture is classed, given in dip and turned into pixels by
	 * the constructor; it also scales the last step when deciding a flick.
	 */
	private int TOUCH_SPACING = 2;
	
	/**
	 * Direction chosen for the current gesture; ACTION_DOWN resets it to NONE.
	 */
	private static scrollType scroll = scrollType.NONE;
	
	// Used for containing the pictures.
	private LinearLayout container;
	
	// List used for a smoother unloading of the pictures.
	private OnImageChangeListener onImageChangeListener;
	/**
	 * Only PictureLoaderView children are recorded here, so unloadPictures reaches only those.
	 */
	private List<PictureLoaderView> pictureViewList = new ArrayList<PictureLoaderView>();
	/**
	 * Index of the page the strip was last snapped to; starts at the first picture.
	 */
	private int prevSelectedImage = 0;
	
	public PictureContainer(Context context)
	{
		super(context);

		TOUCH_SPACING = Helper.dipToPixels(getResources(), TOUCH_SPACING);
		
		// Disable scrollbars.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		// super.addView is needed because this class's addView(View) redirects into container; the
		// strip wraps its content in width and fills the height.
		super.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void addView(View view)
	{
		if (view instanceof PictureLoaderView)
			pictureViewList.add((PictureLoaderView) view);
		
		container.addView(view);
	}

	@Override
    public void setLayoutParams(ViewGroup.LayoutParams params) 
    {
        // Inside a LinearLayout parent the weight is forced to 1, so this view takes a share of
        // the leftover space.
        if (params instanceof LinearLayout.LayoutParams)
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
        
        super.setLayoutParams(params);
    }
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Ensure each node has the same width and height.
		for (int i = 0; i < container.getChildCount(); i++)
		{
			ImageView image = (ImageView)container.getChildAt(i);
			
			// With a free height, the height grows to fit each picture at full width by its aspect
			// ratio, e.g. width 480 and a 400x300 drawable give 300*480/400 = 360; with a free
			// width, the width grows from the height the same way.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
				measuredHeight = Math.max(measuredHeight, (image.getDrawable().getIntrinsicHeight() * measuredWidth) / image.getDrawable().getIntrinsicWidth());
			else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
				measuredWidth = Math.max(measuredWidth, (image.getDrawable().getIntrinsicWidth() * measuredHeight) / image.getDrawable().getIntrinsicHeight());
			
			image.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth, measuredHeight));
		}
		
		// The strip is measured exactly one page per child wide, which the page arithmetic in
		// onTouchEvent relies on.
		container.measure(MeasureSpec.makeMeasureSpec(measuredWidth * container.getChildCount(),
							MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(measuredHeight, 
							MeasureSpec.EXACTLY));
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		boolean retVal = false;
		
		// With one picture or none, touches are not consumed and go to the parent.
		if (container.getChildCount() > 1)
		{
			switch (evt.getAction())
			{
				// Reset scroll type!
				case MotionEvent.ACTION_DOWN:
				{
					scroll = scrollType.NONE;
					
					prevX = evt.getX();
					prevY = evt.getY();
					
					retVal = true;
					
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					float x = evt.getX();
					float y = evt.getY();
					
					dx = prevX - x;
					dy = prevY - y;
					
					if (scroll == scrollType.NONE)
					{
						hSpd = 0;
						
						// Direction is fixed once, when travel from the down point first exceeds
						// TOUCH_SPACING; until then hSpd stays 0 and the event is still claimed.
						if (FloatMath.sqrt(dx * dx + dy * dy) > TOUCH_SPACING)
						{
							prevX = x;
							prevY = y;
							
							if (Math.abs(dx) > Math.abs(dy))
								scroll = scrollType.HORIZONTAL;
							else
								scroll = scrollType.VERTICAL;
						}
					}
					else
					{						
						// Keeps the last nonzero horizontal step, so a final event with no
						// movement does not erase the flick direction.
						if (dx != 0)
							hSpd = dx;
						
						prevX = x;
						prevY = y;
					}
					
					switch (scroll)
					{
						case HORIZONTAL:
						{
							scrollBy((int)dx, 0);
							retVal = true;
							break;
						}
						case VERTICAL:
						{
							// Returning false for a vertical gesture leaves it to the parent.
							retVal = false;
							break;
						}
						default:
						{
							retVal = true;
							break;
						}
					}

					break;
				}
				// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture.
				default:
				{
					switch (scroll) {
						case HORIZONTAL:	
						{
							int imgWidth = container.getWidth() / container.getChildCount();
							int leftDX = getScrollX();
							// Rounds the offset to the nearest page: with imgWidth 480 and scrollX
							// 700, (240 + 700) / 480 = 1.
							int scrollTo = (imgWidth / 2 + leftDX) / imgWidth;
							
							// If rounding lands on the same page, a flick moves one page in the
							// sign of hSpd, clamped to the first and last page; e.g. hSpd 9 and
							// TOUCH_SPACING 3 give signum(3) = 1, the next page, while a step
							// smaller than TOUCH_SPACING truncates to 0 and stays put.
							if (scrollTo == prevSelectedImage)
								scrollTo = Math.max(0, Math.min(prevSelectedImage + (int)Math.signum((int)(hSpd / TOUCH_SPACING)), container.getChildCount() - 1));
							
							smoothScrollTo(scrollTo * imgWidth, 0);
							prevSelectedImage = scrollTo;
							
							if (onImageChangeListener != null)
								onImageChangeListener.onImageChange(scrollTo);
							
							retVal = true;
							break;
						}
						default:
							retVal = false;
							break;
					}

					break;
				}
			}
			
			// Ask the parent view not to intercept the touch-event, except when scrolling vertically.
			getParent().requestDisallowInterceptTouchEvent(retVal);
		}
		
		return retVal;
	}
	
	/**
	 * Scrolls to page scrollTo from code, without notifying the listener.
	 */
	public void smoothScrollTo(int scrollTo)
	{
		smoothScrollTo(container.getWidth() * scrollTo / container.getChildCount(), 0);
		prevSelectedImage = scrollTo;
	}
	
	public void setOnImageChangeListener(OnImageChangeListener onImageChangeListener)
	{
		this.onImageChangeListener = onImageChangeListener;
	}
	
	/**
	 * Pictures still loading are cancelled, finished ones are passed to FileManager to unload, and
	 * null entries are skipped.
	 */
	public void unloadPictures()
	{
		for (PictureLoaderView pictureView : pictureViewList)
		{
			if (pictureView == null)
				continue;
			
			if (pictureView.isLoading())
				pictureView.cancelLoading();
			else
				FileManager.unloadPicture(pictureView.getLoadedPicture());
		}
	}
}
