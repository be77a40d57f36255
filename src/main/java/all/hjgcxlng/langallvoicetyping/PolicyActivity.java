/*
 * Shows the privacy policy HTML bundled in the app's assets inside a WebView with JavaScript
 * enabled. Both the back button in the layout and the system back action just finish the activity.
 */
package all.hjgcxlng.langallvoicetyping;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyActivity extends AppCompatActivity {
    ImageView backButton;
    WebView webView;
    /**
     * Finishes without calling super, so no other back handling runs.
     */
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        backButton = findViewById(R.id.settingback);
        webView = findViewById(R.id.webViewprivacy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/pp_policy.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
