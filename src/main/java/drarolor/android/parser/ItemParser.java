/*
 * Builds a tree of Group, Article and Product items from the tags in articleName, productName and
 * groupNameList, with currentItem as the open item. A stack of every open tag name lets certain
 * leaf tags be recognised by their parent and grandparent. saveValue then sends the text that
 * follows into descriptions, picture names or product info.
 */
package drarolor.android.parser;

import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import drarolor.android.parsermodel.Article;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;
import drarolor.android.parsermodel.Product;

import org.xml.sax.Attributes;

public class ItemParser extends BaseParser {

	private static final String articleName = "article";
	private static final String productName = "product";
	
	private static final List<String> groupNameList = Arrays.asList(new String[] {"prepublisher", "chapter", "paragraph", "productgroup"});
	
	/**
	 * Holds every open tag name, item tags included, so peek() gives the parent of a new tag and
	 * get(size() - 2) its grandparent.
	 */
	private Stack<String> elementOrderStack;
	private Item currentItem;
	// 0 = ignore text, 1 = description, 2 = picture use flag, 3 = picture name, 4 = product info
	private int saveValue;
	/**
	 * Set when a picture's use text is exactly "1". The next picture name is then recorded and the
	 * flag is cleared, so names of pictures without that flag are skipped.
	 */
	private boolean usePicture = false;
	
	public ItemParser(InputStream xml) {
		super(xml);
	}
	
	public ItemParser(Reader xml) {
		super(xml);
	}
		
	public void init() {
		this.elementOrderStack = new Stack<String>();
		this.saveValue = 0;
	}
	
	public void startElement(String namespaceURI, 
			  			     String localName, 
			  			     String qName, 
            	  			 Attributes atts) {
		Item item = null;
		if(localName.equals(ItemParser.articleName)) {
			// The parent is cast to Group, so article, product and group tags may only nest inside
			// group or product tags. At the top, currentItem is null and the cast succeeds.
			Article article = new Article((Group)currentItem);
			article.number = atts.getValue("", "number");
			item = article;
		}
		else if(localName.equals(ItemParser.productName)) {
			item = new Product((Group)this.currentItem);
		}
		else if(ItemParser.groupNameList.contains(localName)) {
			item = new Group((Group)this.currentItem);
		}
		if(item == null) {
			// This is also false before any item is opened, because both are null then, which
			// keeps leaf tags outside every item from touching currentItem.
			if(this.currentItem != this.root) {
				if(localName.equals("description") && this.elementOrderStack.peek().equals("descriptions")) {
					this.saveValue = 1;
					this.currentItem.descriptionList.add("");
					
				}
				else if(localName.equals("use") && this.elementOrderStack.peek().equals("uses") && this.elementOrderStack.get(this.elementOrderStack.size() - 2).equals("picture")) {
					this.saveValue = 2;
				}
				else if(this.usePicture && localName.equals("name") && this.elementOrderStack.peek().equals("picture") && this.elementOrderStack.get(this.elementOrderStack.size() - 2).equals("pictures")) {
					this.saveValue = 3;
					this.currentItem.pictureList.add("");
					this.usePicture = false;
				}
				else if((this.currentItem instanceof Product) && localName.equals("info") && this.elementOrderStack.peek().equals("infos")) {
					this.saveValue = 4;
				}
			}
		}
		else {
			if(this.root == null) {
				this.root = item;
			}
			else {
				((Group)this.currentItem).itemList.add(item);
			}
			this.currentItem = item;
		}
		this.elementOrderStack.push(localName);
	}
	
	public void characters(char[] ch, int start, int length) {
		String newValue = new String(ch, start, length); 
		switch(this.saveValue) {
			case 1:
				int lastIndex = this.currentItem.descriptionList.size() - 1;
				String prevValue = this.currentItem.descriptionList.get(lastIndex);
				this.currentItem.descriptionList.set(lastIndex, prevValue + newValue);
				break;
			case 2:
				if(newValue.equals("1")) {this.usePicture = true;}
				break;
			case 3:
				lastIndex = this.currentItem.pictureList.size() - 1;
				prevValue = this.currentItem.pictureList.get(lastIndex);
				this.currentItem.pictureList.set(lastIndex, prevValue + newValue);
				break;	
			case 4:
				prevValue = ((Product)this.currentItem).info;
				((Product)this.currentItem).info = prevValue + newValue;
				break;
		}
	}
	
	public void endElement(String namespaceURI, 
			   String localName,
			   String qName) {
		this.saveValue = 0;
		// Only item tags move currentItem back up; all other end tags just pop the name stack.
		if(localName.equals(ItemParser.articleName) || localName.equals(ItemParser.productName) || ItemParser.groupNameList.contains(localName)) {
			this.currentItem = this.currentItem.parent;			
		}
		this.elementOrderStack.pop();
	}
}
