package com.zalmeza.groupsor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalmeza.groupsor.adapters.ViewPagerAdapter;
import com.zalmeza.groupsor.fragments.CategoryFragment;
import com.zalmeza.groupsor.fragments.CountryFragment;
import com.zalmeza.groupsor.fragments.HomeFragment;
import com.zalmeza.groupsor.fragments.LanguageFragment;
import com.zalmeza.groupsor.interfaces.SingleClickItemHandler;

/**
 * Home screen with four tabs. It implements SingleClickItemHandler, so a category, country or
 * language pick can open GroupListActivity.
 */
public class MainActivity extends AppCompatActivity implements SingleClickItemHandler {

    //view pager object
    private ViewPager viewPager;

    HomeFragment homeFragment;
    CategoryFragment categoryFragment;
    CountryFragment countryFragment;
    LanguageFragment languageFragment;

    //Tablayout
    private TabLayout tabLayout;

    //floating action buttone for add group
    FloatingActionButton floatingAddGroup;

    //ad view
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Zero elevation removes the shadow under the action bar, so it joins the tab bar below
        // it.
        getSupportActionBar().setElevation(0);

        //load ad
        loadAd();

        //initialize component
        init();
    }

    //initialize components
    private void init() {
        //initialize components
        viewPager = findViewById(R.id.viewpager);
        floatingAddGroup = findViewById(R.id.floatingAddGroup);

        // With four pages, a limit of 3 keeps every page alive, so switching tabs never rebuilds a
        // fragment.
        viewPager.setOffscreenPageLimit(3);

        setupViewPager(viewPager, "0", "");

        //set tablayout
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        //set click event to add group button
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AddGroupActivity.class);
                startActivity(i);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This builds a new adapter and fragments again, replacing those made by the first call.
        setupViewPager(viewPager, "0", "");


    }

    //load advertisement
    private void loadAd() {

        //load ad from google admob
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));

        // The SDK is initialized above before this banner request.
        mAdView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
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
        // True is returned for every item. There is no up case here because this screen does not
        // enable the up button.
        super.onOptionsItemSelected(item);

        String url = null;
        String title = null;
        switch (item.getItemId()) {

            case R.id.menuSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(this, AddGroupActivity.class));
                break;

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
        // The market: scheme needs a store app; without one, the web listing opens instead. The
        // flags keep the store out of this app's back stack.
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

    //setup view pager and fragments
    private void setupViewPager(ViewPager viewPager, String id, String type) {

        //get data from categories
        Bundle bundle = getIntent().getExtras();
        String catId, cId, lId;
        // Without extras all ids are "0". With extras, any missing key gives a null id, which is
        // passed on to HomeFragment.
        if (bundle == null) {
            catId = "0";
            cId = "0";
            lId = "0";
        } else {
            catId = bundle.getString("cat_id");
            cId = bundle.getString("c_id");
            lId = bundle.getString("l_id");

        }


        //popula categoryId with data
        catId = type.equals("category") ? id : catId;
        cId = type.equals("country") ? id : cId;
        lId = type.equals("language") ? id : lId;

        // The order of addFragment fixes the tab positions. HOME at index 0 is the tab
        // onBackPressed returns to.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The ids also go into the arguments under the same keys GroupListActivity reads.
        homeFragment = new HomeFragment(catId, cId, lId);
        Bundle data = new Bundle();
        data.putString("cat_id", catId);
        data.putString("c_id", cId);
        data.putString("l_id", lId);
        homeFragment.setArguments(data);

        categoryFragment = new CategoryFragment();
        countryFragment = new CountryFragment();
        languageFragment = new LanguageFragment();


        adapter.addFragment(homeFragment, "HOME");
        adapter.addFragment(categoryFragment, "CATEGORY");
        adapter.addFragment(countryFragment, "COUNTRY");
        adapter.addFragment(languageFragment, "LANGUAGE");

        viewPager.setAdapter(adapter);
    }

    //callback listener for fragments
    @Override
    public void onSingleItemClick(String id, String type, String title) {
        // Only the id matching type is set, and the other two stay "0". For type "language" and id
        // "3" the extras are cat "0", c "0", l "3".
        String catId = "0", cId = "0", lId = "0";

        catId = type.equals("category") ? id : catId;
        cId = type.equals("country") ? id : cId;
        lId = type.equals("language") ? id : lId;

        Bundle bundle = new Bundle();
        bundle.putString("cat_id", catId);
        bundle.putString("c_id", cId);
        bundle.putString("l_id", lId);
        bundle.putString("title", title);




        Intent intent = new Intent(MainActivity.this, GroupListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);


    }


    //goto first fragment when back is pressed, then exit
    @Override
    public void onBackPressed() {
        // Back first returns to the HOME tab; a second back leaves the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }
}
