package drarolor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;
import drarolor.android.parser.DictParser;
import drarolor.android.parsermodel.Dict;

public class Banners extends BaseActivity {
	private static final String BANNER_URL = "http://banners.example/bannersv2.plist.html";
	private static final int DELAY = 3000; // delay for banner slideshow in
											// milliseconds

	private List<Bitmap> bannerPictureList = Collections.synchronizedList(new ArrayList<Bitmap>());
	private List<String> bannerLinkList = new ArrayList<String>();
	private ImageView pictureView;

	private int imageIndex;
	private Handler timerHandler;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.banner, "Banners", 21);

		pictureView = (ImageView) findViewById(R.id.bannerPictures);

		// run pictureLoader on a background thread
		new Thread(pictureLoader).start();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		synchronized (bannerPictureList) {
			for (Bitmap picture : bannerPictureList)
				FileManager.unloadPicture(picture);
			bannerPictureList.clear();
		}
		super.onDestroy();
	}

	private Runnable pictureLoader = new Runnable() {
		@Override
		public void run() {
			File bannersInfoFile = new File(FileManager.bannersDir, "info");
			File bannersVersionFile = new File(FileManager.bannersDir, "version");

			// check if network connection is available
			if (Helper.isNetworkAvailable(Banners.this)) {
				try {
					URLConnection bannersConn = Helper
							.httpOpenConnection(BANNER_URL);
					// get the current version of the banners from file
					long currentVersion = Long.parseLong(FileManager
							.loadTextFile(bannersVersionFile, "0"));
					// get last modified time of bannerfile
					long newVersion = bannersConn.getLastModified();
					// if the new version is not equal to the current version
					// grab the new banners (else try to load them from files)
					if ((currentVersion == 0)
							|| (currentVersion != newVersion)) {
						// read the content of the banner list
						InputStream bannersStream = bannersConn.getInputStream();
						Scanner s = new Scanner(
								bannersStream).useDelimiter("\\A");
						String bannersString = "";
						if (s.hasNext())
							bannersString = s.next();
						bannersString = bannersString.replaceAll("&", "&amp;");
						bannersStream.close();

						InputStream bannersByteStream = new ByteArrayInputStream(
								bannersString.getBytes());

						// we got a plist with bannernames and links so parse it
						DictParser parser = new DictParser(bannersByteStream);

						// get the root dictionary from the parser
						Dict bannersXML = (Dict) parser.getRoot();
						@SuppressWarnings("unchecked")
						List<Dict> bannerList = (List<Dict>) bannersXML.objectMap
								.get("Rows");

						String bannersInfo = "";
						for (int i = 0; i < bannerList.size(); i++) {
							String bannerUrl = (String) bannerList.get(i).objectMap
									.get("Picture");
							String bannerName = (String) bannerList.get(i).objectMap
									.get("Filename");
							String bannerLink = (String) bannerList.get(i).objectMap
									.get("URL");

							bannersInfo += bannerName + ">" + bannerLink + "<";

							// get a picture stream
							InputStream pictureSaveStream = Helper
									.httpOpenConnection(bannerUrl)
									.getInputStream();
							// download the picture to file and close it
							FileManager.downloadFileTo(pictureSaveStream,
									FileManager.bannersDir, bannerName);
							pictureSaveStream.close();

							// reopen the picture download and make a bitmap
							// from it
							pictureSaveStream = Helper.httpOpenConnection(
									bannerUrl).getInputStream();
							Bitmap bannerPicture = BitmapFactory
									.decodeStream(pictureSaveStream);
							pictureSaveStream.close();

							bannerPictureList.add(bannerPicture);
							bannerLinkList.add(bannerLink);
						}

						// save bannerversion to file
						FileManager.saveTextFile(bannersVersionFile,
								Long.toString(newVersion));
						FileManager.saveTextFile(bannersInfoFile, bannersInfo);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// if the bannerlist is empty take the files on disk
			if (bannerPictureList.isEmpty()) {
				String[] bannersinfo = FileManager.loadTextFile(
						bannersInfoFile, "").split("<");
				for (String info : bannersinfo) {
					if (info.length() == 0)
						continue;
					String[] bannersArray = info.split(">");
					if (bannersArray.length > 0) {
						String banner = bannersArray[0].substring(0,
								bannersArray[0].lastIndexOf("."));
						String link = "";
						if (bannersArray.length > 1)
							link = bannersArray[1];
						// load the picture as bitmap
						bannerPictureList.add(FileManager.loadPictureFromDir(
								getResources(), FileManager.bannersDir, banner,
								0, 0));
						bannerLinkList.add(link);
					}
				}
			}
			runOnUiThread(returnRes);
		}
	};

	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			// if there is just one banner show it
			if (bannerPictureList.size() == 1)
				pictureView.setImageBitmap(bannerPictureList.get(0));
			// else run a slideshow with the banners
			else if (bannerPictureList.size() > 1) {
				timerHandler = new Handler();
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!bannerPictureList.isEmpty()) {
									Bitmap picture = bannerPictureList
											.get(imageIndex);
									String link = bannerLinkList
											.get(imageIndex);
									pictureView.setImageBitmap(picture);
									pictureView.setTag(link);
									if (link.length() == 0)
										pictureView.setOnTouchListener(null);
									else
										pictureView
												.setOnTouchListener(new View.OnTouchListener() {
													@Override
													public boolean onTouch(
															View v,
															MotionEvent event) {
														startActivity(new Intent(
																Intent.ACTION_VIEW,
																Uri.parse((String) v
																		.getTag())));
														return false;
													}
												});
									imageIndex = (imageIndex + 1)
											% bannerPictureList.size();
								}
							}
						});
					}
				}, 0, DELAY);
			}
		}
	};
}
