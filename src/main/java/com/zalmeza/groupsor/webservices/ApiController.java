package com.zalmeza.groupsor.webservices;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmeza.groupsor.interfaces.ApiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Constructing the object sends the request, so no reference needs to be kept afterwards.
 */
public class ApiController {
    /** One queue serves every request; its threads live as long as the app. */
    private static RequestQueue rq;

    public ApiController(final Context context, String url, final HashMap<String, String> params, final ApiHandler handler) {

        try {

            // The groupsor.server setting, when set, replaces the scheme and host of every URL.
            String server = System.getProperty("groupsor.server");
            if (server != null) {
                url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
            }

            // A POST whose params go out as form fields through getParams. Volley delivers both
            // callbacks on the main thread, so handlers may update views.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(final String response) {
                    handler.onSuccess(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The text comes from VolleyError.getMessage and may be null.
                    handler.onFailure(error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

            };
            // The queue is made on the first request, on the application's context.
            if (rq == null) {
                rq = Volley.newRequestQueue(context.getApplicationContext());
            }
            rq.add(strReq);

        } catch (Exception e) {
        }
    }
}
