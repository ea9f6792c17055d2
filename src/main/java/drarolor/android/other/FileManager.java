/*
 * Manages the app's on-disk content and small file utilities. Constructing an instance resolves
 * three content folders under external storage (or the internal files folder when external storage
 * isn't mounted) into the shared static fields, creating missing ones and hiding the image and
 * banner folders from media scanning. The static helpers load downsampled bitmaps, copy streams
 * into files, unpack zip streams, read and write text files and assets, and build expansion-file
 * names and paths. The static folders stay null until an instance is constructed, so code that
 * caches XML under xmlDir needs that to happen first.
 */
package drarolor.android.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManager {
	final private static String PREFS_NAME = "DrarolorTemp";
	final private static String ROOT_PATH = "/mxverhuur";
	final public static String CATALOG_IMAGES_PATH = ROOT_PATH + "/catalog-images";
	final public static String BANNERS_PATH = ROOT_PATH + "/banners";
	final public static String XML_PATH = ROOT_PATH + "/xml";
	
	public static File catalogImageDir, bannersDir, xmlDir;
	public static boolean downloadPictures = false;
	
	/**
	 * Returns null when any argument is missing, fileName is empty, or reading fails. Example: a
	 * 1600x1200 source with a 400x400 request gives round(4.0)=4 and round(3.0)=3, so inSampleSize
	 * is 4.
	 */
	public static Bitmap loadPictureFromDir(Resources r, File path, String fileName, int reqWidth, int reqHeight) {
		Bitmap picture = null;
		if ((r != null) && (path != null) && (fileName != null) && (fileName.length() != 0)) {
			try {
				int inSampleSize = 1;
				InputStream pictureStream = getBitmapStream(r, path, fileName);
				if ((reqWidth > 0) || (reqHeight > 0)) {
					// получаем параметры изображения
					Options bitmapOptions = new  Options();
					// Only the image size is decoded here, no pixels, and the stream is consumed,
					// which is why it is reopened below.
					bitmapOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(pictureStream, null, bitmapOptions);
					pictureStream.close();
					// получаем инструкцию для подгонки изображения
		            int picScaleWidth = (int) Math.round((double)bitmapOptions.outWidth/reqWidth);
		            int picScaleHeight = (int) Math.round((double)bitmapOptions.outHeight/reqHeight);
		            // The larger ratio is taken so that both sides end up no bigger than
		            // requested.
		            inSampleSize = Math.max(picScaleWidth, picScaleHeight);
		            pictureStream = getBitmapStream(r, path, fileName);
				}
				Options bitmapOptions = new  Options();
				bitmapOptions.inSampleSize = inSampleSize;
				picture = BitmapFactory.decodeStream(pictureStream, null, bitmapOptions);
				pictureStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return picture;		
	}

	/**
	 * Looks for asset pic/<name>.png first, then <name>.jpg, then <name>.JPG in the folder. If
	 * neither jpg exists, FileNotFoundException reaches the caller, which catches it as an
	 * IOException.
	 */
	private static InputStream getBitmapStream(Resources r, File path, String fileName) throws FileNotFoundException {
		InputStream picStream;
		try {
			// сначала ищем картинку в assets, иначе берем jpg из папки
			picStream = r.getAssets().open("pic/" + fileName + ".png");
		} catch (IOException e) {
			File file = new File(path, fileName + ".jpg");
			if (!file.exists()) {
				file = new File(path, fileName + ".JPG");
			}
			picStream = new FileInputStream(file);
		}
		return picStream;
	}

	public static void unloadPicture(Bitmap picture) {
		if (picture != null) {
			// Frees the pixel memory, so the bitmap must not be drawn afterwards.
			picture.recycle();
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream, overwriting any existing file. The input stream
	 * is left open, which lets extractZip pass one zip entry at a time. Returns false only for a
	 * null stream.
	 */
	public static boolean downloadFileTo(InputStream is, File saveTo, String fileName) throws IOException {
		boolean downloaded = false;
		if (is != null) {
			FileOutputStream fos = new FileOutputStream(new File(saveTo, fileName));
			try {
				byte[] buffer = new byte[1024];
				int c;
				while (true) {  
				   c = is.read(buffer);
				   if (c == -1)
				      break;
				   fos.write(buffer, 0, c);
				}
			} finally {
				fos.close();
			}
			downloaded = true;
		}
		return downloaded;
	}
	
	public static boolean externalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Example: main=true, versionCode 12 and package p.q give "main.12.p.q.obb".
	 */
	public static String getExpansionAPKFileName(Context c, boolean main, int versionCode) {
		return (main ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * Because of the fallback, the root can differ between runs if storage is mounted or
	 * unmounted.
	 */
	static public File getPathRoot(Context c) {
		File path;
		if (externalAvailable()) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = c.getFilesDir();
		}
		return path;
	}
	
	static public String generateSaveFileName(Context c, String filename) {
		return getSaveFilePath(c) + File.separator + filename;
	}
	
	static public String getSaveFilePath(Context c) {
		return getPathRoot(c).toString() + File.separator + "Android"
				+ File.separator + "obb" + File.separator + c.getPackageName();
	}

	public static SharedPreferences getPreferences(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Lines are joined with no separator. An empty file yields null, because the first readLine
	 * returns null. A missing or unreadable file returns defValue.
	 */
	public static String loadTextFile(File textFile, String defValue) {
		String valueFromFile = defValue;
		try {
			BufferedReader br = new BufferedReader(new FileReader(textFile));
			valueFromFile = br.readLine();
			String s;
			while ((s = br.readLine()) != null) {
				valueFromFile += s;
			}
			br.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} 
		return valueFromFile;
	}

	public static void saveTextFile(File textFile, String text) throws IOException {
		FileWriter oWriter = new FileWriter(textFile);
		oWriter.write(text);
		oWriter.flush();
		oWriter.close();
	}

	/**
	 * Returns "" when the asset cannot be opened.
	 */
	public static String getStringFromAssets(Resources resources, String source) {
		String input = "";
		try {
			InputStream inputStream = resources.getAssets().open(source);
			int sizeOfFile = inputStream.available();
			byte[] bytes = new byte[sizeOfFile];
			inputStream.read(bytes);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(bytes);
			bos.close();
			inputStream.close();
			input = bos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	/**
	 * When saveTo is not an existing folder, every entry is written to saveTo itself, so the last
	 * entry wins. Thread.interrupted clears the flag, lets the caller's thread stop between
	 * entries, and throws.
	 */
	public static void extractZip(InputStream is, File saveTo) throws IOException, InterruptedException {
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File saveEntryTo = saveTo;
			if (saveEntryTo.isDirectory()) {
				saveEntryTo = new File(saveEntryTo, entry.getName());
				// пропускаем элементы архива, ведущие за пределы папки
				if (!saveEntryTo.getCanonicalPath().startsWith(saveTo.getCanonicalPath() + File.separator)) {
					continue;
				}
			}
			downloadFileTo(zis, saveEntryTo.getParentFile(), saveEntryTo.getName());
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
		}
		is.close();
	    zis.close();
	}

	/**
	 * Every construction overwrites the shared static folders.
	 */
	public FileManager(Context context) {
		// путь к папкам с контенутом
		catalogImageDir = new File(getPathRoot(context), CATALOG_IMAGES_PATH);
		bannersDir = new File(getPathRoot(context), BANNERS_PATH);
		xmlDir = new File(getPathRoot(context), XML_PATH);
		
		if (!catalogImageDir.exists()) {
			catalogImageDir.mkdirs();
			// The .nomedia marker is added only when the folder is newly created. The XML folder
			// never gets one.
			disableMediaScanning(catalogImageDir);
		}
		if (!bannersDir.exists()) {
			bannersDir.mkdirs();
			disableMediaScanning(bannersDir);
		}
		if (!xmlDir.exists()) {
			xmlDir.mkdirs();
		}
	}

	/**
	 * Errors are only logged, so a missing marker doesn't stop startup.
	 */
	private static void disableMediaScanning(File path) {
		// отключаем сканирование файлов этой папки на предмет MEDIA файлов
		// для ускорения работы на многих телефонах
		try {
			File nomedia = new File(path, ".nomedia");
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
