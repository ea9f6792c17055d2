/*
 * Stacks a PictureContainer above a row of numbered spheres and keeps the two in step: tapping a
 * sphere scrolls to that picture, and swiping to a picture selects its sphere. Each added view
 * becomes one picture plus one new sphere.
 */
package drarolor.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PictureScroller extends LinearLayout
{
	public PictureScroller(Context context) 
    {
        super(context);
        init();
    }
	
	public PictureScroller(Context context, AttributeSet attr) 
    {
        super(context, attr);
        init();
    }
	
	PictureContainer pictureContainer;
	SphereNumbers sphereNumbers;
	
	private void init()
	{
		setOrientation(VERTICAL);
		
		pictureContainer = new PictureContainer(getContext());
		sphereNumbers = new SphereNumbers(getContext());
		sphereNumbers.setGravity(Gravity.CENTER_HORIZONTAL);
		
		super.addView(pictureContainer);
		super.addView(sphereNumbers);
		
		sphereNumbers.setOnSphereClickListener(new SphereNumbers.OnSphereClickListener() {
			@Override
			public void onSphereClick(int sphereNumber) {
				pictureContainer.smoothScrollTo(sphereNumber);
			}
		});
		
		pictureContainer.setOnImageChangeListener(new PictureContainer.OnImageChangeListener() {
			@Override
			public void onImageChange(int imageNumber) {
				sphereNumbers.selectSphere(imageNumber);
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Spheres are measured first so their height can be taken from the space given to the
		// pictures, e.g. 800 px offered and a 50 px sphere row leave 750; with an unspecified
		// height the container gets the spec unchanged.
		sphereNumbers.measure(widthMeasureSpec, heightMeasureSpec);
		
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			pictureContainer.measure(widthMeasureSpec, heightMeasureSpec);
		else
			pictureContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(heightMeasureSpec) - sphereNumbers.getMeasuredHeight(), 
					MeasureSpec.getMode(heightMeasureSpec)));
		
		// Width follows the picture container; height is the two rows added together.
		setMeasuredDimension(pictureContainer.getMeasuredWidth(), pictureContainer.getMeasuredHeight() + sphereNumbers.getMeasuredHeight());		
	}
	
	/**
	 * Overrides LinearLayout.addView(View), so callers cannot add views beside the two rows; init
	 * uses super.addView to bypass this.
	 */
	@Override
	public void addView(View view)
	{
		pictureContainer.addView(view);
		sphereNumbers.addSphere();
	}
	
	public void unloadPictures()
	{
		pictureContainer.unloadPictures();
	}
}
