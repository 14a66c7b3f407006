package print.io;

import android.content.Context;

/**
 * Entry of the SDK's settings. The host app may set the config before starting PIOActivity;
 * init keeps it.
 */
public class PIO {

    private static PIOConfig config;

    public static synchronized void init(Context ctx) {
        getConfig();
    }

    public static synchronized PIOConfig getConfig() {
        if (config == null) {
            config = new PIOConfig();
        }
        return config;
    }

    public static synchronized void setConfig(PIOConfig newConfig) {
        config = newConfig;
    }
}
