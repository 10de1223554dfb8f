package com.zensaren.oenocompta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import server.PhpServer;

/**
 * Starts the server stand-in (stubs/) where ServerRequests looks for it, and waits for the app's
 * requests to it.
 */
class TestServer {

    static PhpServer start() throws Exception {
        // The port comes from SERVER_ADRESS so the server listens where the app sends requests; an
        // address with no explicit port gives -1.
        PhpServer server = new PhpServer(URI.create(ServerRequests.SERVER_ADRESS).getPort(), "stubs/cave.json");
        server.start();
        return server;
    }

    /** Runs the main looper until the request's progress dialog is dismissed by onPostExecute. */
    static void finishRequests() throws InterruptedException {
        // 1000 rounds of about 10 ms: roughly 10 s before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Also returns at once when no dialog was ever shown, as when a form is refused before
            // any request.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            // The request runs on another thread; the pause gives it time to answer before the
            // looper is idled again.
            Thread.sleep(10);
        }
        fail("no answer from the server stand-in");
    }

    /** Logs in through LoginActivity; gives the activity that it opens, or null. */
    static Intent logIn(String email, String mdp) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(mdp);
        login.findViewById(R.id.login_button).performClick();
        finishRequests();
        // null when the login opened nothing, as on an error.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in with the sample account and opens MainActivity as LoginActivity asks, its cellar loaded. */
    static MainActivity openMainAsSampleUser() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("claire@example.com", "vendanges")).setup().get();
        // Waits for the cellar request that Ma cave starts when shown.
        finishRequests();
        return main;
    }
}
