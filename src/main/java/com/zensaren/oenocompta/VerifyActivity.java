/*
 * Asks for the activation code, puts it in the status field of the locally saved user, and sends
 * email, code and language through ServerRequests.verifyUser. The returned code decides where the
 * user goes next: "0" opens MainActivity and "1" opens LoginActivity, each after a message. The
 * user is the one RegisterActivity saves in UserLocalStore before it starts this screen.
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

public class VerifyActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etCodeActivation;
    private UserLocalStore userLocalStore;
    /**
     * Loaded once in onCreate; its status field is overwritten with the typed code before each
     * request.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        etCodeActivation = (EditText) findViewById(R.id.etCodeActivation);

        Button verifyButton = (Button) findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);
        user = userLocalStore.getLoggedInUser();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.verify_button:
                // The code is trimmed both for the empty test and for sending, so spaces around a
                // pasted code are dropped.
                if ("".equals(etCodeActivation.getText().toString().trim())) {
                    Utils.showErrorMessage(this, R.string.error_code_vide);
                } else {
                    user.setStatus(etCodeActivation.getText().toString().trim()); // code envoyé par verifyUser
                    String lang = getResources().getConfiguration().locale.getLanguage();
                    verify(user, lang);
                }
                break;
        }
    }

    /**
     * The dialog is dismissed before the callback runs. A null code covers a network failure, an
     * unparsable reply, an empty object or a missing code key.
     */
    private void verify(User user, String codeLang) {
        ServerRequests serverRequests = new ServerRequests(this);
        serverRequests.verifyUser(user, codeLang, new GetMessageVerifyCallback() {
            @Override
            public void done(String code) {
                if (code == null) {
                    Utils.showErrorMessage(VerifyActivity.this, R.string.error_info_incorrecte);
                } else {
                    // A wrong code sends the user to LoginActivity after the message; codes other
                    // than "0" and "1" show nothing and keep this screen open.
                    if ("1".equals(code)) {
                        Utils.showErrorMessage(VerifyActivity.this, R.string.error_code_incorrect);
                        login();
                    } else {
                        if ("0".equals(code)) {
                            Utils.showErrorMessage(VerifyActivity.this, R.string.msg_cave_active);
                            enterCave();
                        }
                    }
                }
            }
        });
    }

    private void enterCave() {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
