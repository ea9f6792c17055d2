package drarolor.android.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;

public class PictureLoaderView extends ImageView implements Runnable
{
	public interface OnPictureLoaded {
		public void onPictureLoaded(PictureLoaderView view, Bitmap pictureLoaded);
	}
	
	private Bitmap bitmap;
	private Thread thread;
	private Activity activity;
	private String fileName;
	private File imageDir;
	private boolean loading = true;
	private OnPictureLoaded onPictureLoaded;
	
	public PictureLoaderView(Context context) {
		super(context);
	}
	
	public PictureLoaderView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public void loadPicture(final Activity activity, final File imageDir, final String fileName)
	{
		this.activity = activity;
		this.imageDir = imageDir;
		this.fileName = fileName;
		
		// loading goes back to true so that startLoading starts a new thread after an earlier load
		// finished or was cancelled.
		if (thread != null)
		{
			thread.interrupt();
			loading = true;
		}

		// Decoding uses the measured size, so loading waits for the first layout while the width
		// is still 0.
		if (getMeasuredWidth() == 0)
		{
			// Wait for the first onlayout to estimate width and height.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					startLoading();
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
		else
		{
			startLoading();
		}
	}
	
	private void startLoading()
	{
		// False after cancelLoading, so a pending layout callback then starts nothing.
		if (loading)
		{
			// Create and run a new thread, that runs in the background.
			thread = new Thread(this);
			thread.start();
		}
	}
	
	@Override
	public void run()
	{
		// First find the picture locally. Otherwise, try to download it from the internet.
		// A later loadPicture replaces the thread field, so this load checks its own thread.
		final Thread current = Thread.currentThread();
		
		bitmap = FileManager.loadPictureFromDir(activity.getResources(), 
				imageDir, fileName, 
				getMeasuredWidth(), getMeasuredHeight());
		
		// Download the bitmap when not found locally.
		if (bitmap == null && imageDir == FileManager.catalogImageDir && !current.isInterrupted())
		{
			try 
			{
				InputStream inStream = Helper.httpOpenConnection(Helper.constructBeeldbankUrl(fileName)).getInputStream();
				
				if (FileManager.downloadFileTo(inStream, imageDir, fileName + ".jpg"))
				{
					bitmap = FileManager.loadPictureFromDir(activity.getResources(), 
							imageDir, fileName,
							getMeasuredWidth(), getMeasuredHeight());
				}
				
				inStream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		// Cleared before the UI update is posted, so isLoading can be false before the callback
		// has run.
		loading = false;
		
		// Update the view, when the thread hasn't been interrupted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!current.isInterrupted())
				{
					// The listener also gets a null bitmap when nothing was loaded, and the image
					// is then left unchanged.
					if (onPictureLoaded != null)
						onPictureLoaded.onPictureLoaded(PictureLoaderView.this, bitmap);
					
					if (bitmap != null)
						setImageBitmap(bitmap);
				}
			}
		});
	}
	
	public void cancelLoading()
	{
		if (thread != null)
			thread.interrupt();
		
		loading = false;
	}
	
	public Bitmap getLoadedPicture()
	{
		return bitmap;
	}
	
	public boolean isLoading()
	{
		return loading;
	}
	
	public void setOnPictureLoaded(OnPictureLoaded onPictureLoaded)
	{
		this.onPictureLoaded = onPictureLoaded;
	}
}
