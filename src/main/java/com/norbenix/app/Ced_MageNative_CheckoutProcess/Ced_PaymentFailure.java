/*
 * Shows the payment-failed screen the same way as the completion screen: it sets the language from
 * the saved store id, inflates the layout into the navigation frame and hides the toolbar. Its
 * continue button returns to the cart listing as the root of a new task, so the payment steps are
 * cleared from the back stack.
 */
package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.R;

public class Ced_PaymentFailure extends MageNative_NavigationActivity {
    TextView cont;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(Ced_PaymentFailure.this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_payment_failure, content, true);
        hide_toolbar();
        cont= (TextView)findViewById(R.id.cont);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),Ced_CartListing.class);
                // NEW_TASK plus CLEAR_TASK clears every earlier activity, so the cart page becomes
                // the first screen of the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                finish();
            }
        });
    }
    /**
     * Left empty so the back key is ignored and the user has to leave through the continue button.
     */
    @Override
    public void onBackPressed(){}
}
