/*
 * Handles the dialog's positive button by dismissing the fragment, which closes the no-connection
 * dialog without any other action.
 */
package online.zenriren.makkahtvonline.a;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final NoConnectionDialogFragment fragment;

    DismissClickListener(NoConnectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
