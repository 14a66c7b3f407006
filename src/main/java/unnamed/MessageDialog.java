/*
 * Builds an alert dialog with one message and an OK button, and tells an optional callback how it
 * closed: true when OK was pressed, false when the dialog was cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with an OK button; the callback hears how it was closed.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context, String message, final DialogCallbacks.Callback callback) {
        super(context);
        setMessage(message);
        // OK reports true, and the dialog closes by itself after this listener returns.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDismiss(true);
                }
            }
        });
        // A cancel, such as the back key, reports false; in both listeners a null callback is
        // skipped.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss(false);
                }
            }
        });
    }
}
