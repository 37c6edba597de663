/*
 * Fetches the country list from the server and shows it in a RecyclerView. The host activity,
 * taken in onCreate, is the click handler that the adapter receives. onCreateView inflates the
 * layout and calls init, which creates an empty list and sends the request. The success callback
 * parses the response into that list and only then attaches the adapter and layout manager. A
 * progress dialog covers the request and is closed by both callbacks.
 */
package com.zalmeza.groupsor.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeza.groupsor.R;
import com.zalmeza.groupsor.adapters.CountryDataAdapter;
import com.zalmeza.groupsor.interfaces.ApiHandler;
import com.zalmeza.groupsor.interfaces.SingleClickItemHandler;
import com.zalmeza.groupsor.pojo.SingleDataModel;
import com.zalmeza.groupsor.tools.Utils;
import com.zalmeza.groupsor.webservices.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryFragment extends Fragment {
    RecyclerView recyclerCountry;
    private ProgressDialog dialog;
    SingleClickItemHandler singleClickItemHandler;
    CountryDataAdapter adapterCountry;
    List<SingleDataModel> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host activity implements
        // SingleClickItemHandler.
        singleClickItemHandler = (SingleClickItemHandler) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerCountry = view.findViewById(R.id.recyclerCountry);
        recyclerCountry.setHasFixedSize(true);
        // A new list on each view creation, so returning to the fragment refetches instead of
        // adding duplicate rows.
        data = new ArrayList<>();
        initCountryWebservices(data);
    }

    private void initCountryWebservices(final List<SingleDataModel> data) {

        // Without an attached activity no dialog is made and dialog stays null; both callbacks
        // guard against that.
        if(getActivity() != null){
            dialog = Utils.showProgress(getActivity());
            dialog.show();
        }

        // No parameters are sent; the map stays empty.
        HashMap<String, String> postdataParams = new HashMap<>();
        new ApiController(getActivity(), "https://listing-site.example/json/getAllCon", postdataParams, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // Closed first so the dialog goes away even when parsing then fails.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-array "con" key throws JSONException and skips straight to
                    // the catch, leaving the list without an adapter.
                    JSONArray array = object.getJSONArray("con");

                    String con_id;
                    String con_title;
                    SingleDataModel singleDataModel;
                    // Each element yields one row, with "cid" as the id and "cname" as the title.
                    // A missing key throws and ends the loop, so rows parsed so far are kept but
                    // never displayed.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        con_id = jsonObject.getString("cid");
                        con_title = jsonObject.getString("cname");
                        singleDataModel = new SingleDataModel(con_id, con_title);
                        data.add(singleDataModel);
                    }
                    // Built after the loop, so the adapter sees every parsed row; it also gets the
                    // activity's handler and the string "country".
                    adapterCountry = new CountryDataAdapter(data,singleClickItemHandler,"country");
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerCountry.setLayoutManager(layoutManager);
                    recyclerCountry.setAdapter(adapterCountry);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request only closes the dialog; nothing is shown in the list.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
