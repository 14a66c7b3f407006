/*
 * Dialog fragment that shows a message with Yes and No buttons and passes the answer to a listener
 * set beforehand.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import print.io.R;

/**
 * Yes/No dialog with a message; the listener gets true for Yes and false for No.
 */
public class ShippingDialog extends DialogFragment {

    /**
     * Both fields must be set before onCreateDialog runs, because the button listener calls the
     * listener without a null check.
     */
    private String message;
    private ConfirmDialogs.Callback listener;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(ConfirmDialogs.Callback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener, and only the positive one gives true; closing
                // with the back key sends no answer.
                listener.onResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, answer)
                .setNegativeButton(R.string.dialog_no, answer)
                .create();
    }
}
