package drarolor.android.parser;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import drarolor.android.parsermodel.Dict;

import org.xml.sax.Attributes;

/**
 * Builds Dict trees from dict, key, string and array tags; the first dict becomes root.
 */
public class DictParser extends BaseParser {
	
	private List<String> currentKeyList;
	private List<String> currentValueList;
	private Dict currentDict;
	private List<Dict> currentArray;
	// 0 = ignore text, 1 = append to current key, 2 = append to current string value
	private int saveValue;
	
	public void init() {
		this.saveValue = 0;
	}
	
	public DictParser(InputStream xml) {
		super(xml);
	}
	
	public DictParser(Reader xml) {
		super(xml);
	}
	
	public void startElement(String namespaceURI, 
			  			     String localName, 
			  			     String qName, 
            	  			 Attributes atts) {
		if(localName.equals("dict")) {
			this.currentDict = new Dict();
			if(this.root == null) {
				this.root = this.currentDict;
			}
			else {
				// Later dicts go into the most recently opened array.
				this.currentArray.add(this.currentDict);
			}
			// Keys and string values are kept in parallel lists and paired by position when the
			// dict ends.
			this.currentKeyList = new ArrayList<String>();
			this.currentValueList = new ArrayList<String>();
			return;
		}
		if(localName.equals("key")) {
			this.currentKeyList.add("");
			this.saveValue = 1;
			return;
		}
		if(localName.equals("string")) {
			this.currentValueList.add("");
			this.saveValue = 2;
			return;
		}
		if(localName.equals("array")) {
			this.currentArray = new ArrayList<Dict>();
			// The array is stored under the last key read, so an array tag must follow its key.
			this.currentDict.objectMap.put(this.currentKeyList.get(this.currentKeyList.size() - 1), this.currentArray);
		}
	}
	
	/**
	 * SAX may deliver one text run in several calls, so text is appended to the last entry instead
	 * of replacing it.
	 */
	public void characters(char[] ch, int start, int length) {
		String newValue = new String(ch, start, length); 
		switch(this.saveValue) {
			case 1:
				int lastIndex = this.currentKeyList.size() - 1;
				String prevValue = this.currentKeyList.get(lastIndex);
				this.currentKeyList.set(lastIndex, prevValue + newValue);
				break;
			case 2:
				lastIndex = this.currentValueList.size() - 1;
				prevValue = this.currentValueList.get(lastIndex);
				this.currentValueList.set(lastIndex, prevValue + newValue);
				break;		
		}
	}
	
	public void endElement(String namespaceURI, 
						   String localName,
						   String qName) {
		// Any end tag stops text capture, so whitespace between elements is not collected.
		this.saveValue = 0;
		if(localName.equals("dict")) {
			for(int i = 0; i < this.currentKeyList.size(); i++) {
				this.currentDict.objectMap.put(this.currentKeyList.get(i), this.currentValueList.get(i));
			}
			return;
		}
	}
}
