/*
 * Shows the cached accounts' user names in a list dialog and hands the picked UserCache to the
 * profile presenter's switch request.
 */
package vn.sytavo.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.presenter.IProfilePresenter;

/**
 * Lists the accounts this device signed in with; picking one switches to it.
 */
public class ListAccountDialog {

    public static void show(Activity activity, final List<UserCache> listUserCache, final IProfilePresenter presenter) {
        // Names are built in list order, so the clicked index maps back to the same UserCache; the
        // list must not change while the dialog is open.
        String[] usernames = new String[listUserCache.size()];
        for (int i = 0; i < usernames.length; i++) {
            usernames[i] = listUserCache.get(i).getUserSession().getUser();
        }
        new AlertDialog.Builder(activity)
                .setItems(usernames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestSwitchAccount(listUserCache.get(which));
                    }
                })
                .show();
    }
}
