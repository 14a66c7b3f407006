/*
 * Shows the static About layout, slides out to the right when the user goes back, and reports an
 * "About" screen view to analytics on each resume.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

import unnamed.AnalyticsTracker;

public class ActivityAbout extends ActivitySideMenu {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the leaving screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void onClickBack(View v) {
		onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsTracker.getInstance(this).trackScreen("About");
	}
}
