/*
 * Keeps one app-wide static map from each article to its amount.
 */
package drarolor.android.other;

import java.util.HashMap;
import java.util.Map;

import drarolor.android.parsermodel.Article;

public class ShoppingCart {
	public static Map<Article, Integer> articleAmountMap = new HashMap<Article, Integer>();
}
