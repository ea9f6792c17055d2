/*
 * Shows a scrolling list of catalogue articles, one row per article, each with its number, first
 * description and a cart icon. onCreate either starts ParserLoader for a result when an "xml
 * downloader" extra is present, or calls onActivityResult directly with its own intent; both paths
 * build the list from the object found through BaseParser by "root id". A Product's own item list
 * is used as is, while any other group is walked by searchForArticles to collect the Articles
 * beneath it. Consecutive articles with identical picture lists share one picture strip, and every
 * strip created is kept so onDestroy can unload its pictures.
 */
package drarolor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import drarolor.android.customview.PictureLoaderView;
import drarolor.android.customview.PictureScroller;
import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;
import drarolor.android.other.ShoppingCart;
import drarolor.android.parser.BaseParser;
import drarolor.android.parsermodel.Article;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;
import drarolor.android.parsermodel.Product;

@SuppressLint("ShowToast")
public class CatalogusArticleList extends BaseActivity
{
    private           Article                  article;
    private           Toast                    toast;
    /**
     * Both start as dip values; onActivityResult converts them to pixels in place, so from then on
     * they hold pixels.
     */
    private           int                      IMAGE_SCROLLER_HEIGHT = 200, EMPTY_ROW_HEIGHT = 75;
    /**
     * Picture list of the previous row, compared with the next row's list to decide whether that
     * row starts a new picture group.
     */
    private           List<String>             oldPictureList;
    /**
     * Every picture strip built by this screen, so onDestroy can release their pictures.
     */
    private           List<PictureScroller>    pictureScrollerList = new ArrayList<PictureScroller>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.scroll_view, getIntent().getStringExtra("title"), 21);

        String downloadVar = getIntent().getStringExtra("xml downloader");

        // With the extra, the parser activity runs first and its result arrives via
        // onActivityResult; without it, the current intent already carries "root id" and the list
        // is built at once.
        if(downloadVar != null)
        {
            Intent intent = new Intent(this, ParserLoader.class);
            intent.putExtra("xml downloader", downloadVar);
            startActivityForResult(intent, 0);
        }
        else
            onActivityResult(0, RESULT_OK, getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result, such as a cancelled load, closes this screen instead of building the
        // list.
        if(resultCode == RESULT_OK)
        {
            Resources res = this.getResources();
            // One toast is shared by all cart taps, so repeated taps replace its text rather than
            // queueing new toasts.
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

            // Converted in place from the dip defaults; the fields hold pixel values from here on.
            IMAGE_SCROLLER_HEIGHT = Helper.dipToPixels(res, IMAGE_SCROLLER_HEIGHT);
            EMPTY_ROW_HEIGHT = Helper.dipToPixels(res, EMPTY_ROW_HEIGHT);

            // A missing "root id" extra falls back to 0.
            Group articleGroup = (Group)BaseParser.getObjectById(data.getIntExtra("root id", 0));
            LinearLayout vList = (LinearLayout)findViewById(R.id.vscrollList);
            List<Item> itemList;

            if(articleGroup instanceof Product)
                itemList = articleGroup.itemList;
            else
                itemList = searchForArticles(new ArrayList<Item>(), articleGroup);

            for(Item item:itemList)
            {
                // Every item is cast to Article, so a non-Article element here throws
                // ClassCastException.
                article = (Article)item;

                LinearLayout vListRow = new LinearLayout(this);
                vListRow.setOrientation(LinearLayout.VERTICAL);
                vList.addView(vListRow);

                boolean sameArticleGroup = false;

                // On the first row oldPictureList is null, so sameArticleGroup stays false and the
                // row opens with a header strip.
                if(oldPictureList != null)
                {
                    sameArticleGroup = true;

                    // Lists count as the same only with equal length and equal strings at each
                    // index, e.g. ["a","b"] vs ["a","b"] matches but ["a","b"] vs ["a"] fails on
                    // size.
                    if(item.pictureList.size() == oldPictureList.size())
                    {
                        for(int i = 0; i < item.pictureList.size(); i++)
                        {
                            if(!item.pictureList.get(i).equals(oldPictureList.get(i)))
                            {
                                sameArticleGroup = false;
                                break;
                            }
                        }
                    }
                    else
                        sameArticleGroup = false;
                }

                oldPictureList = item.pictureList;
                LinearLayout line = new LinearLayout(this);
                // Height starts at 0 and is set by whichever branch below adds the line.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);

                // A new picture group gets a 2 dip yellow bar, then either an empty spacer of
                // EMPTY_ROW_HEIGHT or a horizontal strip of pictures.
                if(!sameArticleGroup)
                {
                    line.setBackgroundColor(res.getColor(R.color.yellow));
                    lp.height = Helper.dipToPixels(res, 2.0F);
                    vListRow.addView(line, lp);

                    if(item.pictureList.isEmpty())
                        vListRow.addView(new LinearLayout(this), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, EMPTY_ROW_HEIGHT));
                    else
                    {
                        PictureScroller hScrollView = new PictureScroller(this);
                        PictureLoaderView pictureView;

                        pictureScrollerList.add(hScrollView);
                        vListRow.addView(hScrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IMAGE_SCROLLER_HEIGHT));

                        for(String picture:item.pictureList)
                        {
                            pictureView = new PictureLoaderView(this);
                            // Each picture is loaded by name from FileManager.catalogImageDir.
                            pictureView.loadPicture(this, FileManager.catalogImageDir, picture);
                            hScrollView.addView(pictureView);
                        }
                    }
                }
                else
                {
                    // Within the same group only a 1 dip light-grey divider is drawn, inset 32 dip
                    // on both sides.
                    int leftRight = Helper.dipToPixels(res, 32.0F);
                    lp.setMargins(leftRight, 0, leftRight, 0);
                    lp.height = Helper.dipToPixels(res, 1.0F);
                    line.setBackgroundColor(Color.LTGRAY);
                    vListRow.addView(line, lp);
                }

                RelativeLayout rLayout = new RelativeLayout(this);
                vListRow.addView(rLayout);
                rLayout.setMinimumHeight(Helper.dipToPixels(res, 32.0F));

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Number sits 5 dip from the left, description starts at 64 dip, and the cart icon
                // is aligned right.
                rlp.setMargins(Helper.dipToPixels(res, 5.0F), 0, 0, 0);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);

                TextView number = new TextView(this);
                number.setLayoutParams(rlp);
                number.setText(article.number);
                number.setTextColor(Color.BLACK);
                number.setTypeface(null, Typeface.BOLD);

                rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.setMargins(Helper.dipToPixels(res, 64.0F), 0, 0, 0);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);

                TextView description = new TextView(this);
                description.setLayoutParams(rlp);
                // Max width is screen width minus 128 dip, e.g. a 480 px screen at density 1.5
                // leaves 480 - 192 = 288 px, keeping the text clear of the cart icon.
                description.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth() - Helper.dipToPixels(res, 128.0F));
                description.setText(article.descriptionList.get(0));
                description.setTextColor(Color.BLACK);

                rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView cartImage = new ImageView(this);
                // The row's article is stored as the tag so the listener reads it from the view,
                // not from the article field, which after the loop holds the last article.
                cartImage.setTag(article);
                cartImage.setLayoutParams(rlp);
                cartImage.setImageResource(R.drawable.shoppingcart);
                cartImage.setOnTouchListener(new View.OnTouchListener(){
                    public boolean onTouch(View view, MotionEvent event){
                        Article article = (Article)view.getTag();

                        // Only ACTION_DOWN acts; returning true consumes every event of the touch.
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            // An article already in the cart gets its amount raised by 1 with a
                            // toast; otherwise CatalogusPopup asks for an amount, receiving only
                            // the article id to look up through BaseParser.
                            if(ShoppingCart.articleAmountMap.containsKey(article))
                            {
                                ShoppingCart.articleAmountMap.put(article, ShoppingCart.articleAmountMap.get(article)+1);
                                toast.setText("Het product:\n"+article.descriptionList.get(0)+"\nis toegevoegd aan de lijst.");
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            else{
                                Intent i = new Intent(CatalogusArticleList.this, CatalogusPopup.class);
                                i.putExtra("article id", article.id);
                                startActivity(i);
                            }
                        }
                        return true;
                    }
                });
                rLayout.addView(number);
                rLayout.addView(description);
                rLayout.addView(cartImage);
            }
        }
        else
            finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Depth-first, collects every Article under item into itemList in tree order; items that are
     * neither Article nor Group are skipped, and the passed-in list is returned.
     */
    private List<Item> searchForArticles(List<Item>itemList, Item item)
    {
        if(item instanceof Article)
            itemList.add(item);
        else if(item instanceof Group)
        {
            for(Item i:((Group) item).itemList)
                searchForArticles(itemList, i);
        }

        return itemList;
    }

    @Override
    protected void onDestroy()
    {
        for(PictureScroller scroller:pictureScrollerList)
            scroller.unloadPictures();

        super.onDestroy();
    }
}
