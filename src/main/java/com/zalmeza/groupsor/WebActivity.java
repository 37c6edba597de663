/*
 * Shows a web page in a WebView with JavaScript on; the address and the bar title come from the
 * "url" and "title" intent extras. The screen also has a banner ad and a button that opens the
 * add-group screen. A WebViewClient keeps every navigation inside the WebView and shows a progress
 * dialog from the start of each page until it finishes. The options menu has the same entries as
 * the tag list screen, except that its document pages load into this same WebView and retitle the
 * bar instead of opening a new screen.
 */
package com.zalmeza.groupsor;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalmeza.groupsor.tools.Utils;

public class WebActivity extends AppCompatActivity {

    WebView webView;
    private FloatingActionButton floatingAddGroup;
    ProgressDialog progressDialog;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_web);
        // The action bar is used without a null check here and below, so the theme must supply
        // one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView);
        floatingAddGroup = findViewById(R.id.floatingWeb);
        // Either extra may be absent, in which case getStringExtra gives null.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WebActivity.this,AddGroupActivity.class);
                startActivity(i);
            }
        });

        initAd();

            // JavaScript is switched on before the first loadUrl so the very first page can run
            // scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);

        // The dialog is created once here and reused for every page this WebView loads.
        progressDialog = Utils.showProgress(this);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again at the start of each page, including pages reached by tapping links.
                if(progressDialog != null) progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissed only while showing, since a finish can arrive without a matching start
                // having shown the dialog.
                if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog showing; it goes with the screen.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Matches the tag list menu, except that the four document entries change what this screen
     * shows rather than starting a new one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        String url = null;
        String title = null;
        switch (id)
        {
            case R.id.menuSearch:
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.menuPrivacy:
                url = "https://docs-portal.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuTerms:
                url = "https://docs-portal.example/doc/terms";
                title = "Terms";
                break;
            case R.id.menuDeclaimer:
                url = "https://docs-portal.example/doc/disclaimer";
                title = "Declaimer";
                break;
            case R.id.menuContact:
                url = "https://docs-portal.example/doc/contact";
                title = "Contact Us";
                break;
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
            case R.id.menuShareApp:
                moveToPlayStore();
                break;
            case R.id.menuAddGroup:
                Intent addGroupIntent = new Intent(this,AddGroupActivity.class);
                startActivity(addGroupIntent);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Loads the chosen document in place and sets the bar title to match; the earlier page
        // stays in the WebView's own history.
        if(url != null){
            webView.loadUrl(url);
            getSupportActionBar().setTitle(title);
        }

        return true;
    }

    /**
     * Tries the store app's market: address first, and falls back to the web listing when
     * ActivityNotFoundException is thrown.
     */
    private void moveToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Only a banner is loaded here; this screen has no interstitial.
     */
    private void initAd(){
        MobileAds.initialize(this,getResources().getString(R.string.ad_id));
        mAdView = findViewById(R.id.adViewWeb);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
