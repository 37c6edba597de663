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

/**
 * Lists groups filtered by the category, country and language ids read from the "cat_id", "c_id"
 * and "l_id" extras. "0" is the value used when an id is not chosen.
 */
public class GroupListActivity extends AppCompatActivity {

    //main recycler view for data
    RecyclerView recyclerView;

    //floating action button
    private FloatingActionButton floatingAddGroup;
    private boolean checkClick = false;

    //layout manager for recycler view
    private LinearLayoutManager linearLayoutManager;

    //Array list for data from server
    List<GroupDataModel> gData = new ArrayList<>();

    //hadler or listner object
    GroupItemClickHandler groupItemClickListener;

    //Adapter object
    private HomeDataAdapter adapterHome;

    private AdView mAdView;

    /**
     * These ids are static, so every instance shares them and each init() call overwrites them.
     * They must hold integer text, because loadGroupData parses them; a null id becomes "0" there.
     */
    static String cId = "0";
    static String catId = "0";
    static String lId = "0";

    /**
     * Used as the title only when the activity starts without extras. Otherwise the "title" extra
     * replaces it.
     */
    private  String title = "GroupSor";

    private InterstitialAd mInterstitialAd;
    /**
     * Holds the link to open once the interstitial closes or fails to load. It is set to null
     * after opening, so one join opens the link at most once.
     */
    private String joinLink = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //set status bar color
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the translucent flag is cleared and the
            // bar-background flag is added, so keep all three calls together.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Must run before initAd and init, because both look up views in this layout.
        setContentView(R.layout.activity_group_list);


        //set toolbar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //load cAd
        initAd();

