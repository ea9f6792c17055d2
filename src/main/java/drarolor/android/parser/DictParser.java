package drarolor.android.parser;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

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
	// the dict, key list, value list and array of each enclosing dict, restored when a nested dict ends
	private Stack<Object[]> outerDicts;
	
	public void init() {
		this.saveValue = 0;
		this.outerDicts = new Stack<Object[]>();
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
			if(this.currentDict != null) {
				this.outerDicts.push(new Object[] {this.currentDict, this.currentKeyList, this.currentValueList, this.currentArray});
			}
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
			// The array is stored under the last key read, so an array tag must follow its key. That key
			// is taken off the list, which pairs the remaining keys with the string values.
			this.currentDict.objectMap.put(this.currentKeyList.remove(this.currentKeyList.size() - 1), this.currentArray);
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
	
	@SuppressWarnings("unchecked")
	public void endElement(String namespaceURI, 
						   String localName,
						   String qName) {
		// Any end tag stops text capture, so whitespace between elements is not collected.
		this.saveValue = 0;
		if(localName.equals("dict")) {
			for(int i = 0; i < this.currentKeyList.size(); i++) {
				this.currentDict.objectMap.put(this.currentKeyList.get(i), this.currentValueList.get(i));
			}
			if(!this.outerDicts.isEmpty()) {
				Object[] outer = this.outerDicts.pop();
				this.currentDict = (Dict) outer[0];
				this.currentKeyList = (List<String>) outer[1];
				this.currentValueList = (List<String>) outer[2];
				this.currentArray = (List<Dict>) outer[3];
			}
			return;
		}
	}
}
