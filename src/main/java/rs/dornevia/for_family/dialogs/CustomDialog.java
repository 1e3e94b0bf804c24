package rs.dornevia.for_family.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * The answers to an order.
 */
public class CustomDialog {

    public static void showOrderCompletedDialog(Context context) {
        show(context, LanguageUtils.getValue(LanguageUtils.shopping_completed_title),
                LanguageUtils.getValue(LanguageUtils.shopping_completed_message));
    }

    public static void showOrderFailedDialog(Context context) {
        show(context, null, LanguageUtils.getValue(LanguageUtils.unable_to_complete_order));
    }

    private static void show(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
