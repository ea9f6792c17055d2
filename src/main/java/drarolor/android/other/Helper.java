/*
 * Static helpers with no shared state, used across the app. They cover network access (checking
 * connectivity, opening a connection and reading its response as UTF-8 text), density conversion,
 * SHA-1 hex hashing, and pictures, found in the parsed item tree or addressed as a URL on the
 * image bank.
 */
package drarolor.android.other;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;

/**
 * Static helpers for the network, pictures and hashing.
 */
public class Helper {
	private static final String BEELDBANK_URL = "http://beeldbank.example/";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static URLConnection httpOpenConnection(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// connect() opens the link at once, so an unreachable host fails here with an IOException
		// and the caller gets a connection that is already connected.
		connection.connect();
		return connection;
	}

	public static String getWebPageSource(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int c;
		while ((c = is.read(buffer)) != -1) {
			bos.write(buffer, 0, c);
		}
		// Decoding once, after the whole stream is read, keeps a multi-byte character split across
		// two 1024-byte reads intact; the stream is left open for the caller.
		return bos.toString("UTF-8");
	}

	public static int dipToPixels(Resources r, float dip) {
		// Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, which gives 5.
		return Math.round(dip * r.getDisplayMetrics().density);
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// %02x prints each byte as two unsigned hex digits, so -1 becomes ff and the 20-byte
			// digest gives 40 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The item's first picture or, for a group without one, the first picture among its
	 * descendants in document order; null when there is none.
	 */
	public static String findItemPicture(Item item) {
		if (!item.pictureList.isEmpty()) {
			return item.pictureList.get(0);
		}
		if (item instanceof Group) {
			for (Item child : ((Group) item).itemList) {
				String picture = findItemPicture(child);
				if (picture != null) {
					return picture;
				}
			}
		}
		return null;
	}

	public static String constructBeeldbankUrl(String fileName) {
		return BEELDBANK_URL + fileName + ".jpg";
	}
}
