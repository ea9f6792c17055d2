/*
 * An about screen built into a vertical scroll list. It shows a picture scroller with four
 * drawables, a social row whose four buttons open fixed web addresses, and then text from an
 * asset. The asset is split on blank lines: the first three blocks become contact rows with map,
 * call and e-mail buttons, and the remaining blocks become plain paragraphs. A yellow divider line
 * follows the social row, each contact row and each paragraph.
 */
package drarolor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drarolor.android.customview.PictureScroller;
import drarolor.android.other.FileManager;
import drarolor.android.other.Helper;

public class Overig extends BaseActivity{
	
	private static final String TWITTER_URL = "http://www.twitter.com/voorbeeldbedrijf";
	private static final String YOUTUBE_URL = "http://www.youtube.com/user/voorbeeldbedrijf";
	private static final String FACEBOOK_URL = "http://www.facebook.com/voorbeeldbedrijf";
	private static final String LINKEDIN_URL = "http://www.linkedin.com/company/000000?trk=tyah";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentViewWithHeader(R.layout.scroll_view, "Over Voorbeeldbedrijf", 21);

		LayoutInflater inflater = getLayoutInflater();

		Resources resources = getResources();
		
		// 10 dp converted to pixels and used as padding on every contact row and paragraph.
		int spacing = Helper.dipToPixels(resources,10.0F);
		
		int yellow = resources.getColor(R.color.yellow);
		
		// One full-width, 2 dp-high params object shared by every divider line.
		LinearLayout.LayoutParams yellowLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Helper.dipToPixels(resources,2.0F));		
		
		LinearLayout vList = (LinearLayout) findViewById(R.id.vscrollList);
		vList.setGravity(Gravity.CENTER);
		
		int[] pictureResourceArray = {R.drawable.foto_1 , R.drawable.foto_2 , R.drawable.foto_3 , R.drawable.foto_4};				

		PictureScroller imageScroller = new PictureScroller(this);
		vList.addView(imageScroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		// Each drawable becomes a centred, unscaled image page in the scroller, in array order.
		for(int picture: pictureResourceArray) {
			
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(picture);
			
			imageScroller.addView(imageView);
			
		}
		
		LinearLayout yellowLine = new LinearLayout(this);
		yellowLine.setBackgroundColor(yellow);
		vList.addView(yellowLine, yellowLineParams);
		
		LinearLayout socialView = (LinearLayout) inflater.inflate(R.layout.overig_social_m_row, null);
		vList.addView(socialView);
		
		Button btnLinkedin = (Button) socialView.findViewById(R.id.overigSocialBtnLinkedin);
		Button btnFacebook = (Button) socialView.findViewById(R.id.overigSocialBtnFacebook);
		Button btnTwitter = (Button) socialView.findViewById(R.id.overigSocialBtnTwitter);
		Button btnYoutube = (Button) socialView.findViewById(R.id.overigSocialBtnYoutube);
		
		
		btnLinkedin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Overig.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINKEDIN_URL)));
				
			}
		});
		
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Overig.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
				
			}
		});
		
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Overig.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_URL)));
				
			}
		});
		
		btnYoutube.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Overig.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL)));
				
			}
		});
		
		LinearLayout yellowLine1 = new LinearLayout(this);
		yellowLine1.setBackgroundColor(yellow);
		vList.addView(yellowLine1, yellowLineParams);
		
		// The asset is read as text. Its name is used exactly as given.
		String disclaimerText = FileManager.getStringFromAssets(getResources(), "disclaimer_en_adres.mp3");
		// Blocks are separated by a blank line. The loop below needs at least three blocks and at
		// least five lines in each contact block, otherwise indexing throws.
		String[] disclaimerBlocks = disclaimerText.split("\\n\\n");
		
		// the first three blocks are contact entries: header, two address lines, phone and e-mail
		for(int i=0;i<3;i++ ){
			
			// Contact block lines: 0 is the header, 1 and 2 are the address, 3 is the phone and 4
			// is the e-mail.
			String[] contactLines = disclaimerBlocks[i].split("\\n");
			String header = contactLines[0];
			
			// The body text is the block minus its header, so it starts with the newline that
			// followed the header.
			RelativeLayout contactView = (RelativeLayout) inflater.inflate(R.layout.overig_contact_row, null);
			contactView.setPadding(spacing, spacing, spacing,spacing);
			vList.addView(contactView);
			
			((TextView)contactView.findViewById(R.id.contactHeaderText)).setText(header);
			((TextView)contactView.findViewById(R.id.contactText)).setText(disclaimerBlocks[i].substring(header.length()));
			
			Button btnGoogle = (Button)contactView.findViewById(R.id.contactBtnGoogle);
			Button btnEmail = (Button)contactView.findViewById(R.id.contactBtnEmail);
			Button btnCall = (Button)contactView.findViewById(R.id.contactBtnCall);
			
			// Each button stores its own target in its tag, so the listeners below need no loop
			// variables.
			btnGoogle.setTag(contactLines[1]+" "+contactLines[2]);
			// The first three characters of the line are dropped; for "xx 0123" the tag is "0123".
			btnCall.setTag(contactLines[3].substring(3));
			btnEmail.setTag(contactLines[4].substring(3));
						
			btnGoogle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// The map query is the two address lines joined by a space.
					String url = "http://maps.google.com/?q="+view.getTag();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					Overig.this.startActivity(intent);
					
				}
			});
		
			btnCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// `ACTION_CALL` dials at once rather than opening the dialer, which requires
					// the call-phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+view.getTag()));							
					Overig.this.startActivity(intent);
		
				}
			});
			
			btnEmail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Only the recipient is filled in. The chooser has an empty title and lets the
					// user pick a mail app.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);							 
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {view.getTag().toString()});
					Overig.this.startActivity(Intent.createChooser(intent, ""));
					
				}
			});
			
			LinearLayout yellowLine2 = new LinearLayout(this);
			yellowLine2.setBackgroundColor(yellow);
			vList.addView(yellowLine2, yellowLineParams);
			
		}
		
		// Everything after the three contact blocks is shown as a black paragraph; with exactly
		// three blocks this loop does not run.
		for(int i=3; i<disclaimerBlocks.length;i++){
			
			TextView infoView = new TextView(this);
			infoView.setPadding(spacing, spacing, spacing,spacing);
			infoView.setTextColor(Color.BLACK);
			infoView.setText(disclaimerBlocks[i]);
			vList.addView(infoView);
			
			LinearLayout yellowLine2 = new LinearLayout(this);
			yellowLine2.setBackgroundColor(yellow);
			vList.addView(yellowLine2, yellowLineParams);
			
		}
			
	}
	
}
