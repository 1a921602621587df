/*
 * Builds a two-button question on BaseAlertDialog. Both public constructors lead into the private
 * one, which sets the message and routes each button's click to its abstract callback. The
 * callback receives the clicked dialog.
 */
package com.velnetec.rasnal.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.velnetec.rasnal.R;

/**
 * Yes/no question. The buttons go to onPositiveClicked and onNegativeClicked, which subclasses
 * must supply.
 */
public abstract class InfoDialog extends BaseAlertDialog {

    /**
     * The negative button reads R.string.no.
     */
    public InfoDialog(final Context context, final String message, final int yes) {
        this(context, message, yes, R.string.no);
    }

    public InfoDialog(final Context context, final int message, final int yes, final int no) {
        // The message id is turned into text here, so context must not be null.
        this(context, context.getString(message), yes, no);
    }

    private InfoDialog(final Context context, final String message, final int yes, final int no) {
        super(context);
        setMessage(message);
        setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The button index in which is dropped, so the callback gets only the dialog.
                onPositiveClicked(dialog);
            }
        });
        setNegativeButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onNegativeClicked(dialog);
            }
        });
    }

    public abstract void onPositiveClicked(DialogInterface dialog);

    public abstract void onNegativeClicked(DialogInterface dialog);
}
