/*
 * Builds a confirm dialog titled with the current user's name; OK dismisses it and asks the
 * presenter to log out, Cancel only dismisses.
 */
package vn.sytavo.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import vn.sytavo.R;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.presenter.IProfilePresenter;

/**
 * Asks to confirm the logout of the current account (its name is the title), then logs out.
 */
public class LogoutDialog {

    public static void show(Activity activity, final IProfilePresenter presenter) {
        // Reads UserCache.getCurrentUser() when the dialog is built, so a current user with a
        // session must exist before this is called.
        new AlertDialog.Builder(activity)
                .setTitle(UserCache.getCurrentUser().getUserSession().getUser())
                .setMessage(R.string.myg_confirm_logout)
                .setPositiveButton(activity.getString(R.string.myg_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before requestLogout, so it is gone before the
                        // presenter's logout work starts.
                        dialog.dismiss();
                        presenter.requestLogout();
                    }
                })
                .setNegativeButton(activity.getString(R.string.myg_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
