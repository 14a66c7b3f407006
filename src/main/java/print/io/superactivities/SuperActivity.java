/*
 * Base activity that picks one of two themes from the global config, with or without a status bar.
 */
package print.io.superactivities;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

import print.io.PIO;
import print.io.R;

public class SuperActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so that the window is built with it.
        if (PIO.getConfig().isHideStatusBar()) {
            setTheme(R.style.ThemePrintIONoStatusBar);
        } else {
            setTheme(R.style.ThemePrintIO);
        }
        super.onCreate(savedInstanceState);
    }
}
