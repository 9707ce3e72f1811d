/*
 * Shows the info area inside R.id.content and routes its taps. onCreate sends a screen view and
 * places InfoFragment. onInfoClick swaps in a sub-screen or opens the website, and logs an
 * analytics event for every button except the important-numbers one. onImportantNumberClick reads
 * the ImportantNumbers tag of a tapped view and picks an action from the form of its URI: a call
 * confirmed in showCallDialog, a browser, an email draft or a map query. call then places the
 * confirmed call.
 */
package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.ImportantNumbers;
import de.zenbeno.health.fragments.info.ImportantNumbersFragment;
import de.zenbeno.health.fragments.info.InfoFragment;
import de.zenbeno.health.fragments.info.InfoImpressumFragment;
import de.zenbeno.health.fragments.info.InfoTermsFragment;
import de.zenbeno.health.listener.OnOptionSelectedListener;
import de.zenbeno.health.util.ALog;

public class InfoActivity extends BaseActivity implements OnOptionSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen-view hit is sent on each creation, so a recreated activity, for example after
        // rotation, logs it again.
        Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Kontakt ");
        t.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_info);

        // The first screen is not added to the back stack, so Back from it finishes the activity
        // instead of leaving an empty container.
        Fragment fragment;
        fragment = new InfoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    public void onImportantNumberClick(View v){
        // Views without a tag are ignored, and the cast fails if the tag is of another type.
        ImportantNumbers tag=null;
        String label = new String();

        if(v.getTag() != null)
            tag = (ImportantNumbers) v.getTag();

        if(tag == null)
            return;

        // Branches are tested in this order with substring and pattern checks, so the first match
        // wins. A URI that contains both "tel" and "http" is handled as a call, and one that
        // matches none does nothing.
        if(tag.getUri().contains("tel")) {
            // Only a leading "tel:" is removed, so "tel:0301234" becomes "0301234". That number is
            // shown in the message and later passed to call.
            final String callNumber = tag.getUri().replaceAll("(^tel:)", "");
            String message = "";
            message = getString(R.string.info_important_numbers_call_dlg_msg_part1);
            ALog.d("void", "TAG: " + tag.getUri());
            // The full URI is compared with four number resources to name the service in the
            // message. The name loses its colons in the text but keeps them in label for
            // analytics. The fourth entry uses intro part1b instead of part1a. With no match the
            // message is only part1 plus part3, and label stays empty.
            if (tag.getUri().equals(getString(R.string.info_important_numbers_call1data))){
                message+=getString(R.string.info_important_numbers_call_dlg_msg_part1a)+getString(R.string.info_important_numbers_call1a).replaceAll(":", "")+
                        getString(R.string.info_important_numbers_call_dlg_msg_part2)+callNumber;
                label = getString(R.string.info_important_numbers_call1a);
            } else if (tag.getUri().equals(getString(R.string.info_important_numbers_call2data))){
                message+=getString(R.string.info_important_numbers_call_dlg_msg_part1a)+getString(R.string.info_important_numbers_call2a).replaceAll(":", "")+
                        getString(R.string.info_important_numbers_call_dlg_msg_part2)+callNumber;
                label = getString(R.string.info_important_numbers_call2a);
            } else if (tag.getUri().equals(getString(R.string.info_important_numbers_call3data))){
                message+=getString(R.string.info_important_numbers_call_dlg_msg_part1a)+getString(R.string.info_important_numbers_call3a).replaceAll(":", "")+
                        getString(R.string.info_important_numbers_call_dlg_msg_part2)+callNumber;
                label = getString(R.string.info_important_numbers_call3a);
            } else if (tag.getUri().equals(getString(R.string.info_important_numbers_call4data))){
                message+=getString(R.string.info_important_numbers_call_dlg_msg_part1b)+getString(R.string.info_important_numbers_call4a).replaceAll(":", "")+
                        getString(R.string.info_important_numbers_call_dlg_msg_part2)+callNumber;
                label = getString(R.string.info_important_numbers_call4a);
            }

            message += getString(R.string.info_important_numbers_call_dlg_msg_part3);

            // The event label joins the info event name and label with "->". It is sent when the
            // dialog opens, before the user confirms or cancels.
            Tracker t = ((BaseApplication) getApplication()).getTracker(
                    BaseApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.event_cat_telefon_call))
                    .setAction(getString(R.string.event_action_button))
                    .setLabel(getString(R.string.event_info)+"->"+label)
                    .build());

            // No call is placed here; call runs only from the dialog's confirm button.
            showCallDialog(message, callNumber);
        }
        else if(tag.getUri().contains("http")){
            try {
                // The URI is passed unchanged, so it must be a full address including its scheme.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(tag.getUri()));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException activityException) {
            }
        }
        else if(tag.getUri().matches(".*@.*")){
            // Any URI containing "@" is treated as an address and put into EXTRA_EMAIL as a
            // one-item array. The text/plain type lets mail and other sending apps offer to handle
            // it.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {tag.getUri()});
            emailIntent.setType("text/plain");
            startActivity(emailIntent);
        }
        else if(tag.getUri().contains("q=")){
            // The URI becomes the query part of a geo URI, with the content added as a label in
            // parentheses: "q=X" with content "Y" gives "geo:0,0?q=X (Y)".
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?"+tag.getUri()+" ("+tag.getContent()+")"));

            startActivity(intent);
        }
    }

    /**
     * Picks the screen by the tapped view's id. fragment stays null for the website button and for
     * unknown ids, so no transaction follows for them.
     */
    public void onInfoClick(View v){
        Fragment fragment = null;

        if (v.getId() == R.id.btn_important_numbers) {
            fragment = new ImportantNumbersFragment();
        }
        else if(v.getId() == R.id.btn_website) {
            Tracker t = ((BaseApplication) getApplication()).getTracker(
                    BaseApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.event_cat_info))
                    .setAction(getString(R.string.event_action_button))
                    .setLabel(getString(R.string.event_axa_web))
                    .build());
            // The website opens in an external app, and nothing is pushed in this activity.
            startActivity(new Intent(Intent.ACTION_VIEW,
             Uri.parse(getString(R.string.info_website_url))));
        }
         else if(v.getId()== R.id.btn_terms) {
            Tracker t = ((BaseApplication) getApplication()).getTracker(
                    BaseApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.event_cat_info))
                    .setAction(getString(R.string.event_action_button))
                    .setLabel(getString(R.string.event_termns))
                    .build());
            fragment = new InfoTermsFragment();
         }
         else if (v.getId()== R.id.btn_impressum){
            Tracker t = ((BaseApplication) getApplication()).getTracker(
                    BaseApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.event_cat_info))
                    .setAction(getString(R.string.event_action_button))
                    .setLabel(getString(R.string.event_impressum))
                    .build());
            fragment = new InfoImpressumFragment();
        }

            // Sub-screens are added to the back stack, so Back returns to the screen shown before.
            if(fragment != null){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.content, fragment);
                transaction.commit();
            }
    }

    @Override
    public void onOptionSelected(Fragment fragment) {
    }

    @Override
    public void setFragmentTitle(String title) {
        // Sets the activity title to the text passed in through OnOptionSelectedListener.
        setTitle(title);
    }

    /**
     * Builds the confirmation for a number coming from onImportantNumberClick. number is final
     * because the confirm listener captures it.
     */
    public void showCallDialog(String message, final String number) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setTitle(getString(R.string.info_important_numbers_title));
        dialog.setMessage(message);

        //Cancel Button for closing dialog
        dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Touching outside closes the dialog the same way as the cancel button, without calling.
        dialog.setCanceledOnTouchOutside(true);

        //Call number as button on dialog
        dialog.setButton2(getString(R.string.emergency_call_dlg_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call(number);
            }
        });

        // The message TextView exists only after the dialog is shown, so the centering below must
        // follow show().
        dialog.show();

        //Center dialog message
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    /**
     * ACTION_CALL dials at once and needs the CALL_PHONE permission; the dialog above is the only
     * confirmation. With no app that places calls, a notice asks the user to dial the number.
     */
    private void call(String number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The "tel:" prefix stripped in onImportantNumberClick is added back to form the call
            // URI.
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Toast.makeText(this, getString(R.string.emergency_call_no_app, number), Toast.LENGTH_LONG).show();
        }
    }
}
