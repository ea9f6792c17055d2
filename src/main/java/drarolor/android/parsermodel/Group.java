/*
 * An item holding an ordered list of child items.
 */
package drarolor.android.parsermodel;

import java.util.ArrayList;
import java.util.List;

public class Group extends Item {

	public List<Item> itemList = new ArrayList<Item>();
	
	public Group(Item parent) {
		super(parent);
	}
}
