package com.bratebex.satelliteskill5;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
 * Asks for the ArcGIS user name, checks it against the ArcGIS users lookup as the settings screen
 * does, and saves a name that exists as edit_UserName, the key Outro reads.
 */
public class LogInActivity extends AppCompatActivity {

    // interface defining a callback so that the answer of a volley call is handled when it returns.
    interface VolleyCallback {
        void onSuccess(String result);
    }

    private EditText userNameEditText;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        editor = pref.edit();
        userNameEditText = findViewById(R.id.userNameEditText);
        userNameEditText.setText(pref.getString("edit_UserName", ""));
    }

    public void logIn(View view) {
        final String newUserName = userNameEditText.getText().toString();
        checkUserName(new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (newUserName.isEmpty()) {
                    Toast.makeText(LogInActivity.this, "A username is needed to unlock data sets.", Toast.LENGTH_SHORT).show();
                    editor.putString("edit_UserName", "");
                    editor.apply();
                } else if (newUserName.contains(" ")) {
                    editor.putString("edit_UserName", "");
                    editor.apply();
                    Toast.makeText(LogInActivity.this, "Username must not contain any spaces.", Toast.LENGTH_SHORT).show();
                } else if (!result.equals("true")) {
                    Toast.makeText(LogInActivity.this, "Username does not exist on ArcGIS servers.", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString("edit_UserName", newUserName);
                    editor.apply();
                    Toast.makeText(LogInActivity.this, "Username updated successfully.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, newUserName);
    }

    // Asks the ArcGIS users lookup whether the user name exists: "true" if its reply names the user.
    private void checkUserName(final VolleyCallback callback, final String username) {
        String url = getString(R.string.arcgisUsersAddress) + Uri.encode(username);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    callback.onSuccess(String.valueOf(new JSONObject(response).has("username")));
                } catch (JSONException e) {
                    callback.onSuccess("false");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Username", error.toString());
                callback.onSuccess("false");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("f", "json");
                return params;
            }
        };
        queue.add(getRequest);
    }
}
