/*
 * Receives the verification result code string, or null when none came back.
 */
package com.zensaren.oenocompta;

interface GetMessageVerifyCallback {
    public abstract void done(String message);
}
