/*
 * Shows the groups that carry one tag as a paged list in a RecyclerView, with a banner ad and an
 * interstitial ad placed before joining a group. The tag comes from the "tag" extra of the
 * starting intent. onCreate styles the status bar, runs initAd to create the ads, then runs init
 * to build the click handler, read the tag and start the first load. loadGroupData asks Utils for
 * one page; each page's callback either swaps in a new adapter or updates the current one, and
 * registers the next load-more step. The joinLink field is shared between the dialog's join button
 * and the ad listener, so a chosen link opens once, after the ad.
 */
package com.zalmeza.groupsor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zalmeza.groupsor.adapters.HomeDataAdapter;
import com.zalmeza.groupsor.interfaces.GroupItemClickHandler;
import com.zalmeza.groupsor.interfaces.GroupListHandler;
import com.zalmeza.groupsor.interfaces.LoadMore;
import com.zalmeza.groupsor.pojo.GroupDataModel;
import com.zalmeza.groupsor.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends AppCompatActivity {

    /**
     * Built once in init and handed to every adapter this screen creates, so row clicks behave the
     * same on each page.
     */
    GroupItemClickHandler groupItemClickListener;
    /**
     * Backs the first adapter and is passed to the webservice call; a new load empties it first.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    private HomeDataAdapter adapterHome;
    private LinearLayoutManager linearLayoutManager;

    RecyclerView recyclerView;
    private FloatingActionButton floatingAddGroup;

    private String tag;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * A join link waiting for the interstitial to close or fail; null means nothing is pending.
     */
    private String joinLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_tag_list);

        // The result is used without a null check, so the activity theme must supply an action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initAd sets mInterstitialAd, which the dialog's join button reads later.
        initAd();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Some choices start another screen directly. The four document entries only set a url and
     * title, and share the single WebActivity launch after the switch. True is returned for every
     * id, known or not.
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
        // url stays null for every choice that is not a document page, so only those four open
        // WebActivity.
        if(url != null){
            Intent webIntent = new Intent(this,WebActivity.class);
            webIntent.putExtra("url",url);
            webIntent.putExtra("title",title);
            startActivity(webIntent);
        }

        return true;
    }

    /**
     * Tries the store app's market: address first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the web address of the same listing is opened instead.
     */
    private void moveToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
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

    private void init(){
        recyclerView = findViewById(R.id.recyclerTagList);
        // Lets the RecyclerView skip re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);
        floatingAddGroup = findViewById(R.id.floatingTagList);
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TagListActivity.this,AddGroupActivity.class);
                startActivity(i);
            }
        });

        // Each callback receives a row's data and either starts another screen, opens a link,
        // shares a link or shows the join dialog.
        groupItemClickListener = new GroupItemClickHandler() {
            @Override
            public void onGroupClick(String code) {
                Intent intent = new Intent(TagListActivity.this,GroupDetailsActivity.class);
                intent.putExtra("code",code);
                startActivity(intent);
            }

            @Override
            public void onGroupIconClick(String link,String imgUrl) {
                showGroupDialog(link,imgUrl);
            }

            // Opens the link at once, with no interstitial, unlike the dialog's join button.
            @Override
            public void onJoinGroup(String link) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }

            // Sends the group link followed by a promotional line through the system chooser.
            @Override
            public void onShareGroup(String url) {
                String shareBody = url+"\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            // The category, country and language handlers each put their id in exactly one of
            // cat_id, c_id and l_id, with "0" in the other two and an empty tag. For example, a
            // category click with id "7" sends cat_id "7", c_id "0" and l_id "0".
            @Override
            public void onCategoryClick(String id,String title) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", id);
                bundle.putString("c_id", "0");
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag","");
                Intent grpIntent = new Intent(TagListActivity.this,GroupListActivity.class);
                grpIntent.putExtras(bundle);
                startActivity(grpIntent);
            }

            @Override
            public void onCountryClick(String id, String title) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", id);
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag","");
                Intent grpIntent = new Intent(TagListActivity.this,GroupListActivity.class);
                grpIntent.putExtras(bundle);
                startActivity(grpIntent);
            }

            @Override
            public void onLanguageClick(String id, String title) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", "0");
                bundle.putString("l_id", id);
                bundle.putString("title", title);
                bundle.putString("tag","");
                Intent grpIntent = new Intent(TagListActivity.this,GroupListActivity.class);
                grpIntent.putExtras(bundle);
                startActivity(grpIntent);
            }

            // Starts a new instance of this same screen for the clicked tag, stacked on top of the
            // current one.
            @Override
            public void onTagClick(String tag) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                Intent tagIntent = new Intent(TagListActivity.this,TagListActivity.class);
                tagIntent.putExtras(bundle);
                startActivity(tagIntent);
            }
        };

        // With no extras the tag becomes "". If extras exist but hold no "tag" key,
        // Bundle.getString gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            tag = bundle.getString("tag");
        }else{
            tag = "";
        }
        getSupportActionBar().setTitle(tag);
        // Detaches any earlier adapter before the layout manager and the new adapter are set.
        recyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This first adapter wraps gData, which is still empty when the first load starts.
        adapterHome = new HomeDataAdapter(recyclerView, this, gData, groupItemClickListener);
        recyclerView.setAdapter(adapterHome);
        // The first page starts at offset 0. isNew is true, so gData is cleared and Utils is told
        // this is a fresh load.
        loadGroupData(false, 0,0,tag,true);
    }

    /**
     * Builds a cancelable dialog with no title that shows the group's icon and offers Join and
     * Share for the given link.
     */
    private void showGroupDialog(final String linkPath, String imgUrl){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView imgGroupIcon = dialog.findViewById(R.id.imgDialogGoupIcon);
        // Picasso shows the placeholder drawable until the icon at imgUrl has loaded into the
        // view.
        Picasso.with(this).load(imgUrl).placeholder(R.drawable.placeholder).into(imgGroupIcon);
        Button btnJoin = dialog.findViewById(R.id.btnDialogJoin);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed link is stored for the ad listener, which opens it after the
                // interstitial closes or fails to load; with no ad loaded, it opens at once.
                joinLink = linkPath.trim();
                dialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    joinLink = null;
                    startActivity(intent);
                }
            }
        });
        Button btnShare = dialog.findViewById(R.id.btnDialogShare);
        // The share text uses the link untrimmed, while Join trims it.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = linkPath+"\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                dialog.dismiss();
            }
        });
        // The animation style is set on the window attributes before show so it applies when the
        // dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }

    /**
     * Load data from Webservice
     * @param isLoadMore
     * @param offset
     */
    private void loadGroupData(final boolean isLoadMore, final int offset, final int limit, final String tag, final boolean isNew){
        // Only a fresh load empties gData; a load-more call keeps the rows already shown.
        if(isNew) {
            gData.clear();
        }
        // Utils gets the offset, the tag and gData, and calls back with the page's list. The isNew
        // flag is passed through as well.
        Utils.getInstance().initGroupListForTagWebservice(TagListActivity.this, offset,  tag,gData, new
                GroupListHandler() {
            @Override
            public void onGroupData(List<GroupDataModel> groupList) {
                // A null list leaves the screen as it is and registers no further load-more step.
                if(groupList == null)
                    return;

                // For a load-more page, the first null in the list is removed. That null is the
                // loading placeholder appended by onLoadMore. The adapter is then refreshed and
                // its loading state reset. If no null is found, nothing is changed here.
                if(isLoadMore && groupList != null && adapterHome != null){
                    if (groupList.contains(null)) {
                        groupList.remove(groupList.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }
                }else{
                    // On a first page, a fresh adapter over the returned list replaces the current
                    // one, so later pages grow that same list object.
                    recyclerView.setAdapter(null);
                    adapterHome = new HomeDataAdapter(recyclerView, TagListActivity.this, groupList,
                            groupItemClickListener);
                    recyclerView.setAdapter(adapterHome);
                    adapterHome.setLoading();
                }

                // Registered again after every page, so the listener always appends to and counts
                // the list of the latest page.
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int limit) {
                        // A null is appended as the loading placeholder row. The offset sent is
                        // the list size without that null: with 20 groups loaded, the list holds
                        // 21 entries and 20 is sent.
                        groupList.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        loadGroupData(true, groupList.size() - 1,limit, tag,false);
                    }
                });
            }
        },isNew);
    }

    /**
     * Initializes the mobile ads SDK with the app id, loads the banner, and creates an
     * interstitial that starts loading at once.
     */
    private void initAd(){
        MobileAds.initialize(this,getResources().getString(R.string.ad_id));
        mAdView = findViewById(R.id.adViewTagList);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_join_tag_list));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener decides when a join link stored by the dialog gets opened.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load requests a new ad right away and still opens any stored link,
                // once, so joining goes ahead without an ad.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    startActivity(intent);
                    joinLink = null;
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // A fresh interstitial is requested on close so the next join click has one ready.
                // The stored link is then opened, once.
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
}
