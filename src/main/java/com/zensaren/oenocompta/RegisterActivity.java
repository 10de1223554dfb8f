/*
 * Collects first name, last name, email twice and password, checks them when the register button
 * is pressed, and sends them through ServerRequests.registerUser. The callback turns the returned
 * code into a message. On code "3" it saves the user in UserLocalStore and then starts
 * VerifyActivity, which reads that user back as the logged-in user.
 */
package com.zensaren.oenocompta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zensaren.oenocompta.ident.User;
import com.zensaren.oenocompta.ident.UserLocalStore;
import com.zensaren.oenocompta.utils.Utils;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etPrenom, etNom, etEmail, etEmailConfirme, etPassword;
    /**
     * Created in onCreate and used only after a successful registration, to save the submitted
     * user.
     */
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etPrenom = (EditText) findViewById(R.id.etPrenom);
        etNom = (EditText) findViewById(R.id.etNom);
        etEmail = (EditText) findViewById(R.id.email);
        etEmailConfirme = (EditText) findViewById(R.id.email_confirme);
        etPassword = (EditText) findViewById(R.id.password);

        Button registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);

    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener, so this single case covers every
        // click it receives.
        switch (v.getId()) {
            case R.id.register_button:
                // Checks run in order and stop at the first failure, so only one message shows:
                // last name, email, email match, password. First name is never checked, and blank
                // means empty after trimming.
                if ("".equals(etNom.getText().toString().trim())) {
                    Utils.showErrorMessage(this, R.string.error_nom_vide);
                }
                else if ("".equals(etEmail.getText().toString().trim())) {
                    Utils.showErrorMessage(this, R.string.error_email_vide);
                }
                else if (!etEmail.getText().toString().equals(etEmailConfirme.getText().toString())) {
                    Utils.showErrorMessage(this, R.string.error_email_not_confirmed);
                }
                else if ("".equals(etPassword.getText().toString().trim())) {
                    Utils.showErrorMessage(this, R.string.error_mdp_vide);
                }
                else {
                    // Values are stored as typed, without trimming, so surrounding spaces reach
                    // the server.
                    User user = new User();
                    user.setPrenom(etPrenom.getText().toString());
                    user.setNom(etNom.getText().toString());
                    user.setEmail(etEmail.getText().toString());
                    user.setMdp(etPassword.getText().toString());

                    // Language code of the device locale, such as "fr", sent to the server as the
                    // lang parameter.
                    String lang = getResources().getConfiguration().locale.getLanguage();
                    register(user, lang);
                }
                break;
        }
    }

    /**
     * The request runs in the background; the callback runs later on the UI thread, after the
     * progress dialog is dismissed.
     */
    private void register (User user, String codeLang) {
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.registerUser(user, codeLang, new GetMessageRegisterCallback() {
            @Override
            public void done(String code) {
                // Null covers a failed request, an unparsable reply, an empty JSON object or a
                // missing code key.
                if (code == null) {
                    Utils.showErrorMessage(RegisterActivity.this, R.string.error_info_incorrecte);
                } else {
                    // Codes "1" and "2" only show an error; any code other than "1", "2" or "3"
                    // shows nothing.
                    if ("1".equals(code)) {
                        Utils.showErrorMessage(RegisterActivity.this, R.string.error_email_existant);
                    } else {
                        if ("2".equals(code)) {
                            Utils.showErrorMessage(RegisterActivity.this, R.string.error_enregistrement);
                        } else {
                            if ("3".equals(code)) {
                                Utils.showErrorMessage(RegisterActivity.this, R.string.msg_activation_enregistrement);
                                // Saved before VerifyActivity starts, because that screen loads it
                                // with getLoggedInUser to send its email with the activation code.
                                userLocalStore.storeUserData(user);
                                verify();
                            }
                        }
                    }
                }
            }
        });
    }

    private void verify() {
        startActivity(new Intent(this, VerifyActivity.class));
    }
}
