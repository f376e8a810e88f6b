/*
 * Small replacement for the outside voice library's confirm dialog: it speaks and shows the
 * message with an OK button and a cancel button, and reports true for OK, false otherwise.
 */
package lib.support.voice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import lib.support.voice.Speaker;

public class ConfirmDialog extends BaseDialog {

    public static void confirm(Activity activity, String message, String okLabel,
            final OnResultListener listener) {
        Speaker.speak(message);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onResult(false);
                    }
                })
                .show();
    }
}
