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

/**
 * Screen where a teacher enters an email to get a class code. It shares the
 * "com.android.app.users" preferences and keys with CheckClassCode.
 */
public class EnterTeacherEmail extends AppCompatActivity {
    private Button checkEmailButton;
    private TextView teacherEmailTextView;
    private TextView teachereCode2;
    private TextView teachereCode3;
    private TextView classCodeTextView;
    private LottieAnimationView loadingAnimation;
    //Shared preferences for saving values
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ApiCalls apiCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterteacheremail);
        Log.e("Response", "We are hererere");

        checkEmailButton = findViewById(R.id.buttonTeacherEmail);
        teacherEmailTextView = findViewById(R.id.editTextTextEmailAddress);
        // This field shows the stored class code. It is shown together with teachereCode2 and
        // teachereCode3 only when that code is nonzero.
        classCodeTextView = findViewById(R.id.teachereCode);
        loadingAnimation = findViewById(R.id.animationView);
        loadingAnimation.setVisibility(View.INVISIBLE);
        teachereCode2 = findViewById(R.id.teachereCode2);
        teachereCode3 = findViewById(R.id.teachereCode3);
        teachereCode2.setVisibility(View.INVISIBLE);
        teachereCode3.setVisibility(View.INVISIBLE);
        classCodeTextView.setVisibility(View.INVISIBLE);

        pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
        pref.edit();

        //set the text for the email
        teacherEmailTextView.setText(pref.getString("teacherEmail",""));

        //set the text for class code
        classCodeTextView.setText(String.valueOf(pref.getInt("classCode", 0)));

        //if its not equal to 0, show the component
        if(pref.getInt("classCode", 0) != 0){
            // A stored code of 0, which is also what getInt returns when the key is missing,
            // counts as no code.
            teachereCode2.setVisibility(View.VISIBLE);
            teachereCode3.setVisibility(View.VISIBLE);
            classCodeTextView.setVisibility(View.VISIBLE);
        } else {
            teachereCode2.setVisibility(View.INVISIBLE);
            teachereCode3.setVisibility(View.INVISIBLE);
            classCodeTextView.setVisibility(View.INVISIBLE);
        }
        Log.e("Values that we are tracking: ", pref.getBoolean("allowTracking", false) + ", " + pref.getString("teacherEmail","") + ", " + String.valueOf(pref.getInt("classCode", 0)));
    }

    // Refresh the email and class code fields from the saved values.
    @Override
    protected void onResume(){
        // Only the text is refreshed here. Whether the code views are visible is decided in
        // onCreate and getTeacherEmail.
        super.onResume();
        //set the text for the email
        teacherEmailTextView.setText(pref.getString("teacherEmail",""));
        //set the text for class code
        classCodeTextView.setText(String.valueOf(pref.getInt("classCode", 0)));
        Log.e("Values that we are tracking: ", pref.getBoolean("allowTracking", false) + ", " + pref.getString("teacherEmail","") + ", " + String.valueOf(pref.getInt("classCode", 0)));
    }

    /**
     * get the teachers email
     * @param view - the clicked button
     */
    public void getTeacherEmail(View view) {
        // when teacher hit submit start the loading animation
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        checkEmailButton.setAlpha(0.5f);
        // The button stays unclickable until a branch below or the success callback turns it back
        // on.
        checkEmailButton.setClickable(false);
        // close keyboard when they hit submit.
        closeKeyboard();

        // get the teacher email from the edit text field,
        // turn everything to lower case,
        // remove any spaces in the email if there are just in case the user put in a random space.
        final String finalTeachersEmail = teacherEmailTextView.getText().toString().toLowerCase().replaceAll(" ", "");

        // if the teacher email is empty and they didn't put in anything show error message
        if (finalTeachersEmail.isEmpty()) {
            // clear the email from shared prefs.
            Toast.makeText(getApplicationContext(), "Please enter email address.", Toast.LENGTH_LONG).show();
            // Empty input clears the saved email but keeps classCode and allowTracking as they
            // were.
            pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("teacherEmail", "");
            editor.apply();
            loadingAnimation.setVisibility(View.INVISIBLE);
            loadingAnimation.cancelAnimation();
            teachereCode2.setVisibility(View.INVISIBLE);
            teachereCode3.setVisibility(View.INVISIBLE);
            checkEmailButton.setClickable(true);
            checkEmailButton.setAlpha(1.0f);
        }
        // if they have put in a teacher email then check that it contains "@" and "." before sending it to the api
        else if (finalTeachersEmail.contains("@") && finalTeachersEmail.contains(".")) {
            // close the keyboard if it is open
            closeKeyboard();
            apiCalls = new ApiCalls();
            apiCalls.getTeacherEmailId(new ApiCalls.VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Response for number at the top", result + " number here");
                    // The raw reply is shown before it is parsed as a number.
                    classCodeTextView.setText(result);
                    Toast.makeText(getApplicationContext(), "Success, here is your code.", Toast.LENGTH_LONG).show();
                    pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    teachereCode2.setVisibility(View.VISIBLE);
                    teachereCode3.setVisibility(View.VISIBLE);
                    classCodeTextView.setVisibility(View.VISIBLE);
                    editor.putBoolean("allowTracking", true);
                    editor.putString("teacherEmail", finalTeachersEmail);
                    // The reply is parsed as the class code; for example "1234" stores 1234. The
                    // email and the code are saved in the same edit, so they stay paired.
                    editor.putInt("classCode", Integer.parseInt(result));
                    editor.apply();
                    // post the unique user id for this device
                    apiCalls.postUniqueUserId(EnterTeacherEmail.this);
                    checkEmailButton.setClickable(true);
                    Log.e("Values that we are tracking: ", pref.getBoolean("allowTracking", false) + ", " + pref.getString("teacherEmail","") + ", " + String.valueOf(pref.getInt("classCode", 0)));
                    loadingAnimation.setVisibility(View.INVISIBLE);
                    loadingAnimation.cancelAnimation();
                    checkEmailButton.setAlpha(1.0f);
                    }
            }, finalTeachersEmail, this);
        }
        // if the teacher email is not empty but not a valid address then send a toast saying it needs to be vaild.
        else {
            // clear the email from shared prefs.
            Toast.makeText(getApplicationContext(), "Please enter a valid email address.", Toast.LENGTH_LONG).show();
            // Invalid input also clears the saved email and keeps the stored class code.
            pref = getSharedPreferences("com.android.app.users", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("teacherEmail", "");
            editor.apply();
            loadingAnimation.setVisibility(View.INVISIBLE);
            loadingAnimation.cancelAnimation();
            teachereCode2.setVisibility(View.INVISIBLE);
            teachereCode3.setVisibility(View.INVISIBLE);
            checkEmailButton.setClickable(true);
            checkEmailButton.setAlpha(1.0f);
        }
        // Runs in every branch and logs the normalised text, including an empty one.
        Log.e("Enter email", finalTeachersEmail);
    }

    /**
     * Method to close the keyboard if a view has focus
     */
    private void closeKeyboard() {
        // Method to close the keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * dismiss the enter teacher email activity if done
     * @param view - enter teacher email view
     */
    public void dismiss(View view) {
        finish();
    }
}
