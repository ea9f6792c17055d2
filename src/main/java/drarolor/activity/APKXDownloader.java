/*
 * Makes sure the image archive is on storage and unpacked, then moves on to the banners screen.
 * onCreate checks free space, then either downloads the archive on one background task or goes
 * straight to extraction. A successful download also leads into extraction, which unzips the
 * archive into the catalog image directory on a second background task. A preferences flag records
 * a finished extraction so later launches skip it. Every path, including low space and any
 * failure, ends in startBanners, either directly or after the error dialog is dismissed.
 */
package drarolor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import drarolor.android.other.FileManager;

public class APKXDownloader extends Activity {
	private ProgressBar mPB;
	private TextView mStatusText;
	private static final String OBB_URL = "http://downloads.example/data/main.5.obb";
	private static final String IMAGES_LOADED_NAME = "imagesLoaded";

	/**
	 * Describes one expected expansion archive: whether it is the main file, its version, and its
	 * exact size in bytes, which is how a complete download is recognised.
	 */
	private static class XAPKFile {
		public final int mFileVersion;
		public final long mFileSize;
		public final boolean mIsMain;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	private static final XAPKFile[] XAPKArray = {
			new XAPKFile(true, 5, 34892900) };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloader);
		mPB = (ProgressBar) findViewById(R.id.progressBarDownloader);
		mStatusText = (TextView) findViewById(R.id.textDownloaderStatus);