        //initialize the majot components of the layout
        init();
    }

    //inflate menu to the listener
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    //handle the menu click event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, including unknown ones. Only the web-page items set
        // url, so only they open WebActivity below.
        super.onOptionsItemSelected(item);

        String url = null;
        String title = null;
        switch (item.getItemId()) {
            // The up button is enabled in onCreate; finishing returns to the previous screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(this, AddGroupActivity.class));
                break;

            // Share and rate both open the store listing.
            case R.id.menuShareApp:
                moveToPlayStore();

                break;

            case R.id.menuRateUs:
                moveToPlayStore();
                break;

            case R.id.menuContact:

                url = "https://group-directory.example/doc/contact";
                title = "Contact Us";
                break;
            case R.id.menuTerms:
                url = "https://group-directory.example/doc/terms";
                title = "Terms";
                break;
            case R.id.menuPrivacy:
                url = "https://group-directory.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuDeclaimer:
                url = "https://group-directory.example/doc/disclaimer";
                title = "Declaimer";
                break;
            default:
                break;
        }

        if (url != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        return true;
    }

    //move to google play store to rate us or share app
    private void moveToPlayStore() {
        // The market: scheme needs a store app. Without one, ActivityNotFoundException falls back
        // to the web listing. The flags open the store in its own task and keep it out of this
        // app's back stack.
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

    //load ad and listen to ad load event
    private void initAd() {

        // The SDK is initialized before either ad is requested.
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        mAdView = findViewById(R.id.adViewGroupList);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial is preloaded so it can be shown right away on a join click.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_join_group_list));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The ad is requested again so a later join can show one. A pending join link is
                // still opened, so the user reaches the group without the ad.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink!=null){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(joinLink));
                    startActivity(i);
                    joinLink = null;}
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // An interstitial shows only once, so the next one is loaded here before the
                // pending link is opened.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink!=null){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(joinLink));
                    startActivity(i);
                    joinLink = null;}
            }
        });


    }

    /**
     * initialize the majot components of the layout
     */
    private void init() {

        //initialize recycler view object
        recyclerView = findViewById(R.id.recyclerGroupList);

        //Set has fixed size to true
        recyclerView.setHasFixedSize(true);

        //initialize the floating action button
        floatingAddGroup = findViewById(R.id.floatingGroupList);
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GroupListActivity.this, AddGroupActivity.class);
                startActivity(i);
            }
        });


        // open dialog and listen to the click event of the icons
        groupItemClickListener = new GroupItemClickHandler() {

            @Override
            public void onGroupClick(String code) {
                Intent intent = new Intent(GroupListActivity.this, GroupDetailsActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onJoinGroup(String link) {

            // The link is trimmed before storing, and a null link throws here. The ad listener
            // opens the link, or this method does at once when no ad is loaded.
            joinLink = link.trim();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(joinLink));
                    joinLink = null;
                    startActivity(i);
                }


            }

            @Override
            public void onShareGroup(String link) {
                // The group link comes first, followed by the app promotion text.
                String shareContent = link + "\n" + "Join more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor" ;
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
                startActivity(Intent.createChooser(shareIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onGroupIconClick(String link, String iconUrl) {
                showGroupDialog(link, iconUrl);
            }

            @Override
            public void onTagClick(String tag) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                Intent intent = new Intent(GroupListActivity.this, TagListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onCategoryClick(String categoryId, String title) {

                // Switching filter sets the new title, detaches the old adapter and reloads from
                // offset 0. Only this id is set; the other two are "0", and change=true clears the
                // list.
                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, categoryId, "0", "0", true);
            }

            @Override
            public void onCountryClick(String countryId, String title) {
                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, "0", countryId, "0", true);
            }

            @Override
            public void onLanguageClick(String languageId, String title) {

                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, "0", "0", languageId, true);
            }
        };


        //get data from categories
        Bundle bundle = getIntent().getExtras();

        // Missing keys give null ids, which loadGroupData turns into "0".
        if (bundle != null) {
            catId = bundle.getString("cat_id");
            cId = bundle.getString("c_id");
            lId = bundle.getString("l_id");
            title = bundle.getString("title");

        } else {

            catId = "0";
            cId = "0";
            lId = "0";

        }

        getSupportActionBar().setTitle(title);
        recyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The first adapter wraps the shared gData and shows nothing until the first reply
        // replaces it.
        adapterHome = new HomeDataAdapter(recyclerView, this, gData, groupItemClickListener);
        recyclerView.setAdapter(adapterHome);
        loadGroupData(false, 0, 0, catId, cId, lId, true);

    }


    //show dialog of a group icon
    private void showGroupDialog(String linkPath, String iconUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.custom_dialog);

        ImageView groupIcon = dialog.findViewById(R.id.imgDialogGoupIcon);
        Picasso.with(this).load(iconUrl).placeholder(R.drawable.placeholder).into(groupIcon);

        Button btnGroupJoin = dialog.findViewById(R.id.btnDialogJoin);
        btnGroupJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the ad is shown, so the ad is not covered by it.
                joinLink = linkPath.trim();
                dialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(joinLink));
                    joinLink = null;
                    startActivity(i);
                }

            }
        });

        Button btnGroupShare = dialog.findViewById(R.id.btnDialogShare);
        btnGroupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareContent = linkPath + "\n" + "Join more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor" ;
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
                startActivity(Intent.createChooser(shareIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                dialog.dismiss();
            }
        });


        // The animation must be set before show() to apply to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();

    }

    //load data from web service
    private void loadGroupData(final boolean isLoadMore, int offset, int limit, String categoryId, String countryId, String languageId, boolean change) {


        //just a simple validation for null value
        final String finalCategoryId = categoryId == null ? "0" : categoryId;
        final String finalCountryId = countryId == null ? "0" : countryId;
        final String finalLanguageId = languageId == null ? "0" : languageId;

        // change marks a new filter, so the shared list is emptied before the request. Load-more
        // calls pass false to keep rows already shown.
        if (change) {
            gData.clear();
        }

        // The ids are parsed as int, so a non-numeric id throws NumberFormatException.
        Utils.getInstance().initGroupListWebservice(this, offset, Integer.parseInt(finalCategoryId), Integer.parseInt(finalCountryId), Integer.parseInt(finalLanguageId), gData, new GroupListHandler() {
            @Override
            public void onGroupData(final List<GroupDataModel> groupData) {
                // On a null reply nothing changes, and the previous adapter and load-more listener
                // stay in place.
                if (groupData==null) return;


                // On a load-more reply, the null loading row added in onLoadMore is removed and
                // the adapter redraws. indexOf finds only the first null.
                if (isLoadMore && groupData != null && adapterHome != null) {
                    if (groupData.contains(null)) {
                        groupData.remove(groupData.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }

                } else {
                    // A first-page reply gets a new adapter over the returned list, and later
                    // pages are added to that list.
                    recyclerView.setAdapter(null);
                    adapterHome = new HomeDataAdapter(recyclerView, GroupListActivity.this, groupData, groupItemClickListener);
                    recyclerView.setAdapter(adapterHome);
                    adapterHome.setLoading();
                }

                // The listener is set again after every reply, so it holds the latest list and
                // filter ids.
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int offset) {
                        // A null entry acts as the loading row while the next page is requested;
                        // it is removed in onGroupData.
                        groupData.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        // The same filter ids are reused, and change=false keeps the rows already
                        // loaded.
                        loadGroupData(true, groupData.size() - 1, offset, finalCategoryId, finalCountryId, finalLanguageId, false);
                    }
                });

            }
        }, change);

    }

}
