/*
 * Takes the name typed in the box and passes it, with a callback, to Preference.getString, which
 * answers with a string. Only the answer "true" counts as an existing account. All the checks run
 * inside the callback, so nothing is saved and no toast appears until that answer arrives. The box
 * is prefilled with the saved name in onCreate.
 */
package com.bratebex.satelliteskill5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the ArcGIS user name, checks it with the settings screen's ArcGIS users lookup, and
 * saves a name that exists as edit_UserName, the key Outro reads.
 */
public class LogInActivity extends AppCompatActivity {

    // interface defining a callback so that the answer of a volley call is handled when it returns.
    interface VolleyCallback {
        /**
         * logIn compares result with "true". Any other text is treated as an unknown name.
         */
        void onSuccess(String result);
    }

    private EditText userNameEditText;
    private SharedPreferences pref;
    /**
     * One editor is reused for every write. apply updates the in-memory values at once and writes
     * to disk in the background.
     */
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
        Preference.getString(this, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Empty names and names with spaces are refused even when the lookup answered
                // true, and both clear the saved name. An unknown name leaves the saved name
                // untouched.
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
                    // finish is reached only on success, so a refused name keeps the screen open
                    // for another try.
                    finish();
                }
            }
        }, newUserName);
    }
}
