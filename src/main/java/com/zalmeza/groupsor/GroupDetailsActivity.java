/*
 * Shows one group, fetched by the code from the launching intent, and lets the user join it, share
 * it or browse related lists. onCreate binds views and click handlers, loads two banners and an
 * interstitial, then requests the group; the reply becomes the model field, which the join and
 * share handlers check first. Joining is split through the joinLink field: the button stores the
 * link and shows the ad, and the ad listener opens the link when the ad closes or fails. The
 * category, country and language labels keep their ids as view tags, read back on tap to open a
 * filtered group list.
 */
package com.zalmeza.groupsor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zalmeza.groupsor.interfaces.ApiHandler;
import com.zalmeza.groupsor.pojo.GroupDataModel;
import com.zalmeza.groupsor.tools.Utils;
import com.zalmeza.groupsor.webservices.ApiController;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends AppCompatActivity {
    ImageView imgIcon;
    TextView lblTitle, lblCategory, lblCountry, lblLanguage, lblDesc, lblDate;
    Button btnJoin, btnShare;
    private AdView mAdViewTop, mAdViewBottom;
    private ProgressDialog dialog;
    private InterstitialAd mInterstitialAd;
    private FloatingActionButton floatingAddGroup;
    /**
     * Null until the detail reply parses; while it is null, join and share do nothing and
     * updateView draws nothing.
     */
    private GroupDataModel model;
    private LinearLayout linearTag;
    /**
     * Set by the join button and read by the interstitial callbacks, which clear it once opened.
     * It stays null until a join tap, so no link opens before then.
     */
    private String joinLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_group_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getStringExtra gives null when the intent carries no code; the value is sent unchanged
        // as the request's code parameter.
        String code = getIntent().getStringExtra("code");

        // init runs first so the views exist before updateView fills them from the reply.
        init();
        initAd();
        initGroupDetailWebservice(code);
    }

    private void initAd() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        mAdViewTop = findViewById(R.id.adViewGroupDetailTop);
        mAdViewBottom = findViewById(R.id.adViewGroupDetailBottom);

        // One request object serves both banners.
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        mAdViewTop.loadAd(adRequest);
        mAdViewBottom.loadAd(adRequest);

        // Loaded at once; the join button shows it only if isLoaded is already true by the time of
        // the tap.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_join_group_details));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fires for any failed load, including the reloads requested in these callbacks.
                // It opens the stored link once if one is pending, so a join still reaches the
                // group when the ad fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    startActivity(intent);
                    joinLink = null;
                }
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // A new ad is requested for the next join tap. The stored link is then opened once
                // and cleared, so a later close or failed load does not reopen it.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    startActivity(intent);
                    joinLink = null;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Both stay null for items that open other screens; only the four document items set them,
        // which routes them to WebActivity below.
        String url = null;
        String title = null;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(this, AddGroupActivity.class));
                break;
            case R.id.menuPrivacy:
                url = "https://groups.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuTerms:
                url = "https://groups.example/doc/terms";
                title = "Terms";
                break;
            case R.id.menuContact:
                url = "https://groups.example/doc/contact";
                title = "Contact Us";
                break;
            // Share and rate both lead to the app's store page.
            case R.id.menuShareApp:
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
            case R.id.menuDeclaimer:
                url = "https://groups.example/doc/disclaimer";
                title = "Declaimer";
                break;
        }
        if(url != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        // Returns true for every id, including ones not in the switch.
        return true;
    }

    private void moveToPlayStore() {
        // The market scheme opens the store app; when nothing handles it, startActivity throws
        // ActivityNotFoundException and the store's web page opens instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens in its own task and is not kept in the history stack.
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

    private void initGroupDetailWebservice(String code) {
        dialog = Utils.showProgress(this);
        // Dismissed by either callback of the request below.
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);

        new ApiController(GroupDetailsActivity.this, "https://groups.example/json/getGrp", params, new ApiHandler() {
            @Override
            public void onSuccess(String data) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // Every key must be present; a missing one throws before model is set, so the
                    // screen keeps its empty views and the buttons stay inert.
                    JSONObject object = new JSONObject(data);
                    String image =  object.getString("image");
                    String gName = object.getString("gname");
                    String catId = object.getString("gcid");
                    String catName = object.getString("gcname");
                    String cId = object.getString("cid");
                    String cName = object.getString("cname");
                    String lId = object.getString("lid");
                    String lName = object.getString("lname");
                    String gCode = object.getString("code");
                    String gLink = object.getString("glink");
                    String gDate = object.getString("gdate");
                    String gDesc = object.getString("gdesc");
                    String tags = object.getString("tags");

                    // gDate is not among the model's fields, so it goes to updateView directly
                    // along with gDesc.
                    model = new GroupDataModel(image, gName, catId, catName, cId, cName, lId, lName, gCode, gLink, gDesc, tags);
                    updateView(gDate, gDesc);

                } catch(JSONException jsonEx) {

                }
            }

            @Override
            public void onFailure(String data) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void updateView(String gDate, String gDesc) {
        if(model != null) {
            Picasso.with(this).load(model.getGroupIcon()).placeholder(R.drawable.placeholder).into(imgIcon);
            lblTitle.setText(model.getGroupTitle());
            lblCategory.setText(model.getGroupCategory());
            lblCategory.setTag(model.getCatId());
            lblCountry.setText(model.getGroupCountry());
            lblCountry.setTag(model.getcId());
            lblLanguage.setText(model.getGroupLanguage());
            lblLanguage.setTag(model.getlId());
            // A blank or whitespace-only description hides the label instead of leaving an empty
            // gap.
            if(!gDesc.trim().equals("")) {
                lblDesc.setText(gDesc);
            } else {
                lblDesc.setVisibility(View.GONE);
            }
            lblDate.setText(gDate);
            String sTags = model.getTags();
            // Tags arrive as one comma-separated string; for example "music, art" yields two chips
            // labelled "music" and " art". An empty string hides the row.
            if(!sTags.equals("")) {
                String[] tags = sTags.split(",");

                for(final String tag: tags) {
                    TextView lblTag = new TextView(this);
                    lblTag.setText(tag);
                    lblTag.setTextColor(Color.WHITE);
                    lblTag.setBackgroundResource(R.drawable.custom_tag);
                    // Padding and margins are raw pixels, so the chips look smaller on denser
                    // screens.
                    lblTag.setPadding(15, 5, 15, 5);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    params.rightMargin = 10;
                    lblTag.setLayoutParams(params);

                    linearTag.addView(lblTag);
                    // Set for every chip; only the first call changes anything if the row was
                    // hidden.
                    linearTag.setVisibility(View.VISIBLE);

                    lblTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Each listener captures its own tag text through the final loop
                            // variable, and sends it without the space after the comma.
                            bundle.putString("tag", tag.trim());
                            Intent intent = new Intent(GroupDetailsActivity.this, TagListActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                linearTag.setVisibility(View.GONE);
            }

            // Icons are added only once data arrives, so the labels have none before the group
            // loads.
            lblCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);
            lblCountry.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country, 0, 0, 0);
            lblLanguage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language, 0, 0, 0);
            lblDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date, 0, 0, 0);
        }
    }

    private void init() {
        imgIcon = findViewById(R.id.imgGroupDetailIcon);
        lblTitle = findViewById(R.id.lblGroupDetailTitle);
        lblCategory = findViewById(R.id.lblGroupDetailCategory);
        lblCountry = findViewById(R.id.lblGroupDetailCountry);
        lblLanguage = findViewById(R.id.lblGroupDetailLanguage);
        lblDesc = findViewById(R.id.lblGroupDetailDesc);
        lblDate = findViewById(R.id.lblGroupDetailDateTime);
        btnJoin = findViewById(R.id.btnGroupDetailJoin);
        btnShare = findViewById(R.id.btnGroupDetailShare);
        linearTag = findViewById(R.id.linearGroupDetailTag);

        floatingAddGroup = findViewById(R.id.floatingAddGroupGroupDetails);
        // Opens the add-group screen, the same screen as the menu item.
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupDetailsActivity.this, AddGroupActivity.class));
            }
        });

        // The tag set by updateView holds the category id. The other two ids go as "0" and the tag
        // filter as empty, so the list filters by category alone and takes the label text as its
        // title.
        lblCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", String.valueOf(v.getTag()));
                bundle.putString("c_id", "0");
                bundle.putString("l_id", "0");
                bundle.putString("title", lblCategory.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same bundle keys as the category handler, with only the country id set.
        lblCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", String.valueOf(v.getTag()));
                bundle.putString("l_id", "0");
                bundle.putString("title", lblCountry.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same bundle keys again, with only the language id set.
        lblLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", "0");
                bundle.putString("l_id", String.valueOf(v.getTag()));
                bundle.putString("title", lblLanguage.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to join until the group has loaded.
                if(model == null) {
                    return;
                }
                // The link opens when the ad closes, or at once when no ad is loaded.
                joinLink = model.getStrLink().trim();
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    // The link is cleared before opening, so no later ad callback opens it a
                    // second time.
                    joinLink = null;
                    startActivity(intent);
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share also waits for the group to load, like join.
                if(model == null) {
                    return;
                }
                // The shared text is the group link followed by a promotion line ending in the
                // store address.
                String link = model.getStrLink() + "\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor");
                intent.putExtra(Intent.EXTRA_TEXT, link);
                // The chooser lets the user pick a sharing app on each tap, with the given text as
                // its title.
                startActivity(Intent.createChooser(intent, "Follow this link to Join my WhatsApp group: " + "GroupSor Group Link"));
            }
        });
    }
}
