/*
 * Shared AlertDialog.Builder base that dialog subclasses extend, passing the Context straight
 * through.
 */
package com.velnetec.rasnal.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public abstract class BaseAlertDialog extends AlertDialog.Builder {

    public BaseAlertDialog(final Context context) {
        super(context);
    }
}
