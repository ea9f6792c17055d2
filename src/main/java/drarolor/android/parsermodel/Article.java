/*
 * An item with a number string, filled from the article tag's number attribute.
 */
package drarolor.android.parsermodel;

public class Article extends Item {

	public String number = "";
	
	public Article(Item parent) {
		super(parent);
	}
}
