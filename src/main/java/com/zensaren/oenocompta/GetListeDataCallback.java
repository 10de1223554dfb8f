/*
 * Receives the parsed stock data, or null, once the request finishes.
 */
package com.zensaren.oenocompta;

import com.zensaren.oenocompta.macave.ListeData;

public interface GetListeDataCallback {
    public abstract void done(ListeData listeData);
}
