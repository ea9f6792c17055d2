/*
 * Checks three parsers on inline XML. ItemParser turns a catalogue into a tree of Group, Product
 * and Article items linked by parent. DictParser turns a plist into Dict objects whose objectMap
 * holds strings, lists and nested dicts. ElementParser builds an Element tree that is searched
 * with paths of names joined by "|", each optionally filtered as "attr=value".
 */
package drarolor.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import drarolor.android.parsermodel.Article;
import drarolor.android.parsermodel.Dict;
import drarolor.android.parsermodel.Element;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Product;

public class ParserTest {

	/**
	 * The root has its own description and picture, then two chapters: A holds a shown picture
	 * (use 1), a hidden one (use 0) and a product with two infos and two articles, while B holds
	 * only a description.
	 */
	private static final String CATALOGUE = "<prepublisher>"
			+ "<descriptions><description>Root text</description></descriptions>"
			+ "<pictures><picture><uses><use>1</use></uses><name>rootpic</name></picture></pictures>"
			+ "<chapter><descriptions><description>Chapter A</description></descriptions>"
			+ "<pictures><picture><uses><use>1</use></uses><name>pic_a</name></picture>"
			+ "<picture><uses><use>0</use></uses><name>pic_hidden</name></picture></pictures>"
			+ "<product><descriptions><description>Drill</description></descriptions>"
			+ "<infos><info>Strong</info><info> drill</info></infos>"
			+ "<article number=\"A-1\"><descriptions><description>Drill 500W</description>"
			+ "<description>Second</description></descriptions></article>"
			+ "<article number=\"A-2\"><descriptions><description>Drill 800W</description></descriptions></article>"
			+ "</product></chapter>"
			+ "<chapter><descriptions><description>Chapter B</description></descriptions></chapter>"
			+ "</prepublisher>";

	@Test
	public void itemParserBuildsTheCatalogueTree() {
		Group root = (Group) new ItemParser(new StringReader(CATALOGUE)).getRoot();

		// detail tags of the root item are not read
		assertTrue(root.descriptionList.isEmpty());
		assertTrue(root.pictureList.isEmpty());
		// Chapters A and B, and nothing else.
		assertEquals(2, root.itemList.size());

		Group chapter = (Group) root.itemList.get(0);
		assertSame(root, chapter.parent);
		assertEquals(Arrays.asList("Chapter A"), chapter.descriptionList);
		// only the picture whose use is 1 counts
		assertEquals(Arrays.asList("pic_a"), chapter.pictureList);

		Product product = (Product) chapter.itemList.get(0);
		// The infos are joined with no separator, so "Strong" and " drill" give "Strong drill",
		// keeping the leading space of the second.
		assertEquals("Strong drill", product.info);
		assertEquals(2, product.itemList.size());
		Article article = (Article) product.itemList.get(0);
		assertEquals("A-1", article.number);
		// An article keeps every description, in document order.
		assertEquals(Arrays.asList("Drill 500W", "Second"), article.descriptionList);
		assertEquals("A-2", ((Article) product.itemList.get(1)).number);
		// Turning the article into an id and back yields the very same instance, not an equal
		// copy.
		assertSame(article, BaseParser.getObjectById(BaseParser.getIdFromObject(article)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dictParserReadsABannersPlist() {
		// The root dict has Title before the Rows array and Version after it; the first row nests
		// a Sizes array with a dict of its own, and its URL comes after that array.
		String plist = "<?xml version=\"1.0\"?><plist version=\"1.0\"><dict><key>Title</key><string>Acties</string><key>Rows</key><array>"
				+ "<dict><key>Filename</key><string>one.jpg</string><key>Sizes</key><array><dict><key>W</key><string>9</string></dict></array>"
				+ "<key>URL</key><string>http://a.example/</string></dict>"
				+ "<dict><key>Filename</key><string>two.jpg</string><key>URL</key><string>http://b.example/</string></dict>"
				+ "</array><key>Version</key><string>2</string></dict></plist>";
		Dict root = (Dict) new DictParser(new ByteArrayInputStream(plist.getBytes())).getRoot();

		// Arrays come back as lists of dicts.
		List<Dict> rows = (List<Dict>) root.objectMap.get("Rows");
		assertEquals(2, rows.size());
		assertEquals("one.jpg", rows.get(0).objectMap.get("Filename"));
		assertEquals("http://b.example/", rows.get(1).objectMap.get("URL"));
		// keys after an array and after nested dicts stay with their own dict
		assertEquals("http://a.example/", rows.get(0).objectMap.get("URL"));
		assertEquals("9", ((List<Dict>) rows.get(0).objectMap.get("Sizes")).get(0).objectMap.get("W"));
		assertEquals(Arrays.asList("Acties", "2"), Arrays.asList(root.objectMap.get("Title"), root.objectMap.get("Version")));
		// Title, Rows and Version only, so no key from a row or a nested dict ended up in the
		// root.
		assertEquals(3, root.objectMap.size());
	}

	@Test
	public void elementParserFindsChildrenByPath() {
		// Two item elements and one other element, each holding name elements tagged with a lang
		// attribute.
		String xml = "<root><item><name lang=\"en\">Drill</name><name lang=\"nl\">Boor</name></item>"
				+ "<item><name lang=\"en\">Saw</name></item><other><name lang=\"en\">Not me</name></other></root>";
		Element root = (Element) new ElementParser(new StringReader(xml)).getRoot();

		assertEquals("root", root.name);
		// Looks for name children of item children whose lang is nl.
		Map<String, String> attributes = root.getChildElement("item|name lang=nl").attributes;
		assertEquals("nl", attributes.get("lang"));
		assertEquals("Boor", root.getChildValue("item|name lang=nl"));
		// the first match
		assertEquals("Drill", root.getChildValue("item|name"));
		// -1 gives all matches
		assertEquals(Arrays.asList("Drill", "Saw"), root.getChildValueList("item|name lang=en", -1));
		// Drill, Boor and Saw; the name under other is not on the path, so it is left out.
		assertEquals(3, root.getChildElementList("item|name", -1).size());
		// A count of 1 stops the search after the first match.
		assertEquals(1, root.getChildElementList("item|name", 1).size());
		// no match
		assertNull(root.getChildElement("item|name lang=de"));
		assertNull(root.getChildValue("missing"));
		// the element searched from may itself be the match
		assertEquals(Arrays.asList(root), root.getChildElementList("root", -1));
		// The root has no lang attribute, so the filter rules it out.
		assertNull(root.getChildElement("root lang=en"));
	}
}