		// When the activity is re-created from a saved state, such as after a rotation, none of
		// the checks or tasks are started again.
		if (savedInstanceState == null) {
			// check available storageplace
			final StatFs stat = new StatFs(FileManager.getPathRoot(this)
					.getAbsolutePath());
			final long availableBytes = (long) stat.getBlockSize()
					* stat.getAvailableBlocks();

			// Without external storage, 300000000 free bytes or fewer is refused; with external
			// storage the limit is 4000000. Either error dialog still leads on to the banners
			// screen.
			if (!FileManager.externalAvailable() && availableBytes >= 0
					&& availableBytes <= 300000000) {
				showErrorDialog("Er is niet genoeg intern geheugen beschikbaar. Deze applicatie zal wel werken maar er zullen geen beelden beschikbaar zijn.\nBeschikbaar: "
						+ Formatter.formatFileSize(this, availableBytes));
			} else if (FileManager.externalAvailable() && availableBytes >= 0
					&& availableBytes <= 4000000) {
				showErrorDialog("Er is niet genoeg extern geheugen beschikbaar. Deze applicatie zal wel werken maar er zullen geen beelden beschikbaar zijn.\nBeschikbaar: "
						+ Formatter.formatFileSize(this, availableBytes));
			} else if (!expansionFilesDelivered()) {
				downloadObb();
			} else
				extractThenStart();
		}
	}

	/**
	 * Returns true only if every listed archive exists and has exactly the expected length, so a
	 * partial file of 20000000 bytes counts as missing and triggers a new download.
	 */
	private boolean expansionFilesDelivered() {
		for (XAPKFile xf : XAPKArray) {
			String fileName = FileManager.getExpansionAPKFileName(this,
					xf.mIsMain, xf.mFileVersion);
			File saveFile = new File(
					FileManager.generateSaveFileName(this, fileName));
			if (!(saveFile.exists() && saveFile.length() == xf.mFileSize))
				return false;
		}
		return true;
	}

	private void downloadObb() {
		// Publishes progress as (total length, bytes so far) for onDownloadProgress; the Boolean
		// result picks extraction or the error dialog.
		AsyncTask<String, Long, Boolean> downloaderTask = new AsyncTask<String, Long, Boolean>() {
			@Override
			protected void onPreExecute() {
				mStatusText.setText("Downloaden bestanden");
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... sUrl) {
				try {
					URL url = new URL(sUrl[0]);
					URLConnection connection = url.openConnection();
					connection.connect();

					// getting file length
					long lengthOfFile = connection.getContentLength();

					// input stream to read file - with 8k buffer
					final InputStream input = new BufferedInputStream(
							url.openStream());

					for (XAPKFile xf : XAPKArray) {
						String fileName = FileManager.getExpansionAPKFileName(
								APKXDownloader.this, xf.mIsMain, xf.mFileVersion);
						fileName = FileManager.generateSaveFileName(
								APKXDownloader.this, fileName);

						if (BuildConfig.DEBUG)
							Log.v("test", "saving obb to: " + fileName);

						// Output stream to write file
						File saveFilePath = new File(
								FileManager.getSaveFilePath(APKXDownloader.this));
						if (!saveFilePath.exists() && !saveFilePath.mkdirs())
							return false;

						OutputStream output = new FileOutputStream(fileName);

						try {
							// Copies the data in 10240-byte chunks and publishes progress after
							// each chunk.
							byte data[] = new byte[10240];
							long total = 0;
							int count;
							while ((count = input.read(data)) != -1) {
								total += count;
								// publishing the progress....
								// After this onProgressUpdate will be called
								publishProgress(lengthOfFile, total);

								// writing data to file
								output.write(data, 0, count);
							}
							output.flush();
						} finally {
							output.close();
							input.close();
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			protected void onProgressUpdate(Long... values) {
				// setting progress
				onDownloadProgress(values[0], values[1]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(final Boolean boolExpansionOK) {
				if (boolExpansionOK) {
					mStatusText.setText("Downloaden gelukt");
					extractThenStart();
				} else {
					mStatusText.setText("Downloaden niet gelukt");
					showErrorDialog("Er is iets fout gegaan tijdens het downloaden van de beelden. Deze applicatie zal wel werken maar er zullen geen beelden beschikbaar zijn.");
				}
			}
		};
		downloaderTask.execute(OBB_URL);
	}

	private void extractXAPKZipFiles() {
		AsyncTask<Void, Long, Boolean> extracterTask = new AsyncTask<Void, Long, Boolean>() {
			@Override
			protected void onPreExecute() {
				mStatusText.setText("Bestanden uitpakken");
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				File catalogImageDir = FileManager.catalogImageDir;
				File obbFile;

				if (BuildConfig.DEBUG)
					Log.v("test", "extracting to: " + catalogImageDir);

				for (XAPKFile xf : XAPKArray) {
					try {
						String fileName = FileManager.getExpansionAPKFileName(
								APKXDownloader.this, xf.mIsMain, xf.mFileVersion);
						fileName = FileManager.generateSaveFileName(
								APKXDownloader.this, fileName);

						obbFile = new File(fileName);

						InputStream is = new FileInputStream(obbFile);

						final ZipInputStream zis = new ZipInputStream(is);
						ZipEntry ze;

						// Extraction progress compares the running sum of compressed entry sizes
						// against the archive length, so zip headers keep the bar just short of
						// its maximum.
						final long length = obbFile.length();
						long total = 0;
						try {
							while ((ze = zis.getNextEntry()) != null) {
								int count;
								byte[] buffer = new byte[1024];

								File imageFile = new File(catalogImageDir, ze
										.getName());

								// Skips entries whose canonical path falls outside the image
								// directory and keeps files that are already on disk; both cases
								// still count toward progress.
								if (isInsideDir(catalogImageDir, imageFile)
										&& !imageFile.exists()) {
									FileOutputStream fout = new FileOutputStream(
											imageFile);

									try {
										while ((count = zis.read(buffer)) != -1) {
											fout.write(buffer, 0, count);
										}
									} finally {
										fout.close();
									}
								}

								total += ze.getCompressedSize();
								publishProgress(length, total);

								// If the worker thread is interrupted, extraction stops and the
								// task returns false through the catch below.
								if (Thread.interrupted())
									throw new InterruptedException();
							}
						} finally {
							zis.close();
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
					// remember that the images have been extracted
					SharedPreferences settings = FileManager
							.getPreferences(APKXDownloader.this);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(IMAGES_LOADED_NAME, true);
					editor.commit();
				}
				return true;
			}

			@Override
			protected void onProgressUpdate(Long... values) {
				onDownloadProgress(values[0], values[1]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					mStatusText.setText("Uitpakken gereed");
					FileManager.downloadPictures = true;
					startBanners();
				} else {
					mStatusText.setText("Uitpakken niet gelukt");
					showErrorDialog("Er is iets fout gegaan tijdens het uitpakken van de beelden. Deze applicatie zal wel werken maar er zullen geen beelden beschikbaar zijn.");
				}
				super.onPostExecute(result);
			}
		};
		extracterTask.execute();
	}

	/**
	 * Updates the progress bar; the values are scaled down so they fit in an
	 * int.
	 */
	private void onDownloadProgress(long max, long progress) {
		// Shifting right by 8 divides by 256 so the values fit in an int; an archive size of
		// 34892900 gives a maximum of 136300. Applying the same shift to both values keeps their
		// ratio.
		mPB.setMax((int) (max >> 8));
		mPB.setProgress((int) (progress >> 8));
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
	 * such as images2 is not accepted as inside images. With dir /sd/images, an entry named ../x
	 * resolves to /sd/x and fails the prefix test.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator))
			dirPath += File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * The unzip task runs only when the preferences flag is false; otherwise the banners screen
	 * opens at once.
	 */
	private void extractThenStart() {
		boolean imagesLoaded = FileManager
				.getPreferences(this).getBoolean(
						IMAGES_LOADED_NAME, false);
		if (!imagesLoaded) {
			this.extractXAPKZipFiles();
		} else {
			FileManager.downloadPictures = true;
			startBanners();
		}
	}

	/**
	 * Calling finish() removes this screen, so Back does not return to it.
	 */
	private void startBanners() {
		Intent intent = new Intent(this, Banners.class);
		intent.putExtra("init", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Pressing the dialog's only button dismisses it and continues to the banners screen.
	 */
	private void showErrorDialog(String errorMessage) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Fout");
		dialog.setMessage(errorMessage);
		dialog.setNeutralButton("Oke", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				startBanners();
			}
		});
		dialog.show();
	}

}
