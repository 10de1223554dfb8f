/*
 * Receives the user parsed from the login reply, or null on failure.
 */
package com.zensaren.oenocompta;

import com.zensaren.oenocompta.ident.User;

interface GetUserCallback {
    public abstract void done(User user);
}
