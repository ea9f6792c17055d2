/*
 * Collects extra details for a quote request: a date from the date picker, a period from a
 * spinner, and delivery and pickup check boxes. A "Volgende" button is added to the header at
 * runtime, and pressing it starts OfferteGegevens with these values as the extras "datum",
 * "periode", "bezorgen" and "ophalen".
 */
package drarolor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class OfferteAanvullendeGegevens extends BaseActivity 
{
	private CheckBox cbBezorgen, cbOphalen;
	private DatePicker dpGebruikersdag;
	private Spinner spPeriode;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);        
        setContentViewWithHeader(R.layout.offerte_aanvullende_gegevens, "Aanvullende gegevens", 16);
        
        //Get all ids
        TextView lblHeader = (TextView)findViewById(R.id.headerText);
        RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.header);
        
        // The period spinner is filled from R.array.item_day; the same view is fetched again below
        // as spPeriode.
        Spinner spinner = (Spinner) findViewById(R.id.offertePeriode);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.item_day, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The added button lines up with the header text's baseline at the header's right edge.
        rLayout.addRule(RelativeLayout.ALIGN_BASELINE, lblHeader.getId());
        rLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        //Dynamic gevoegde knoppen
        Button btRight = new Button(this);
        btRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_button));
        btRight.setTextColor(Color.WHITE);
        btRight.setText("Volgende");
        rlHeader.addView(btRight, rLayout);
        
        dpGebruikersdag = (DatePicker) findViewById(R.id.offerteGebruikersDag);
        spPeriode = (Spinner) findViewById(R.id.offertePeriode);
        cbBezorgen = (CheckBox) findViewById(R.id.offerteBezorgen);
        cbOphalen = (CheckBox) findViewById(R.id.offerteOphalen);
        
        btRight.setOnClickListener(new View.OnClickListener() 
        {        	 
        	public void onClick(View view) 
        	{
        		// The date is sent unpadded as day-month-year, e.g. day 5 with month index 2 gives
        		// a string starting "5-3-".
        		Intent i = new Intent(OfferteAanvullendeGegevens.this, OfferteGegevens.class);
                // DatePicker months are zero-based
                i.putExtra("datum", dpGebruikersdag.getDayOfMonth()+"-"+(dpGebruikersdag.getMonth()+1)+"-"+dpGebruikersdag.getYear());
                // The selected entry's text is sent, not its position.
                i.putExtra("periode", spPeriode.getSelectedItem().toString());
                i.putExtra("bezorgen", cbBezorgen.isChecked());
                i.putExtra("ophalen", cbOphalen.isChecked());
        		
	        	startActivity(i);
        	}
        });
	}
}
