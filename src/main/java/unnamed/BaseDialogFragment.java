package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;

import print.io.R;

/**
 * Base of the SDK's dialog fragments: adds a progress dialog shown while a long operation runs.
 */
public class BaseDialogFragment extends DialogFragment {

    private ProgressDialog progressDialog;

    protected void showProgressDialog() {
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.photosource_please_wait), true, false);
    }

    /**
     * May be called from any thread; the dialog is closed on the UI thread.
     */
    protected void dismissProgressDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }
}
