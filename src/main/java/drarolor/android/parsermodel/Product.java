/*
 * A group that also keeps a free-text info string.
 */
package drarolor.android.parsermodel;

public class Product extends Group {

	public String info = "";
	
	public Product(Item parent) {
		super(parent);
	}
}
