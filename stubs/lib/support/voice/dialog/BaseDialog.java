/*
 * Small replacement for the outside voice library's dialog base: the result callback.
 */
package lib.support.voice.dialog;

public class BaseDialog {

    public interface OnResultListener {
        void onResult(boolean confirm);
    }
}
