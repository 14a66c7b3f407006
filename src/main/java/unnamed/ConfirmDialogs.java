/*
 * Every builder-based dialog goes through show, which moves builder.show() to the UI thread and
 * drops the dialog when the activity is finishing. The callback interfaces map each button or a
 * cancel to a boolean or to an action call. Strings and builders are created on the calling
 * thread; only the show step is posted. showMessageWithDismiss is the exception: it shows its
 * MessageDialog directly.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import print.io.R;

/**
 * The SDK's simple dialogs. They may be called from any thread; they show on the main thread.
 */
public class ConfirmDialogs {

    /**
     * Receives the Yes/No answer of showConfirm.
     */
    public interface Callback {
        void onResult(boolean yes);
    }

    /** The "could not load" error dialog after a failed fetch. */
    public static void showFetchError(Activity activity) {
        // The string resources are resolved on the caller's thread before the dialog is posted.
        showInfoDialog(activity, activity.getString(R.string.error_loading_data), activity.getString(R.string.error_title));
    }

    /** A Yes/No question; back counts as No. */
    public static void showConfirm(Activity activity, String message, final Callback callback) {
        // Yes gives onResult(true). No and a cancel, such as back or an outside tap, both give
        // onResult(false), so the caller cannot tell them apart.
        show(activity, new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(false);
                    }
                }));
    }

    /**
     * Has the same effect as showInfoDialog with no listener: OK or cancel just closes it.
     */
    public static void showHelp(Activity activity, String text, String title) {
        showInfoDialog(activity, text, title);
    }

    /** The help text with a button for the help video: onAction for it, onClose(dismissed) otherwise. */
    public static void showHelpDialog(Activity activity, String text, String title, boolean showAction, final DialogEvents.Callback callback) {
        // OK calls onClose(false) and a cancel calls onClose(true). Unlike showInfoDialog, nothing
        // checks the callback for null, so it must be non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onClose(true);
                    }
                });
        // The neutral button exists only when showAction is true; otherwise onAction can never
        // fire.
        if (showAction) {
            builder.setNeutralButton(R.string.watch_help_video, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing the video button calls onAction, not onClose.
                    callback.onAction();
                }
            });
        }
        show(activity, builder);
    }

    public static void showMessage(Activity activity, String message) {
        // A null title is passed to the builder, so the dialog shows only the message.
        showInfoDialog(activity, message, null);
    }

    /** Shows a MessageDialog at once; call on the main thread. */
    public static MessageDialog showMessageWithDismiss(Activity activity, String message, DialogCallbacks.Callback callback) {
        // This dialog skips show, so it gets neither the UI-thread hop nor the isFinishing check.
        // It is returned so the caller can dismiss it later.
        MessageDialog dialog = new MessageDialog(activity, message, callback);
        dialog.show();
        return dialog;
    }

    public static void showNoSelectionDialog(Activity activity) {
        showInfoDialog(activity, activity.getString(R.string.no_selection_message), null);
    }

    public static void showInfoDialog(Activity activity, String message, String title) {
        // A null listener means OK and cancel close the dialog without notifying anyone.
        showInfoDialog(activity, message, title, null);
    }

    /** The listener gets onClose(false) for OK and onClose(true) when the dialog is cancelled. */
    public static void showInfoDialog(Activity activity, String message, String title, final InfoDialog.OnCloseListener listener) {
        // Both the OK handler and the cancel handler check the listener for null, so either close
        // path is safe without one.
        show(activity, new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClose(false);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onClose(true);
                        }
                    }
                }));
    }

    /**
     * The check runs on the UI thread at show time, not when the call was made. If the activity
     * has started finishing by then, no dialog appears and none of its callbacks will fire.
     */
    private static void show(final Activity activity, final AlertDialog.Builder builder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    builder.show();
                }
            }
        });
    }
}
