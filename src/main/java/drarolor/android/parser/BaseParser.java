/*
 * Parses XML with SAX, passing each event to the subclass, which builds a tree and stores its top
 * object in root. Parsing runs wholly inside the constructor, after init(), so getRoot() is ready
 * once construction returns. Model constructors register each object in the static objectList so
 * it can be looked up by id.
 */
package drarolor.android.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseParser extends DefaultHandler {
	
	public enum KIND {
		DICT,
		ITEM,
		ELEMENT,
	}
	
	/**
	 * Shared by all parsers; an object's id is its index in this list.
	 */
	public static List<Object> objectList = new ArrayList<Object>();
	/**
	 * Throws IndexOutOfBoundsException for an id outside the list, as ArrayList.get does.
	 */
	public static Object getObjectById(int id) {
		synchronized (objectList) {
			return objectList.get(id);	
		}
	}
	/**
	 * Returns -1 when the object was never registered.
	 */
	public static int getIdFromObject(Object object) {
		synchronized (objectList) {
			return objectList.indexOf(object);
		}
	}
	
	protected Object root = null;
	public Object getRoot() {
		return root;
	}
	
	
	public BaseParser(InputStream xml) {
		super();
		try {
			// init() runs from the superclass constructor before the subclass's own field
			// initializers, so any state needed during parsing must be set in init().
			this.init();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill in localName, which the subclasses match tag
			// names against.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(this);
			InputSource in = new InputSource();
			in.setByteStream(xml);
			xr.parse(in);
						
		}catch(ParserConfigurationException e) {
			// Errors are only printed and the constructor still returns, leaving root null or a
			// partly built tree.
			e.printStackTrace();
		}catch(SAXException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	
	public BaseParser(Reader xml) {
		super();
		try {
			this.init();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			xr.setContentHandler(this);
			InputSource in = new InputSource();
			in.setCharacterStream(xml);
			xr.parse(in);
			
		}catch(ParserConfigurationException e) {
			e.printStackTrace();
		}catch(SAXException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	// Turns off resolving of external entities and DTDs where the reader supports it.
	private static void disableExternalEntities(XMLReader xr) {
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for(String feature : features) {
			try {
				xr.setFeature(feature, false);
			}catch(SAXException e) {
				// feature not supported by this reader
			}
		}
	}
	
	/**
	 * Drops only the root reference; the objects stay registered in objectList.
	 */
	public void destroy() {
		this.root = null;
	}
	public abstract void init();
	
	

}
