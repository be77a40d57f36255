/*
 * Saves an edited title. Blank input only shows a toast and leaves the dialog open. Otherwise it
 * hides the keyboard, writes the trimmed title for the row's database id through the activity's
 * adapterDbHelper, closes the dialog and restarts the activity so the list shows the new title.
 */
package all.hjgcxlng.langallvoicetyping;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

class SaveTitleClickListener implements View.OnClickListener {
    final RenameClickListener renameListener;
    final EditText titleInput;

    SaveTitleClickListener(RenameClickListener renameListener, EditText titleInput) {
        this.renameListener = renameListener;
        this.titleInput = titleInput;
    }

    @Override
    public void onClick(View v) {
        // An empty or whitespace-only field keeps the dialog open.
        if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
            Toast.makeText(renameListener.adapter.context, "Enter Title", Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager keyboard = (InputMethodManager)
                    renameListener.adapter.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

            keyboard.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
            // openWritable is called on the shared handle before updateTitle and close afterwards;
            // the handle then stays closed until the restarted activity's SpeechAdapter opens a
            // new one.
            renameListener.adapter.activity.adapterDbHelper.openWritable();
            // The title is trimmed again here, so "  Notes " is saved as "Notes"; the id comes
            // from speechIds at the position the RenameClickListener captured.
            renameListener.adapter.activity.adapterDbHelper.updateTitle(Integer.parseInt(renameListener.adapter.activity.speechIds.get(renameListener.position)), titleInput.getText().toString().trim());
            renameListener.adapter.activity.adapterDbHelper.close();
            Toast.makeText(renameListener.adapter.context, "Title Updated", Toast.LENGTH_SHORT).show();
            renameListener.adapter.dialog.dismiss();
            renameListener.adapter.activity.finish();
            renameListener.adapter.activity.overridePendingTransition(0, 0);
            renameListener.adapter.activity.startActivity(renameListener.adapter.activity.getIntent());
            renameListener.adapter.activity.overridePendingTransition(0, 0);

        }
    }
}
