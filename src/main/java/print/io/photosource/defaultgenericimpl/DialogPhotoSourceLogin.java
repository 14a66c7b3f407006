package print.io.photosource.defaultgenericimpl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import print.io.R;

import unnamed.BaseDialogFragment;

/**
 * This dialog provides a login interface for individual photo source.
 */
public class DialogPhotoSourceLogin extends BaseDialogFragment implements OnClickListener {

	/**
	 * Interface definition for callbacks to be invoked when an event related to
	 * a login attempt occurs.
	 */
	public interface DialogPhotoSourceLoginCallback {

		/**
		 * Attempts to log in the user to a photo source.
		 * 
		 * @param username User's username.
		 * @param password User's password.
		 * @return <code>true</code> if login attempt was successful, or
		 * <code>false</code> otherwise.
		 */
		boolean attemptLogin(String username, String password);

		/**
		 * Called when the user cancels the dialog.
		 */
		void onCancel();

		/**
		 * Called when the login process has been completed, regardless of
		 * whether login was successful or not.
		 * 
		 * @param wasSuccessful <code>true</code> if login attempt was
		 * successful, or <code>false</code> otherwise.
		 * @param message A message that describes the result to the user. If
		 * there is no message to display, a <code>null</code> value may be
		 * passed.
		 */
		void onLoginComplete(boolean wasSuccessful, String message);
	}

	/**
	 * Set on cancel, so a login thread that finishes later reports no result.
	 */
	private volatile boolean cancelled;
	private EditText editTextPassword;
	private EditText editTextUsername;
	/**
	 * Lets onDismiss close the progress dialog if this dialog closes while a login attempt is
	 * still running.
	 */
	private boolean isProgressDialogShown;
	private DialogPhotoSourceLoginCallback loginCallback;
	private String photoSourceName;

	private void onClickCancel() {
		cancelled = true;
		loginCallback.onCancel();
		dismiss();
	}

	private void onClickLoginPhotobucket() {
		final String username = editTextUsername.getText().toString();
		final String password = editTextPassword.getText().toString();
		// Empty fields are reported as a failed login without starting a thread, and the dialog
		// stays open.
		if (username.isEmpty() || password.isEmpty()) {
			loginCallback.onLoginComplete(false, getString(R.string.enter_username_and_password));
		} else {
			showProgressDialog();
			isProgressDialogShown = true;
			// attemptLogin runs off the UI thread. onLoginComplete and dismiss() are therefore
			// called from this background thread.
			Thread loginThread = new Thread() {

				@Override
				public void run() {
					boolean wasSuccessful = loginCallback.attemptLogin(username, password);
					isProgressDialogShown = false;
					dismissProgressDialog();
					// After a cancel nothing is reported. A successful login closes the dialog,
					// while a failed one leaves it open for another try.
					if (!cancelled) {
						String message = wasSuccessful ? null :
								getString(R.string.wrong_username_or_password);
						loginCallback.onLoginComplete(wasSuccessful, message);
						if (wasSuccessful)
							dismiss();
					}
				}
			};
			loginThread.start();
		}
	}

	public DialogPhotoSourceLoginCallback getLoginCallback() {
		return loginCallback;
	}

	public String getPhotoSourceName() {
		return photoSourceName;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelled = true;
		// Back-key or outside-touch cancellation reaches the callback here. The cancel button
		// reaches it in onClickCancel instead, because dismiss() does not call onCancel.
		loginCallback.onCancel();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_login) {
			onClickLoginPhotobucket();
		} else if (id == R.id.button_cancel) {
			onClickCancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_photo_source_login, container);
		TextView textViewDialogTitle = v.findViewById(R.id.textview_dialog_title);
		// photoSourceName must be set before the view is created, because it fills the title.
		textViewDialogTitle.setText(getActivity().getString(R.string.log_in_to, photoSourceName));
		editTextUsername = v.findViewById(R.id.edittext_username);
		editTextPassword = v.findViewById(R.id.edittext_password);
		// Both buttons share onClick, which dispatches by view id.
		v.findViewById(R.id.button_login).setOnClickListener(this);
		v.findViewById(R.id.button_cancel).setOnClickListener(this);
		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismiss the progress dialog if the dialog is closed while a login
		// attempt is still running.
		if (isProgressDialogShown) {
			dismissProgressDialog();
		}
		super.onDismiss(dialog);
	}

	public void setLoginCallback(DialogPhotoSourceLoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	public void setPhotoSourceName(String photoSourceName) {
		this.photoSourceName = photoSourceName;
	}
}
