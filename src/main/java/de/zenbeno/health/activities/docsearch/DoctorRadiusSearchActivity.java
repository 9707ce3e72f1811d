/*
 * Lets the user pick a start point, a radius and a specialization on a map, then opens
 * DoctorListActivity with those values. The start point comes from live device location updates or
 * from geocoding an address passed in the intent, chosen by the "useLocationManager" extra. Each
 * onResume shows a cancellable progress dialog and starts that lookup. Every accepted fix or
 * geocode result sets searchStartPoint, moves the single marker and pans the map. Dismissing the
 * progress dialog stops location updates, and cancelling it closes the screen.
 */
package de.zenbeno.health.activities.docsearch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.MyMapActivity;
import de.zenbeno.health.overlays.MyItemizedOverlay;
import de.zenbeno.health.ui.maps.RoundedMapView;
import de.zenbeno.health.util.ALog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorRadiusSearchActivity extends MyMapActivity {

	private final String TAG = DoctorRadiusSearchActivity.class.getCanonicalName();

	/**
	 * Milliseconds, compared against the difference of two Location.getTime() values in
	 * isBetterLocation.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	/**
	 * A fix whose accuracy radius is at or below this many meters ends the search early in
	 * setLocation.
	 */
	private static final int LOCATION_ACCURACY = 100; // meters
	/**
	 * Milliseconds after onResume before a still-showing progress dialog is dismissed.
	 */
	private static final int LOCATION_TIMEOUT = 10 * 1000;

	/**
	 * Read once from the extras. When false, locationManager and locationListener stay null, so
	 * each use of them is guarded by this flag.
	 */
	private boolean             useLocationManager;
	/**
	 * Replaced on every onResume. Its dismiss listener is what removes location updates, whichever
	 * path dismisses it.
	 */
	private ProgressDialog      dialog;
	private MapView             mapView;
	private Button              radiusButton;
	private Button              specializationButton;
	/**
	 * Caption of the chosen radius entry, sent as the "radius" extra. It is "0-25" until the user
	 * picks one.
	 */
	private String              radiusText;
	/**
	 * Key in AppConfig.DOCTOR_SPECIALIZATIONS_MAP for the chosen caption, 0 until the user picks
	 * one.
	 */
	private int                 specialization;
	private MapController       mapController;
	private LocationManager     locationManager;
	private MyLocationListener  locationListener;
	/**
	 * Best fix so far across all providers. It is never reset, so a fix from before a pause still
	 * competes with later ones.
	 */
	private Location            currentBestLocation;
	private String              searchAddress;
	private MyItemizedOverlay   itemizedoverlay;
	/**
	 * Microdegree point, null until the first accepted fix or geocode result; the start button
	 * refuses to search while it is null.
	 */
	private GeoPoint            searchStartPoint;
	
	/**
	 * Handles no messages; it only carries the time-out runnable, which runs on the thread that
	 * created it, the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radiusText = "0-25";
		setContentView(R.layout.activity_doctor_radius_search);
		setTitle(getString(R.string.doctor_search_title));
		
		Bundle b = getIntent().getExtras();
		if (null != b) {
			useLocationManager = b.getBoolean("useLocationManager");
			if (!useLocationManager)
				searchAddress = b.getString("searchAddress");
		}
		
		RoundedMapView mapViewContainer = (RoundedMapView) findViewById (R.id.mapview);
		mapView = mapViewContainer.getMapView();
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// Fixed starting zoom; later animateTo calls only pan the map.
		mapController.setZoom(17);
		if (useLocationManager) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationListener = new MyLocationListener();
		}
		Drawable marker = getResources().getDrawable(R.drawable.marker_black);
		// One overlay is reused for the only marker; setMarker clears it before adding each new
		// point.
		itemizedoverlay = new MyItemizedOverlay(marker);
		radiusButton = (Button) findViewById(R.id.btn_choose_radius);
		specializationButton = (Button) findViewById(R.id.btn_choose_specialization);
		
		specialization = 0;
	}
	
	/**
	 * Dispatches by view id. Both choice buttons send an analytics event before opening the
	 * picker, and the start button hands the collected values to the list screen.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choose_radius) {
			// Track Google Analytics Button
			Tracker t = ((BaseApplication)getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.event_cat_doctor))
				.setAction(getString(R.string.event_action_button))
				.setLabel(getString(R.string.doctor_search_btn_address_search))
				.build());
			
			setupSpinner(R.id.btn_choose_radius);
		}else if (v.getId() == R.id.btn_choose_specialization) {
			// Track Google Analytics Button
			Tracker t = ((BaseApplication)getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.event_cat_doctor))
				.setAction(getString(R.string.event_action_button))
				.setLabel(getString(R.string.event_doctor_branch_study))
				.build());
			
			setupSpinner(R.id.btn_choose_specialization);
		}else if (v.getId() == R.id.btn_start_search) {
			// Without a start point (no fix or no geocode result yet) there is nothing to search from.
			if (null == searchStartPoint) {
				showNoLocationDialog();
				return;
			}
			// Coordinates travel as E6 integers, for example 52.52° becomes 52520000.
			Bundle b = new Bundle();
			b.putBoolean("radiusSearch", true);
			b.putInt("latitude", searchStartPoint.getLatitudeE6());
			b.putInt("longitude", searchStartPoint.getLongitudeE6());
			b.putString("radius", radiusText);
			b.putInt("specialization", specialization);
			startActivity(new Intent(this, DoctorListActivity.class).putExtras(b));
		}
	}
	
	/**
	 * Builds a list dialog for the radius or the specialization. Specialization captions come from
	 * the map's values in its key iteration order, and a tap is mapped back to a key by caption
	 * text.
	 */
	private void setupSpinner(final int id) {
		String[] captions = null;
		ArrayAdapter<String> adapter = null;
		if (id == R.id.btn_choose_radius) {
			captions = getResources().getStringArray(R.array.doctor_search_radius_list_array);
			adapter = new ArrayAdapter<String>(this, R.layout.listitem_doctor_dialog, captions);
		} else if (id == R.id.btn_choose_specialization) {
			ArrayList<String> list = 
					new ArrayList<String>();
			for(Integer key : AppConfig.DOCTOR_SPECIALIZATIONS_MAP.keySet()) {
				list.add(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(key));
			}
			captions = list.toArray(new String[list.size()]);
			adapter = new ArrayAdapter<String>(this, R.layout.listitem_doctor_dialog, captions);
		}
		// Final copy so the anonymous listener can index it with the tapped position.
		final String[] lCaptions = captions;
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(null)
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (id == R.id.btn_choose_radius) {
						radiusButton.setText(lCaptions[which] + getString(R.string.doctor_search_start_unit_radius));
						radiusText = lCaptions[which];
					} else if (id == R.id.btn_choose_specialization) {
						specializationButton.setText(lCaptions[which]);
						// Reverse lookup by text, where the first entry with an equal value wins.
						// If two keys share a caption, the one met first in iteration order is
						// chosen.
						for(Map.Entry<Integer, String> entry : AppConfig.DOCTOR_SPECIALIZATIONS_MAP.entrySet()) {
							if (lCaptions[which].equals(entry.getValue())) {
								specialization = entry.getKey();
								return;
							}
						}
					}
					dialog.dismiss();
				}
		}).create();
		dialog.show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Runs after onCreate and after every pause, so each return to the screen restarts the lookup
	 * with a new progress dialog.
	 */
	protected void onResume() {
		super.onResume();
		dialog = ProgressDialog.show(this, null, getString(R.string.doctor_search_start_progress_msg), true);
		dialog.setCancelable(true);
		// Backing out of the progress dialog closes the whole screen, not just the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// Every dismissal path runs this listener: time-out, an accurate fix, onPause, or geocode
		// end. In each case location updates stop in device-location mode.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (useLocationManager)
					locationManager.removeUpdates(locationListener);
			}
		});
		if (useLocationManager) {
			startListeningForLocationUpdates();
			// If the dialog is still up after the time-out, the search stops. An error is shown
			// only when no fix was ever accepted; otherwise the best fix so far stays the start
			// point even if coarser than LOCATION_ACCURACY.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != dialog) {
						if (dialog.isShowing()) {
							ALog.d(TAG, "Location search stopped by time-out.");
							dialog.dismiss();
							if (null == currentBestLocation)
								showNoLocationDialog();
						}
					}
				}
			}, LOCATION_TIMEOUT);
		} else
			new setLocationFromGoogleMapsRestApi().execute(searchAddress);
	}
	
	/**
	 * Converts degrees to E6 by multiplying and truncating: 48.1371 gives 48137100, and negative
	 * values truncate toward zero.
	 */
	private void onLocationData(double latitude, double longitude) {
		searchStartPoint = new GeoPoint((int)(latitude * 1.0E6), (int)(longitude * 1.0E6));
		setMarker(searchStartPoint);
		if (null != dialog)
			dialog.dismiss();
		mapController.animateTo(searchStartPoint);
	}

	/**
	 * Geocodes the address off the UI thread and returns {latitude, longitude}, or null when no
	 * point could be found.
	 */
	class setLocationFromGoogleMapsRestApi extends AsyncTask<String, Void, double[]> {
		@Override
		protected double[] doInBackground(String... params) {
			// The address is URL-encoded so spaces and commas survive in the query; the
			// one-argument encode uses the platform default charset.
			String stringUrl = "https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(params[0]) + "&sensor=true";
			ALog.i("url", stringUrl);

			StringBuilder response = new StringBuilder();
			HttpURLConnection httpconn = null;
			try {
				URL url = new URL(stringUrl);
				httpconn = (HttpURLConnection)url.openConnection();
				ALog.i("maps", stringUrl);
				// A non-200 reply or an IO error leaves response empty. Parsing it then throws
				// JSONException, which shows the error dialog and gives no start point.
				if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK){
					// Lines are appended without separators, which leaves the JSON text still
					// parseable.
					BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()),8192);
					String strLine = null;
					while ((strLine = input.readLine()) != null){
						response.append(strLine);
					}
					input.close();
				}
				
			} catch (MalformedURLException e) {
				ALog.e(TAG, "Wooops... Taken exit at " + e.getMessage());
			} catch (IOException e) {
				ALog.e(TAG, "Wooops... Taken exit at " + e.getMessage());
			} finally {
				// Runs whether reading succeeded or threw, so the connection is always released.
				if (null != httpconn)
					httpconn.disconnect();
			}

			String jsonOutput = response.toString();
			// Index 0 holds latitude and index 1 longitude, matching onLocationData's parameters.
			double latLng[] = new double[2];
			try {
				JSONObject jsonObject = new JSONObject(jsonOutput);
			    // Any status other than "OK" (case ignored), such as a no-results status, ends
			    // with no start point.
			    String status = jsonObject.getString("status");
			    
			    // The error dialog is posted to the UI thread and there is no start point.
			    if (!status.equalsIgnoreCase("ok")) {
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			                showNoLocationDialog();
			            }
			        });
			        return null;
			    }
			    
			    // Location of the first result
				JSONObject locationJObject = jsonObject.getJSONArray("results")
						 .getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
				// getDouble throws JSONException if a field is absent, which takes the error path
				// below.
				latLng[0] = locationJObject.getDouble("lat");
				latLng[1] = locationJObject.getDouble("lng");
			} catch (JSONException e) {
				ALog.e(TAG, "Wooops... Taken exit at " + e.getMessage());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNoLocationDialog();
					}
				});
				return null;
			}
			return latLng;
		}

		@Override
		protected void onPostExecute(double latLng[]) {
			// Runs on the UI thread, so the map and dialog can be touched here. Null means no
			// start point; the error dialog is already posted.
			if (null == latLng)
				dialog.dismiss();
			else
				onLocationData(latLng[0], latLng[1]);
		}
	}

	/**
	 * The message depends on the lookup mode. Its OK button finishes the activity, so every
	 * no-location case ends the screen. Callers on background threads post it through
	 * runOnUiThread.
	 */
	private void showNoLocationDialog() {
		AlertDialog dialog = new AlertDialog.Builder(DoctorRadiusSearchActivity.this).create();
		dialog.setTitle(null);
		if (useLocationManager)
			dialog.setMessage(getString(R.string.doctor_search_start_dlg_search_error_msg));
		else
			dialog.setMessage(getString(R.string.doctor_search_start_dlg_search_error_msg2));
		dialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}

	protected void onPause() {
		super.onPause();
		// Dismissing here removes location updates through the dismiss listener; onResume requests
		// them again, shows a new dialog and posts a new time-out.
		dialog.dismiss();
		// The null token removes every pending callback, so an old time-out cannot dismiss the
		// dialog that the next onResume shows.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * A newer fix by more than two minutes always wins, and one older by more than two minutes
	 * always loses. Otherwise the fix must be more accurate, newer and not less accurate, or newer
	 * from the same provider and at most 200 m less accurate. For example, a fix 30 s newer at 50
	 * m against one at 80 m has accuracyDelta -30 and wins.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean isBetter = false;
		if (null == currentBestLocation)
			isBetter = true;
		else {
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer              = timeDelta > 0;
			
			if (isSignificantlyNewer)
				isBetter = true;
			else if (isSignificantlyOlder)
				isBetter = false;
			else {
				// The cast truncates toward zero, so a fix 0.5 m worse gets delta 0 and counts as
				// neither more nor less accurate.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate  = accuracyDelta > 0;
				boolean isMoreAccurate  = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
				
				isBetter = isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
			}
		}
		return isBetter;
	}
	
	/**
	 * Null-safe comparison in which two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (null == provider1)
			return null == provider2;
		else
			return provider1.equals(provider2);
	}

	/**
	 * Every accepted fix moves the marker, even a coarse one. Only a fix within LOCATION_ACCURACY
	 * dismisses the dialog, and through its listener stops further updates.
	 */
	private void setLocation(Location location)	{
		ALog.d(TAG, "setLocation(...): LocationProvider: " + location.getProvider() + ", LocationAccuracy:" + location.getAccuracy() + " meters");
		if (location.getAccuracy() <= LOCATION_ACCURACY) {
			ALog.d(TAG, "Location search stopped by accuracy.");
			if (null != dialog)
				dialog.dismiss();
		}
		searchStartPoint = new GeoPoint((int)(location.getLatitude() * 1.0E6), (int)(location.getLongitude() * 1.0E6));
		setMarker(searchStartPoint);
		mapController.animateTo(searchStartPoint);
	}
	
	/**
	 * Replaces all map overlays with the single-item overlay, so only the current start marker is
	 * shown.
	 */
	private void setMarker(GeoPoint point) {
		OverlayItem overlayitem = new OverlayItem(point, null, null);
		itemizedoverlay.clear();
		itemizedoverlay.addOverlay(overlayitem);
		if (itemizedoverlay.size() > 0) {
			 mapView.getOverlays().clear();
             mapView.getOverlays().add(itemizedoverlay);
		}
	}

	//m requesting location updates from the LocationManager
	private void startListeningForLocationUpdates() {
		// Zero minimum time and distance deliver every fix. All three providers feed the same
		// listener, which keeps only better ones.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,     0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
	}
	
	//m implementation of the location listener interface
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (isBetterLocation(location, currentBestLocation)) {
				currentBestLocation = location;
				setLocation(currentBestLocation);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
}
