/*
 * Draws a row of numbered sphere indicators, one per picture, with the selected one at full size
 * and the others shrunk. Each sphere is a fixed-size cell holding an image and a number label, and
 * both carry a scale animation that keeps its end state. selectSphere replays that animation
 * backwards on the new selection to grow it and forwards on the old one to shrink it. A tap on a
 * cell selects it and reports its index to the listener.
 */
package drarolor.android.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drarolor.activity.R;
import drarolor.android.other.Helper;

public class SphereNumbers extends LinearLayout
{
	/**
	 * Runs an animation backwards: input 0 maps to 1 and 1 maps to 0, so a shrink becomes a grow.
	 */
	private class ReverseInterpolator implements Interpolator
	{
		@Override
		public float getInterpolation(float input) {
			return Math.abs(input - 1);
		}
	}
	
	private class NormalInterpolator implements Interpolator
	{
		@Override
		public float getInterpolation(float input) {
			return input;
		}
	}
	
	/**
	 * Duration in milliseconds of each scale animation.
	 */
	private static final int ANIMATION_SPEED = 200;
	
	public interface OnSphereClickListener {
		public void onSphereClick(int sphereNumber);
	}
	
	/**
	 * Both are converted from dip to pixels in the constructor; SPHERE_SIZE is the drawn sphere,
	 * SPHERE_SPACING the square cell around it and the row height.
	 */
	private int SPHERE_SIZE = 20;
	private int SPHERE_SPACING = 25;
	/**
	 * Index of the sphere shown at full size; 0 before any selection.
	 */
	private int selectedSphere = 0;
	
	private OnSphereClickListener onSphereClickListener;
	
	public SphereNumbers(Context context) {
		super(context);
		
		SPHERE_SIZE = Helper.dipToPixels(getResources(), SPHERE_SIZE);
		SPHERE_SPACING = Helper.dipToPixels(getResources(), SPHERE_SPACING);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SPHERE_SPACING));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The height is forced to exactly SPHERE_SPACING, whatever the parent offers.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SPHERE_SPACING, MeasureSpec.EXACTLY));
	}
	
	public void addSphere()
	{
		// The new sphere's index is the child count before adding, so indices start at 0 and the
		// label shows index + 1.
		final int number = this.getChildCount();

		RelativeLayout sphereContainer = new RelativeLayout(getContext());
		super.addView(sphereContainer, new LinearLayout.LayoutParams(SPHERE_SPACING, SPHERE_SPACING));
		
		ImageView sphereImage = new ImageView(getContext());
		TextView sphereNumber = new TextView(getContext());

		RelativeLayout.LayoutParams lp = 
				new RelativeLayout.LayoutParams(SPHERE_SIZE, SPHERE_SIZE);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		sphereContainer.addView(sphereImage, lp);
		// The same centred params are used for both views, so the number sits over the image.
		sphereContainer.addView(sphereNumber, lp);
		
		// Tags let selectSphere find the two views again inside each cell.
		sphereImage.setTag("sphereImage");
		sphereImage.setImageResource(R.drawable.sphere);
		
		sphereNumber.setTag("sphereNumber");
		sphereNumber.setTextColor(Color.BLACK);
		sphereNumber.setGravity(Gravity.CENTER);
		sphereNumber.setText(Integer.toString(number + 1));
		
		sphereContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Selection fires only on release; returning true claims every event so the cell
				// goes on to receive ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					selectSphere(number);
					
					if (onSphereClickListener != null)
						onSphereClickListener.onSphereClick(number);
				}
				
				return true;
			}
		});
		
		// The image shrinks to half and the label to nothing, both about their centre; fill-after
		// keeps the end scale once the animation stops.
		Animation imageScaler = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		imageScaler.setDuration(ANIMATION_SPEED);
		imageScaler.setFillAfter(true);
		
		Animation textScaler = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		textScaler.setDuration(ANIMATION_SPEED);
		textScaler.setFillAfter(true);
		
		// The currently selected sphere gets its animation reversed so it ends at full size; every
		// other sphere ends shrunk.
		if (number == selectedSphere)
		{
			imageScaler.setInterpolator(new ReverseInterpolator());
			textScaler.setInterpolator(new ReverseInterpolator());
			
			sphereImage.setAnimation(imageScaler);
			sphereNumber.setAnimation(textScaler);
		}
		else
		{
			sphereImage.setAnimation(imageScaler);
			sphereNumber.setAnimation(textScaler);
		}
	}
	
	public void selectSphere(int number)
	{
		// Selecting the current sphere again replays nothing.
		if (selectedSphere == number)
			return;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			RelativeLayout sphereContainer = (RelativeLayout) this.getChildAt(i);
			ImageView sphereImage = (ImageView) sphereContainer.findViewWithTag("sphereImage");
			TextView sphereNumber = (TextView) sphereContainer.findViewWithTag("sphereNumber");
			
			if (sphereImage == null || sphereNumber == null)
				continue;
			
			// Only the new and old selections animate: the new one runs the shrink backwards to
			// grow, the old one runs it forwards to shrink.
			if (i == number)
			{
				sphereImage.getAnimation().setInterpolator(new ReverseInterpolator());
				sphereImage.getAnimation().start();
				sphereImage.invalidate();
				
				sphereNumber.getAnimation().setInterpolator(new ReverseInterpolator());
				sphereNumber.getAnimation().start();
				sphereNumber.invalidate();
			}
			else if (i == selectedSphere)
			{
				sphereImage.getAnimation().setInterpolator(new NormalInterpolator());
				sphereImage.getAnimation().start();
				sphereImage.invalidate();
				
				sphereNumber.getAnimation().setInterpolator(new NormalInterpolator());
				sphereNumber.getAnimation().start();
				sphereNumber.invalidate();
			}
		}
		
		// Updated after the loop because the loop compares against the old selection.
		selectedSphere = number;
	}
	
	public void setOnSphereClickListener(OnSphereClickListener onSphereClickListener)
	{
		this.onSphereClickListener = onSphereClickListener;
	}
}
