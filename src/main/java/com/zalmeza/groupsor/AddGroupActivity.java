/*
 * Collects a new group's link, tags, description and three picked ids (category, country,
 * language), and posts them to the server. onCreate binds the views, starts a banner ad and fires
 * three separate list requests. Each request fills its own list, which opens with an id "0"
 * placeholder, and then installs an adapter on its spinner. The progressDialog field is shared:
 * the category request shows it, and only the language request's callbacks dismiss it, so it
 * closes when that reply arrives, whatever the state of the other two. A submit tap validates the
 * form, reuses the same field for a new dialog and sends the add request.
 */
package com.zalmeza.groupsor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalmeza.groupsor.adapters.MyNiceSpinnerAdapter;
import com.zalmeza.groupsor.interfaces.ApiHandler;
import com.zalmeza.groupsor.pojo.SingleDataModel;
import com.zalmeza.groupsor.tools.Utils;
import com.zalmeza.groupsor.webservices.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnSubmit;
    EditText txtTags, txtLink, txtInfo;
    Spinner spCategory, spCountry, spLanguage;
    private ProgressDialog progressDialog;
    private AdView mAdView;
    /**
     * Each stays null until its list request succeeds and parses; onClick treats a null adapter as
     * no choice made.
     */
    private MyNiceSpinnerAdapter adapterCountry, adapterLanguage, adapterCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is only set on API 21 and up, where setStatusBarColor exists;
        // older versions keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_add_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Group");

        // init must run before the requests, since their callbacks set adapters on the spinners it
        // looks up.
        init();
        initAd();
        initAllWebservices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();

        // The Up arrow closes this screen; every item returns true, so it counts as handled.
        if(itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void initAd() {
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        mAdView = findViewById(R.id.adViewAddGroup);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Each list is new and goes to exactly one request, which appends to it from its callback; the
     * three calls do not wait for one another.
     */
    private void initAllWebservices() {
        List<SingleDataModel> dataListLanguage = new ArrayList<>();
        List<SingleDataModel> dataListCountry = new ArrayList<>();
        List<SingleDataModel> dataListCategory = new ArrayList<>();

        initCategoryWebservice(dataListCategory);
        initCountryWebservice(dataListCountry);
        initLanguageWebservice(dataListLanguage);
    }

    private void initCategoryWebservice(final List<SingleDataModel> data) {
        // Shown here but dismissed only in the language request's callbacks, never in this
        // request's own.
        progressDialog = Utils.showProgress(this);
        if(progressDialog != null) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        new ApiController(AddGroupActivity.this, "https://groups.example/json/getAllCat", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    JSONArray arrData = res.getJSONArray("cat");
                    // The placeholder goes first, so position 0 means nothing picked, and its id
                    // "0" is what onClick rejects. With two categories returned, the list holds
                    // three entries.
                    SingleDataModel model = new SingleDataModel("0", "Select Category");
                    data.add(model);

                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject object = arrData.getJSONObject(i);
                        String id = object.getString("gcid");
                        String name = object.getString("gcname");

                        SingleDataModel singleModel = new SingleDataModel(id, name);
                        data.add(singleModel);
                    }
                    // The adapter is assigned only after the loop ends, so onClick never reads a
                    // half-filled list; if any entry fails to parse, the catch skips this and the
                    // adapter stays null.
                    adapterCategory = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spCategory.setAdapter(adapterCategory);

                } catch (JSONException jsonEx) {

                }
            }

            @Override
            public void onFailure(String data) {

            }
        });
    }

    private void initCountryWebservice(final List<SingleDataModel> data) {
        HashMap<String, String> params = new HashMap<>();
        new ApiController(AddGroupActivity.this, "https://groups.example/json/getAllCon", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    JSONArray arrData = res.getJSONArray("con");

                    SingleDataModel model = new SingleDataModel("0", "Select Country");
                    data.add(model);

                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject object = arrData.getJSONObject(i);
                        // Country entries use the keys cid and cname in place of gcid and gcname;
                        // the list shape is otherwise the same.
                        String id = object.getString("cid");
                        String name = object.getString("cname");

                        SingleDataModel singleModel = new SingleDataModel(id, name);
                        data.add(singleModel);
                    }
                    adapterCountry = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spCountry.setAdapter(adapterCountry);

                } catch (JSONException jsonEx) {

                }
            }

            @Override
            public void onFailure(String data) {

            }
        });
    }

    private void initLanguageWebservice(final List<SingleDataModel> data) {
        HashMap<String, String> params = new HashMap<>();
        new ApiController(AddGroupActivity.this, "https://groups.example/json/getAllLan", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The dialog closes on this reply alone, even while the category and country
                // replies are still pending.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject res = new JSONObject(response);
                    JSONArray arrData = res.getJSONArray("lan");

                    SingleDataModel model = new SingleDataModel("0", "Select Language");
                    data.add(model);

                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject object = arrData.getJSONObject(i);
                        String id = object.getString("lid");
                        String name = object.getString("lname");
                        SingleDataModel singleModel = new SingleDataModel(id, name);
                        data.add(singleModel);
                    }

                    adapterLanguage = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spLanguage.setAdapter(adapterLanguage);

                } catch (JSONException jsonEx) {

                }
            }

            @Override
            public void onFailure(String data) {
                // Failure also closes the dialog, so a failed language load does not leave it on
                // screen.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void init() {
        btnSubmit = findViewById(R.id.btnAddGroupSubmit);
        txtLink = findViewById(R.id.txtAddGroupLink);
        txtTags = findViewById(R.id.txtAddGroupTags);
        txtInfo = findViewById(R.id.txtAddGroupInfo);
        spCategory = findViewById(R.id.spAddGroupCategory);
        spCountry = findViewById(R.id.spAddGroupCountry);
        spLanguage = findViewById(R.id.spAddGroupLanguage);

        btnSubmit.setOnClickListener(this);

    }

    /**
     * Reads all three adapters, which are assigned only after their lists have loaded; a list not
     * loaded counts as nothing picked. The checks then run in screen order and stop at the first
     * failure.
     */
    @Override
    public void onClick(View v) {
        String link = txtLink.getText().toString();
        String tags = txtTags.getText().toString();
        String info = txtInfo.getText().toString();
        String category = adapterCategory == null ? "0" : adapterCategory.getItem(spCategory.getSelectedItemPosition());
        String country = adapterCountry == null ? "0" : adapterCountry.getItem(spCountry.getSelectedItemPosition());
        String language = adapterLanguage == null ? "0" : adapterLanguage.getItem(spLanguage.getSelectedItemPosition());

        if(!link.startsWith("https://")) {
            txtLink.setError("Link Not Valid");
            return;
        }

        // A description of 1001 characters fails; one of exactly 1000 characters, or an empty one,
        // passes.
        if(info.length() != 0 && info.length() > 1000) {
            txtInfo.setError("It must be Less than 1000");
            return;
        }

        if(category.equals("0")) {
            Toast.makeText(this, "Select Category", Toast.LENGTH_SHORT).show();
            return;
        }

        if(country.equals("0")) {
            Toast.makeText(this, "Select Country", Toast.LENGTH_SHORT).show();
            return;
        }

        if(language.equals("0")) {
            Toast.makeText(this, "Select Language", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared field now holds a new dialog, which this request's callbacks dismiss.
        progressDialog = Utils.showProgress(this);
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Tags and description are sent as typed, possibly empty; the three ids are ones already
        // checked to differ from "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("glink", link);
        params.put("gcid", category);
        params.put("cid", country);
        params.put("lid", language);
        params.put("gdesc", info);
        params.put("tags", tags);

        new ApiController(AddGroupActivity.this, "https://groups.example/json/addGroup", params, new ApiHandler() {
            @Override
            public void onSuccess(String data) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject res = new JSONObject(data);
                    String status = res.getString("status");
                    // "Invalid" is tested first, so a status containing both words counts as
                    // invalid; any status matching neither word is reported as a duplicate.
                    if(status.contains("Invalid")) {
                        Toast.makeText(AddGroupActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    else if(status.contains("Successfully")) {
                        // On success this screen finishes after opening the main screen, so Back
                        // does not return to the filled form.
                        startActivity(new Intent(AddGroupActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(AddGroupActivity.this, "Already Exists", Toast.LENGTH_SHORT).show();
                    }
                } catch(JSONException jsonEx) {

                }
            }

            @Override
            public void onFailure(String data) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
