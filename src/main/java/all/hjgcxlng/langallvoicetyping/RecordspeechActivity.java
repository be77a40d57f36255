/*
 * Captures dictated text and stores it with a title, either as a new row or into an existing one.
 * onCreate reads the extras "message", "title", "language" and "position" from the starting
 * Intent, so one screen serves both new speeches and edits. The speak button hands off to the
 * platform recognizer, whose first result onActivityResult appends to the text. The save button
 * opens a title dialog that inserts or updates through SpeechDatabase. position carries the row id
 * from one save to the next, so saving twice on the same screen rewrites one row instead of adding
 * two.
 */
package all.hjgcxlng.langallvoicetyping;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import all.hjgcxlng.langallvoicetyping.storage.SpeechDatabase;

import java.util.Locale;

/**
 * The app's start: the user speaks, the phone's speech recognizer types the words, and the text is
 * saved with a title. Started from the list's edit control, it saves into that row instead.
 */
public class RecordspeechActivity extends AppCompatActivity {
    /**
     * Tags the recognizer request so onActivityResult can tell its reply apart; replies with any
     * other code are ignored.
     */
    static final int REQUEST_SPEECH = 1;
    EditText speechText;
    String title, language;
    /**
     * The database id of the row being edited, or -1 until the first save of a new speech.
     */
    int position;
    /**
     * Assigned in showSaveDialog just before it is shown; the dialog's button listeners read this
     * field when clicked, so they always act on the latest dialog.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordspeech);
        speechText = findViewById(R.id.et_speech);
        // For a new speech the extra is absent, and a null text leaves the field empty.
        speechText.setText(getIntent().getStringExtra("message"));
        title = getIntent().getStringExtra("title");
        language = getIntent().getStringExtra("language");
        // Without a "language" extra the device locale tag is used, for example "en-US"; that tag
        // is also what a first save stores.
        if (language == null) {
            language = Locale.getDefault().toLanguageTag();
        }
        // The -1 default marks a new speech that has no row yet.
        position = getIntent().getIntExtra("position", -1);

        findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The language tag is passed on so the recognizer listens in the speech's
                // language, for example "de-DE" when editing a German entry.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
                startActivityForResult(intent, REQUEST_SPEECH);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is checked untrimmed, so whitespace-only text passes here, while the title
                // check in the dialog trims.
                if (TextUtils.isEmpty(speechText.getText().toString())) {
                    Toast.makeText(RecordspeechActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                } else {
                    showSaveDialog();
                }
            }
        });
        findViewById(R.id.btn_myspeech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecordspeechActivity.this, MyspeechActivity.class));
            }
        });
        findViewById(R.id.btn_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecordspeechActivity.this, PolicyActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognizer, a missing result Intent or another request code leaves the text
        // unchanged.
        if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK && data != null) {
            // Only the first recognizer candidate is used: given "hello world" and "yellow world",
            // "hello world" is kept.
            String words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            // A space is added only between existing text and new words: empty + "hello" gives
            // "hello", then + "world" gives "hello world".
            speechText.append(speechText.length() == 0 ? words : " " + words);
        }
    }

    /**
     * Asks for the title in the rename dialog's layout, then stores the text as a new row, or into
     * the row being edited.
     */
    private void showSaveDialog() {
        View vi = getLayoutInflater().inflate(R.layout.enter_save_title_dialog, null);
        final EditText et = vi.findViewById(R.id.et_title);
        // Prefills the last saved or passed-in title; for a new speech this is null, which shows
        // an empty field.
        et.setText(title);
        vi.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vi.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title shows a toast and returns before dismiss, so
                // the dialog stays open and nothing is written.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    Toast.makeText(RecordspeechActivity.this, "Enter Title", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored trimmed (" First " becomes "First") and kept in the field, so the next
                // save dialog offers the same title.
                title = et.getText().toString().trim();
                SpeechDatabase db = new SpeechDatabase(RecordspeechActivity.this);
                db.openWritable();
                // The first save inserts and keeps the returned id in position, so later saves
                // from this screen take the update branch. The language is written only on insert,
                // so an update keeps the row's original language.
                if (position == -1) {
                    position = (int) db.insert(speechText.getText().toString(), title, language);
                } else {
                    db.update(position, speechText.getText().toString(), title);
                }
                // Each click opens its own SpeechDatabase and closes it again, so no connection
                // outlives the save.
                db.close();
                Toast.makeText(RecordspeechActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // The dialog is built only after both listeners are attached; they reach it through the
        // field, not a local variable.
        dialog = new AlertDialog.Builder(this).setView(vi).create();
        dialog.show();
    }
}
