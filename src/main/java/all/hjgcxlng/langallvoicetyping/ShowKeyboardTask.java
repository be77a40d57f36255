/*
 * Runs after a delay set by RenameClickListener to show the soft keyboard for the title field and
 * place the cursor after its existing text.
 */
package all.hjgcxlng.langallvoicetyping;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardTask implements Runnable {
    final RenameClickListener renameListener;
    final EditText titleInput;

    ShowKeyboardTask(RenameClickListener renameListener, EditText titleInput) {
        this.renameListener = renameListener;
        this.titleInput = titleInput;
    }

    @Override
    public void run() {
        InputMethodManager keyboard = (InputMethodManager) renameListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboard.toggleSoftInputFromWindow(titleInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        // Setting the selection at the text length puts the cursor at the end, for example after
        // the fifth character of a five-letter title, before focus is requested.
        titleInput.setSelection(titleInput.getText().length());
        titleInput.requestFocus();
        titleInput.setFocusable(true);
    }
}
