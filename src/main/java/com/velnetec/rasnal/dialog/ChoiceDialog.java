/*
 * Abstract AlertDialog builder that shows a titled list of choices and forwards each tap, with the
 * dialog and the tapped index, to onDialogItemClicked, which subclasses implement. Three
 * constructors take the items as an array resource id or a String array, and the title as a string
 * resource id or a String.
 */
package com.velnetec.rasnal.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.velnetec.rasnal.R;

public abstract class ChoiceDialog extends BaseAlertDialog {
    public ChoiceDialog(final Context context, final int title, final int items) {
        super(context);
        setTitle(title);
        setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onDialogItemClicked(dialog, which);
            }
        });
    }

    public ChoiceDialog(final Context context, final int title, final String[] items) {
        super(context);
        setTitle(title);
        // A null or empty array sets the text_not_available_list message; setItems still runs with
        // the same array.
        if (items == null || items.length == 0) {
            setMessage(R.string.text_not_available_list);
        }
        setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onDialogItemClicked(dialog, which);
            }
        });
    }

    public ChoiceDialog(final Context context, final String title, final String[] items) {
        super(context);
        setTitle(title);
        if (items == null || items.length == 0) {
            setMessage(R.string.text_not_available_list);
        }
        setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onDialogItemClicked(dialog, which);
            }
        });
    }


    /**
     * which is the zero-based index of the tapped entry in the items array.
     */
    public abstract void onDialogItemClicked(final DialogInterface dialog, final int which);
}
