/*
 * Drives the account screens end to end under Robolectric, against a local PHP server that is
 * started before each test and stopped after it. Each test fills the real layouts' fields and
 * clicks the real buttons. TestServer.finishRequests then runs the main looper until the request
 * dialog closes. Each test checks the latest toast, the next started activity and, where relevant,
 * what UserLocalStore kept. Registration output on System.out is captured to recover the
 * activation code, which the verify tests then type back.
 */
package com.zensaren.oenocompta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaren.oenocompta.ident.User;
import com.zensaren.oenocompta.ident.UserLocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.PhpServer;

/** Log in, register, activate. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PhpServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Expected toasts are read from the app's own resources, so the tests follow any change of
     * wording.
     */
    private String text(int id) {
        return app.getString(id);
    }

    /**
     * An intent without a component would fail here with a NullPointerException rather than a
     * clear assertion.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void sampleAccountLogsInAndIsKept() throws Exception {
        // The sample account from stubs/cave.json. Its stored status is not "0", since
        // MainActivity is the activity started.
        Intent next = TestServer.logIn("claire@example.com", "vendanges");

        assertEquals(MainActivity.class.getName(), target(next));
        // Id and first name are not typed on the login form, so finding them here shows that
        // logUserIn stored the server's account and not just the typed fields.
        User kept = new UserLocalStore(app).getLoggedInUser();
        assertEquals("1", kept.getId());
        assertEquals("Claire", kept.getPrenom());
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        assertNull(TestServer.logIn("claire@example.com", "piquette"));
        assertEquals(text(R.string.error_info_incorrecte), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverOutOfReachShowsError() throws Exception {
        // With the server stopped, the login gets no answer, and LoginActivity shows the same
        // toast as for a wrong password.
        server.stop();
        assertNull(TestServer.logIn("claire@example.com", "vendanges"));
        assertEquals(text(R.string.error_info_incorrecte), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_link).performClick();
        assertEquals(RegisterActivity.class.getName(), target(shadowOf(login).getNextStartedActivity()));
    }

    /**
     * Each call builds a new activity with the same first name, varying only the other fields.
     * finishRequests returns at once when no dialog was shown, as when a field check refuses the
     * input before any request.
     */
    private RegisterActivity register(String nom, String email, String emailConfirme, String mdp) throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPrenom)).setText("Jeanne");
        ((EditText) activity.findViewById(R.id.etNom)).setText(nom);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.email_confirme)).setText(emailConfirme);
        ((EditText) activity.findViewById(R.id.password)).setText(mdp);
        activity.findViewById(R.id.register_button).performClick();
        TestServer.finishRequests();
        return activity;
    }

    @Test
    public void registerChecksItsFieldsBeforeAnyRequest() throws Exception {
        // Each call leaves exactly one field bad. A single space counts as empty, so the checks
        // ignore surrounding spaces.
        register(" ", "j@example.com", "j@example.com", "m");
        assertEquals(text(R.string.error_nom_vide), ShadowToast.getTextOfLatestToast());
        register("Durand", " ", " ", "m");
        assertEquals(text(R.string.error_email_vide), ShadowToast.getTextOfLatestToast());
        // The confirmation differs by one letter, so the comparison must be exact to catch it.
        register("Durand", "j@example.com", "j@exemple.com", "m");
        assertEquals(text(R.string.error_email_not_confirmed), ShadowToast.getTextOfLatestToast());
        register("Durand", "j@example.com", "j@example.com", " ");
        assertEquals(text(R.string.error_mdp_vide), ShadowToast.getTextOfLatestToast());
        // No progress dialog was ever created, so none of the four calls reached the server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void knownEmailIsRefused() throws Exception {
        RegisterActivity activity = register("Martin", "claire@example.com", "claire@example.com", "autre");
        assertEquals(text(R.string.error_email_existant), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Registers jeanne@example.com; gives the activation code that the stand-in printed. */
    private String registerNewAccount() throws Exception {
        // System.out is swapped only around the registration and restored in finally, so a failing
        // registration does not leave later output captured.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        RegisterActivity activity;
        try {
            activity = register("Durand", "jeanne@example.com", "jeanne@example.com", "cep");
        } finally {
            System.setOut(console);
        }
        assertEquals(text(R.string.msg_activation_enregistrement), ShadowToast.getTextOfLatestToast());
        assertEquals(VerifyActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
        // The code follows the new address and a colon in the captured output. If it is not found,
        // the assertion message shows everything that was printed.
        Matcher code = Pattern.compile("jeanne@example.com: (\\S+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        return code.group(1);
    }

    private VerifyActivity verify(String code) throws Exception {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etCodeActivation)).setText(code);
        activity.findViewById(R.id.verify_button).performClick();
        TestServer.finishRequests();
        return activity;
    }

    @Test
    public void newAccountActivatesWithPrintedCodeAndHasAnEmptyCellar() throws Exception {
        String code = registerNewAccount();

        VerifyActivity activity = verify(code);
        assertEquals(text(R.string.msg_cave_active), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(next));

        // Clears the registration and activation toasts, so the final assertNull proves the empty
        // cellar and racks loaded without any error toast.
        ShadowToast.reset();
        // MainActivity is built from the very intent VerifyActivity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestServer.finishRequests();
        assertEquals("0", ((TextView) main.findViewById(R.id.nbType1)).getText().toString());
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.lvExpMaCave)).getExpandableListAdapter().getGroupCount());
        ListView menu = (ListView) main.findViewById(R.id.nav_list);
        // Position 1 is the racks entry, which replaces the cellar fragment and starts its own
        // request.
        menu.performItemClick(null, 1, 1);
        TestServer.finishRequests();
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.lvExpCasiers)).getExpandableListAdapter().getGroupCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeGoesBackToLoginWhereTheAccountStillNeedsActivation() throws Exception {
        String code = registerNewAccount();

        // Appending a digit gives a code that differs from the printed one.
        VerifyActivity activity = verify(code + "0");
        assertEquals(text(R.string.error_code_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));

        // Logging in afterwards still starts VerifyActivity, so the failed attempt left the
        // account's status not activated.
        assertEquals(VerifyActivity.class.getName(), target(TestServer.logIn("jeanne@example.com", "cep")));
    }

    @Test
    public void emptyCodeIsRefused() throws Exception {
        // A lone space is refused before any request: no dialog is created and no activity starts.
        VerifyActivity activity = verify(" ");
        assertEquals(text(R.string.error_code_vide), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
