/*
 * Base tree node with a parent link and lists of description and picture strings. Construction
 * appends it to BaseParser.objectList and uses its index there as its id.
 */
package drarolor.android.parsermodel;

import java.util.ArrayList;
import java.util.List;

import drarolor.android.parser.BaseParser;

public class Item {

	public int id;
	public Item parent;
	public List<String> descriptionList = new ArrayList<String>();
	public List<String> pictureList = new ArrayList<String>();
	
	public Item(Item parent) {
		super();
		this.parent = parent;
		synchronized(BaseParser.objectList) {
			this.id = BaseParser.objectList.size();
			BaseParser.objectList.add(this);	
		}
	}
}
