/*
 * Shows the children of a catalogue group in a grid and opens the next level on a tap: a Product
 * opens CatalogusArticleList, anything else opens another CatalogusGroupGrid, each receiving the
 * title and the item's id as "root id". Loading works as in the article list, via ParserLoader
 * when an "xml downloader" extra is present or directly from the current intent otherwise. A group
 * with exactly one child skips the grid, forwards straight to that child and closes itself.
 */
package drarolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import drarolor.android.adapter.ItemGridAdapter;
import drarolor.android.parser.BaseParser;
import drarolor.android.parsermodel.Group;
import drarolor.android.parsermodel.Item;
import drarolor.android.parsermodel.Product;

public class CatalogusGroupGrid extends BaseActivity
{
    private ItemGridAdapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.item_grid, getIntent().getStringExtra("title"), 21);

        String downloadVar = getIntent().getStringExtra("xml downloader");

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
        if(resultCode == RESULT_OK)
        {
            Group currentGroup = (Group)BaseParser.getObjectById(data.getIntExtra("root id", 0));

            // In this branch no grid is built, so gridAdapter stays null, which onDestroy checks
            // before unloading.
            if(currentGroup.itemList.size() == 1)
            {
                goToNextPage(currentGroup.itemList.get(0));
                // the next page is not created yet, so no fall back to the banners screen
                this.finishNormal();
            }
            else
            {
                // The adapter gets a copy of the child list; the last argument is true when
                // currentGroup has a parent, i.e. is not the root.
                gridAdapter = new ItemGridAdapter(this, new ArrayList<Item>(currentGroup.itemList), !(currentGroup.parent == null));
                GridView itemListView = (GridView)findViewById(R.id.grid);
                itemListView.setAdapter(gridAdapter);

                itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                    {
                        goToNextPage((Item)parent.getItemAtPosition(position));
                    }
                });
            }
        }
        else
            finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToNextPage(Item nextItem)
    {
        Intent intent;

        if(nextItem instanceof Product)
            intent = new Intent(this, CatalogusArticleList.class);
        else
            intent = new Intent(this, this.getClass());

        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("root id", nextItem.id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Null when the single-child branch ran or the load did not return RESULT_OK.
        if(gridAdapter != null)
            gridAdapter.unloadPictures();

        super.onDestroy();
    }
}
