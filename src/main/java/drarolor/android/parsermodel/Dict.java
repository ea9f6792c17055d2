/*
 * A key-to-object map that registers itself in BaseParser.objectList on construction and takes its
 * index there as its id.
 */
package drarolor.android.parsermodel;

import java.util.HashMap;
import java.util.Map;

import drarolor.android.parser.BaseParser;

public class Dict {

	public int id;
	public Map<String, Object> objectMap = new HashMap<String, Object>();
	
	public Dict() {
		super();
		synchronized(BaseParser.objectList) {
			this.id = BaseParser.objectList.size();
			BaseParser.objectList.add(this);	
		}
	}
}
