/*
 * Handles the dialog's negative button by opening the device's main settings screen, started
 * through the fragment, so the user can turn on a connection.
 */
package online.zenriren.makkahtvonline.a;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final NoConnectionDialogFragment fragment;

    SettingsClickListener(NoConnectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent i = new Intent(Settings.ACTION_SETTINGS);
        fragment.startActivity(i);
    }
}
