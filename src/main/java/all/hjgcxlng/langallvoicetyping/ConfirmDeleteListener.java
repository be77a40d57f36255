/*
 * Runs when the user confirms a single-item delete. It removes the row whose id sits in the
 * activity's speechIds at the listener's position, then restarts the activity without animation so
 * the list is reloaded, and shows a short toast.
 */
package all.hjgcxlng.langallvoicetyping;

import android.content.DialogInterface;
import android.widget.Toast;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // speechIds holds the database ids as strings in list order, so the row position maps to
        // the id; the delete goes through the adapter's open adapterDbHelper handle.
        deleteListener.adapter.activity.adapterDbHelper.delete
                (Integer.parseInt(deleteListener.adapter.activity.speechIds
                        .get(deleteListener.position)));
        // finish followed by startActivity with the same intent recreates the screen, and
        // overridePendingTransition(0, 0) after each call suppresses the transition animations.
        deleteListener.adapter.activity.finish();
        deleteListener.adapter.activity.overridePendingTransition(0, 0);
        deleteListener.adapter.activity
                .startActivity
                        (deleteListener.adapter.activity.
                                getIntent());
        deleteListener.adapter.activity.overridePendingTransition(0, 0);
        Toast.makeText(deleteListener.adapter.activity, "Deleted",
                Toast.LENGTH_SHORT).show();
    }
}
