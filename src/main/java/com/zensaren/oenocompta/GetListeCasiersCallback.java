/*
 * Receives the rack list, or null, once the server request finishes.
 */
package com.zensaren.oenocompta;

import com.zensaren.oenocompta.casiers.ListeCasiers;

public interface GetListeCasiersCallback {
    public abstract void done(ListeCasiers listeCasiers);
}
