/*
 * Builds a quote request form and posts it. onCreate merges the intent's field and value lists,
 * the date and period, fixed values and one partnr/price/units/desc set per cart entry into
 * valueMap, while populatePositionList fixes the field order and missing fields become empty
 * strings. Pressing the order button runs sendOrder on a background thread: it hashes the values
 * in that order with KEY through Helper.SHA1, posts the fields plus "key" and records the response
 * status line. returnRes then runs on the UI thread, dismisses the progress dialog and either
 * clears the cart and reopens OfferteOverzicht, or shows an error dialog.
 */
package drarolor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarolor.android.other.Helper;
import drarolor.android.other.ShoppingCart;
import drarolor.android.parsermodel.Article;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class OfferteBevestig extends BaseActivity 
{
	private static final String URL  = "https://orders.example/iphonepostsale.aspx";
	/**
	 * Appended after each field value in the string hashed into the "key" field.
	 */
	private static final String KEY = "YOUR_SIGNING_KEY";

	/**
	 * Field order for both the hash and the posted form; changing it changes the resulting key.
	 */
	private List<String> positionList = new ArrayList<String>();
	private Map<String, String> valueMap = new HashMap<String, String>();
	private ProgressDialog m_ProgressDialog = null;
    private Runnable sendOrder;
    /**
     * Status line of the last response; it is not set when the request throws.
     */
    private String status;
    private int shoppingCartSize;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.offerte_bevestig, "Bevestig", 21);

        List<String> fieldList = getIntent().getStringArrayListExtra("fieldList");
        List<String> valueList = getIntent().getStringArrayListExtra("valueList");

        // Fields pair with values by index, so valueList must be at least as long as fieldList.
        for(int i = 0; i < fieldList.size(); i++)
            valueMap.put(fieldList.get(i), valueList.get(i));

        valueMap.put("startdatum", getIntent().getStringExtra("datum"));
        valueMap.put("lengtehuur", getIntent().getStringExtra("periode"));
        valueMap.put("customernumber", "10");
        valueMap.put("websiteid", "46");
        valueMap.put("paid", "Mobiele offerte aanvraag (android)");

        // Index i of these two lists is used together below as one cart line.
        ArrayList<Article> articleList = new ArrayList<Article>(ShoppingCart.articleAmountMap.keySet());
        ArrayList<Integer> articleAmountList = new ArrayList<Integer>(ShoppingCart.articleAmountMap.values());
        shoppingCartSize = articleList.size();

        valueMap.put("nroflines", Integer.toString(shoppingCartSize));

        // Lines are numbered from 1, e.g. two articles give partnr1 to desc2 and nroflines "2";
        // price is always sent as "0".
        for(int i = 0; i < shoppingCartSize; i++)
        {
            Article article = articleList.get(i);

            valueMap.put("partnr"+(i+1), article.number);
            valueMap.put("price"+(i+1), Integer.toString(0));
            valueMap.put("units"+(i+1), Integer.toString(articleAmountList.get(i)));
            valueMap.put("desc"+(i+1), article.descriptionList.get(0));
        }

        populatePositionList(shoppingCartSize);

        // Missing fields become "" so the hash concatenation does not append the text "null" and
        // the form never carries a null value.
        for(String field:positionList)
            if(valueMap.get(field) == null)
                valueMap.put(field, "");

        sendOrder = new Runnable(){
            public void run() {
                String key = "";

                try {
                    // With values v1 and v2 the hashed string is v1 + KEY + v2 + KEY, in
                    // positionList order.
                    for(String field:positionList)
                        key += valueMap.get(field) + KEY;

                    key = Helper.SHA1(key);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                for(String field:positionList)
                    nameValuePairs.add(new BasicNameValuePair(field, valueMap.get(field)));

                // "key" comes after all positioned fields and is not part of its own hash.
                nameValuePairs.add(new BasicNameValuePair("key", key));

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);

                    status = response.getStatusLine().toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // releases this press's connection
                httpClient.getConnectionManager().shutdown();

                // The result handling shows dialogs and toasts, so it is posted back to the UI
                // thread.
                runOnUiThread(returnRes);
            }
        };

        Button bestel = (Button)findViewById(R.id.offerteBestel);

        bestel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The request runs off the UI thread; the progress dialog shown right after is
                // what returnRes dismisses.
                Thread thread =  new Thread(null, sendOrder, "sendOrder");
                thread.start();

                m_ProgressDialog = ProgressDialog.show(OfferteBevestig.this,
                        "Een ogenblik geduld.", "De aanvraag wordt verstuurd.", true);
            }
        });
    }

    private Runnable returnRes = new Runnable()
    {
        public void run()
        {
            m_ProgressDialog.dismiss();

            // Matches anywhere in the status line, e.g. "HTTP/1.1 200 OK"; a null status counts as
            // failure.
            if(status != null && status.contains("200"))
            {
                Toast toast = Toast.makeText(OfferteBevestig.this, "De offerteaanvraag is gelukt.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                ShoppingCart.articleAmountMap.clear();
                startActivity(new Intent(OfferteBevestig.this, OfferteOverzicht.class));
                // The cart is emptied and OfferteOverzicht is started before the other screens
                // close.
                closeAllActivitys();
            }
            else
            {
                new AlertDialog.Builder(OfferteBevestig.this)
                    .setTitle("Fout")
                    .setMessage("De offerteaanvraag is mislukt.\nProbeer het later nogmaals.\nError: "+status)
                    .setNegativeButton("Close", null)
                    .show();
            }
        }
    };

    /**
     * Fixes 36 leading fields, then 4 per cart line, e.g. two cart lines give 44 fields.
     */
    private void populatePositionList(int shoppingCartSize)
	{
		positionList.add("customernumber");
		positionList.add("websiteid");
		positionList.add("company");
		positionList.add("name");
		positionList.add("address");
		positionList.add("zipcode");
		positionList.add("place");
		positionList.add("country");
		positionList.add("phonenumber");
		positionList.add("faxnumber");
		positionList.add("email");
		positionList.add("website");
		positionList.add("deliverycompany");
		positionList.add("deliveryaddress");
		positionList.add("deliveryzipcode");
		positionList.add("deliveryplace");
		positionList.add("deliveryphonenumber");
		positionList.add("deliverycountry");
		positionList.add("deliveryname");
		positionList.add("returncompany");
		positionList.add("returnaddress");
		positionList.add("returnzipcode");
		positionList.add("returnplace");
		positionList.add("returnphonenumber");
		positionList.add("returncountry");
		positionList.add("returnname");
		positionList.add("paid");
		positionList.add("remarks");  
		positionList.add("voornaam");
		positionList.add("kvk");
		positionList.add("mobiel");
		positionList.add("startdatum");
		positionList.add("lengtehuur");
		positionList.add("afleveren");
		positionList.add("ophalen");
		positionList.add("nroflines");
	
		for(int i = 1; i <= shoppingCartSize; i++)
		{	
			positionList.add("partnr"+i);
			positionList.add("price"+i);
			positionList.add("units"+i);
			positionList.add("desc"+i);
		}
	}
}
