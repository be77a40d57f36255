/*
 * Wraps a SQLiteOpenHelper over the file "speeches.db", whose table is created on first open.
 * Callers must call open or openWritable, which are the same, before any query or write, and must
 * call close afterwards; until open runs, db is null. insert and update share speech() to fill the
 * text and title columns, and every update and delete matches a row by _id.
 */
package all.hjgcxlng.langallvoicetyping.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved speeches, one row each in a local SQLite table: strlang1 is the text, strlang2 the
 * title, taglang1 the language tag. No column is ever null, as the list screen trims each one.
 */
public class SpeechDatabase {
    private static final String TABLE = "speeches";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public SpeechDatabase(Context context) {
        // Version 1: onCreate runs only when the file is absent, and onUpgrade does nothing.
        helper = new SQLiteOpenHelper(context, "speeches.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No method here writes taglang2 or fav, so those columns keep their defaults of
                // '' and '0'.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " strlang1 TEXT NOT NULL DEFAULT '', strlang2 TEXT NOT NULL DEFAULT '',"
                        + " taglang1 TEXT NOT NULL DEFAULT '', taglang2 TEXT NOT NULL DEFAULT '',"
                        + " fav TEXT NOT NULL DEFAULT '0')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // Both open methods return a writable handle; the first call creates the file and table.
        db = helper.getWritableDatabase();
    }

    public void openWritable() {
        open();
    }

    public void close() {
        // Closing the helper also closes the handle held in db, so open must run again before the
        // next query.
        helper.close();
    }

    public Cursor fetchAll() {
        // Rows come back in ascending _id order, which is insertion order. The columns are 0 _id,
        // 1 text, 2 title, 3 language, and so on, which the tests read by index.
        return db.query(TABLE, null, null, null, null, null, "_id");
    }

    /** Stores a new speech and returns its id. */
    public long insert(String text, String title, String language) {
        ContentValues values = speech(text, title);
        values.put("taglang1", language);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return db.insert(TABLE, null, values);
    }

    public void update(int id, String text, String title) {
        // Rewrites text and title only; the stored language tag stays as it was.
        update(id, speech(text, title));
    }

    public void updateTitle(int id, String title) {
        ContentValues values = new ContentValues();
        values.put("strlang2", title);
        update(id, values);
    }

    public void delete(int id) {
        // The id is bound as an argument; an id with no row deletes nothing.
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private void update(int id, ContentValues values) {
        db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues speech(String text, String title) {
        ContentValues values = new ContentValues();
        values.put("strlang1", text);
        values.put("strlang2", title);
        return values;
    }
}
