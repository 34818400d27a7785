/*
 * Web page screen that reads a URL from the launching intent's LikePageFragment.EXTRA_URL extra,
 * loads it in a JavaScript-enabled WebView driven by ApeWebViewClient, and finishes when the
 * action bar's home button is pressed.
 */
package com.mobsandgeeks.ape;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class ApeWebActivity extends SherlockActivity {
    
    private WebView webView;
    
    /**
     * Package-private, unlike webView, so other classes in this package can reach it.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        webView = (WebView) findViewById(R.id.webview);

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the WebView stays empty.
        if (bundle != null) {
            String url = bundle.getString(LikePageFragment.EXTRA_URL);
            ApeWebViewClient apeWebViewClient = new ApeWebViewClient(this);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(apeWebViewClient);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the home item is handled. Other items return false so default handling can run.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }

        return result;
    }
    
}
