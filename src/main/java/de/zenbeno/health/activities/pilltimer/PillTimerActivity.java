/*
 * Lists the stored pills and lets the user add, open or delete them. onCreate wires up the list
 * and the three buttons and prepares two sets of layout weights. onResume reloads the pills from
 * DBAdapter into a new PillAdapter each time, carries the deleteMode flag over to it and
 * rearranges the buttons. The deleteMode field is shared by the delete button's listener, onResume
 * and the adapter. Tapping a row or the new-pill button opens PillTimerMedActivity, with or
 * without a Pill extra.
 */
package de.zenbeno.health.activities.pilltimer;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.adapter.PillAdapter;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;

import java.util.ArrayList;

public class PillTimerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlarmManager am;
    private ListView lv;
    private Button deleteButton;
    private Button newPillButton;
    private Button infoButton;
    /**
     * Mirrors the adapter's delete mode and the delete button's label; it starts false, so the
     * screen opens in normal mode.
     */
    private boolean deleteMode = false;
    /**
     * Weight 1.5, used when only the new-pill and info buttons show; both of those buttons then
     * share this one params object.
     */
    private LinearLayout.LayoutParams layoutParamsTwoButtons;
    private LinearLayout.LayoutParams layoutParamsThreeButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pill_timer_main);

        // google analytics
        Tracker tracker = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Pillentimer");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        getSupportActionBar().setTitle(getString(R.string.title_pill_timer));
        lv = (ListView) findViewById(R.id.pill_list);
        lv.setOnItemClickListener(this);

        // delete button
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PillAdapter) lv.getAdapter()).setDeleteMode(!deleteMode);
                deleteMode = !deleteMode;
                if (deleteMode) {
                    deleteButton.setText(getString(R.string.btn_done));
                } else {
                    deleteButton.setText(getString(R.string.btn_delete));
                    // The layout is rechecked only when delete mode is left, so a list emptied by
                    // deletions hides its delete button at that point, not while the user is still
                    // deleting.
                    updateButtonWrapper();
                }
            }
        });

        // new pill button
        newPillButton = (Button) findViewById(R.id.btn_new_med);
        newPillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PillTimerActivity.this, PillTimerMedActivity.class);
                startActivity(i);
            }
        });

        // info button
        infoButton = (Button) findViewById(R.id.btn_doctor_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.url_doctor_info)));
                startActivity(i);
            }
        });

        // setting layoutparams for buttons
        this.layoutParamsTwoButtons = (LinearLayout.LayoutParams) newPillButton.getLayoutParams();
        this.layoutParamsTwoButtons.weight = 1.5f;
        this.layoutParamsThreeButtons = (LinearLayout.LayoutParams) infoButton.getLayoutParams();
        this.layoutParamsThreeButtons.weight = 1f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the list reflects the database whenever the screen comes
        // back to the front.
        ArrayList<Pill> pills = DBAdapter.getInstance(this).getPills();
        lv.setAdapter(new PillAdapter(this, R.layout.listitem_pill, R.id.pill_title, pills));
        // The new adapter keeps the delete mode that the flag and the button label show.
        ((PillAdapter) lv.getAdapter()).setDeleteMode(deleteMode);
        // Must follow setAdapter, because updateButtonWrapper reads the adapter, which is first
        // set here rather than in onCreate.
        updateButtonWrapper();
    }

    private void updateButtonWrapper() {
        // Empty list: two buttons at weight 1.5 each; otherwise three buttons at weight 1 each.
        // Equal weights split the row's spare space evenly.
        if (lv.getAdapter().isEmpty()) {
            deleteButton.setVisibility(View.GONE);
            newPillButton.setLayoutParams(layoutParamsTwoButtons);
            infoButton.setLayoutParams(layoutParamsTwoButtons);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            newPillButton.setLayoutParams(layoutParamsThreeButtons);
            infoButton.setLayoutParams(layoutParamsThreeButtons);
            deleteButton.setLayoutParams(layoutParamsThreeButtons);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // pos indexes the current adapter, and the chosen Pill travels under the "Pill" extra key.
        Pill pill = ((PillAdapter) lv.getAdapter()).getItem(pos);
        Intent i = new Intent(this, PillTimerMedActivity.class);
        i.putExtra("Pill", pill);
        startActivity(i);
    }
}
