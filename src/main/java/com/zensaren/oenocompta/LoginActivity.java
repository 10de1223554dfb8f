/*
 * Signs a user in. The login button copies the two form fields into a User and hands it to
 * ServerRequests.loginUser. The callback either shows an error toast when the result is null, or
 * stores the returned account through UserLocalStore and opens the next screen. The register link
 * opens RegisterActivity instead. userLocalStore is created in onCreate, so it exists before any
 * click can reach logUserIn.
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etEmail, etPassword;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = (EditText) findViewById(R.id.email);
        etPassword = (EditText) findViewById(R.id.password);

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        Button registerLink = (Button) findViewById(R.id.register_link);
        registerLink.setOnClickListener(this);

        // Created after both listeners are set, which is safe because no click can be delivered
        // before onCreate returns.
        userLocalStore = new UserLocalStore(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                User user = new User();
                user.setEmail(etEmail.getText().toString());
                user.setMdp(etPassword.getText().toString());
                authenticate(user);
                break;
            case R.id.register_link:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void authenticate(User user) {
        ServerRequests serverRequests = new ServerRequests(this);
        // The answer arrives later through this callback. A null result gets the single
        // incorrect-information toast and starts no activity, so the login screen stays open for
        // another try.
        serverRequests.loginUser(user, new GetUserCallback() {
            @Override
            public void done(User returnedUser) {
                if (returnedUser == null) {
                    Utils.showErrorMessage(LoginActivity.this, R.string.error_info_incorrecte);
                } else {
                    logUserIn(returnedUser);
                }
            }
        });
    }

    private void logUserIn(User returnedUser) {
        // The account is stored before the next screen starts, so that screen can read it back
        // from UserLocalStore. A status of exactly "0" leads to VerifyActivity; any other value,
        // including null, leads to MainActivity.
        userLocalStore.storeUserData(returnedUser);
        if ("0".equals(returnedUser.getStatus())) { // compte pas encore activé
            startActivity(new Intent(this, VerifyActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
