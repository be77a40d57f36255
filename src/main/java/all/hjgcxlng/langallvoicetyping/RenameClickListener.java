/*
 * Opens the rename dialog for one row. It inflates the title layout, fills the field with the
 * item's current title, wires Cancel to CancelRenameListener and OK to SaveTitleClickListener, and
 * schedules ShowKeyboardTask. The created dialog is stored in adapter.dialog, which is where both
 * buttons look for it when they dismiss it.
 */
package all.hjgcxlng.langallvoicetyping;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class RenameClickListener implements View.OnClickListener {
    final MyspeechActivity.SpeechAdapter adapter;
    final int position;

    RenameClickListener(MyspeechActivity.SpeechAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertD = new AlertDialog.Builder(adapter.context);
        LayoutInflater li = adapter.activity.getLayoutInflater();
        View vi = li.inflate(R.layout.enter_save_title_dialog, null);
        EditText et = vi.findViewById(R.id.et_title);
        TextView ok_btn = vi.findViewById(R.id.btn_ok);
        View.OnClickListener close = new CancelRenameListener(this, et);
        vi.findViewById(R.id.btn_cancel).setOnClickListener(close);
        et.setText(adapter.speeches.get(position).getTitle());
        // The keyboard task is posted 200 ms later through a Handler on the current UI thread's
        // looper, giving the dialog time to appear first.
        new Handler().postDelayed(new ShowKeyboardTask(this, et), 200);
        ok_btn.setOnClickListener(new SaveTitleClickListener(this, et));
        alertD.setView(vi);
        adapter.dialog = alertD.create();
        adapter.dialog.show();
    }
}
