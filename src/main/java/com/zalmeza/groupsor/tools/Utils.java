/*
 * Fetches pages of groups from three endpoints: all groups filtered by category, country and
 * language ids, groups by tag, and keyword search. Each init method may show a dialog from
 * showProgress and posts its parameters through ApiController. In the asynchronous success
 * callback it parses the JSON array into GroupDataModel objects, appends them to the caller's list
 * and passes that list to the GroupListHandler. The dialog is dismissed on both success and
 * failure, but a failed request reaches no handler.
 */
package com.zalmeza.groupsor.tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalmeza.groupsor.interfaces.ApiHandler;
import com.zalmeza.groupsor.interfaces.GroupListHandler;
import com.zalmeza.groupsor.pojo.GroupDataModel;
import com.zalmeza.groupsor.webservices.ApiController;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Method for creating the progress dialog
     *
     * @param mActivity -  context
     * @return - the dialog, not yet shown
     */
    public static ProgressDialog showProgress(Context mActivity) {
        ProgressDialog mprogress = new ProgressDialog(mActivity);
        mprogress.setMessage("Loading");
        // Touching outside the dialog doesn't dismiss it, so it stays up until a request callback
        // dismisses it.
        mprogress.setCanceledOnTouchOutside(false);
        return mprogress;
    }

    /**
     * Returns a new Utils on every call; the instances hold no state, so requests share nothing
     * through them.
     */
    public static Utils getInstance() {
        return new Utils();
    }

    /**
     * Posts start and the category, country and language ids as strings; for example, start 20 and
     * gcid 3 are sent as "20" and "3".
     */
    public void initGroupListWebservice(Context context, int start, int gcid, int cid, int lid, final List<GroupDataModel> gData, final GroupListHandler groupListHandler, boolean isShowProgress) {
        final ProgressDialog pd = showProgress(context);
        // The dialog appears only when isShowProgress is true; the same flag guards dismissal in
        // both callbacks.
        if (pd != null && !pd.isShowing() && isShowProgress)
            pd.show();
        final HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("gcid", String.valueOf(gcid));
        params.put("cid", String.valueOf(cid));
        params.put("lid", String.valueOf(lid));
        // The request runs asynchronously, so this method returns before either callback runs and
        // gData only changes later.
        new ApiController(context, "https://api.example/json/getAllGrp", params, new ApiHandler() {
            @Override
            public void onSuccess(String message) {
                try {
                    // The body must be a JSON array of objects that each carry all twelve keys; a
                    // body that isn't an array, or any missing key, throws JSONException.
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String image = jsonObject.getString("image");
                        String gname = jsonObject.getString("gname");
                        String gcid = jsonObject.getString("gcid");
                        String gcname = jsonObject.getString("gcname");
                        String cid = jsonObject.getString("cid");
                        String cname = jsonObject.getString("cname");
                        String lid = jsonObject.getString("lid");
                        String lname = jsonObject.getString("lname");
                        String code = jsonObject.getString("code");
                        String glink = jsonObject.getString("glink");
                        String gdesc = jsonObject.getString("gdesc");
                        String tags = jsonObject.getString("tags");
                        // Arguments follow the constructor's order, each id before its name:
                        // category, then country, then language.
                        GroupDataModel model = new GroupDataModel(image, gname, gcid, gcname, cid, cname, lid, lname, code, glink, gdesc, tags);
                        // Groups are appended without clearing earlier ones, so gData accumulates
                        // across pages: a list of 20 plus a response of 10 reaches the handler as
                        // 30 items.
                        gData.add(model);
                    }
                    // The handler runs only when every object parses; if, say, the third object
                    // lacks "tags", the first two stay in gData but no callback fires.
                    groupListHandler.onGroupData(gData);
                } catch (JSONException ignored) {
                }
                // This runs after parsing whether it succeeded or not, so the dialog closes in
                // both cases.
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }

            @Override
            public void onFailure(String message) {
                // A failed request only closes the dialog; the GroupListHandler gets no call, so
                // callers can't tell a failure from a request still pending.
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }
        });
    }

    /**
     * Same flow as initGroupListWebservice, but posts start and the tag string to the tag
     * endpoint; the response must have the same twelve-key shape.
     */
    public void initGroupListForTagWebservice(Context context, int start, String tag, final List<GroupDataModel> gData, final GroupListHandler groupListHandler, boolean isShowProgress) {
        final ProgressDialog pd = showProgress(context);
        if (pd != null && !pd.isShowing() && isShowProgress)
            pd.show();
        final HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("tag", tag);
        new ApiController(context, "https://api.example/json/grpbyTag", params, new ApiHandler() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String image = jsonObject.getString("image");
                        String gname = jsonObject.getString("gname");
                        String gcid = jsonObject.getString("gcid");
                        String gcname = jsonObject.getString("gcname");
                        String cid = jsonObject.getString("cid");
                        String cname = jsonObject.getString("cname");
                        String lid = jsonObject.getString("lid");
                        String lname = jsonObject.getString("lname");
                        String code = jsonObject.getString("code");
                        String glink = jsonObject.getString("glink");
                        String gdesc = jsonObject.getString("gdesc");
                        String tags = jsonObject.getString("tags");
                        GroupDataModel model = new GroupDataModel(image, gname, gcid, gcname, cid, cname, lid, lname, code, glink, gdesc, tags);
                        gData.add(model);
                    }
                    // As above, the handler receives the whole accumulated list, not just this
                    // page.
                    groupListHandler.onGroupData(gData);
                } catch (JSONException ignored) {
                }
                // Closes the dialog whether parsing succeeded or threw.
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }

            @Override
            public void onFailure(String message) {
                // Failure only closes the dialog here as well; no handler is told.
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }
        });
    }

    /**
     * Same flow again for keyword search, posting start and the key under the "start" and
     * "keyword" parameters.
     */
    public void initGroupListForSearchWebservice(Context context, int start, String key, final List<GroupDataModel> gData, final GroupListHandler groupListHandler, boolean isShowProgress) {
        final ProgressDialog pd = showProgress(context);
        if (pd != null && !pd.isShowing() && isShowProgress)
            pd.show();
        final HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("keyword", key);
        new ApiController(context, "https://api.example/json/searchGrp", params, new ApiHandler() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String image = jsonObject.getString("image");
                        String gname = jsonObject.getString("gname");
                        String gcid = jsonObject.getString("gcid");
                        String gcname = jsonObject.getString("gcname");
                        String cid = jsonObject.getString("cid");
                        String cname = jsonObject.getString("cname");
                        String lid = jsonObject.getString("lid");
                        String lname = jsonObject.getString("lname");
                        String code = jsonObject.getString("code");
                        String glink = jsonObject.getString("glink");
                        String gdesc = jsonObject.getString("gdesc");
                        String tags = jsonObject.getString("tags");
                        GroupDataModel model = new GroupDataModel(image, gname, gcid, gcname, cid, cname, lid, lname, code, glink, gdesc, tags);
                        gData.add(model);
                    }
                    // A parse error skips the handler here too, leaving any groups parsed so far
                    // in gData.
                    groupListHandler.onGroupData(gData);
                } catch (JSONException ignored) {
                }
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }

            @Override
            public void onFailure(String message) {
                // As with the other endpoints, a failure only closes the dialog.
                if (pd.isShowing() && isShowProgress)
                    pd.dismiss();
            }
        });
    }
}
