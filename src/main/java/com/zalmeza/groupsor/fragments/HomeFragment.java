/*
 * Shows a paged list of groups filtered by category, country and language ids, and turns item
 * actions into screen changes, share sheets and join links. The constructor writes the three ids
 * into static fields, so every instance shares them. init falls back to the fragment arguments
 * when all three are "0", fetches the first page, and loadGroupData installs a load-more listener
 * that requests later pages with a growing offset. Joining goes through joinLink: the link is
 * saved, an interstitial is shown if one is loaded, and the ad listener opens the link after the
 * ad closes or fails. initAd runs before init, so mInterstitialAd exists, given an attached
 * activity, before any row can be tapped.
 */
package com.zalmeza.groupsor.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalmeza.groupsor.GroupDetailsActivity;
import com.zalmeza.groupsor.GroupListActivity;
import com.zalmeza.groupsor.R;
import com.zalmeza.groupsor.TagListActivity;
import com.zalmeza.groupsor.adapters.HomeDataAdapter;
import com.zalmeza.groupsor.interfaces.GroupItemClickHandler;
import com.zalmeza.groupsor.interfaces.GroupListHandler;
import com.zalmeza.groupsor.interfaces.LoadMore;
import com.zalmeza.groupsor.pojo.GroupDataModel;
import com.zalmeza.groupsor.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    RecyclerView recyclerHome;
    HomeDataAdapter adapterHome;
    /**
     * These are static, so the ids from the most recently constructed HomeFragment apply to every
     * instance. "0" is the value the code uses when a filter is not chosen.
     */
    static String catId = "0", cId = "0", lId = "0";
    /**
     * The list given to the first adapter and to the web service; it is cleared whenever
     * checkClick is true.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    List<GroupDataModel> data;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true when the constructor supplied any non-"0" id. It is passed to loadGroupData as
     * isDataModify.
     */
    private boolean checkClick = false;
    /**
     * Holds the trimmed group URL chosen last. The ad callbacks open it after the interstitial
     * closes or fails to load, and clear it, so one join opens it once.
     */
    public String joinLink = null;

    GroupItemClickHandler groupItemClickListener;

    /**
     * Only the shared statics are written here; null ids are turned into "0" later in init.
     */
    public HomeFragment(String catid, String cid, String lid) {
        HomeFragment.catId = catid;
        HomeFragment.cId = cid;
        HomeFragment.lId = lid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initAd();
        init(view);
        return view;
    }

    private void initAd() {
        if (getActivity() != null) {
            // Created only when an activity is attached; otherwise mInterstitialAd stays null.
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.interstitial_join_group_home));
            // The first load starts before the listener is attached; every later load is issued
            // from the failure and close callbacks.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Loads again so a later join can show an ad. A pending link is opened here
                    // too, once, so a failed ad still leads to the group.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (joinLink != null) {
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
                    // As on a failed load, a new ad is requested for the next join, and the saved
                    // link is opened once and then cleared.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (joinLink != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(joinLink));
                        startActivity(intent);
                        joinLink = null;
                    }
                }
            });
        }

    }

    private void init(View view) {
        recyclerHome = view.findViewById(R.id.recyclerHome);
        recyclerHome.setHasFixedSize(true);

        groupItemClickListener = new GroupItemClickHandler() {
            @Override
            public void onGroupClick(String code) {
                // The group's code reaches the details screen as the "code" extra.
                Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onGroupIconClick(String url, String grpImgPath) {
                showGroupDialog(url, grpImgPath);
            }

            @Override
            public void onShareGroup(String url) {
                // The promotional text is appended after the group URL, so the shared message
                // begins with the link itself.
                url = url + "\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor Sharing");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onJoinGroup(String url) {
                // Trimmed before it is stored, so the direct path and the ad callbacks open the
                // same string.
                joinLink = url.trim();
                // With no ad loaded, the link opens at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    // Cleared before startActivity, so a later ad callback cannot open this link a
                    // second time.
                    joinLink = null;
                    startActivity(intent);
                }
            }

            @Override
            public void onCategoryClick(String catId, String title) {
                // Only the chosen category id is set. The country and language ids are "0" and the
                // tag is empty, the same defaults this fragment uses for an unchosen filter.
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", catId);
                bundle.putString("c_id", "0");
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onCountryClick(String countryId, String title) {
                // Same bundle shape as a category click, with only the country id filled in.
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", countryId);
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onLanguageClick(String languageId, String title) {
                // Same bundle shape again, with only the language id filled in.
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", "0");
                bundle.putString("l_id", languageId);
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onTagClick(String tagName) {
                // Tag lists go to a separate activity and carry only the tag name.
                Bundle bundle = new Bundle();
                bundle.putString("tag", tagName);
                Intent intent = new Intent(getActivity(), TagListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        // A null id, for example from a constructor call given null, becomes "0" so the equals
        // checks below cannot throw.
        if (catId == null) {
            catId = "0";
        }
        if (cId == null) {
            cId = "0";
        }
        if (lId == null) {
            lId = "0";
        }

        // Any non-"0" id sets checkClick, and the list is then cleared and fetched for that
        // filter. For example, catId "5" with cId and lId "0" requests category 5 with an emptied
        // gData. Only when all three ids are "0" are the fragment arguments read.
        if (catId.equals("0")) {
            if (cId.equals("0")) {
                if (lId.equals("0")) {
                    checkClick = false;
                    Bundle bundle = this.getArguments();
                    if (bundle != null) {
                        // getString returns null for a missing key; loadGroupData maps such nulls
                        // back to "0".
                        catId = bundle.getString("cat_id");
                        cId = bundle.getString("c_id");
                        lId = bundle.getString("l_id");
                    } else {
                        lId = "0";
                        cId = "0";
                        catId = "0";
                    }
                } else {
                    checkClick = true;
                }
            } else {
                checkClick = true;
            }
        } else {
            checkClick = true;
        }

        // The adapter is replaced with one built on gData, so the view has an adapter before the
        // first response arrives.
        recyclerHome.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerHome.setLayoutManager(linearLayoutManager);
        adapterHome = new HomeDataAdapter(recyclerHome, getActivity(), gData, groupItemClickListener);
        recyclerHome.setAdapter(adapterHome);

        // First page: not a load-more, offset 0, page number 0.
        loadGroupData(false, 0, 0, catId, cId, lId, checkClick);

    }

    /**
     * offset is the number of groups already shown when paging starts. For example, 20 rows give
     * offset 20; the null placeholder added in onLoadMore is not counted.
     */
    private void loadGroupData(boolean isLoadMore, final int offset, int nextPageNo, String catId, String cId, String lId, boolean isDataModify) {
        // These final copies are what the load-more listener captures, so every later page is
        // requested with the same filter.
        final String categoryId = (catId == null) ? "0" : catId;
        final String countryId = (cId == null) ? "0" : cId;
        final String languageId = (lId == null) ? "0" : lId;

        // Clearing here drops the previous filter's rows before the new request fills the list.
        if (isDataModify) {
            gData.clear();
        }

        // Integer.parseInt throws NumberFormatException unless each id is a plain integer string,
        // so non-numeric ids from the constructor or arguments stop the load.
        Utils.getInstance().initGroupListWebservice(getActivity(), offset, Integer.parseInt(categoryId), Integer.parseInt(countryId), Integer.parseInt(languageId),
                gData, new GroupListHandler() {
                    @Override
                    public void onGroupData(final List<GroupDataModel> data) {
                        // A null list changes nothing: the adapter and the load-more listener stay
                        // as they were.
                        if (data == null) {
                            return;
                        }
                        // A load-more response keeps the existing adapter. Any other response
                        // builds a new adapter on the returned list, replacing the one made in
                        // init.
                        if (isLoadMore && data != null && adapterHome != null) {
                            // drop the loading placeholder added for the next page
                            if (data.contains(null)) {
                                data.remove(data.indexOf(null));
                                adapterHome.notifyDataSetChanged();
                                adapterHome.setLoading();
                            }
                        } else {
                            recyclerHome.setAdapter(null);
                            adapterHome = new HomeDataAdapter(recyclerHome, getActivity(), data, groupItemClickListener);
                            recyclerHome.setAdapter(adapterHome);
                            adapterHome.setLoading();
                        }
                        // Installed again after each response, so the listener works on the list
                        // from the latest callback.
                        adapterHome.setLoadMore(new LoadMore() {
                            @Override
                            public void onLoadMore(int currentPage) {
                                // The null entry is the loading row; the load-more branch above
                                // removes it when the next page arrives.
                                data.add(null);
                                adapterHome.notifyDataSetChanged();
                                adapterHome.setLoading();
                                // Paging passes isDataModify as false, so earlier rows are kept
                                // rather than cleared.
                                loadGroupData(true, data.size() - 1, currentPage, categoryId, countryId, languageId, false);
                            }
                        });
                    }
                }, isDataModify);
    }

    private void showGroupDialog(final String url, String grpImgPath) {
        // The dialog is built per tap and can be cancelled with back or an outside touch.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView imgDialogGoupIcon = dialog.findViewById(R.id.imgDialogGoupIcon);
        // Picasso shows the placeholder drawable while the group image loads.
        Picasso.with(getActivity())
                .load(grpImgPath)
                .placeholder(R.drawable.placeholder)
                .into(imgDialogGoupIcon);
        Button btnJoin = dialog.findViewById(R.id.btnDialogJoin);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first; the link opens from the interstitial callbacks, or at
                // once with no ad loaded.
                joinLink = url.trim();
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
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message matches the list's share action. The dialog is dismissed only after
                // the chooser has been started.
                String shareBody = url + "\nJoin more WhatsApp Group from GroupSor App. Get it Now form Play Store: https://play.google.com/store/apps/details?id=com.zalmeza.groupsor";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                dialog.dismiss();
            }
        });
        // Set before show, so the opening animation uses the dialogAnimation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }
}
