package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Locale;

/**
 * Screen where a student enters a class code. It shares the "com.android.app.users" preferences
 * and keys with EnterTeacherEmail, so a code saved on either screen shows on both.
 */
public class CheckClassCode extends AppCompatActivity {
    private Button checkClassCodeButton;

    private TextView classCode3;
    private TextView classCode1;
    private TextView classCode2;
    private TextView classCodeTextView;
    private LottieAnimationView loadingAnimation;
    //Shared preferences for saving values
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ApiCalls apiCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterstudentclasscode);
        Log.e("Response", "We are hererere");

        checkClassCodeButton = findViewById(R.id.buttonCheckCode);
        classCodeTextView = findViewById(R.id.classCodeNumber);
        loadingAnimation = findViewById(R.id.animationView);
        classCode3 = findViewById(R.id.classCodeTextView);
        loadingAnimation.setVisibility(View.INVISIBLE);
        classCode1 = findViewById(R.id.teachereCode1);
        classCode2 = findViewById(R.id.teachereCode2);
        pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
        pref.edit();
        // The three code views start hidden. getInt returns 0 when no code was saved, so only a
        // nonzero stored code makes them visible below.
        classCode1.setVisibility(View.INVISIBLE);
        classCode2.setVisibility(View.INVISIBLE);
        classCode3.setVisibility(View.INVISIBLE);

        //if we have a class code show that aswell
        if(pref.getInt("classCode", 0)!=0) {
            //set the class code text view
            classCodeTextView.setText(String.format(Locale.ROOT, "%04d", pref.getInt("classCode", 0)));
            //show the class code views
            classCode1.setVisibility(View.VISIBLE);
            classCode2.setVisibility(View.VISIBLE);
            classCode3.setVisibility(View.VISIBLE);
            classCode3.setText(String.format(Locale.ROOT, "%04d", pref.getInt("classCode", 0)));


        }else { //else don't set the code and hide the class code views
            classCodeTextView.setText("");
            //hide the class code views
            classCode1.setVisibility(View.INVISIBLE);
            classCode2.setVisibility(View.INVISIBLE);
            classCode3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Check the class code and then post their device id to the server to keep track of unique users.
     * @param view - the clicked button
     */
    public void getClassCode(View view){
        // The button is dimmed and made unclickable until a rejection branch or the server
        // callback restores it, so a second tap cannot start another check meanwhile.
        checkClassCodeButton.setClickable(false);
        checkClassCodeButton.setAlpha(0.5f);

        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();

        closeKeyboard();

        String classCodeNumber = classCodeTextView.getText().toString();
        // Each rejection branch undoes the loading state set above: it stops the animation, hides
        // the code views and restores the button.
        if(classCodeNumber.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter Class Code.", Toast.LENGTH_LONG).show();
            loadingAnimation.setVisibility(View.INVISIBLE);
            loadingAnimation.cancelAnimation();
            classCode1.setVisibility(View.INVISIBLE);
            classCode2.setVisibility(View.INVISIBLE);
            classCode3.setVisibility(View.INVISIBLE);
            checkClassCodeButton.setClickable(true);
            checkClassCodeButton.setAlpha(1.0f);
            //if they put in something we are going to check if the class code is valid.
        } else if(classCodeNumber.length() != 4) {
            // Code is not valid if length of code is more or less than 4
            Toast.makeText(getApplicationContext(), "Class code must be 4 digits long.", Toast.LENGTH_LONG).show();
            // Only exactly four characters go on to the server; for example "12" or "12345" stop
            // here.
            loadingAnimation.setVisibility(View.INVISIBLE);
            loadingAnimation.cancelAnimation();
            classCode1.setVisibility(View.INVISIBLE);
            classCode2.setVisibility(View.INVISIBLE);
            classCode3.setVisibility(View.INVISIBLE);
            checkClassCodeButton.setClickable(true);
            checkClassCodeButton.setAlpha(1.0f);
        } else  {
            // Check the class code against the server
            apiCalls = new ApiCalls();
            closeKeyboard();
            // The code is sent as an int, so leading zeros are dropped: "0042" is checked as 42.
            apiCalls.checkClassCode(new ApiCalls.VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Check code response: ", result);
                    // if result is true
                    if(result.equals("true")){
                        //set the value of tracking to true
                        pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
                        // Only the exact reply "true" saves the code and turns tracking on. Any
                        // other reply counts as invalid and leaves the stored values unchanged.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("allowTracking", true);
                        // Stored as an int, so "0042" is saved as 42; onCreate pads it back to
                        // "0042".
                        editor.putInt("classCode", Integer.parseInt(classCodeNumber));
                        classCode3.setText(classCodeNumber);
                        //show the class code views
                        classCode1.setVisibility(View.VISIBLE);
                        classCode2.setVisibility(View.VISIBLE);
                        checkClassCodeButton.setAlpha(1.0f);
                        classCode3.setVisibility(View.VISIBLE);
                        // The edits are applied before postUniqueUserId is called. apply() updates
                        // the in-memory preferences at once and writes to disk in the background.
                        editor.apply();
                        apiCalls.postUniqueUserId(CheckClassCode.this);
                        Toast.makeText(getApplicationContext(), "Class code valid! :)", Toast.LENGTH_LONG).show();
                        loadingAnimation.setVisibility(View.INVISIBLE);
                        loadingAnimation.cancelAnimation();
                        checkClassCodeButton.setClickable(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "Class code not valid! :(", Toast.LENGTH_LONG).show();
                        loadingAnimation.setVisibility(View.INVISIBLE);
                        loadingAnimation.cancelAnimation();
                        classCode1.setVisibility(View.INVISIBLE);
                        classCode2.setVisibility(View.INVISIBLE);
                        classCode3.setVisibility(View.INVISIBLE);
                        checkClassCodeButton.setClickable(true);
                        checkClassCodeButton.setAlpha(1.0f);
                    }
                }
            }, Integer.parseInt(classCodeNumber), this);
            Log.e("Values that we are tracking: ", pref.getBoolean("allowTracking", false) + ", " + pref.getString("teacherEmail","") + ", " + String.valueOf(pref.getInt("classCode", 0)));
        }
    }

    /**
     * Method to close the keyboard if a view has focus
     */
    private void closeKeyboard() {
        // Method to close the keyboard
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus. In that case there is no window
        // token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * dismiss the class code activity
     * @param view - check class code view
     */
    public void dismiss(View view) {
        // close this activity
        finish();
    }
}
