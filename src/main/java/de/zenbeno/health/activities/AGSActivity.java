/*
 * Shows the AGS overview page: a menu fragment, an HTML-formatted text and a second text in which
 * the word "hier" becomes an underlined link. Each service button click reaches onButtonClick,
 * which passes the view id to popupDialogForId. That method closes any dialog still showing, picks
 * a title and string array for the id, logs an analytics event and shows the pair in a
 * BulletListDialog. The single mDialog field keeps at most one such dialog open at a time. Tapping
 * the link logs its own analytics event and opens a web page.
 */
package de.zenbeno.health.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.dialogs.BulletListDialog;
import de.zenbeno.health.fragments.ags.AGSMenuFragment;

public class AGSActivity extends BaseActivity {
	private Activity activity = this;
	
	private View bannerView;
	
	// dialogue
	private DialogFragment mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_page);
		getSupportActionBar().setTitle(getString(R.string.ags_intro_title));
		
		bannerView = findViewById(R.id.header);

		// The menu fragment goes into the R.id.menu container; commit only schedules the
		// transaction, so the fragment is attached after onCreate returns.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		AGSMenuFragment fragment = new AGSMenuFragment();
		transaction.replace(R.id.menu, fragment);
		transaction.commit();

		// text
		TextView tv = (TextView) findViewById(R.id.text);
		// The string resource holds HTML markup, which Html.fromHtml turns into styled text.
		tv.setText(Html.fromHtml(getString(R.string.ags_page)));

		// hyperlink text
		TextView tv1 = (TextView) findViewById(R.id.text2);
		tv1.setMovementMethod(LinkMovementMethod.getInstance());
		// Only the first occurrence of "hier" becomes underlined and clickable; the rest of the
		// string stays plain.
		linkfyTextView(tv1, getString(R.string.ags_page_2), "hier");
	}

	private void popupDialogForId(int itemId) {
		// Only a dialog still attached to the fragment manager is dismissed; mDialog is reassigned
		// below in every case.
		if ((mDialog != null) && mDialog.isAdded()) {
			mDialog.dismiss();
			mDialog = null;
		}

		// These defaults apply when no branch matches the id, so the dialog then opens with an
		// empty title and no bullet items.
		String title = "";
		String[] items = new String[]{};
		
		if (itemId == R.id.btn_orientation) {
			title = getString(R.string.ags_service_title);
			items = getResources().getStringArray(
					R.array.ags_orientation_popup);
		} else if (itemId == R.id.btn_supply) {
			title = getString(R.string.ags_supply_title);
			items = getResources().getStringArray(
					R.array.ags_supply_popup);
		} else if (itemId == R.id.btn_precaution) {
			title = getString(R.string.ags_prevention_title);
			items = getResources().getStringArray(
					R.array.ags_prevention_popup);
		} else if (itemId == R.id.btn_support) {
			title = getString(R.string.assistance_title);
			items = getResources().getStringArray(
					R.array.ags_assistance_popup);
		}
		
		//Google Analytics
		Tracker t = ((BaseApplication) getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);

		// The label joins the AGS event name and the chosen title with "->", so each button's
		// dialog is counted separately.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory(getString(R.string.event_cat_popup))
		    .setAction(getString(R.string.event_action_button))
		    .setLabel(getString(R.string.event_ags) + "->"+title)
		    .build());
		
		// The class's canonical name serves as the fragment tag.
		mDialog = BulletListDialog.newInstance(title, items);
		mDialog.show(getSupportFragmentManager(),
				BulletListDialog.class.getCanonicalName());
	}

	/**
	 * Public, with a single View parameter, which is the signature an android:onClick layout
	 * attribute needs; the view's id selects the dialog content.
	 */
	public void onButtonClick(View v) {
		popupDialogForId(v.getId());
	}

	/**
	 * Underlines the first occurrence of toBeReplaced inside content, makes it clickable and sets
	 * the result on textView. The word must occur in content, because otherwise indexOf returns -1
	 * and the span range starts below zero.
	 */
	private void linkfyTextView(TextView textView, String content,
			String toBeReplaced) {
		final int start = content.indexOf(toBeReplaced);
		final int end = start + toBeReplaced.length();

		SpannableString spannable = new SpannableString(content);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either end
		// of the range.
		spannable.setSpan(new UnderlineSpan(), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// for clickable
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				//Google Analytics
				Tracker t = ((BaseApplication) activity.getApplication())
						.getTracker(BaseApplication.TrackerName.APP_TRACKER);

				t.send(new HitBuilders.EventBuilder()
				    .setCategory(AGSActivity.this
							.getString(R.string.event_cat_link))
				    .setAction(AGSActivity.this
							.getString(R.string.event_action_button))
				    .setLabel(AGSActivity.this
							.getString(R.string.event_ags)
							+ "-> "
							+ getString(R.string.event_more_details))
				    .build());
				
				
				// Opens the URL in whichever app handles ACTION_VIEW for an http URI, normally a
				// browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.health-insurer.example/gesundheitsservice360"));
				startActivity(browserIntent);
			}
		};
		spannable.setSpan(clickableSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
		// LinkMovementMethod delivers taps to the ClickableSpan; without it onClick never fires.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
