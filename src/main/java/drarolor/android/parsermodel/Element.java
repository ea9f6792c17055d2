/*
 * A tree node with a name, attributes, a text value and children, registered in
 * BaseParser.objectList with its index as its id. Every getChild method delegates to searchLoop.
 * searchLoop walks the subtree depth first with an explicit index stack and matches a path of tag
 * names and attribute values.
 */
package drarolor.android.parsermodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import drarolor.android.parser.BaseParser;

public class Element {
	
	public Element parent;
	public int id;
	public String name;
	public Map<String, String> attributes;
	public String value = "";
	public List<Element> childList = new ArrayList<Element>();
	
	public Element(String name, Element parent, Map<String, String> attributes) {
		super();
		this.name = name;
		this.parent = parent;
		this.attributes = attributes;
		synchronized(BaseParser.objectList) {
			this.id = BaseParser.objectList.size();
			BaseParser.objectList.add(this);	
		}
	}
	
	public Element getChildElement(String location) {
		List<Element> list = (List<Element>) Element.searchLoop(this, location, 1, LoopKind.ELEMENTS);
		return list.isEmpty() ? null : list.get(0);
	}
	
	public String getChildValue(String location) {
		List<String> list = (List<String>) Element.searchLoop(this, location, 1, LoopKind.VALUES);
		return list.isEmpty() ? null : list.get(0);
	}
	
	/**
	 * A count of 0 or less never equals the list size after an add, so every match is collected.
	 */
	public List<Element> getChildElementList(String location, int numberOfElements) {
		return (List<Element>) Element.searchLoop(this, location, numberOfElements, LoopKind.ELEMENTS);
	}
	
	public List<String> getChildValueList(String location, int numberOfElements) {
		return (List<String>) Element.searchLoop(this, location, numberOfElements, LoopKind.VALUES);
	}
	
	// Depth-first search below root for a "|"-separated path of tags, each tag optionally
	// followed by " attr=value" pairs; collects the matching elements or their values.
	// A numberOfElements of -1 collects all matches.
	private static Object searchLoop(Element root, String location, int numberOfElements, LoopKind kind) {
		List<Object> elementList = new ArrayList<Object>();
		List<Object> valueList = new ArrayList<Object>();
		Element currentElement = root;
		// Holds the next child index to visit at each open level. Its size after a pop is the
		// current element's depth below root, with root at 0.
		Stack<Integer> indexStack = new Stack<Integer>();
		indexStack.push(0);
		List<String> tagNameList = new ArrayList<String>();
		List<List<String>> tagAttrNameList = new ArrayList<List<String>>();
		List<Map<String, String>> tagAttrValueList = new ArrayList<Map<String, String>>();
		for(String tag : location.split("\\|")) {
			List<String> attrList = new ArrayList<String>();
			Map<String, String> valueMap = new HashMap<String, String>();
			tagAttrNameList.add(attrList);
			tagAttrValueList.add(valueMap);
			// Tags and attributes are split on single spaces, so each attribute must be written
			// name=value and a value cannot contain a space.
			String[] nameAndAttrs = tag.split(" ");
			tagNameList.add(nameAndAttrs[0]);
			for(int j = 1; j < nameAndAttrs.length; j++) {
				String[] pair = nameAndAttrs[j].split("=");
				attrList.add(pair[0]);
				valueMap.put(pair[0], pair[1]);
			}
		}
		// The depth at which the first path tag matched, or -1 while no path is under way; moving
		// above that depth resets it.
		int startHeight = -1;
		while(indexStack.size() != 0) {
			boolean skip = false;
			int index = indexStack.pop();
			int layer = indexStack.size();
			if(layer < startHeight) {
				startHeight = -1;
			}
			if(startHeight == -1 && (currentElement.name.equals(tagNameList.get(0)))) {
				startHeight = layer;				
			}
			if(startHeight != -1) {
				// layer - startHeight picks the path tag for this depth. For "list|row id=2|cell",
				// an element two levels below a matching list must be named cell, and its parent
				// must be a row with id 2.
				if(currentElement.name.equals(tagNameList.get(layer - startHeight))) {
					boolean match = true;
					for(String attr : tagAttrNameList.get(layer - startHeight)) {
						String value = currentElement.attributes.get(attr);
						if(value == null) {
							match = false;
							break;
						}
						if(!value.equals(tagAttrValueList.get(layer - startHeight).get(attr))) {
							match = false;
							break;
						}
					}
					if(match) {
						// A full path match is recorded and not descended into, so elements below
						// a match are not searched.
						if((layer - startHeight) == (tagNameList.size() - 1)) {
							switch(kind) {
								case ELEMENTS:
									elementList.add(currentElement);
									if((numberOfElements != -1) && (elementList.size() == numberOfElements)) {return elementList;}
									break;
								case VALUES:
									valueList.add(currentElement.value);
									if((numberOfElements != -1) && (valueList.size() == numberOfElements)) {return valueList;}
									break;
								default: return null;
							}
							skip = true;
						}
					}
					else {
						skip = true;
					}
				}
				else {
					skip = true;
				}
			}
			// The subtree of a skipped element is never entered: the parent's next child index is
			// popped and the walk resumes from the parent.
			if(skip) {
				// the search root itself is skipped: nothing is left to search
				if(indexStack.isEmpty()) {
					break;
				}
				index = indexStack.pop();
				currentElement = currentElement.parent;
			}
			// All children have been visited, so the walk climbs back up, and the parent's saved
			// index is popped on the next pass.
			if(index == currentElement.childList.size()) {
				currentElement = currentElement.parent;
			}
			else {
				currentElement = currentElement.childList.get(index);
				index++;
				// Saves the parent's next child index, then starts the child at index 0.
				indexStack.push(index);
				indexStack.push(0);
			}
		}
		switch(kind) {
			case ELEMENTS: return elementList;
			case VALUES: return valueList;
			default: return null;
		}
	}
	
	private enum LoopKind {
		ELEMENTS,
		VALUES,
	}
}
