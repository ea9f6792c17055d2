package drarolor.android.other;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import drarolor.android.parser.BaseParser;
import drarolor.android.parser.DictParser;
import drarolor.android.parser.ElementParser;
import drarolor.android.parser.ItemParser;

/**
 * Each instance registers itself under nameId, replacing any earlier one with that name, and
 * starts loading on its own thread at once.
 */
public class XmlDowloader implements Runnable {
	private BaseParser parser = null;
	private Context context;
	private String nameId, url;
	private boolean hasStarted = false, loading = true, unzipXml;
	private Runnable runnable;
	private BaseParser.KIND parserKind;
	private Resources resources;
	private static Map<String, XmlDowloader> XmlDowloaderMap = new HashMap<String, XmlDowloader>();
	
	/**
	 * @param nameId - имя идентификатор где берется найденный в сети элемент данных в XML формате
	 * @param url - сетевой путь по которому ищется элемент в XML формате
	 * @param parserKind - тип парсера: словарь или список данных
	 */
	public XmlDowloader(Context ctx, String nameId, String url, BaseParser.KIND parserKind, boolean unzipXml) {
		context = ctx;
		this.nameId = nameId;
		this.url = url;
		this.unzipXml = unzipXml;
		this.parserKind = parserKind;
		resources = ctx.getResources();
		synchronized (XmlDowloaderMap) {
			XmlDowloaderMap.put(nameId, this);
		}
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		hasStarted = true;
		InputStream expotechStream = null;
		Reader expotechReader = null;
		File xmlFile = new File(FileManager.xmlDir, File.separator + nameId);
		File versionFile = new File(FileManager.xmlDir, File.separator + nameId + "_version");
		if (Helper.isNetworkAvailable(context)) {
			try {
				// получаем объект соединения с сервером
				URLConnection xmlFileConnection = Helper.httpOpenConnection(url);
				// получаем версию загруженного либо подготовленного в assets файла
				long currentVersion = Long.parseLong(FileManager.loadTextFile(versionFile, "0"));
				// получаем версию файла на сервере
				long newVersion = xmlFileConnection.getLastModified();
				// Any difference triggers a reload, not only a newer server date.
				// getLastModified() returns 0 when the header is absent, which matches the "0"
				// default.
				if (currentVersion != newVersion) {
					// начитываем новый файл в память
					if (unzipXml) {
						Log.v("test","download & extract zip: " + nameId);
						// A second connection is opened to read the zip body.
						InputStream zipStream = Helper.httpOpenConnection(url).getInputStream();
						try {
							FileManager.extractZip(zipStream, xmlFile);
						} finally {
							zipStream.close();
						}
					} else {
						Log.v("test","download & load file: " + nameId);
						// скачиваем и кэшируем снова
						expotechStream = xmlFileConnection.getInputStream();
						String xmlText = Helper.getWebPageSource(expotechStream);
						FileManager.saveTextFile(xmlFile, xmlText);
						expotechStream.close();
						// the connection's stream is read to its end, so the parser reads the downloaded text
						expotechStream = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
					}
					// сохраняем на диск версию нового файла только после его загрузки
					FileManager.saveTextFile(versionFile, Long.toString(newVersion));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// expotechStream is set only after a plain download. In every other case the parser is
		// built from the local file.
		if (expotechStream == null) {
			try {
				// The bundled asset zip is unpacked only while no version file exists. It must
				// contain an entry named nameId.
				if (!versionFile.exists()) {
					// распаковываем файл из assets
					Log.v("test","extract zip from assets: " + nameId);
					InputStream zipStream = resources.getAssets().open("xml/" + nameId + ".zip");
					FileManager.extractZip(zipStream, FileManager.xmlDir);
					zipStream.close();
				}
				// читаем распакованный файл (хотя бы свежераспакованный)
				expotechReader = new FileReader(xmlFile);
				Log.v("test","load file: " + nameId);
				switch (parserKind) {
				case DICT:
					parser = new DictParser(expotechReader);
					break;
				case ITEM:
					parser = new ItemParser(expotechReader);
					break;
				case ELEMENT:
					parser = new ElementParser(expotechReader);
					break;
				}
				// закрываем файл
				expotechReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
		}
		// парсер из скачанного текста
		if ((expotechReader == null) && (expotechStream != null)) {
			switch (parserKind) {
			case DICT:
				parser = new DictParser(expotechStream);
				break;
			case ITEM:
				parser = new ItemParser(expotechStream);
				break;
			case ELEMENT:
				parser = new ElementParser(expotechStream);
				break;
			}
			// закрываем поток
			try {
				expotechStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		synchronized (this) {
			loading = false;
			if (runnable != null) {
				new Thread(runnable).start();
			}
		}
	}
	
	public BaseParser getParser() {
		return parser;
	}
	
	/**
	 * Only one pending task is kept, and a later call replaces it. Once loading has finished, the
	 * task starts at once on a new thread.
	 */
	public synchronized void taskAfterLoad(Runnable r) {
		if (loading) {
			this.runnable = r;
		} else {
			new Thread(r).start();
		}
	}
	
	public boolean hasStarted() {
		return hasStarted;
	}
	
	public static XmlDowloader getDowloaderByName(String xmlName) {
		XmlDowloader downloader = null;
		synchronized (XmlDowloaderMap) {
			downloader = XmlDowloaderMap.get(xmlName);
		}
		return downloader;
	}

	/**
	 * Runs the whole load again on a new thread. The stored task is kept, so it runs again
	 * afterwards.
	 */
	public void restart() {
		loading = true;
		new Thread(this).start();
	}
}
