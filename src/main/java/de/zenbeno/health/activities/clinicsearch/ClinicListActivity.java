/*
 * Runs a clinic search against a JSON web service and lists the results. onCreate reads the mode
 * from the extras (radius around a point, or name and city), shows a progress dialog, builds the
 * query URL and starts SearchClinicsTask. The task fetches and parses the response off the main
 * thread, and onPostExecute passes the list to setupListView. That method sorts the list,
 * optionally caps it at 100 and picks an adapter by mode. Otherwise it shows a no-result alert
 * that closes the activity. Tapping a row opens ClinicDetailsActivity for that clinic.
 */
package de.zenbeno.health.activities.clinicsearch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.adapter.ClinicListNameSearchAdapter;
import de.zenbeno.health.adapter.ClinicListRadiusSearchAdapter;
import de.zenbeno.health.beans.Clinic;
import de.zenbeno.health.json.ClinicListJsonParser;
import de.zenbeno.health.util.ALog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class ClinicListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private final static String TAG = ClinicListActivity.class.getSimpleName();
	private final static String CLINIC_SEARCH_URI = "https://apps.health.example/webservices/appKlinikSearch.json";
	private ProgressDialog dialog;
	private SearchClinicsTask task;
	private boolean radiusSearch;
	/**
	 * Stays null for a name search and is still passed to the parser.
	 */
	private GeoPoint myPoint;
	private String radius, name, city;
	/**
	 * When false, only the first 100 sorted clinics are kept; it is also false when no extras
	 * arrive.
	 */
	private boolean unlimitedResult;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.zenbeno.health.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_list);
		getSupportActionBar().setTitle(
				getString(R.string.clinic_search_list_title));

		Bundle b = getIntent().getExtras();

		// Without extras radiusSearch is false and city stays null, so city.isEmpty() below
		// throws; callers must always send the extras.
		if (b != null) {
			radiusSearch = b.getBoolean("radiusSearch");

			if (radiusSearch) {
				// Latitude and longitude extras are expected in microdegrees, i.e. degrees times
				// 1,000,000, which the query step divides back.
				myPoint = new GeoPoint(b.getInt("latitude"),
						b.getInt("longitude"));
				radius = b.getString("radius");
			} else {
				name = b.getString("name");
				city = b.getString("city");
			}

			unlimitedResult = b.getBoolean("unlimitedResult");
		}

		// The progress dialog stays up until SearchClinicsTask.onPostExecute or onDestroy dismisses it.
		dialog = ProgressDialog.show(
				this,
				getString(R.string.doctor_search_list_dlg_title),
				getString(R.string.doctor_search_list_dlg_msg), true);

		// get the results from the server
		Uri.Builder builder = new Uri.Builder();
		// The whole service URL is set as the path. appendQueryParameter encodes each value, and
		// toString yields the URL followed by "?" and the parameters.
		builder.encodedPath(CLINIC_SEARCH_URI);
		if (radiusSearch) {
			// The radius must look like "min-max": "0-10" gives minrange 0 and maxrange 10. A
			// value without '-' leaves one element, and limits[1] throws.
			String[] limits = radius.split("-");
			// Example: latitudeE6 48137000 / 1000000d gives "48.137".
			builder.appendQueryParameter("lat",
					Double.toString(myPoint.getLatitudeE6() / 1000000d));
			builder.appendQueryParameter("lng",
					Double.toString(myPoint.getLongitudeE6() / 1000000d));
			builder.appendQueryParameter("minrange", limits[0]);
			builder.appendQueryParameter("maxrange", limits[1]);
		} else {
			
			// An empty city or name is left out of the query; if both are empty, the bare URL is
			// requested.
			if(!city.isEmpty()) {
				builder.appendQueryParameter("ort", city);
			}

			if(!name.isEmpty()) {
				builder.appendQueryParameter("name", name);
			}
		}
		Uri uri = builder.build();
		String url = uri.toString();

		ALog.i("Url", "url: " + url);
		task = new SearchClinicsTask();
		task.execute(url);
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onPostExecute from running, so setupListView never runs against a
		// destroyed activity. The progress dialog is closed here as well.
		task.cancel(true);
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * setup the clinic list
	 * 
	 * @param list
	 */
	public void setupListView(ArrayList<Clinic> list) {
		ListView lv = (ListView) findViewById(android.R.id.list);
		// A null result from a failed request and an empty list both lead to the no-result alert.
		if (list != null && !list.isEmpty()) {
			Comparator<Clinic> clinicComparator = new Clinic.ClinicComparator();
			// Sorting happens before truncation, so the cap keeps the first 100 in
			// ClinicComparator order. Example: 130 results lose indices 100 to 129 in place.
			Collections.sort(list, clinicComparator);
			if (!unlimitedResult) {
				if (list.size() > 100) {
					list.subList(100, list.size()).clear();
				}
			}

			if (radiusSearch) {
				lv.setAdapter(new ClinicListRadiusSearchAdapter(this, list,
						radius));
			} else {
				lv.setAdapter(new ClinicListNameSearchAdapter(this, list));
			}

			lv.setOnItemClickListener(this);
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getString(R.string.doctor_search_list_dlg_no_result_title));

			// Without a name, as in a radius search, the generic text is formatted with "".
			// Otherwise the name text gets "" as its first argument and the name as its second.
			if (TextUtils.isEmpty(name))
				dialog.setMessage(String.format(
						getString(R.string.doctor_search_list_dlg_no_result_text),
						""));
			else
				dialog.setMessage(String
						.format(getString(R.string.doctor_search_list_dlg_no_result_name_text),
								"", name));

			dialog.setButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// OK also finishes the activity, returning to the search form.
							finish();
						}
					});
			dialog.show();

			// The casts require any earlier adapter to be an ArrayAdapter.
			if (lv.getAdapter() != null) {
				((ArrayAdapter<?>) lv.getAdapter()).clear();
				((ArrayAdapter<?>) lv.getAdapter()).notifyDataSetChanged();
			}

			TextView tv = ((TextView) dialog.findViewById(android.R.id.message));
			tv.setGravity(Gravity.CENTER);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle b = new Bundle();
		b.putParcelable("clinic", (Clinic) parent.getItemAtPosition(position));
		startActivity(new Intent(this, ClinicDetailsActivity.class)
				.putExtras(b));
	}

	class SearchClinicsTask extends
			AsyncTask<String, Void, ArrayList<Clinic>> {

		@Override
		protected ArrayList<Clinic> doInBackground(String... params) {
			// Returning null leads to the no-result alert.
			if (params == null || params.length == 0)
				return null;
			ArrayList<Clinic> clinicList = null;
			HttpResponse response = null;
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(params[0]));
				response = httpClient.execute(httpGet);
			} catch (Exception e) {
				ALog.e("void", "Wooops[1]... " + e.toString());
			}

			// Only status 200 is parsed; any other status returns null without reading the body.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result;
				try {
					result = EntityUtils.toString(entity);

					JSONArray jsonClinicList = new JSONArray(result);

					// A failure while reading or parsing leaves clinicList null.
					clinicList = ClinicListJsonParser.parseClinicList(jsonClinicList,
							myPoint);
				} catch (Exception e) {
					ALog.e("void", "Wooops[2]... " + e.toString());
					e.printStackTrace();
				}
			}
			// Also closes the connection of a response that was not read.
			httpClient.getConnectionManager().shutdown();

			return clinicList;
		}

		@Override
		protected void onPostExecute(ArrayList<Clinic> result) {
			// The progress dialog is closed first so the list, or the no-result alert, is not
			// covered.
			dialog.dismiss();
			setupListView(result);
		}
	}
}
