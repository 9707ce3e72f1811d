package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.clinicsearch.ClinicSearchActivity;
import de.zenbeno.health.activities.docsearch.DoctorSearchActivity;
import de.zenbeno.health.activities.firstaid.FirstAidActivity;
import de.zenbeno.health.activities.pilltimer.PillTimerActivity;
import de.zenbeno.health.activities.profile.PasswordActivity;
import de.zenbeno.health.listener.OnWheelActionListener;
import de.zenbeno.health.ui.legacyywheel.WheelView;
import de.zenbeno.health.ui.wheel.ImageHeaderGallery;
import de.zenbeno.health.ui.wheel.WheelPositionChangeListener;

/**
 * Home screen: a wheel of feature icons kept in step with a header image gallery, where turning
 * either one moves the other.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnWheelActionListener, WheelPositionChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private TextView controllerTitle;
    private ImageHeaderGallery headerGallery;
    private SharedPreferences pref;

    //Wir fangen irgendwo in der Mitte an und dann einfach zählen, um immer einen Index >0 zu erhalten
    int middleOfGallery = 1073741823;
    private WheelView wheel;

    // Indikator, welches Icon / Feature aktuell gewählt ist
    private int currentIndex=0;
    /**
     * Set by onNewWheelPosition before each step it turns the wheel, so the resulting segment
     * change does not send the gallery back. It is cleared after one onTopSegmentChanged call.
     */
    private boolean ignoreWheel=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle(getString(R.string.menu_wheel));

        // Leitet eventuelle Wheel Touched Events weiter an diese Activity
        wheel = (WheelView) findViewById(R.id.img_wheel);
        wheel.setOnWheelActionListener(this);

        controllerTitle = (TextView) findViewById(R.id.tx_controller_title);
        // The title is looked up in FEATURES by the wheel's top icon, so that index must stay
        // below FEATURES.length.
        controllerTitle.setText(getString(AppConfig.FEATURES[wheel.getNumberOfTopIcon()].intValue()));

        // Listener für diese Activity setzen für linken und rechten Button am Controller
        ImageButton leftButton = (ImageButton) findViewById(R.id.btn_controller_left);
        leftButton.setOnClickListener(this);
        ImageButton rightButton = (ImageButton) findViewById(R.id.btn_controller_right);
        rightButton.setOnClickListener(this);


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();

        //Initial die Bilder der Galerie setzen
        b.putIntArray("images", AppConfig.HEADER_IMAGES);
        headerGallery = new ImageHeaderGallery();
        headerGallery.setArguments(b);

        // Fragment der Galerie ins Layout einfügen
        fragmentTransaction.replace(R.id.image_header_gallerys, headerGallery);
        fragmentTransaction.commit();

        //tracking
        Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Radmenü");
        t.send(new HitBuilders.AppViewBuilder().build());

        checkForUpdates();
        headerGallery.setWheelPositionChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForCrashes();
    }

    /**
     * onClick wird hier nur für die Controller-Buttons benötigt
     * (die Events für den Wheel View werden über onTopSegmentChanged gehandelt)
     */
    @Override
    public void onClick(View v) {
        // Every view other than the left button turns the wheel by +1.
        if (v.getId()==R.id.btn_controller_left)
            wheel.switchToSegment(-1);
        else
            wheel.switchToSegment(+1);
    }

    @Override
    public void onTopSegmentChanged(int rotateDirection) {
        controllerTitle.setText(getString(AppConfig.FEATURES[wheel.getNumberOfTopIcon()].intValue()));
        // Rad dreht sich nach links: "rotateDirection == 1" oder rechts "rotateDirection == -1"
        middleOfGallery = rotateDirection == 1 ? (middleOfGallery + 1) : (middleOfGallery - 1);

        //Immer aktuellen Wert der FEATURES Liste beibehalten
        currentIndex += rotateDirection;
        // Java's % keeps the sign of the left side, so a negative result is wrapped into 0 to
        // length-1, as the gallery reports it. For example, one step left from 0 gives 10.
        currentIndex  %= AppConfig.FEATURES.length;
        if (currentIndex < 0)
            currentIndex += AppConfig.FEATURES.length;

        if(!ignoreWheel){
            headerGallery.launchFeature(currentIndex);
        }

        ignoreWheel = false;
    }

    @Override
    public void launchFeature(int feature) {
        // Es wurde ein Wheel Feature gestartet (die Nummer entspricht der aktuellen Top-Position)
        switch (feature) {
            case 0:
                startActivity(new Intent(this, EmergencyCallActivity.class));
                break;

            case 1:
                startActivity(new Intent(this, CouponActivity.class));
                break;

            case 2:
                startActivity(new Intent(this, OnlineCompanionActivity.class));
                break;

            case 3:
                startActivity(new Intent(this, ClinicSearchActivity.class));
                break;

            case 4:
                startActivity(new Intent(this,DoctorSearchActivity.class));
                break;

            case 5:
                startActivity(new Intent(this,AGSActivity.class));
                break;

            case 6:
                 startActivity(new Intent(this, FirstAidActivity.class));

                break;

            case 7:
                Tracker t = ((BaseApplication) getApplication()).getTracker(
                        BaseApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.event_wheel_label))
                        .setAction(getString(R.string.event_action_button))
                        .setLabel(getString(R.string.event_plus))
                        .build());
                pref= getSharedPreferences("plusinfo",MODE_PRIVATE);
                // The info dialog appears only for the build whose plus string matches, and only
                // until OK has been pressed once. Closing it another way opens nothing and stores
                // nothing.
                if (getString(R.string.plus).equals("dbv-health")&&!pref.getBoolean("plusinfo",false)){
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                    alertDialog.setTitle(getString(R.string.dbv_plus_dialog_title));
                    alertDialog.setMessage(getString(R.string.dbv_plus_dialog_text));

                    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pref= getSharedPreferences("plusinfo",MODE_PRIVATE);
                            // apply() writes in the background; the next getBoolean already sees
                            // true.
                            pref.edit().putBoolean("plusinfo",true).apply();
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.plus_url))));

                        }
                    });
                    alertDialog.show();
                }else  startActivity(new Intent(Intent.ACTION_VIEW,
                       Uri.parse(getString(R.string.plus_url))));

                break;
            case 8:
                startActivity(new Intent(this, PillTimerActivity.class));
                break;
            case 9: {
                Intent i = new Intent(this, PasswordActivity.class);
                // Started for a result under request code 1.
                startActivityForResult(i, 1);
                break;
            }
            case 10:
                startActivity(new Intent(this, CalendarActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Feature 9: the password gate returns RESULT_OK with the encrypted store open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MedicalMainActivity.class));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkForCrashes() {
    }

    private void checkForUpdates() {
    }

    private String getHockeyAppId() {
        return ("releaseAxa".equals("debugAlpha") ?
                "YOUR_HOCKEYAPP_ID_ALPHA" :
                        ("releaseAxa".equals("debugBeta") ? "YOUR_HOCKEYAPP_ID_BETA" : "")
        );
    }

    @Override
    public void onNewWheelPosition(int index) {
        // The gallery reports a new index and the wheel is turned to match. Wrapping uses
        // HEADER_IMAGES.length while the index feeds FEATURES, so both arrays must line up index
        // for index.
        if(index != currentIndex){
            //Bewegungsrichtung linksrum oder rechtsrum
            int direction=index - currentIndex;
            ignoreWheel=true;

            //linksrum vom Ende zum Anfang der Fragmente
            if(currentIndex == AppConfig.HEADER_IMAGES.length-1 && index == 0)
                direction=1;
              //rechtsrum vom Anfang zum Ende der Fragmente
            else if(currentIndex == 0 && index == AppConfig.HEADER_IMAGES.length-1)
                direction=-1;

            //Bei Sprüngen über mehrere Positionen schrittweise drehen
            // Each step is its own segment change, so each one is kept from the gallery.
            if(Math.abs(direction) > 1)
                for(int i=0; i<Math.abs(direction); i++) {
                    ignoreWheel=true;
                    wheel.switchToSegment(direction > 0 ? 1:-1);
                }
            else
                wheel.switchToSegment(direction);

            // This overwrites whatever the segment callbacks computed, so the gallery index wins.
            currentIndex=index;
        }
    }
}
