package unnamed;

/**
 * Holder of the callback of MessageDialog.
 */
public class DialogCallbacks {

    public interface Callback {
        /** @param confirmed true when closed with OK, false when cancelled */
        void onDismiss(boolean confirmed);
    }
}
