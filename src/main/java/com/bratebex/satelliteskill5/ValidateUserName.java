package com.bratebex.satelliteskill5;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting a username lookup against the ArcGIS community users endpoint.
 */
public class ValidateUserName extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Always returns false: the request runs asynchronously after this returns, and its response
     * is only logged, never written to result.
     */
    public Boolean checkUserExists(String username){
        Boolean result = false;

        // Uri.encode keeps the name in one path segment, e.g. "a b" becomes "a%20b".
        String url = getString(R.string.arcgisUsersAddress)+Uri.encode(username);
        Log.e("Username", url);

        // creates the request queue used to make the request.
        RequestQueue queue = Volley.newRequestQueue(this);
        // constructs the request
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener <String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject obj = new JSONObject(response);
                    // converts the reponse into JSON to examine further.
                    Log.e("Username", obj.toString());
                }catch(JSONException e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Username", "three");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("f", "json");
                return params;
            }
        };
        //adds this request to the queue
        queue.add(getRequest);
        Log.e("Username", "Complete");
        return result;
    }
}
