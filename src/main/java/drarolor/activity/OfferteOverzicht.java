/*
 * A list screen showing the articles that are the keys of `ShoppingCart.articleAmountMap`, with a
 * header row and a hidden clear-list footer. The "Wijzig"/"Klaar" header button toggles edit mode
 * by building a new adapter with the editable or normal row layout. "Volgende" opens
 * `OfferteAanvullendeGegevens`. Every instance registers itself in the static `offerteList` on
 * creation and leaves it on destroy, so `refreshList` can push cart changes to every open
 * overview.
 */
package drarolor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import drarolor.android.adapter.ArticleRowAdapter;
import drarolor.android.other.ShoppingCart;

public class OfferteOverzicht extends BaseActivity{
	
	private ArticleRowAdapter rowAdapter;
	private boolean isChangeable = false;
	private InputMethodManager imm;
	/**
	 * Holds every overview between `onCreate` and `onDestroy`; `refreshList` iterates it.
	 */
	public static List<OfferteOverzicht> offerteList = new ArrayList<OfferteOverzicht>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		setContentViewWithHeader(R.layout.offerte_list, "Overzicht", 21);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Resources resources = getResources();
		
		offerteList.add(this);
		
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.header);
		final ListView listView = (ListView) findViewById(R.id.listView);
		TextView lblHeader = (TextView) findViewById(R.id.headerText);
			
		LayoutInflater inflater = getLayoutInflater();
		
		// The header and footer are added before `setAdapter`, which older platform versions
		// require.
		listView.addHeaderView(inflater.inflate(R.layout.offerte_list_header, null));
		
		final Button btnClearList = new Button(this);
		// Hidden until edit mode; the toggle shows and hides it.
		btnClearList.setVisibility(View.GONE);
		btnClearList.setText("Lijst leegmaken");
		btnClearList.setBackgroundDrawable(resources.getDrawable(R.drawable.yellow_button));
		btnClearList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Empties the whole cart. `refreshList` then updates this screen and every other
				// open overview.
				ShoppingCart.articleAmountMap.clear();
				OfferteOverzicht.refreshList();
				
			}
		});
		
		listView.addFooterView(btnClearList);
		
		// The adapter gets a copy of the keys, so later cart changes only appear through
		// `refreshList` or a new adapter.
		rowAdapter = new ArticleRowAdapter(this, R.layout.offerte_normal_row, new ArrayList<>(ShoppingCart.articleAmountMap.keySet()));
		listView.setAdapter(rowAdapter);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BASELINE, lblHeader.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        final Button btnLeft = new Button(this);
        btnLeft.setBackgroundDrawable(resources.getDrawable(R.drawable.header_button));
        btnLeft.setTextColor(Color.WHITE);
        btnLeft.setText("Wijzig");        
        rlHeader.addView(btnLeft, params);
        
        btnLeft.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View view) {
				
				// Pictures are released from the outgoing adapter before it is replaced in either
				// branch.
				rowAdapter.unloadPictures();
				
				isChangeable = !isChangeable;
				
				if (isChangeable){
					
					btnClearList.setVisibility(View.VISIBLE);
					
					btnLeft.setText("Klaar");
					rowAdapter = new ArticleRowAdapter(OfferteOverzicht.this, R.layout.offerte_changeable_row, new ArrayList<>(ShoppingCart.articleAmountMap.keySet()));
					
				}else{
					
					btnClearList.setVisibility(View.GONE);
					
					btnLeft.setText("Wijzig");
					rowAdapter = new ArticleRowAdapter(OfferteOverzicht.this, R.layout.offerte_normal_row, new ArrayList<>(ShoppingCart.articleAmountMap.keySet()));
					// Leaving edit mode hides the keyboard that editable rows may have opened.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					
				}
				
				listView.setAdapter(rowAdapter);
								
			}
		});
		
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_BASELINE, lblHeader.getId());
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        Button btnRight = new Button(this);
        btnRight.setBackgroundDrawable(resources.getDrawable(R.drawable.header_button));
        btnRight.setTextColor(Color.WHITE);
        btnRight.setText("Volgende");        
        rlHeader.addView(btnRight, params1);       
        
        btnRight.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View view) {
				
				Intent intent = new Intent(OfferteOverzicht.this,OfferteAanvullendeGegevens.class);
				OfferteOverzicht.this.startActivity(intent);
				
			}
		});
        
	}
	
	@Override
    protected void onDestroy() {
		if (rowAdapter != null) rowAdapter.unloadPictures();
		// Without this removal, `refreshList` would keep reaching a destroyed screen.
		offerteList.remove(this);
        super.onDestroy();         
	}
	
	/**
	 * Keeps each screen's current adapter and therefore its current edit or normal layout, and
	 * only swaps in a fresh copy of the cart keys.
	 */
	public static void refreshList(){
		
		for(OfferteOverzicht list:offerteList){
		
			list.rowAdapter.unloadPictures();
			list.rowAdapter.setList(new ArrayList<>(ShoppingCart.articleAmountMap.keySet()));
		
		}
		
	}

}
