/*
 * Robolectric tests that drive the record, list and policy screens through their views and
 * dialogs, and check results in the same SQLite file through SpeechDatabase. Helpers insert and
 * read rows directly, build activities up to the resumed state, and grab the latest dialog so a
 * test can click inside it. Ads are observed through the "Ads" log tag and the AdView background,
 * which the ad classes set when an interstitial is shown or a banner is loaded.
 */
package all.hjgcxlng.langallvoicetyping;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import all.hjgcxlng.langallvoicetyping.storage.SpeechDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceTypingTest {
    /**
     * The application context is used so the tests open the same database and preferences as the
     * activities do.
     */
    final Context app = RuntimeEnvironment.getApplication();

    // ---- helpers
    int add(String text, String title, String language) {
        SpeechDatabase db = new SpeechDatabase(app);
        db.open();
        // Returns the new row id, so tests can delete that row or compare it with the id that the
        // edit Intent carries.
        int id = (int) db.insert(text, title, language);
        db.close();
        return id;
    }

    /** Each row as "text|title|language", in id order. */
    List<String> rows() {
        SpeechDatabase db = new SpeechDatabase(app);
        db.open();
        Cursor c = db.fetchAll();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Reads columns 1 to 3 (text, title, language) and leaves out _id, so the expected
            // strings do not depend on id values.
            rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        c.close();
        db.close();
        return rows;
    }

    MyspeechActivity list() {
        // setup runs the activity through create, start, resume and visible, so the list and its
        // listeners are ready to use.
        return Robolectric.buildActivity(MyspeechActivity.class).setup().get();
    }

    RecordspeechActivity record(Intent intent) {
        return Robolectric.buildActivity(RecordspeechActivity.class, intent).setup().get();
    }

    View row(MyspeechActivity list, int position, int id) {
        ListView view = list.findViewById(R.id.list);
        // Builds a fresh row view from the adapter for that list position and returns one child of
        // it, so clicking that child runs the adapter's own listener.
        return view.getAdapter().getView(position, null, view).findViewById(id);
    }

    Dialog dialog() {
        // Returns whatever dialog was shown last, so each caller must open its dialog immediately
        // before calling this.
        return ShadowDialog.getLatestDialog();
    }

    void answer(int which) {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(which).performClick();
        // Idles the main looper so work that the button click posted, such as dismissing the
        // dialog and running its handler, finishes before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps save on the record screen and OK in its title dialog. */
    Dialog save(RecordspeechActivity record, String title) {
        // This assumes the text is not empty; with empty text no dialog opens and dialog() would
        // return an older one.
        record.findViewById(R.id.btn_save).performClick();
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.et_title)).setText(title);
        d.findViewById(R.id.btn_ok).performClick();
        return d;
    }

    boolean interstitialShown() {
        // InterstitialAd.show logs one "Ads" entry whenever it shows a loaded ad, so any entry
        // means an interstitial appeared.
        return !ShadowLog.getLogsForTag("Ads").isEmpty();
    }

    // ---- record screen
    @Test
    public void launchIntentStartsRecordScreen() throws Exception {
        // Resolves the launcher activity from the manifest, so the test checks which screen really
        // starts the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(Robolectric.buildActivity(start, launch).setup().get() instanceof RecordspeechActivity);
    }

    @Test
    public void recognizedWordsAreAddedToTheText() {
        RecordspeechActivity record = record(new Intent().putExtra("language", "de-DE"));
        record.findViewById(R.id.btn_speak).performClick();
        // Robolectric records the recognizer Intent instead of launching it, which lets the test
        // check its action and language.
        Intent ask = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("de-DE", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Feeds back two candidates; the assertion below shows that only the first one reaches the
        // text.
        shadowOf(record).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList("hello world", "yellow world"))));
        assertEquals("hello world", record.speechText.getText().toString());
    }

    @Test
    public void saveNeedsTextAndTitleThenStoresOneRow() {
        RecordspeechActivity record = record(new Intent());
        record.findViewById(R.id.btn_save).performClick();
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        record.speechText.setText("my words");
        // An empty title keeps the dialog open, and the row count of 0 shows nothing was stored.
        assertTrue(save(record, "").isShowing());
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
        // The valid title closes the dialog; " First " is stored as "First", along with the device
        // locale tag.
        assertFalse(save(record, " First ").isShowing());
        String language = Locale.getDefault().toLanguageTag();
        assertEquals(asList("my words|First|" + language), rows());
        record.speechText.setText("more words");
        // The second save on the same screen updates the row from the first save, so there is
        // still exactly one row.
        save(record, "Second");
        assertEquals(asList("more words|Second|" + language), rows());
    }

    @Test
    public void opensMySpeechesAndPrivacyPolicy() {
        RecordspeechActivity record = record(new Intent());
        record.findViewById(R.id.btn_myspeech).performClick();
        assertEquals(MyspeechActivity.class.getName(),
                shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        record.findViewById(R.id.btn_policy).performClick();
        assertEquals(PolicyActivity.class.getName(),
                shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- list screen
    @Test
    public void listShowsEachSpeechOrSaysThereIsNone() {
        // With no rows, the empty-list message is visible.
        assertEquals(View.VISIBLE, list().findViewById(R.id.txt_no_option).getVisibility());
        add("hello there", "Greeting", "en-US");
        MyspeechActivity list = list();
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_option).getVisibility());
        assertEquals("hello there", ((TextView) row(list, 0, R.id.tv_speech)).getText().toString());
        assertEquals("Greeting", ((TextView) row(list, 0, R.id.tv_speech_title)).getText().toString());
    }

    @Test
    public void tappingTheTextShowsItWhole() {
        add("a long speech", "T", "en-US");
        row(list(), 0, R.id.tv_speech).performClick();
        Dialog d = dialog();
        // The full text appears in the et_title view of the dialog that opens.
        assertEquals("a long speech", ((TextView) d.findViewById(R.id.et_title)).getText().toString());
        d.findViewById(R.id.closedialog).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void renameNeedsATitleAndStoresItTrimmed() {
        add("text", "Old", "en-US");
        MyspeechActivity list = list();
        row(list, 0, R.id.tv_speech_title).performClick();
        // Cancel closes the rename dialog without writing.
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog().isShowing());
        row(list, 0, R.id.tv_speech_title).performClick();
        Dialog d = dialog();
        TextView title = d.findViewById(R.id.et_title);
        assertEquals("Old", title.getText().toString());
        title.setText("");
        d.findViewById(R.id.btn_ok).performClick();
        // An empty title is rejected with a toast and the dialog stays open.
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        title.setText("  New  ");
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals("Title Updated", ShadowToast.getTextOfLatestToast());
        // The padded title "  New  " is stored as "New"; text and language are unchanged.
        assertEquals(asList("text|New|en-US"), rows());
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteRemovesOnlyTheTappedRowAfterYes() {
        add("a", "A", "en-US");
        add("b", "B", "en-US");
        MyspeechActivity list = list();
        row(list, 0, R.id.delete_text).performClick();
        // Answering no leaves both rows in place.
        answer(BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        row(list, 0, R.id.delete_text).performClick();
        answer(BUTTON_POSITIVE);
        // List position 0 is the lowest id, so answering yes removes only "a".
        assertEquals(asList("b|B|en-US"), rows());
    }

    @Test
    public void deleteAfterReloadRemovesTheRowNowShown() {
        int first = add("a", "A", "en-US");
        add("b", "B", "en-US");
        ActivityController<MyspeechActivity> controller =
                Robolectric.buildActivity(MyspeechActivity.class).setup();
        SpeechDatabase db = new SpeechDatabase(app);
        db.open();
        // Row "a" is deleted behind the list's back; after the restart the row at position 0 must
        // be "b", so deleting it leaves no rows.
        db.delete(first);
        db.close();
        controller.pause().stop().restart().start().resume();
        row(controller.get(), 0, R.id.delete_text).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals(0, rows().size());
    }

    @Test
    public void deleteAllAfterYes() {
        add("a", "A", "en-US");
        add("b", "B", "en-US");
        list().findViewById(R.id.delete_all_btn).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals(0, rows().size());
    }

    @Test
    public void shareSendsTheText() {
        add("share me", "T", "en-US");
        MyspeechActivity list = list();
        row(list, 0, R.id.share_text).performClick();
        // Sharing starts a chooser that wraps a text/plain Intent carrying the speech text.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editSavesIntoTheSameRow() {
        add("first", "One", "en-US");
        int id = add("old text", "Two", "fr-FR");
        MyspeechActivity list = list();
        // Position 1 is the second row; the Intent carries its database id, not the list index.
        row(list, 1, R.id.edit_title).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(id, edit.getIntExtra("position", -1));
        RecordspeechActivity record = record(edit);
        assertEquals("old text", record.speechText.getText().toString());
        record.speechText.setText("new text");
        save(record, "Two");
        // The first row is untouched, and the edited row keeps its original language "fr-FR"
        // because update does not write the language.
        assertEquals(asList("first|One|en-US", "new text|Two|fr-FR"), rows());
    }

    @Test
    public void leavingAnEmptyListShowsTheInterstitial() {
        MyspeechActivity list = list();
        list.findViewById(R.id.btn_back).performClick();
        assertTrue(list.isFinishing());
        // Leaving an empty list by its back button finishes the screen and shows an interstitial.
        assertTrue(interstitialShown());
    }

    @Test
    public void rateDialogFollowsItsCounters() {
        add("a", "A", "en-US");
        SharedPreferences prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Four back presses answer the rate dialog with remind me, never, rate now, then never
        // again; each answer finishes the list.
        for (int id : new int[]{R.id.di_remindme, R.id.di_never, R.id.di_rate_now, R.id.di_never}) {
            MyspeechActivity list = list();
            list.onBackPressed();
            dialog().findViewById(id).performClick();
            assertTrue(list.isFinishing());
            if (id == R.id.di_rate_now) {
                // Rate now opens the app's store page, built from the package name.
                assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                        shadowOf(list).getNextStartedActivity().getDataString());
            }
        }
        // After those four answers the "apprater" preferences hold show_never 1, show_rate 2 and
        // shownever true, and no interstitial has been shown.
        assertEquals(1, prefs.getInt("show_never", 0));
        assertEquals(2, prefs.getInt("show_rate", 0));
        assertTrue(prefs.getBoolean("shownever", false));
        assertFalse(interstitialShown());
        MyspeechActivity list = list();
        // With these counters, the next back press finishes the list and shows the interstitial.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertTrue(interstitialShown());
    }

    @Test
    public void adsLoadAndTheInterstitialReloadsAfterItCloses() {
        MyspeechActivity list = list();
        // AdView.loadAd sets a grey background, so a non-null background means the banner was
        // loaded.
        assertTrue(list.findViewById(R.id.adView).getBackground() != null);
        // show clears the loaded flag and then calls onAdClosed, so isLoaded being true afterwards
        // means the listener loaded a new ad.
        list.interstitialAd.show();
        assertTrue(interstitialShown());
        assertTrue(list.interstitialAd.isLoaded());
    }

    // ---- privacy policy
    @Test
    public void policyShowsTheBundledPage() throws Exception {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView page = policy.findViewById(R.id.webViewprivacy);
        // The policy page is loaded from the bundled assets; reading one byte above 0 shows the
        // asset exists and is not empty.
        assertEquals("file:///android_asset/pp_policy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(policy.getAssets().open("pp_policy.html").read() > 0);
        policy.findViewById(R.id.settingback).performClick();
        // The back control finishes the policy screen.
        assertTrue(policy.isFinishing());
    }
}
