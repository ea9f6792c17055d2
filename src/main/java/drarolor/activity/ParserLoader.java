/*
 * A loading screen that waits for the XML downloader named in the "xml downloader" extra. When
 * loading finishes with a parsed root, it returns that root's id and the downloader name with
 * `RESULT_OK`. With no root, it restarts the download and keeps waiting. Any other way of
 * finishing reports `RESULT_CANCELED`, and all touches are swallowed.
 */
package drarolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import drarolor.android.other.XmlDowloader;
import drarolor.android.parser.BaseParser;

public class ParserLoader extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading);
		
		String downloaderName = getIntent().getStringExtra("xml downloader");		
		// The name comes straight from the extra, and the same name is echoed back in the result.
		final XmlDowloader xmlDownloader = XmlDowloader.getDowloaderByName(downloaderName);
		
		TextView loadingText = (TextView) findViewById(R.id.loadingText);
		loadingText.setText("Loading "+downloaderName);
		
		xmlDownloader.taskAfterLoad(new Runnable() {
		
			@Override
			public void run() {
				
				Object root = xmlDownloader.getParser().getRoot();
				
				if (root!=null){
				
					int rootId = BaseParser.getIdFromObject(root);
					
					Intent intent = new Intent();
					intent.putExtra("root id", rootId);
					intent.putExtra("xml downloader",getIntent().getStringExtra("xml downloader"));
					setResult(RESULT_OK,intent);
					
					// bypasses the overridden finish(), which would replace the result with RESULT_CANCELED
					ParserLoader.super.finish();
					
				}else{
					
					xmlDownloader.restart();
					
				}
				
			}
		});
		
	}
	
	@Override
	public void finish() {

		// Back presses and any finish outside the success path report cancellation.
		setResult(RESULT_CANCELED,null);
		super.finish();
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Consuming every touch event keeps taps on the loading screen from doing anything.
		return true;
		
	}

}
