/*
 * Builds the no-connection alert from string resources: a warning title and message, a button that
 * only dismisses the dialog, and a button that opens the system settings.
 */
package online.zenriren.makkahtvonline.a;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import online.zenriren.makkahtvonline.R;

public class NoConnectionDialogFragment extends DialogFragment {

    /**
     * An empty public constructor lets the fragment manager recreate the fragment, and newInstance
     * passes no arguments to it.
     */
    public NoConnectionDialogFragment() {
    }

    public static NoConnectionDialogFragment newInstance() {
        return new NoConnectionDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.no_connection));
        // Because the dialog is cancelable, back or an outside tap can also close it.
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok), new DismissClickListener(this));
        builder.setNegativeButton(getString(R.string.activate_internet), new SettingsClickListener(this));
        return builder.create();
    }
}
