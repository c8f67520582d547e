/*
 * Screen that checks the name, email and message fields, then posts them as form parameters to
 * feedback.php through the shared Volley queue. A non-cancelable progress dialog blocks the screen
 * while the request is out. If the first JSON object of the reply has error "0", the user is
 * thanked and sent to the dashboard; a connection failure only shows a toast. Back always opens
 * Dashboard2 and finishes this screen.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends the user's name, email and message to the server; Back returns to the dashboard.
 */
public class Feedback extends AppCompatActivity {

    private EditText nameText, emailText, messageText;
    private ProgressDialog progressDialog;
    /**
     * Lets the anonymous listeners use the activity as a Context without writing Feedback.this.
     */
    private Context context = this;

    /**
     * The parameters are final so the anonymous request subclass can hand them to Volley from
     * getParams when it builds the body.
     */
    private void sendFeedback(final String name, final String email, final String message) {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.apiUrl + "feedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The reply is a JSON array whose first element carries an error code, and
                    // only "0" counts as success. Any other code leaves the user on the form with
                    // no message, and malformed JSON is only logged.
                    if (new JSONArray(response).getJSONObject(0).getString("error").equals("0")) {
                        Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_LONG).show();
                        // Reuses the Back handling, so success lands on the dashboard with this
                        // screen finished.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Runs once every retry has failed or timed out; the form keeps its text, so the
                // user can press send again.
                Toast.makeText(context, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("message", message);
                return params;
            }
        };
        // Timeout 10 s, 5 retries, backoff multiplier 1.0. Each retry adds the current timeout to
        // itself, so the attempts wait 10, 20, 40, 80, 160 and 320 s: about 630 s in all before
        // the error listener runs, with the dialog up the whole time.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Always goes to Dashboard2 rather than the previous screen. finish keeps this screen off
        // the back stack.
        startActivity(new Intent(context, Dashboard2.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        nameText = (EditText) findViewById(R.id.txtname);
        emailText = (EditText) findViewById(R.id.txtemail);
        messageText = (EditText) findViewById(R.id.txtmessage);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it and send again while a request is out;
        // only the two listeners dismiss it.
        progressDialog.setCancelable(false);
        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameText.getText().toString().trim();
                String email = emailText.getText().toString().trim();
                String message = messageText.getText().toString().trim();
                // Fields are trimmed first, so whitespace-only input counts as empty. The email is
                // not checked for form.
                if (name.isEmpty() || email.isEmpty() || message.isEmpty())
                    Toast.makeText(context, "Please fill in your name, email and message", Toast.LENGTH_LONG).show();
                else if (NetworkUtils.isNetworkConnected(context))
                    sendFeedback(name, email, message);
                else
                    NetworkUtils.showNetworkError(Feedback.this);
            }
        });
    }
}
