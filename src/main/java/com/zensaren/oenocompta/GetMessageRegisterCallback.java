/*
 * Receives the registration result code string, or null when none came back.
 */
package com.zensaren.oenocompta;

interface GetMessageRegisterCallback {
    public abstract void done(String message);
}
