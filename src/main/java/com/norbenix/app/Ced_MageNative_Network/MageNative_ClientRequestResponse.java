/*
 * Wraps one HttpURLConnection call in an AsyncTask. onPreExecute may show a blocking progress
 * dialog, and doInBackground sends the request to the first URL passed to execute and reads the
 * whole answer as UTF-8 text. onPostExecute then closes the dialog and passes the text to the
 * AsyncResponse. An IOException such as a timeout gives null, and then the delegate is not called
 * at all. A JSONException thrown by the delegate is logged along with the answer and goes no
 * further.
 */
package com.norbenix.app.Ced_MageNative_Network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.norbenix.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Sends one request to the store (GET, or POST with the params as form fields) and hands the body
 * of the answer to processFinish on the main thread. Params whose value is null are not sent.
 */
public class MageNative_ClientRequestResponse extends AsyncTask<String, Void, String> {

    private final AsyncResponse delegate;
    private final Context context;
    private final String method;
    private final HashMap<String, String> params;
    /**
     * Set only when onPreExecute showed a dialog and null otherwise, which is why onPostExecute
     * checks it.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends a GET with no params.
     */
    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context) {
        this(delegate, context, "GET", null);
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context, String method) {
        this(delegate, context, method, null);
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Context context, String method, HashMap<String, String> params) {
        this.delegate = delegate;
        this.context = context;
        this.method = method;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // A service or the application context has no window to show a dialog in, and a web
        // page's JavaScript bridge calls from a thread of its own.
        if (context instanceof Activity && !((Activity) context).isFinishing() && Looper.myLooper() == Looper.getMainLooper()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // The connection may take up to 15 s to open and each read may wait up to 30 s. Past
            // either limit a SocketTimeoutException, which is an IOException, ends the task with
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            // Params are sent only with POST. Any other method sends none, so a GET must carry its
            // values in the URL itself.
            if (method.equals("POST")) {
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (param.getValue() == null) continue;
                        if (body.length() > 0) body.append('&');
                        // Each key and value is form-encoded in UTF-8 and the pairs are joined by
                        // &, so {name=a b, qty=2} gives name=a+b&qty=2. The pairs come in HashMap
                        // order, which is not fixed.
                        body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // For codes of 400 and above the error stream is read instead, since getInputStream
            // would throw; this way the body of an error answer still reaches the delegate.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // getErrorStream can return null when there is no body. The loop is then skipped and
            // the answer is empty text rather than null.
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            connection.disconnect();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            Log.e("MageNative_Request", urls[0] + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String output) {
        // isShowing guards against a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (output == null) {
            return;
        }
        try {
            delegate.processFinish(output);
        } catch (JSONException e) {
            Log.e("MageNative_Request", "unreadable answer: " + output, e);
        }
    }
}
