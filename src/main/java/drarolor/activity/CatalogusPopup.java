/*
 * Dialog-style screen asking how many of one article to put in the cart, the article being found
 * through BaseParser by "article id". The OK button and the keyboard's editor action run the same
 * steps: parse the field, and for a positive amount store it in ShoppingCart.articleAmountMap and
 * refresh OfferteOverzicht's list. Empty, zero, negative or unparseable input leaves the cart
 * untouched, and every path ends by finishing the screen.
 */
package drarolor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import drarolor.android.other.ShoppingCart;
import drarolor.android.parser.BaseParser;
import drarolor.android.parsermodel.Article;

public class CatalogusPopup extends Activity
{
    private Article  article;
    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_amount);

        // A missing "article id" extra falls back to 0.
        article = (Article)BaseParser.getObjectById(getIntent().getIntExtra("article id", 0));
        amountEdit = (EditText)findViewById(R.id.setAmountEditText);

        Button okButton = (Button)findViewById(R.id.setAmountOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(amountEdit.getText() != null && amountEdit.getText().length() != 0)
                {
                    int amount = parseAmount(amountEdit.getText().toString());

                    // put replaces any existing entry, so the typed amount overwrites the
                    // article's count instead of adding to it.
                    if(amount > 0)
                    {
                        ShoppingCart.articleAmountMap.put(article, amount);
                        OfferteOverzicht.refreshList();
                    }
                }
                finish();
            }
        });

        Button annulerenButton = (Button)findViewById(R.id.setAmountAnnuleren);
        annulerenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                if(amountEdit.getText() != null && amountEdit.getText().length() != 0)
                {
                    int amount = parseAmount(amountEdit.getText().toString());

                    if(amount > 0)
                    {
                        ShoppingCart.articleAmountMap.put(article, amount);
                        OfferteOverzicht.refreshList();
                    }
                }
                finish();
                // The screen is already finishing; false leaves the action's default handling in
                // place.
                return false;
            }
        });
    }

    // An amount that is no number or too large for an int counts as 0, so nothing is added.
    public static int parseAmount(String text)
    {
        try {
            // E.g. "12" gives 12 and "-3" gives -3, which the callers reject because it is not
            // above 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
