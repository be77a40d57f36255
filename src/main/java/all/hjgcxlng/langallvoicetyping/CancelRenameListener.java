/*
 * Closes the rename dialog without saving anything. It hides the soft keyboard that was raised for
 * the title field, then dismisses the dialog the adapter currently holds, reaching both through
 * the RenameClickListener that created it.
 */
package all.hjgcxlng.langallvoicetyping;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CancelRenameListener implements View.OnClickListener {
    final RenameClickListener renameListener;
    final EditText titleInput;

    CancelRenameListener(RenameClickListener renameListener, EditText titleInput) {
        this.renameListener = renameListener;
        this.titleInput = titleInput;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager keyboard = (InputMethodManager)
                renameListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        // adapter.dialog is the dialog that RenameClickListener stored just before showing it, so
        // this closes the rename dialog.
        renameListener.adapter.dialog.dismiss();
    }
}
