/*
 * Lists the saved speech texts from SpeechDatabase in a ListView, with per-row view, rename, edit,
 * share and delete actions, a delete-all button, banner and interstitial ads, and a rate prompt.
 * loadList reads every row through dbHelper, fills SpeechCache.speeches and the parallel speechIds
 * list, then binds a new SpeechAdapter, which opens the separate adapterDbHelper handle used by
 * the rename and delete code. Each data change is followed by finishing and restarting the
 * activity with its own intent, so the list is rebuilt from the database. On back, an empty list
 * finishes and shows the interstitial if loaded, while a non-empty list goes through
 * checkRateDialog.
 */
package all.hjgcxlng.langallvoicetyping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import all.hjgcxlng.langallvoicetyping.storage.SpeechCache;
import all.hjgcxlng.langallvoicetyping.storage.SpeechDatabase;
import all.hjgcxlng.langallvoicetyping.storage.SpeechItem;

import java.util.ArrayList;

public class MyspeechActivity extends AppCompatActivity {
    TextView neverButton;
    TextView remindButton;
    TextView rateButton;
    /**
     * Full-screen ad shown when the screen is left; it is reloaded after each close so another one
     * is ready.
     */
    InterstitialAd interstitialAd;
    /**
     * Count of Rate now presses, loaded from the "show_never" preference key in checkRateDialog
     * and written back under the same key.
     */
    int rateNowPresses;
    /**
     * Copy of the "shownever" preference read in checkRateDialog; while it is true the rate dialog
     * is never shown.
     */
    boolean shownNever = false;
    /**
     * Count of Never presses, loaded from and stored under the "show_rate" preference key.
     */
    int neverPresses;
    private AdView bannerAd;
    TextView emptyText;
    ImageView backButton, deleteAllButton;
    ListView listView;
    /**
     * Database ids of the loaded rows as trimmed strings, in the same order as
     * SpeechCache.speeches, so one list position indexes both; cleared and refilled on every load.
     */
    ArrayList<String> speechIds = new ArrayList<>();
    Dialog rateDialog;
    /**
     * dbHelper is opened and closed around each load only, while adapterDbHelper is replaced and
     * left open by every new SpeechAdapter for the row actions.
     */
    SpeechDatabase dbHelper, adapterDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myspeech);
        MobileAds.initialize(this, this.getString(R.string.id_app));
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.id_full));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Requesting a new ad when one is closed keeps an interstitial ready for the next exit
        // from this screen.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MyspeechActivity.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        this.bannerAd = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bannerAd.loadAd(adRequest);
        // emptyText has to be found before loadList, because loadSpeeches sets its visibility.
        emptyText = findViewById(R.id.txt_no_option);
        dbHelper = new SpeechDatabase(this);
        // Exceptions thrown while loading are caught and ignored here, as they are in onRestart
        // and onResume.
        try {
            loadList();
        } catch (Exception ignored) {
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteAllButton = findViewById(R.id.delete_all_btn);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder alert =
                        new androidx.appcompat.app.AlertDialog.Builder(MyspeechActivity.this);
                alert.setMessage("Do you want delete all recorded text?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        // Each stored id is parsed and deleted one at a time through the adapter's
                        // open handle; with no items the loop does nothing and the activity still
                        // restarts.
                        for (int i = 0; i < speechIds.size(); i++) {
                            adapterDbHelper.delete
                                    (Integer.parseInt(speechIds.get(i)));
                        }
                        // Restarting with the same intent reloads the now empty list, with both
                        // transitions suppressed.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                        Toast.makeText(MyspeechActivity.this, "Deleted",
                                Toast.LENGTH_SHORT).show();
                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

                alert.show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so coming back to this screen loads the list twice in a row;
        // each load replaces the cached list and the adapter.
        try {
            loadList();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first display also loads twice; each call rebuilds
        // speechIds and the adapter from the database.
        try {
            loadList();
        } catch (Exception ignored) {
        }
    }

    private void loadList() {
        listView = findViewById(R.id.list);
        // SpeechCache.speeches is a shared static list; it is replaced by the freshly read list,
        // and the adapter is given that same list object.
        SpeechCache.speeches = new ArrayList<SpeechItem>();
        SpeechCache.speeches.clear();
        SpeechCache.speeches = loadSpeeches();

        // Creating the adapter closes the previous adapterDbHelper and opens a new one, so the row
        // actions always use the handle from the latest load.
        listView.setAdapter(new
                SpeechAdapter(MyspeechActivity.this,
                SpeechCache.speeches));
    }

    /**
     * Reads every row from dbHelper into SpeechItems, rebuilds speechIds in step with them, and
     * shows emptyText only when the cursor has no rows.
     */
    private ArrayList<SpeechItem> loadSpeeches() {
        ArrayList<SpeechItem> speeches = new ArrayList<SpeechItem>();
        speechIds.clear();
        SpeechItem item;
        dbHelper.open();
        Cursor cursor = dbHelper.fetchAll();
        // The cursor is placed on the first row before the count check, and the loop advances once
        // per row, so it reads exactly getCount() rows.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new SpeechItem();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String strlang1 = cursor.getString(cursor.getColumnIndex("strlang1"));
                String strlang2 = cursor.getString(cursor.getColumnIndex("strlang2"));
                String taglang1 = cursor.getString(cursor.getColumnIndex("taglang1"));
                String taglang2 = cursor.getString(cursor.getColumnIndex("taglang2"));
                String fav = cursor.getString(cursor.getColumnIndex("fav"));
                // Values are trimmed before they are stored; speechIds gets the same trimmed id,
                // which the row actions later pass to Integer.parseInt.
                item.setId(id.trim());
                item.setStrLang1(strlang1.trim());
                item.setStrLang2(strlang2.trim());
                item.setTagLang1(taglang1.trim());
                item.setTagLang2(taglang2.trim());
                item.setFav(fav.trim());

                speeches.add(item);
                speechIds.add(id.trim());

                cursor.moveToNext();
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        // The cursor and dbHelper are closed after each load; the row actions use the adapter's
        // own handle instead.
        cursor.close();
        dbHelper.close();
        return speeches;
    }

    /**
     * Builds a titleless, non-cancelable dialog with a transparent background, so back presses and
     * outside touches do not close it and only its three buttons do; each of them also finishes
     * the activity.
     */
    private void showRateDialog() {
        rateDialog = new Dialog(MyspeechActivity.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setContentView(R.layout.rate_us_layout);

        neverButton = rateDialog.findViewById(R.id.di_never);
        remindButton = rateDialog.findViewById(R.id.di_remindme);
        rateButton = rateDialog.findViewById(R.id.di_rate_now);

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // neverPresses starts from the "show_rate" value read in checkRateDialog. For
                // example, stored 1 becomes 2 after this press, which also stores shownever.
                neverPresses++;

                SharedPreferences getPrefs = getSharedPreferences("apprater", MODE_PRIVATE);
                SharedPreferences.Editor editor = getPrefs.edit();
                editor.putInt("show_rate", neverPresses);
                if (neverPresses == 2) {
                    editor.putBoolean("shownever", true);
                }
                editor.apply();
                // Never and Remind me both leave the screen without showing the interstitial.
                rateDialog.dismiss();
                finish();

            }
        });

        // Remind me changes no preference, so the dialog appears again on the next back press
        // while the list has items.
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rateNowPresses starts from "show_never". The fifth press (stored 4 → 5) stores
                // shownever.
                rateNowPresses++;

                SharedPreferences getPrefs = getSharedPreferences("apprater", MODE_PRIVATE);
                SharedPreferences.Editor editor = getPrefs.edit();
                editor.putInt("show_never", rateNowPresses);
                if (rateNowPresses == 5) {
                    editor.putBoolean("shownever", true);
                }
                editor.apply();
                // The store page is opened before the dialog closes and this activity finishes.
                openStoreListing();
                rateDialog.dismiss();
                finish();
            }
        });

        rateDialog.show();
    }

    public void openStoreListing() {
        // The listing address is built from this app's package name, so it points at whatever
        // application id is installed.
        Uri rateUri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, rateUri));
    }

    /**
     * Reads the counters and the flag from the "apprater" preferences each time, so presses from
     * earlier sessions count toward the thresholds.
     */
    public void checkRateDialog() {
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        rateNowPresses = prefs.getInt("show_never", 0);
        neverPresses = prefs.getInt("show_rate", 0);
        shownNever = prefs.getBoolean("shownever", false);

        // The rate dialog keeps coming back until "shownever" has been stored
        if (!shownNever) {
            // With shownever unset, the dialog is shown unless Rate now has reached 5 and Never 2;
            // for example 3 and 2 give !(false && true), so it is still shown.
            if (!(rateNowPresses >= 5 && neverPresses >= 2)) {
                showRateDialog();
            }
        } else {
            // Once shownever is stored, leaving finishes the activity and shows the interstitial
            // if it has finished loading.
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // emptyText is visible only when the last load found no rows, and in that case the rate
        // check is skipped.
        if (emptyText.getVisibility() == View.VISIBLE) {
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        } else {

            checkRateDialog();

        }
    }


    /**
     * Each instance closes the previous handle, opens its own SpeechDatabase and stores it in the
     * activity's adapterDbHelper.
     * The rename and delete listeners then use that shared handle.
     */
    public class SpeechAdapter extends BaseAdapter {
        Context context;
        ArrayList<SpeechItem> speeches;
        /**
         * Enclosing activity, which the standalone listener classes use to reach speechIds,
         * adapterDbHelper, the keyboard service and finish.
         */
        final MyspeechActivity activity;
        /**
         * Most recently created dialog, shared by the view-text and rename dialogs; their closing
         * buttons dismiss whichever dialog was stored last.
         */
        AlertDialog dialog;

        public SpeechAdapter(Context context, ArrayList<SpeechItem> speeches) {
            this.context = context;
            this.speeches = speeches;
            activity = MyspeechActivity.this;
            if (adapterDbHelper != null) {
                adapterDbHelper.close();
            }
            adapterDbHelper = new SpeechDatabase(context);
            adapterDbHelper.open();
        }

        @Override
        public int getCount() {
            return speeches.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.speech_text_item, null);

            TextView speechMessage = v.findViewById(R.id.tv_speech);
            TextView speechTitle = v.findViewById(R.id.tv_speech_title);
            ImageView deleteSpeech = v.findViewById(R.id.delete_text);
            ImageView shareSpeech = v.findViewById(R.id.share_text);
            ImageView editSpeech = v.findViewById(R.id.edit_title);
            speechMessage.setText(speeches.get(position).getText());
            speechTitle.setText(speeches.get(position).getTitle());
            // Tapping the text opens a dialog showing the item's full text; its close button
            // dismisses the dialog held in the adapter field.
            speechMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertD = new AlertDialog.Builder(context);
                    LayoutInflater li = MyspeechActivity.this.getLayoutInflater();
                    View vi = li.inflate(R.layout.view_text_dialog, null);
                    TextView tv = vi.findViewById(R.id.et_title);
                    View.OnClickListener close = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    vi.findViewById(R.id.closedialog).setOnClickListener(close);
                    tv.setText(speeches.get(position).getText());
                    alertD.setView(vi);
                    // Stored in the adapter field so the close listener, created before the dialog
                    // existed, can dismiss it when clicked.
                    dialog = alertD.create();
                    dialog.show();
                }
            });
            // Tapping the title opens the rename dialog for this row.
            speechTitle.setOnClickListener(new RenameClickListener(this, position));
            // Opens RecordspeechActivity with the item's text, title and language, plus the
            // database id rather than the list position under the "position" extra; for example a
            // stored id "7" at row 0 is sent as 7.
            editSpeech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyspeechActivity.this, RecordspeechActivity.class);
                    intent.putExtra("message", speeches.get(position).getText());
                    intent.putExtra("title", speeches.get(position).getTitle());
                    intent.putExtra("language", speeches.get(position).getLanguage());
                    intent.putExtra("position", Integer.parseInt(speechIds.get(position)));
                    startActivity(intent);
                }
            });

            // Deleting asks for confirmation first; the actual delete and reload happen in
            // ConfirmDeleteListener.
            deleteSpeech.setOnClickListener(new DeleteClickListener(this, position));
            // Shares the item's text as plain text through the system chooser.
            shareSpeech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareBody = speeches.get(position).getText();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(shareIntent, "Share Using.."));
                }
            });
            return v;
        }
    }

}
