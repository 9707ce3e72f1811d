/*
 * Runs a doctor search against a JSON web service and lists the results. onCreate reads either a
 * radius search (position and a "min-max" radius) or a name search (name and city) from the
 * extras. It adds the discipline parameters for the chosen specialization through
 * appendDisciplines, shows a progress dialog and starts SearchDoctorsTask. The task downloads and
 * parses the list off the UI thread, and onPostExecute hands it to setupListView, which sorts it,
 * may truncate it, may insert a special first entry and binds one of two adapters. Tapping a row
 * opens DoctorDetailsActivity; onDestroy cancels the task and removes the progress dialog.
 */
package de.zenbeno.health.activities.docsearch;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.adapter.DoctorListNameSearchAdapter;
import de.zenbeno.health.adapter.DoctorListRadiusSearchAdapter;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.json.DoctorListJsonParser;
import de.zenbeno.health.util.ALog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class DoctorListActivity extends BaseActivity implements OnItemClickListener
{

    private final String TAG = DoctorListActivity.class.getSimpleName();

    /**
     * Base address of the search service; onCreate and appendDisciplines append the query
     * parameters to it.
     */
    private static final String DOC_SEARCH_URI = "https://apps.health.example/webservices/appMedicalSearch.json";

    /**
     * Progress dialog shown while the task runs; both onPostExecute and onDestroy dismiss it.
     */
    private ProgressDialog dialog;

    private SearchDoctorsTask task;

    /**
     * name and city are set only for a name search, and radius only for a radius search; the
     * others stay null.
     */
    private String name, city, radius;

    /**
     * Set only for a radius search, and also handed to the JSON parser; in a name search it stays
     * null.
     */
    private GeoPoint myPoint;

    /**
     * Index of the chosen specialization. It selects the discipline parameters, feeds the sort
     * comparator, picks the label from DOCTOR_SPECIALIZATIONS_MAP and, when 18, triggers the
     * special first entry.
     */
    private int specialization;

    /**
     * unlimitedResult lifts the 100-entry limit in setupListView; radiusSearch selects both the
     * query parameters and the adapter.
     */
    private boolean unlimitedResult, radiusSearch;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_list);

        // Screentitel setzen
        getSupportActionBar().setTitle(getString(R.string.doctor_search_list_title));

        final Bundle b = this.getIntent().getExtras();
        if (b != null)
        {
            this.radiusSearch = b.getBoolean("radiusSearch");
            if (this.radiusSearch)
            {
                // The extras carry the coordinates as integer microdegrees, the unit GeoPoint
                // works in.
                this.myPoint = new GeoPoint(b.getInt("latitude"), b.getInt("longitude"));
                this.radius = b.getString("radius");
                this.specialization = b.getInt("specialization");
                this.unlimitedResult = b.getBoolean("unlimitedResult");
            }
            else
            {
                this.name = b.getString("name");
                this.city = b.getString("city");
                this.specialization = b.getInt("specialization");
                this.unlimitedResult = b.getBoolean("unlimitedResult");
            }
        }

        this.dialog = ProgressDialog.show(this,
                getString(R.string.doctor_search_list_dlg_title),
                getString(R.string.doctor_search_list_dlg_msg), true);

        final Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(DoctorListActivity.DOC_SEARCH_URI);

        if (this.radiusSearch)
        {
            // radius hat die Form "min-max"
            final String[] separated = this.radius.split("-");
            // Microdegrees are converted to decimal degrees, so 52520000 / 1E6 gives "52.52".
            builder.appendQueryParameter("lat", Double.toString(this.myPoint.getLatitudeE6() / 1E6));
            builder.appendQueryParameter("lng", Double.toString(this.myPoint.getLongitudeE6() / 1E6));
            // The radius string must contain a "-" so that both parts exist; for example "5-10"
            // gives minrange=5 and maxrange=10.
            builder.appendQueryParameter("minrange", separated[0]);
            builder.appendQueryParameter("maxrange", separated[1]);
        }
        else
        {
            // DoctorNameSearchActivity always puts both values as trimmed strings, possibly empty;
            // an empty value adds no parameter.
            if (!this.city.isEmpty())
            {
                builder.appendQueryParameter("ort", this.city);
            }
            if (!this.name.isEmpty())
            {
                builder.appendQueryParameter("name", this.name);
            }
        }
        // The discipline parameters come after the location or name parameters, and the finished
        // URL is logged before the request.
        final Uri uri = this.appendDisciplines(this.specialization, builder).build();
        final String url = uri.toString();
        ALog.i("Url", "url: " + url);
        // The request runs off the UI thread. The result comes back through onPostExecute,
        // unless the screen is destroyed first.
        this.task = new SearchDoctorsTask();
        this.task.execute(url);
    }

    @Override
    protected void onDestroy()
    {
        // cancel(true) may interrupt the running request. A cancelled AsyncTask does not call
        // onPostExecute, so setupListView is not reached for a destroyed screen.
        this.task.cancel(true);
        this.dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Receives the parsed list, or null when the request or parsing failed. Null and empty are
     * handled alike: an alert names the specialization (and also the name in a name search), its
     * OK button closes this screen, and any existing adapter is emptied. Otherwise the list is
     * sorted, limited and shown.
     */
    public void setupListView(final ArrayList<Doctor> docList)
    {
        final ListView lv = (ListView) this.findViewById(android.R.id.list);

        if ((docList == null) || docList.isEmpty())
        {
            final AlertDialog dialog = new Builder(this).create();
            dialog.setTitle(this.getString(R.string.doctor_search_list_dlg_no_result_title));
            // name is null in a radius search, so TextUtils.isEmpty selects the message without a
            // name there.
            if (TextUtils.isEmpty(this.name))
            {
                dialog.setMessage(String.format(
                        this.getString(R.string.doctor_search_list_dlg_no_result_text),
                        AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(this.specialization)));
            }
            else
            {
                dialog.setMessage(String.format(
                        this.getString(R.string.doctor_search_list_dlg_no_result_name_text),
                        AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(this.specialization),
                        this.name));
            }
            dialog.setButton(this.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener()
                    {

                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            dialog.dismiss();
                            DoctorListActivity.this.finish();
                        }
                    });

            dialog.show();

            // Clears rows left from an earlier result, so no stale entries stay visible behind the
            // alert.
            if (lv.getAdapter() != null)
            {
                ((ArrayAdapter<Doctor>) lv.getAdapter()).clear();
                ((ArrayAdapter<Doctor>) lv.getAdapter()).notifyDataSetChanged();
            }

            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

            return;
        }

        // The comparator is built from the specialization, so the order can depend on the chosen
        // field.
        final Comparator<Doctor> c = new Doctor.DoctorComparator(this.specialization);
        Collections.sort(docList, c);

        // Truncation happens after sorting, so the first 100 in sort order are kept; 130 results
        // become entries 0 to 99. Name searches always pass unlimitedResult as true, so only
        // radius searches can be cut.
        if (!this.unlimitedResult)
        { // auf 100 Einträge begrenzen
            if (docList.size() > 100)
            {
                docList.subList(100, docList.size()).clear();
            }
        }

        // check, ob sondereintrag dabei sein muss
        if (this.specialization == 18)
        {
            // The special entry overwrites the first sorted doctor rather than being inserted, so
            // the list length stays the same. The list is non-empty at this point, so index 0
            // exists. Its prename is the marker that DoctorDetailsActivity checks to show its
            // reduced layout.
            final Doctor special = new Doctor();
            special.setPrename(this.getString(R.string.doctor_special_name));
            special.setLastname(" ");
            special.setTelefone(this.getString(R.string.doctor_special_telephone));
            special.setWeb(this.getString(R.string.doctor_special_web));
            special.setCoop(true);

            // replace the first entry with this "doc"
            docList.set(0, special);
        }

        // radius search
        if (this.radiusSearch)
        {

            // Setup list view: set custom adapter
            lv.setAdapter(new DoctorListRadiusSearchAdapter(this,
                    docList,
                    AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(this.specialization),
                    this.radius));
        }

        // name search
        else
        {

            // Setup list view: set custom adapter
            lv.setAdapter(new DoctorListNameSearchAdapter(this,
                    docList,
                    AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(this.specialization)));
        }
        // Rows open the detail screen through onItemClick.
        lv.setOnItemClickListener(this); // Click listener
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id)
    {

        // Daten für neue Activity sammeln
        final Bundle b = new Bundle();
        // The row item is cast to Doctor and passed as a parcelable under "doctor", which is where
        // DoctorDetailsActivity reads it.
        b.putParcelable("doctor", (Doctor) parent.getItemAtPosition(position));

        this.startActivity(new Intent(this, DoctorDetailsActivity.class).putExtras(b));
    }

    /**
     * Maps the UI specialization index to one or more values of DOCTOR_SPECIALIZATIONS_VALUE_MAP,
     * added as "discipline", "discipline1", "discipline2" and so on. Some indexes send several
     * values, and from case 10 on the value index runs ahead of the case number; for example, case
     * 16 sends values 20 to 23 as discipline to discipline3. Indexes not listed add nothing. The
     * same builder is returned so the caller can chain build().
     */
    public Uri.Builder appendDisciplines(final int specialization, final Uri.Builder builder)
    {
        switch (specialization)
        {
            // Index 0 sends all 39 values, 0 to 38. The first key has no number suffix and the
            // rest are discipline1 to discipline38.
            case 0: // alle Fachrichtungen
                String name = "discipline";
                for (int i = 0; i <= 38; i++)
                {
                    if (i == 0)
                    {
                        name = "discipline";
                    }
                    else
                    {
                        name = "discipline" + String.valueOf(i);
                    }
                    builder.appendQueryParameter(name,
                            AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(i));
                }
                break;
            case 1:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(0));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(1));
                break;
            case 2:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(2));
                break;
            case 3:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(3));
                break;
            case 4:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(4));
                break;
            case 5:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(5));
                break;
            case 6:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(6));
                break;
            case 7:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(7));
                break;
            case 8:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(8));
                break;
            case 9:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(9));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(10));
                break;
            case 10:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(11));
                break;
            case 11:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(12));
                break;
            case 12:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(13));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(14));
                break;
            case 13:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(15));
                break;
            case 14:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(16));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(17));
                break;
            case 15:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(18));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(19));
                break;
            case 16:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(20));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(21));
                builder.appendQueryParameter("discipline2",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(22));
                builder.appendQueryParameter("discipline3",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(23));
                break;
            case 17:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(24));
                break;
            case 18:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(25));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(26));
                break;
            case 19:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(27));
                break;
            case 20:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(28));
                break;
            case 21:
                builder.appendQueryParameter("discipline",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(29));
                builder.appendQueryParameter("discipline1",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(30));
                builder.appendQueryParameter("discipline2",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(31));
                builder.appendQueryParameter("discipline3",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(32));
                builder.appendQueryParameter("discipline4",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(33));
                builder.appendQueryParameter("discipline5",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(34));
                builder.appendQueryParameter("discipline6",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(35));
                builder.appendQueryParameter("discipline7",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(36));
                builder.appendQueryParameter("discipline8",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(37));
                builder.appendQueryParameter("discipline9",
                        AppConfig.DOCTOR_SPECIALIZATIONS_VALUE_MAP.get(38));
                break;
            default:
                break;
        }
        return builder;
    }

    /**
     * Fetches and parses the doctor list off the UI thread. Any failure yields null, which
     * setupListView reports as no result.
     */
    class SearchDoctorsTask extends AsyncTask<String, Void, ArrayList<Doctor>>
    {
        @Override
        protected ArrayList<Doctor> doInBackground(final String... params)
        {
            HttpResponse res = null;
            JSONArray jsonDoctorList;
            ArrayList<Doctor> docList = null;

            // Only params[0] is used; with no URL the task returns null without making a request.
            if ((params != null) && (params.length != 0))
            {
                final HttpClient client = new DefaultHttpClient();
                try
                {
                    final HttpGet get = new HttpGet();
                    get.setURI(new URI(params[0]));
                    res = client.execute(get);
                }
                catch (final Exception e)
                {
                    ALog.e("void", "Wooops[1]... " + e.toString());
                }

                // Only an HTTP 200 response is read; any other status, or a request that threw,
                // leaves docList null.
                if ((res != null) && (res.getStatusLine().getStatusCode() == 200))
                {
                    try
                    {
                        final String responseText = EntityUtils.toString(res.getEntity());

                        jsonDoctorList = new JSONArray(responseText);

                        docList = DoctorListJsonParser.parseDoctorList(jsonDoctorList,
                                DoctorListActivity.this.myPoint);
                    }
                    catch (final Exception e)
                    {
                        ALog.e("void", "Wooops[2]... " + e.toString());
                        e.printStackTrace();
                    }
                }
                // Also closes the connection of a response that was not read.
                client.getConnectionManager().shutdown();
            }
            return docList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Doctor> docList)
        {
            // The progress dialog is dismissed first, before the list or the no-result alert
            // appears.
            DoctorListActivity.this.dialog.dismiss();
            // setupListView zeigt bei leerem Ergebnis einen Hinweis-Dialog
            DoctorListActivity.this.setupListView(docList);

        }

    }

}
