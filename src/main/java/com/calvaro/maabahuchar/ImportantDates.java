/*
 * Screen listing dates fetched from the server. Each date becomes a QuadText holding title,
 * detail, trimmed date and a colour string. The colour depends on whether FestivalDatabase holds a
 * reminder for that exact date text. The list is set once, after parsing, on the main thread.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;
import com.calvaro.maabahuchar.adapters.ImportantDatesAdapter;
import com.calvaro.maabahuchar.records.QuadText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Poonam dates from the server. A date with a stored reminder gets the reminder colour.
 */
public class ImportantDates extends AppCompatActivity {

    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * loadDates only appends to this list, and a new activity instance starts with an empty one.
     */
    private ArrayList<QuadText> dates = new ArrayList<QuadText>();
    private FestivalDatabase festivalDb;
    private Context context = this;

    private void loadDates() {
        progressDialog.show();
        String url = Constants.apiUrl + "poonam-dates.php?app_id=11";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // Element 0 holds the status; the date records start at index 1.
                    if (array.getJSONObject(0).getString("error").equals("0")) {
                        for (int i = 1; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            QuadText date = new QuadText();
                            date.setOne(object.getString("title"));
                            date.setTwo(object.getString("detail"));
                            // The date is trimmed so it can match the dd-MM-yyyy keys
                            // FestivalDatabase compares as exact text; a stray space would make
                            // the lookup miss.
                            date.setThree(object.getString("date").trim());
                            // Makes one database query per date, on the main thread. Dates with a
                            // stored reminder get #e67e22; all others get #7f8c8d.
                            date.setFour(festivalDb.getFestival(date.getThree()) != null ? "#e67e22" : "#7f8c8d");
                            dates.add(date);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse error, showing whatever records were added
                // before it.
                listView.setAdapter(new ImportantDatesAdapter(context, dates));
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set and the list stays empty.
                progressDialog.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_dates);
        listView = (ListView) findViewById(R.id.listview_dates);
        // Must exist before loadDates runs, because the response handler queries it.
        festivalDb = new FestivalDatabase(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        if (NetworkUtils.isNetworkConnected(context))
            loadDates();
        else
            NetworkUtils.showNetworkError(this);
    }
}
