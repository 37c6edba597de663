/*
 * Fetches the language list from the server and fills a RecyclerView with it. onCreate takes the
 * host activity as the item click handler. onCreateView inflates the layout and calls init, which
 * makes an empty list and sends the request. The success callback parses the response into that
 * list and attaches the adapter only after parsing finishes. A progress dialog is shown during the
 * request and closed by either callback.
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
import com.zalmeza.groupsor.adapters.LanguageDataAdapter;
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

public class LanguageFragment extends Fragment {

    RecyclerView recyclerLanguage;
    private ProgressDialog dialog;
    SingleClickItemHandler singleClickItemHandler;
    LanguageDataAdapter adapterLanguage;
    List<SingleDataModel> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host activity does not implement SingleClickItemHandler, this cast throws
        // ClassCastException.
        singleClickItemHandler = (SingleClickItemHandler) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerLanguage = view.findViewById(R.id.recyclerLanguage);
        recyclerLanguage.setHasFixedSize(true);
        // Each onCreateView starts from an empty list and a new request, so old rows are never
        // appended to.
        data = new ArrayList<>();
        initLanguageWebservice(data);
    }

    private void initLanguageWebservice(final List<SingleDataModel> data) {
        // The dialog exists only when an activity is attached; the null checks in both callbacks
        // cover the case where it was never made.
        if(getActivity() != null){
            dialog = Utils.showProgress(getActivity());
            dialog.show();
        }

        // The request goes out with an empty parameter map.
        HashMap<String, String> postdataParams = new HashMap<>();
        new ApiController(getActivity(), "https://listing-site.example/json/getAllLan", postdataParams, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed before parsing, so a malformed response cannot leave it
                // open.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // If "lan" is absent or not an array, JSONException is thrown and the catch is
                    // reached with no adapter set.
                    JSONArray array = object.getJSONArray("lan");

                    String lang_id;
                    String lang_title;
                    SingleDataModel singleDataModel;
                    // One row per element, with "lid" as the id and "lname" as the title. A
                    // missing key throws mid-loop; rows already added stay in data but are never
                    // shown.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        lang_id = jsonObject.getString("lid");
                        lang_title = jsonObject.getString("lname");
                        singleDataModel = new SingleDataModel(lang_id, lang_title);
                        data.add(singleDataModel);
                    }

                    // Created once the loop finishes, so the adapter holds the full list along
                    // with the activity's handler and the string "language".
                    adapterLanguage = new LanguageDataAdapter(data,singleClickItemHandler,"language");
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerLanguage.setLayoutManager(layoutManager);
                    recyclerLanguage.setAdapter(adapterLanguage);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String message) {
                // When the request fails, only the dialog closes; the list stays without an
                // adapter.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
