/*
 * Builds a one-button alert with a fixed title and message for the fragment to show; the OK button
 * gets no listener, so a tap on it only dismisses the dialog.
 */
package com.bratebex.satelliteskill5;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Plain message dialog shown by MainActivity.openDialog.
 */
public class DialogClass extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the host as the dialog's context, so this must run while the
        // fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Satellite Skills")
                .setMessage("Complete the challenges to unlock their data sets in your ArcGIS account.")
                .setPositiveButton("OK", null);
        return builder.create();
    }
}
