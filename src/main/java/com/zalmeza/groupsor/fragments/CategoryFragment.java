/*
 * Fetches the category list from the server and shows it in a RecyclerView. onCreate takes the
 * host activity as the click handler. onCreateView inflates the layout and calls init, which
 * creates an empty list and starts the request. The success callback fills that list and only then
 * builds the adapter and layout manager. A progress dialog covers the request and is dismissed in
 * both callbacks.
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
import com.zalmeza.groupsor.adapters.CategoryDataAdapter;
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

public class CategoryFragment extends Fragment {
    RecyclerView recyclerCategory;
    private ProgressDialog dialog = null;
    SingleClickItemHandler singleClickItemHandler;
    CategoryDataAdapter adapterCategory;
    List<SingleDataModel> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement SingleClickItemHandler, or this cast throws
        // ClassCastException; the handler is later passed into the adapter.
        singleClickItemHandler = (SingleClickItemHandler) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerCategory = view.findViewById(R.id.recyclerCategory);
        recyclerCategory.setHasFixedSize(true);
        // A new list is made on every onCreateView, so coming back to this fragment fetches again
        // rather than appending to the old rows.
        data = new ArrayList<>();
        initCategoryWebservice(data);
    }

    private void initCategoryWebservice(final List<SingleDataModel> data) {
        // The dialog is only created when an activity is attached; otherwise it stays null, which
        // is why both callbacks check it before dismissing.
        if(getActivity()!=null){
            dialog = Utils.showProgress(getActivity());
            dialog.show();
        }

        // The request is sent with an empty parameter map.
        HashMap<String, String> postdataParams = new HashMap<>();
        new ApiController(getActivity(), "https://listing-site.example/json/getAllCat", postdataParams, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the dialog also closes when the response turns out
                // to be malformed.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws JSONException if "cat" is missing or is not an array,
                    // which jumps to the catch with no adapter attached.
                    JSONArray array = object.getJSONArray("cat");

                    String cat_id;
                    String cat_title;
                    SingleDataModel singleDataModel;
                    // Each element becomes one row, with "gcid" as the id and "gcname" as the
                    // title. A missing key on any element throws and stops the loop: earlier rows
                    // stay in data, but the adapter below is never set.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        cat_id = jsonObject.getString("gcid");
                        cat_title = jsonObject.getString("gcname");
                        singleDataModel = new SingleDataModel(cat_id, cat_title);
                        data.add(singleDataModel);
                    }

                    // The adapter is built only after every row is added, so it receives the
                    // complete list together with the activity's handler and the string
                    // "category".
                    adapterCategory = new CategoryDataAdapter(data,singleClickItemHandler,"category");
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerCategory.setLayoutManager(layoutManager);
                    recyclerCategory.setAdapter(adapterCategory);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only the dialog closes, and the RecyclerView is left without an
                // adapter.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
