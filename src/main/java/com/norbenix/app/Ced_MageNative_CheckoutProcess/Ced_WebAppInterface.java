/*
 * Acts as a JavaScript bridge for a web view: it receives the payment page's final status string
 * and routes the app to a completion or failure screen. On "Continue Shopping" it first posts the
 * customer or cart id to the empty-cart endpoint and picks the screen from the server's success
 * flag. "Cancelled Redirecting to Cart" and any other status go straight to the failure screen.
 * Each navigation clears the task, so the checkout screens are not left on the back stack.
 */
package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_WebAppInterface {

    /**
     * The hosting activity, which supplies resources, the session and runOnUiThread.
     */
    private Activity mContext;
    private MageNative_SessionManagement session;
    private String clearcart_url;
    /**
     * POST body for the empty-cart request; each "Continue Shopping" status puts customer_id or
     * cart_id into it.
     */
    HashMap<String, String> data = new HashMap<String, String>();

    /**
     * Instantiate the interface and set the context
     */
    public Ced_WebAppInterface(Activity c) {
        mContext = c;
        session = new MageNative_SessionManagement(mContext);
        // Built from base_url; it is posted to only when the page reports "Continue Shopping".
        clearcart_url = mContext.getResources().getString(R.string.base_url) + "checkout/empty_paypal_cart";


    }

    /**
     * Handles the payment status reported by the web page. The page calls in on the web view's
     * bridge thread, so the status is handled on the main thread.
     */
    @JavascriptInterface
    public void ContinueShopping(final String status) {
        mContext.runOnUiThread(new Runnable() {
        @Override
        public void run() {

        // Every status is echoed to the user before branching.
        Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();

        // Branches use exact, case-sensitive matches, so any other wording lands in the final
        // failure branch.
        if(status.equals("Continue Shopping")) {

            if (session.islogin()) {
                data.put("customer_id", session.getcustomer_id());
            } else {
                data.put("cart_id", session.getCartId());
            }
            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    JSONObject resultdata = new JSONObject(output.toString());
                    // Only the server's success flag for the cart request decides between the
                    // completion and failure screens.
                    if (resultdata.getBoolean("success")) {
                        Intent resultintent = new Intent(mContext, Ced_PaymentCompletion.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK, so both flags are
                        // added to drop the existing back stack.
                        resultintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(resultintent);
                    } else{
                        Intent resultintent = new Intent(mContext, Ced_PaymentFailure.class);
                        resultintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(resultintent);
                    }
                }
            }, mContext, "POST", data);
            response.execute(clearcart_url);
        }
        else if(status.equals("Cancelled Redirecting to Cart"))
        {
            // The status is shown a second time here, after the toast above.
            Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
            Intent resultintent = new Intent(mContext, Ced_PaymentFailure.class);
            resultintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(resultintent);
        }
        else{
            // An unrecognised status gets a generic message and is treated as a failed payment.
            Toast.makeText(mContext, "something went wrong", Toast.LENGTH_SHORT).show();
            Intent resultintent = new Intent(mContext, Ced_PaymentFailure.class);
            resultintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(resultintent);
        }

        }
        });
    }
}
