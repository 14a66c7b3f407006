package unnamed;

/**
 * Holder of the callback of the help dialog with an action button.
 */
public class DialogEvents {

    public interface Callback {
        void onAction();

        /** @param dismissed true when cancelled, false when closed with OK */
        void onClose(boolean dismissed);
    }
}
