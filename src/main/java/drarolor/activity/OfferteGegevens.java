/*
 * A form screen for entering quote details. On creation it collects every tagged leaf view under
 * the data container into `childList`, fills them from shared preferences keyed by view id, and
 * then sets the two delivery and pickup checkboxes from intent extras. `onStop` writes the same
 * views back, so typed values survive leaving the screen. The header's "Volgende" button walks
 * `childList` in tree order, validating fields and building parallel tag and value lists. If
 * everything passes, it forwards those lists with the received `datum` and `periode` to
 * `OfferteBevestig`.
 */
package drarolor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import drarolor.android.other.FileManager;

public class OfferteGegevens extends BaseActivity{

	/**
	 * Tagged non-group views in depth-first layout order. Validation depends on this order,
	 * because a checkbox only governs the fields that come after it.
	 */
	private List<View> childList;
	private Toast toast;
	private LinearLayout bezorgenContainer;
	private LinearLayout ophalenContainer;
	private LinearLayout dataContainer;
	/**
	 * Taken from the intent and passed on unchanged to the next screen; they are null if the
	 * caller gave no such extras.
	 */
	private String datum;
	private String periode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.offerte_gegevens,"Offerte Gegevens",21);
		
		// Built once and reused for every failed validation, so repeated taps re-show the same
		// toast.
		toast = Toast.makeText(this,"Niet alle verplichte velden zijn ingevuld.", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		datum = getIntent().getStringExtra("datum");
		periode = getIntent().getStringExtra("periode");
		
		dataContainer = (LinearLayout) findViewById(R.id.offerteDataContainer);
		bezorgenContainer = (LinearLayout) findViewById(R.id.offerteBezorgenContainer);
		ophalenContainer = (LinearLayout) findViewById(R.id.offerteOphalenContainer);
		// Must run after the layout is set. Restoring, saving and validating all iterate this same
		// list.
		childList = getAllChildsWithTag(dataContainer);
		
		TextView lblHeader = (TextView) findViewById(R.id.headerText);
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.header);
		
		
		SharedPreferences reader = FileManager.getPreferences(this);

		for(View view: childList){
			
			// Keys are the view id as a string. A missing key gives empty text or an unchecked
			// box, so a first visit starts blank.
			readMap(reader,view);
			
		}
		
		CheckBox cbBezorgen = (CheckBox) findViewById(R.id.offerteBezorgen);
		cbBezorgen.setChecked(getIntent().getBooleanExtra("bezorgen",false));
		cbBezorgen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
									
				if (isChecked){
				
					bezorgenContainer.setVisibility(View.VISIBLE);
					
				}else{
					
					bezorgenContainer.setVisibility(View.GONE);
						
				}
					
			}
		});
		
		// This only shows the container. When unchecked, the container keeps whatever visibility
		// the layout gives it.
		if (cbBezorgen.isChecked())bezorgenContainer.setVisibility(View.VISIBLE);
		
		CheckBox cbOphalen = (CheckBox) findViewById(R.id.offerteOphalen);
		cbOphalen.setChecked(getIntent().getBooleanExtra("ophalen",false));
		cbOphalen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
									
				if (isChecked){
				
					ophalenContainer.setVisibility(View.VISIBLE);
					
				}else{
					
					ophalenContainer.setVisibility(View.GONE);
						
				}
					
			}
		});
		
		// Same initial-visibility step as for delivery, since the listener was attached after
		// `setChecked`.
		if (cbOphalen.isChecked())ophalenContainer.setVisibility(View.VISIBLE);
		
		// Puts the button at the right of the header, aligned to the title's baseline.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BASELINE, lblHeader.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        Button btnRight = new Button(this);
        btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_button));
        btnRight.setTextColor(Color.WHITE);
        btnRight.setText("Volgende");        
        rlHeader.addView(btnRight, params);       
        
        btnRight.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View view) {
				
				ArrayList<String> fieldList = new ArrayList<String>();
				ArrayList<String> valueList = new ArrayList<String>();
				
				boolean valid = true;
				// set when the preceding checkbox is unchecked: its required fields may stay empty
				boolean skip = false;
				for (View child:childList){
					
					if (child instanceof EditText){
						
						EditText ed = (EditText) child;
						
						// The tag becomes the field name in the output, and its substrings decide
						// which fields are optional.
						String tag = ed.getTag().toString();
						String text = ed.getText().toString();
						
						fieldList.add(tag);
						valueList.add(text);
						
						
						if ((!skip && !(ed.getText().length() != 0 || tag.contains("website") || tag.contains("faxnumber") || tag.contains("phone"))) 
							|| (tag.contains("email")  && !text.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))){
							
							// On the first failure the user gets the toast, focus and the keyboard
							// on that field. `break` stops the scan, and the partial lists are
							// discarded because `valid` is false.
							toast.show();
							ed.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
							valid = false;
							break;
							
						}
						
					}
					
					if (child instanceof CheckBox){
						
						CheckBox cb = (CheckBox) child;
						fieldList.add(cb.getTag().toString());
						
						// Each checkbox sets `skip` for every field up to the next checkbox.
						// Fields before any checkbox are never skipped for emptiness.
						if (cb.isChecked()){
							
							valueList.add("ja");
							skip = false;
						
						}else{
							
							valueList.add("nee");
							skip = true;
							
						}
						
					}
					
				}				
					
				if (valid){
					
					Intent intent = new Intent(OfferteGegevens.this,OfferteBevestig.class);
					intent.putExtra("datum", datum);
					intent.putExtra("periode", periode);
					// Index i of `fieldList` pairs with index i of `valueList`; checkboxes
					// contribute "ja" or "nee".
					intent.putExtra("fieldList", fieldList);
					intent.putExtra("valueList", valueList);					
				        
					OfferteGegevens.this.startActivity(intent);
					
				}
				
			}
		});
        
	}
	
	/**
	 * Runs whenever the screen leaves view, including when moving on to `OfferteBevestig`, so
	 * values are saved before the next screen shows.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		
		SharedPreferences settings = FileManager.getPreferences(this);
		SharedPreferences.Editor writer = settings.edit();
		
		for(View view:childList){
			
			writeMap(writer,view);
			
		}
		
		// `commit` writes synchronously, so the values are stored before `onStop` returns.
		writer.commit();
		
	}

	private void writeMap(SharedPreferences.Editor editor, View child) {
		
		if (child instanceof RadioGroup) editor.putInt(Integer.toString(child.getId()),((RadioGroup) child).getCheckedRadioButtonId());
		if (child instanceof EditText) editor.putString(Integer.toString(child.getId()),((EditText) child).getText().toString());
		if (child instanceof CheckBox) editor.putBoolean(Integer.toString(child.getId()),((CheckBox) child).isChecked());
		
	}
	
	private void readMap(SharedPreferences editor, View child) {
		
		// Restores whichever state type the view holds, using defaults of 0, "" and false when
		// nothing was saved.
		if (child instanceof RadioGroup) ((RadioGroup) child).check(editor.getInt(Integer.toString(child.getId()),0));
		if (child instanceof EditText) ((EditText) child).setText(editor.getString(Integer.toString(child.getId()),""));
		if (child instanceof CheckBox) ((CheckBox) child).setChecked(editor.getBoolean(Integer.toString(child.getId()), false));
		
	}

	
	// walks the view tree without recursion and collects all non-group views that carry a tag
	private List<View> getAllChildsWithTag(ViewGroup view){
		
		// The stack holds child indices. The top is the next index to visit in the current group,
		// and the entries below are the indices where each ancestor resumes.
		ArrayList<View> viewList = new ArrayList<View>();
		
		Stack<Integer> indexStack = new Stack<Integer>();	
		indexStack.push(0);
		
		while (indexStack.size()!=0){	
			
			int index = indexStack.pop();
			
			View child = view.getChildAt(index);
			
			// An index equal to the child count means the current group is finished. `getChildAt`
			// has already returned null for it, and `child` is not used on that path.
			if(index != view.getChildCount()){
				
	            if(child instanceof ViewGroup){
		            	
						// The parent's next sibling index is pushed before 0, so once this group
						// is done the parent continues after it. Example: root [A leaf, G group
						// holding leaf B] goes [0]→A,[1]→G,[2,0]→B,[2,1]→up to root,[2]→done,
						// giving [A, B].
						indexStack.push(index+1);
						indexStack.push(0);
						view = (ViewGroup) child;
		            	
		            }else{

		            	// Untagged leaves are stepped over but not collected; group views are
		            	// never collected even if tagged.
		            	if(child.getTag()!=null)viewList.add(child);

						indexStack.push(index+1);
		            }
		              		            
				}else {
					
					// Climbs back up; the parent's resume index is already on top of the stack.
					// After the root, the loop ends because the stack is empty.
					view = (ViewGroup) view.getParent();					
					
				}
			
			}
		
		return viewList;
		
	}
	
}
