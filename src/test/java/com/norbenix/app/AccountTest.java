package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ForgotPassword;
import com.norbenix.app.Ced_MageNative_Activity.Ced_UserProfile;
import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.Registration;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Log in (also from checkout), register, forgot password; the profile. */
public class AccountTest extends AppTest {

    /**
     * A new session object on the application context. It is read after the screens act, so it
     * shows what they stored.
     */
    static MageNative_SessionManagement session() {
        return new MageNative_SessionManagement(app());
    }

    /**
     * Scans the customers under the state's lock and returns the stored map of the first whose
     * email matches, or null when none does.
     */
    static Map<String, Object> customer(String email) {
        synchronized (StoreServer.state) {
            for (Map<String, Object> customer : StoreServer.state.customers) {
                if (customer.get("email").equals(email)) return customer;
            }
            return null;
        }
    }

    /**
     * Types both fields and then taps the login button; an empty string leaves its field empty.
     */
    static void logIn(Login login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.MageNative_login);
    }

    /**
     * A guest with a cart starts checkout, picks the registered-user option in the dialog and logs
     * in. The billing form must then be prefilled and the cart moved to the customer.
     */
    @Test
    public void guestLogsInAtCheckoutAndTheCartFollows() {
        guestCart("101", 2);
        click(start(Ced_CartListing.class), R.id.place_order);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.User)).setChecked(true);
        logIn(next(Login.class), "jane@example.com", "secret123");

        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertEquals("1", session().getcustomer_id());
        assertEquals("Jane", text(next(Ced_BillingAddress.class), R.id.firstname));
        synchronized (StoreServer.state) {
            // Customer carts are keyed by "customer-" plus the id. A single line shows that the
            // guest's item arrived once and was not duplicated.
            List<?> lines = (List<?>) ((Map<?, ?>) StoreServer.state.carts.get("customer-1")).get("lines");
            assertEquals(1, lines.size());
        }
    }

    @Test
    public void newCustomerRegistersFromTheDrawerAndAForgottenPasswordIsSent() {
        MageNative_Homepage home = HomeTest.home();
        ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu().performIdentifierAction(R.id.MageNative_nav_login, 0);
        Login login = next(Login.class);
        click(login, R.id.MageNative_createaccount);
        Registration registration = next(Registration.class);
        type(registration, R.id.firstname, "Sam");
        type(registration, R.id.lastname, "Lee");
        type(registration, R.id.email, "sam@example.com");
        type(registration, R.id.password, "pass1234");
        click(registration, R.id.registration);
        // A successful registration ends at the home page, logged in under the new id that
        // StoreServer gave.
        next(MageNative_Homepage.class);
        assertTrue(session().islogin());
        assertEquals(session().getcustomer_id(), customer("sam@example.com").get("customer_id"));

        // The earlier Login screen is tapped again to reach the forgotten-password screen.
        click(login, R.id.MageNative_forgotpassword);
        Ced_ForgotPassword forgot = next(Ced_ForgotPassword.class);
        type(forgot, R.id.MageNative_getEmail, "jane@example.com");
        click(forgot, R.id.MageNative_Send);
        assertEquals("A password reset link has been sent to your email address.", ShadowToast.getTextOfLatestToast());
        // Sending the reset link returns to the home page.
        next(MageNative_Homepage.class);
    }

    @Test
    public void wrongBlankOrUsedDetailsAreRefused() {
        Login login = start(Login.class);
        // An empty password is refused with the app's R.string.empty, while a wrong one shows the
        // server's literal message. Neither logs anyone in.
        logIn(login, "jane@example.com", "");
        assertEquals(app().getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        logIn(login, "jane@example.com", "wrong");
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(session().islogin());

        Registration registration = start(Registration.class);
        // "jane@example" is refused as an invalid email. After that, the blank last name and
        // password are refused as empty, and a complete form with Jane's existing email is refused
        // by the server.
        type(registration, R.id.email, "jane@example");
        click(registration, R.id.registration);
        assertEquals(app().getString(R.string.invalidemail), ShadowToast.getTextOfLatestToast());
        type(registration, R.id.email, "jane@example.com");
        type(registration, R.id.firstname, "Jane");
        click(registration, R.id.registration);
        assertEquals(app().getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        type(registration, R.id.lastname, "Roe");
        type(registration, R.id.password, "pass1234");
        click(registration, R.id.registration);
        assertEquals("An account is already registered with your email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(session().islogin());
        // None of the refused attempts started a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void profileIsShownAndUpdatedWithANewPassword() {
        // Logs in as customer 1 directly through the session, skipping the login screen.
        session().savelogin("jane@example.com", "hash", "1");
        Ced_UserProfile profile = start(Ced_UserProfile.class);
        assertEquals("Jane", text(profile, R.id.MageNative_FirstName));
        type(profile, R.id.MageNative_FirstName, "Janet");
        click(profile, R.id.change_password);
        type(profile, R.id.edt_current_pass, "secret123");
        type(profile, R.id.MageNative_register_password, "newpass1");
        type(profile, R.id.MageNative_cnf_password, "newpass2");
        click(profile, R.id.update);
        // A confirmation that differs from the new password sets R.string.same_cp_np as that
        // field's error and leaves the stored password unchanged.
        assertEquals(app().getString(R.string.same_cp_np), ((EditText) profile.findViewById(R.id.MageNative_cnf_password)).getError().toString());
        assertEquals("secret123", customer("jane@example.com").get("password"));

        // A wrong current password, even with matching new ones, also changes nothing.
        type(profile, R.id.edt_current_pass, "wrong");
        type(profile, R.id.MageNative_cnf_password, "newpass1");
        click(profile, R.id.update);
        assertEquals("secret123", customer("jane@example.com").get("password"));

        // A refused change leaves nothing behind: emptied new-password boxes change nothing.
        type(profile, R.id.edt_current_pass, "secret123");
        type(profile, R.id.MageNative_register_password, "");
        type(profile, R.id.MageNative_cnf_password, "");
        click(profile, R.id.update);
        assertEquals("secret123", customer("jane@example.com").get("password"));

        // Matching new passwords with the right current one are saved, and the first-name change
        // typed at the start is saved with them.
        type(profile, R.id.MageNative_register_password, "newpass1");
        type(profile, R.id.MageNative_cnf_password, "newpass1");
        click(profile, R.id.update);
        // A saved profile returns to the home page.
        next(MageNative_Homepage.class);
        assertEquals("Janet", customer("jane@example.com").get("first_name"));
        assertEquals("newpass1", customer("jane@example.com").get("password"));
    }
}
