package unnamed;

/**
 * Holder of the listener of the information dialogs shown by ConfirmDialogs.
 */
public class InfoDialog {

    public interface OnCloseListener {
        /**
         * @param cancelled false when the user confirmed, true when the dialog was dismissed
         */
        void onClose(boolean cancelled);
    }
}
