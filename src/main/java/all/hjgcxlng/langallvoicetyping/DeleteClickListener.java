/*
 * Asks for confirmation before deleting one list item. A click builds an AlertDialog whose Yes
 * button hands off to ConfirmDeleteListener, which reads this listener's adapter and position to
 * find the row.
 */
package all.hjgcxlng.langallvoicetyping;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final MyspeechActivity.SpeechAdapter adapter;
    /**
     * Row index captured when getView bound the row; ConfirmDeleteListener uses it to look up the
     * id in speechIds.
     */
    final int position;

    DeleteClickListener(MyspeechActivity.SpeechAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.activity);
        alert.setMessage("Do you want delete this recorded text?");
        alert.setPositiveButton("Yes", new ConfirmDeleteListener(this));

        // No does nothing itself, because the dialog closes on any button press anyway.
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
            }
        });

        alert.show();
    }
}
