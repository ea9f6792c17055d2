/*
 * Builds an Element tree that mirrors the XML: each start tag becomes a child of the open element,
 * text goes into the open element's value, and each end tag steps back to the parent.
 */
package drarolor.android.parser;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import drarolor.android.parsermodel.Element;

import org.xml.sax.Attributes;

public class ElementParser extends BaseParser {

	private Element currentElement;
	private boolean isInsideElement;
	
	public void init() {
		this.currentElement = null;
		this.isInsideElement = false;				
	}
	
	public ElementParser(InputStream xml) {
		super(xml);
	}
	
	public ElementParser(Reader xml) {
		super(xml);
	}
	
	public void startElement(String namespaceURI, 
			  			     String localName, 
			  			     String qName, 
           	  			     Attributes atts) {
		Map<String, String> attsMap = new HashMap<String, String>();
		for(int i = 0; i < atts.getLength(); i++) {
			// Keys are local names, so attributes that share a local name in different namespaces
			// overwrite each other.
			attsMap.put(atts.getLocalName(i), atts.getValue(i));
		}
		Element element = new Element(localName, this.currentElement, attsMap);
		if(this.currentElement == null) {
			this.root = element;
		}
		else {
			this.currentElement.childList.add(element);
		}
		this.currentElement = element;
		this.isInsideElement = true;
	}
	
	public void characters(char[] ch, int start, int length) {
		// Every end tag clears this flag, so text that follows a closed child element is not added
		// to the parent.
		if(this.isInsideElement) {
			this.currentElement.value += new String(ch, start, length);
		}
	}
	
	public void endElement(String namespaceURI, 
			   			   String localName,
			   			   String qName) {
		this.currentElement = this.currentElement.parent;
		this.isInsideElement = false;
	}
}
