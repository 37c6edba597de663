/*
 * Shows a list of groups from a web service, filtered either by a typed search query or by
 * category, country and language ids. The ids come from the launching intent's extras or from a
 * tapped list item. Both loaders clear or extend the shared gData list and pass it to a Utils
 * web-service call. On the callback, the first page gets a fresh HomeDataAdapter and later pages
 * have their loading placeholder removed; then a load-more listener is registered that calls the
 * same loader again with a skip offset. Joining a group stores joinLink, which the interstitial
 * listener opens after the ad closes or fails to load, or which is opened directly when no ad is
 * loaded.
 */
package com.zalmeza.groupsor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.claudiodegio.msv.MaterialSearchView;
import com.claudiodegio.msv.OnSearchViewListener;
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

public class SearchActivity extends AppCompatActivity implements OnSearchViewListener {

    private MaterialSearchView mSearchView;
    private LinearLayoutManager linearLayoutManager;

    private boolean checkClick=false;

    private HomeDataAdapter adapterHome;
    private FloatingActionButton floatingAddGroup;

    /**
     * Shared list that both loaders clear when clearItems is true and hand to the web-service
     * calls; the first adapter is built on it before any data arrives.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    RecyclerView recyclerView;
    private String title="GroupSor";

    /**
     * These ids are static, so they outlive a single activity instance and are shared by every
     * SearchActivity; init overwrites them on each creation.
     */
    static String catId="0";
    static String cId="0";
    static String lId="0";
    /**
     * Link waiting to be opened after the interstitial; null means nothing is pending. Every path
     * that opens it sets it back to null, so one tap opens the link once.
     */
    private String joinLink=null;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop. Clearing the translucent flag and asking
        // the window to draw system bar backgrounds is what lets the color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSearchView = findViewById(R.id.sv);
        // The activity itself receives the search events, so a submitted query reaches
        // onQueryTextSubmit and the query loader.
        mSearchView.setOnSearchViewListener(this);
        init();
        initAd();
    }



    /**
     * Loads the banner and the interstitial. A group link is opened from its callbacks, or at once
     * when no interstitial is loaded.
     */
    private void initAd() {
        MobileAds.initialize(this,getResources().getString(R.string.ad_id));
        mAdView=findViewById(R.id.adViewSearchList);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_join_search_list));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once per load, so a new request is started
                // right away for the next join tap.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink!=null){
                    Intent joinIntent = new Intent(Intent.ACTION_VIEW);
                    joinIntent.setData(Uri.parse(joinLink));
                    startActivity(joinIntent);
                    joinLink=null;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load still opens the pending link, once, so joining is not blocked when
                // no ad can be fetched.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                if(joinLink!=null){
                    Intent joinIntent = new Intent(Intent.ACTION_VIEW);
                    joinIntent.setData(Uri.parse(joinLink));
                    startActivity(joinIntent);
                    joinLink=null;
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

        });


    }

    private void init() {
        floatingAddGroup=findViewById(R.id.floatingSearchList);
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchActivity.this,AddGroupActivity.class));
            }
        });
        recyclerView=findViewById(R.id.recyclerSearch);
        recyclerView.setHasFixedSize(true);
        // Built before the adapters because every HomeDataAdapter created in this class is given
        // this handler for its row clicks.
        groupItemClickListener=new GroupItemClickHandler() {
            @Override
            public void onGroupClick(String groupCode) {
                Intent details=new Intent(SearchActivity.this,GroupDetailsActivity.class);
                details.putExtra("code",groupCode);
                startActivity(details);
            }

            @Override
            public void onGroupIconClick(String groupLink, String iconPath) {
                showGroupDialog(groupLink,iconPath);
            }

            @Override
            public void onJoinGroup(String groupLink) {
                // The link is stored; the ad listener opens it once the ad closes, or it opens at
                // once with no ad loaded. Surrounding whitespace is trimmed so Uri.parse gets a
                // clean link.
                joinLink=groupLink.trim();
                // isLoaded is false while the ad is still loading or after a failed load, and then
                // the link opens without an ad.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                else{
                    Intent joinIntent = new Intent(Intent.ACTION_VIEW);
                    joinIntent.setData(Uri.parse(joinLink));
                    // joinLink is cleared before startActivity so that a later onAdClosed or
                    // onAdFailedToLoad finds nothing pending and does not open the link a second
                    // time.
                    joinLink=null;
                    startActivity(joinIntent);
                }
            }

            @Override
            public void onTagClick(String tag) {
                Bundle b=new Bundle();
                b.putString("tag",tag);
                Intent i = new Intent(SearchActivity.this, TagListActivity.class);
                i.putExtras(b);
                startActivity(i);
            }



            @Override
            public void onShareGroup(String groupLink) {
                // The group link comes first, followed on a new line by the app's promotional
                // text; a chooser lets the user pick the sharing app.
                String share_body = groupLink + "\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_body);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onCategoryClick(String clickedCategoryId, String clickedCategoryName) {
                // Only the clicked category id is sent and the other two are "0". clearItems true
                // empties gData, and the callback installs a new adapter for the first page.
                recyclerView.setAdapter(null);
                SearchActivity.this.loadGroupData(false,0,0,clickedCategoryId,"0","0",true);
            }

            @Override
            public void onCountryClick(String countryId, String countryName) {
                recyclerView.setAdapter(null);

                // Same flow as a category click, with only the country id set.
                SearchActivity.this.loadGroupData(false,0,0,"0",countryId,"0",true);
            }

            @Override
            public void onLanguageClick(String languageId, String languageName) {
                recyclerView.setAdapter(null);
                // Same flow as a category click, with only the language id set.
                SearchActivity.this.loadGroupData(false,0,0,"0","0",languageId,true);
            }
        };

        // Without extras, the three ids are reset to "0" because they are static and keep values
        // from an earlier instance. With extras, the list of those ids is loaded below.
        Bundle bundle=getIntent().getExtras();
        // Keys missing from the extras give null ids, which loadGroupData turns into "0"; a
        // missing title also comes back as null.
        if(bundle!=null){
            catId=bundle.getString("cat_id");
            cId=bundle.getString("c_id");
            lId=bundle.getString("l_id");
            title=bundle.getString("title");
        }
        else{
            lId="0";
            cId="0";
            catId="0";
        }
        getSupportActionBar().setTitle(title);

        recyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list gets an adapter on the still-empty gData before any response. With no extras,
        // it stays empty until a query is submitted.
        adapterHome=new HomeDataAdapter(recyclerView,SearchActivity.this,gData,groupItemClickListener);
        recyclerView.setAdapter(adapterHome);
        if(bundle!=null){
            loadGroupData(false,0,0,catId,cId,lId,true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_bar, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView.setMenuItem(item);
        // Opens the search view as soon as the menu exists, so the user can type straight away.
        mSearchView.showSearch(true);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A new query always starts from the first page: skip 0, and clearItems true so earlier
        // results are dropped.
        loadGroupData(false,0,0,query,true);
        return true;
    }

    @Override
    public void onQueryTextChange(String newText) {
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }
    GroupItemClickHandler groupItemClickListener;

    /**
     * Search counterpart of the id-based loader below. clearItems both empties gData here and is
     * forwarded to the web-service call; pageNumber is only passed along from the load-more
     * listener.
     */
    private void loadGroupData(boolean isLoadMore, int skipVal, final int pageNumber, String q, final boolean clearItems) {
        if(clearItems)gData.clear();
        Utils.getInstance().initGroupListForSearchWebservice(this, skipVal, q,gData, new GroupListHandler() {
            @Override
            public void onGroupData(final List<GroupDataModel> data) {
                // A null response leaves the list, the adapter and the load-more listener as they
                // were.
                if(data==null) return;
                if(isLoadMore && data!=null && adapterHome!=null) {
                    // drop the loading placeholder appended before the next page was requested
                    if (data.contains(null)) {
                        data.remove(data.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }
                }
                else{
                    // First page: the adapter is rebuilt on the returned list, so later load-more
                    // calls append to and trim this same data list.
                    recyclerView.setAdapter(null);
                    // create an Object for Adapter
                    adapterHome = new HomeDataAdapter(recyclerView,SearchActivity.this, data,groupItemClickListener);
                    // set the adapter object to the Recyclerview
                    recyclerView.setAdapter(adapterHome);
                    adapterHome.setLoading();
                }
                // The listener is registered again after every page and captures the list of that
                // response, so the placeholder and the skip offset refer to what is on screen.
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int currentPage) {
                        // A null row acts as the loading placeholder at the end of the list; the
                        // next callback removes it at the first null index.
                        data.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        // The skip value leaves out the placeholder, so 20 loaded rows give a skip
                        // of 20.
                        loadGroupData(true,data.size()-1,currentPage,q,false);
                    }
                });
            }
        },clearItems);
    }
    /**
     * Same join flow as onJoinGroup, plus a share button. The dialog is dismissed before the ad or
     * link opens, so it does not stay behind them.
     */
    private void showGroupDialog(final String groupJoinLink,String iconPath) {
        final Dialog dialog = new Dialog(SearchActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView image=dialog.findViewById(R.id.imgDialogGoupIcon);
        // Picasso fetches the icon asynchronously and shows the placeholder drawable until the
        // image arrives or if it can't be loaded.
        Picasso.with(SearchActivity.this).load(iconPath).placeholder(R.drawable.placeholder).into(image);
        Button joinGroup = dialog.findViewById(R.id.btnDialogJoin);
        joinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinLink=groupJoinLink.trim();
                dialog.dismiss();
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                else{
                    Intent joinIntent = new Intent(Intent.ACTION_VIEW);
                    joinIntent.setData(Uri.parse(joinLink));
                    joinLink=null;
                    startActivity(joinIntent);
                }
            }
        });
        Button btnDialogShare = dialog.findViewById(R.id.btnDialogShare);
        btnDialogShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String share_body = groupJoinLink + "\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_body);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                // The dialog closes after the chooser is started, so the share request is already
                // sent when it goes away.
                dialog.dismiss();
            }
        });
        // The animation style is set on the window attributes before show, so it applies when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }

    /**
     * Id-based loader used at start-up and by category, country and language taps. The ids must be
     * decimal integer strings, because Integer.parseInt throws NumberFormatException on anything
     * else.
     */
    private void loadGroupData(boolean isLoadMore, int skipVal, final int pageNumber, final String cat_id, final String c_id, final String l_id, boolean clearItems) {
        // The final copies replace null with "0" and are captured by the load-more listener, so
        // later pages keep the same filter as the first.
        final String finalCategoryId= cat_id==null?"0":cat_id;
        final String finalCountryId=c_id==null?"0":c_id;
        final String finalLanguageId=l_id==null?"0":l_id;
        if(clearItems)gData.clear();
        Utils.getInstance().initGroupListWebservice(SearchActivity.this, skipVal, Integer.parseInt(finalCategoryId), Integer.parseInt(finalCountryId), Integer.parseInt(finalLanguageId), gData, new GroupListHandler() {
            @Override
            public void onGroupData(final List<GroupDataModel> data) {
                if(data==null) return;
                // A later page only removes the placeholder and refreshes the adapter; if no
                // placeholder is present, the list is left untouched apart from the new listener
                // below.
                if(isLoadMore && data!=null && adapterHome!=null) {
                    // drop the loading placeholder appended before the next page was requested
                    if (data.contains(null)) {
                        data.remove(data.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }
                }
                else{
                    // The adapter is detached before the new one is set, so the RecyclerView drops
                    // its old rows and binds the freshly returned list.
                    recyclerView.setAdapter(null);
                    // create an Object for Adapter
                    adapterHome = new HomeDataAdapter(recyclerView,SearchActivity.this, data,groupItemClickListener);
                    // set the adapter object to the Recyclerview
                    recyclerView.setAdapter(adapterHome);
                    adapterHome.setLoading();
                }
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int currentPage) {
                        data.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        // As in the search loader, the offset leaves out the just-added
                        // placeholder: 30 rows plus the placeholder give a size of 31 and a skip
                        // of 30. clearItems false keeps the loaded rows.
                        loadGroupData(true,data.size()-1,currentPage,finalCategoryId,finalCountryId,finalLanguageId,false);
                    }
                });
            }
        },clearItems);
    }
}
