/*
 * Collects an email address, validates it and sends it in a GET request to a server script through
 * the Volley queue. A Submit tap runs checkInputOk; setupVolleyForEmailReq then builds a
 * JsonObjectRequest from the current text, and the request is queued under TAG. A reply whose
 * "success" value is 1 opens NewEventThankYouActivity, while 0 or an unparsable reply shows a
 * failure toast. A network error is recorded in Crashlytics and shown as a toast, and requests
 * still pending under TAG are cancelled in onStop.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoManagerActivity extends Activity {

    /**
     * Tag put on every request this screen queues, so that cancelAll on a new submit and in onStop
     * reaches only these requests.
     */
    private final String TAG = "PromoMVolleyCountQueue";
    private RequestQueue queue;
    private JsonObjectRequest emailReq;
    private EditText textEmail;
    /**
     * Last parsed "success" value: 1 opens the thank-you screen, 0 shows a failure toast, and any
     * other number does nothing.
     */
    private int success;
    private static final String TAG_SUCCESS = "success";

    /**
     * Validates the trimmed text. Empty input is reported first; otherwise the text must match
     * Patterns.EMAIL_ADDRESS. Either failure turns the hint red, focuses the field and shows one
     * toast.
     */
    private boolean checkInputOk() {
        boolean isOK = true;
        if (textEmail.getText().toString().trim().length() == 0) {
            textEmail.setHintTextColor(getResources().getColor(R.color.muji_red));
            textEmail.requestFocus();
            Toast.makeText(this, "Your email is necessary to contact you.", Toast.LENGTH_SHORT).show();
            isOK = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(textEmail.getText().toString().trim()).matches()) {
            textEmail.setHintTextColor(getResources().getColor(R.color.muji_red));
            textEmail.requestFocus();
            Toast.makeText(this, "Your email cannot recognize.", Toast.LENGTH_SHORT).show();
            isOK = false;
        }
        return isOK;
    }

    private void setupVolleyForEmailReq() {
        // The queue comes from VolleySingleton and is assigned only here, so it stays null until
        // the first valid submit.
        queue = VolleySingleton.getInstance(this).getRequestQueue();
        // The trimmed text, the one that validation checked, is URL-encoded.
        String url = "http://caldev.example/toneEmail.php?email=" + Uri.encode(this.textEmail.getText().toString().trim());
        emailReq = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-integer "success" field throws JSONException and is
                            // handled as 0, a failure.
                            success = response.getInt(TAG_SUCCESS);
                        } catch (JSONException e) {
                            success = 0;
                        }
                        if (success == 1) {
                            Intent newEventIntent = new Intent(PromoManagerActivity.this, NewEventThankYouActivity.class);
                            startActivity(newEventIntent);
                            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
                        } else if (success == 0) {
                            Toast.makeText(PromoManagerActivity.this, "Cannot register your email", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is stored under a fixed Crashlytics key, so each error
                // replaces the previous value.
                Crashlytics.setString("volleyJsonCountError", error.getMessage());
                Toast.makeText(PromoManagerActivity.this, "Connection problem. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag is set right after construction so that the cancelAll(TAG) calls in onClick and
        // onStop reach this request.
        this.emailReq.setTag(TAG);
    }

    protected void onStop() {
        super.onStop();
        // Skipped when no submit has happened yet, since queue is still null then.
        if (queue != null)
            queue.cancelAll(TAG);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_layout);

        if (GlobVar.MY_FONT == null)
            GlobVar.setToDefault(this);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoManagerActivity.this.finish();
                PromoManagerActivity.this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
            }
        });


        TextView textView_yourContact = (TextView) findViewById(R.id.textView_Contact);
        if (GlobVar.NEED_TYPEFACE)
            textView_yourContact.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        // The contact label's text is replaced only when IS_UNICODE is set; otherwise the layout's
        // text stays.
        if (GlobVar.IS_UNICODE)
            textView_yourContact.setText(Converter.zg12uni51(getString(R.string.thint_lait_sar)));

        this.textEmail = (EditText) findViewById(R.id.editText_Email);
        this.textEmail.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        Button btnEventSubmit = (Button) findViewById(R.id.button_Submit);
        if (GlobVar.NEED_TYPEFACE)
            btnEventSubmit.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        if (GlobVar.IS_UNICODE) {
            btnEventSubmit.setText(Converter.zg12uni51(getString(R.string.pot_yan)));
        }

        btnEventSubmit.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PromoManagerActivity.this.checkInputOk()) {
                        // Each tap builds a new request from the current text and cancels one
                        // still pending, so repeated taps get one answer.
                        setupVolleyForEmailReq();
                        PromoManagerActivity.this.queue.cancelAll(TAG);
                        PromoManagerActivity.this.queue.add(emailReq);
                    }
                }
            }
        );
    }
}
