/*
 * Runs the home screen of the challenge levels. onCreate binds the views, starts an in-app review
 * request and, on the first run, seeds the unlock, tutorial, rating and achievement flags in the
 * "com.android.app.users" preferences. Each time the screen resumes, setCheckMarks reads the nine
 * "tN_unlocked" flags, ticks their checkboxes, dims finished buttons, counts completions, may show
 * the rating prompt once, and locks the level buttons until the first challenge is done. The
 * launcher methods record a scene word, put it under SCENE_NUMBER and start a Unity, intro or
 * pager activity; some also send a challenge id through ApiCalls. On a focus change the screen
 * plays any pending achievement animation and sizes the trophy image by the share of challenges
 * done. The pref and editor fields are reassigned by several methods and shared between them.
 */
package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AppCompatActivity, which is what makes getSupportFragmentManager available to
 * openDialog.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Intent extra key under which every scene launcher stores the scene as an English word, from
     * "one" up to "nine".
     */
    public static final String SCENE_NUMBER = "com.bratebex.satelliteskill5.SCENE_NUMBER";
    public static final String ALLOW_TRACKING = "com.bratebex.satelliteskill5.ALLOW_TRACKING";
    private static final String TAG = "MainActivity";
    public ImageView imageToMove;
    public ImageView imageToMoveRight;
    public Intent intent;
    public int counter;
    public String number;
    /**
     * Starts as an empty string and is overwritten by each launcher just before it starts its
     * activity. getWhichScene reads it back from this instance only.
     */
    String whichScene = "";
    SharedPreferences settings;
    TextView textView;
    /**
     * Assigned by setUpThemeSharedPreferences and clearLevels, and written through by
     * setCheckMarks. setCheckMarks therefore relies on one of those two having run first; onCreate
     * runs setUpThemeSharedPreferences before the first onResume.
     */
    private SharedPreferences.Editor editor;
    /**
     * Reassigned to the same "com.android.app.users" file in several methods, so every reader sees
     * the same flags.
     */
    private SharedPreferences pref;
    private CheckBox mCheckBox;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    private CardView tutorialCardView;
    private Button button;
    private Button but1, but2, but3, but4, but5, but6, but7, but9;
    private TextView chLeftTextView;
    private String chCompleteString;
    /**
     * Loop bound in setCheckMarks and divisor in trophyControl. Flags t10 to t14 exist but are
     * never counted.
     */
    private int noOfChallenges = 9;
    /**
     * Exact completed count that triggers the rating prompt in setCheckMarks.
     */
    private int noOfChallengesReviews = 2;
    /**
     * Rebuilt from zero on each setCheckMarks. trophyControl reads whatever value the last run
     * left.
     */
    private int challengesComplete;
    private PrefManager prefManager;
    private ImageView trophyView, whiteView;
    /**
     * Final ROTATION_Y target in degrees, 1000 full turns. The rotate end listener snaps the
     * rotation back to 0.
     */
    private int rotateValue = 360000;
    /**
     * Alpha targets stepped by 0.4 in the end listeners of animateAchievment; both are reset at
     * the start of every run.
     */
    private float alphaValue = 1;
    private float alphaColourValue = 0;
    /**
     * Shrunk by a ninth each time the size animation ends, e.g. 0.6 becomes about 0.533.
     */
    private float scaleValue = 0.6f;
    /**
     * Captured once from the black image's first position and reused, so later runs start from the
     * same spot even though earlier runs translated the views.
     */
    private float xLoc, yLoc;
    private boolean gotLocation;
    private ReviewManager reviewManager;
    /**
     * Stays null until the review request succeeds; startTheReviewFlow does nothing while it is
     * null.
     */
    private ReviewInfo reviewInfo;
    private View askToRateView;
    private Button mapButton;
    private ReviewManager manager;
    private ApiCalls apiCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The request starts early so reviewInfo may already be filled by the time the rate button
        // on the prompt is tapped.
        activateReviewInfo();
        apiCalls = new ApiCalls();

        // An exception in any lookup ends onCreate at once, so everything below it is skipped,
        // including the portrait lock and the first-run flag seeding.
        try {
            imageToMove = findViewById(R.id.imageView33);
            imageToMoveRight = findViewById(R.id.imageView38);
            tutorialCardView = findViewById(R.id.cardView5);
            but1 = findViewById(R.id.button1ss2);
            but2 = findViewById(R.id.button554);
            but3 = findViewById(R.id.button4);
            but4 = findViewById(R.id.button10);
            but5 = findViewById(R.id.button11);
            but6 = findViewById(R.id.button12);
            but7 = findViewById(R.id.button7);
            but9 = findViewById(R.id.button556);
            chLeftTextView = findViewById(R.id.textView4);
            trophyView = findViewById(R.id.goldimage);
            whiteView = findViewById(R.id.whiteimage);
        } catch (Exception e) {
            return;
        }


        // Same "mysettings" file that launchMap reads for the map unlock flag.
        settings = getSharedPreferences("mysettings", MODE_PRIVATE);


        ImageView home = findViewById(R.id.imageView20);  // set background of home page
        // Resolves the drawable by name at run time instead of through its R constant.
        int resID = getResources().getIdentifier("@drawable/background_image_blue", null, getPackageName());
        home.setImageResource(resID);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //set the orientation of the App


        // This file also holds the theme flags. The user name falls back to "no string found" when
        // it was never saved.
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        String userNameString = pref.getString("edit_UserName", "no string found");
        Log.e("MainUSername", userNameString);

        // Must run before onResume, because it assigns the editor that setCheckMarks writes
        // through.
        setUpThemeSharedPreferences();


        Log.e("Outro", "Made it to the intro");     //intro introduction details
        Log.d("intro", "we are at the intro");


    }

    public void login(View view) {
        mCheckBox.isChecked();
    }

    public void setWhichScene(String x) {
        this.whichScene = x;
    }

    public String getWhichScene() {
        return whichScene;
    }


    /**
     * Starts the Unity activity without a scene extra, using request code 1 like the other
     * launches.
     */
    public void btnLoadUnity(View view) {
        startActivityForResult(new Intent(this, MainUnityActivity.class), 1);   //start the Unity scene as an activity within this application
    }

    /**
     * Each loadScene method records the scene word, then starts the Unity activity with the same
     * word in SCENE_NUMBER.
     */
    public void loadSceneOne(View view) {     //Called when the scene image views are clicked.
        setWhichScene("one");
        intent = new Intent(this, MainUnityActivity.class);  //set intent.
        intent.putExtra(SCENE_NUMBER, "one");
        startActivityForResult(intent, 1);
    }

    public void loadSceneTwo(View view) {
        setWhichScene("two");
        Intent intent = new Intent(this, MainUnityActivity.class);  //set intent.
        intent.putExtra(SCENE_NUMBER, "two");            //put into intent the selected scene chosen.
        startActivityForResult(intent, 1);
    }

    public void loadSceneThree(View view) {
        setWhichScene("three");
        Intent intent = new Intent(this, MainUnityActivity.class);  //set intent.
        intent.putExtra(SCENE_NUMBER, "three");
        startActivityForResult(intent, 1);
    }

    public void loadSceneFour(View view) {
        setWhichScene("four");
        Intent intent = new Intent(this, MainUnityActivity.class);  //set intent.
        intent.putExtra(SCENE_NUMBER, "four");
        startActivityForResult(intent, 1);
    }


    /**
     * Fills the action bar from my_menu before handing back to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {   //needed for the visual aspect of the menu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_menu, menu);

        return super.onCreateOptionsMenu(menu);       //needed for the visual aspect of the menu.


    }

    /**
     * Only the settings item is handled here. Every item, settings included, still falls through
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //when the settings are activated should take us to the Preferences class.
        switch (item.getItemId()) {
            case R.id.settings:
                Intent intent = new Intent(this, Preference.class);
                startActivity(intent);                           //start the Preference class to change the preferred values.

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The tag lets the fragment manager find this dialog again.
     */
    public void openDialog() {
        DialogClass dialogClass = new DialogClass();
        dialogClass.show(getSupportFragmentManager(), "example dialog");
    }


    /**
     * Records scene "one" but starts the Unity player directly, with no scene extra.
     */
    public void lauchDisplay(View view) {
        setWhichScene("one");
        startActivity(new Intent(this, UnityPlayerActivity.class));    //display this class.
    }

    public void launchLoginScreen(View view) {
        startActivityForResult(new Intent(this, LogInActivity.class), 1);
    }

    /**
     * The frag methods follow the loadScene pattern but open IntroActivity instead of the Unity
     * activity.
     */
    public void frag1(View view) {                                  //On clicking of that fragment
        setWhichScene("one");
        Intent intent = new Intent(this, IntroActivity.class);      //move to Intra slide show.
        intent.putExtra(SCENE_NUMBER, "one");                     //place the the scene number into the intent.
        startActivityForResult(intent, 1);                          //start the intro activity
    }

    public void frag2(View view) {
        setWhichScene("two");
        Intent intent = new Intent(this, IntroActivity.class);      //move to Intra slide show.
        intent.putExtra(SCENE_NUMBER, "two");
        startActivityForResult(intent, 1);
    }

    public void frag3(View view) {
        setWhichScene("three");
        Intent intent = new Intent(this, IntroActivity.class);      //move to Intra slide show.
        intent.putExtra(SCENE_NUMBER, "three");
        startActivityForResult(intent, 1);
    }

    public void frag4(View view) {
        setWhichScene("four");
        Intent intent = new Intent(this, IntroActivity.class);      //move to Intra slide show.
        intent.putExtra(SCENE_NUMBER, "four");
        startActivityForResult(intent, 1);
    }


    /**
     * Shows a full-screen chooser between the educator and student paths.
     */
    public void loadTeacherEmailPage(View view) {
        View popupView;
        PopupWindow popupWindow;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.student_teacher, null);

        // A focusable popup takes key events, so Back dismisses it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Touches that a button consumes never reach this listener, so only taps outside the
        // buttons close the popup.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        Button buttonEducator = popupView.findViewById(R.id.buttonEducator);

        // Each button opens its page and then closes the chooser.
        buttonEducator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, EnterTeacherEmail.class);
                MainActivity.this.startActivity(myIntent);
                popupWindow.dismiss();
            }
        });

        Button buttonStudent = popupView.findViewById(R.id.buttonStudent);

        buttonStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, CheckClassCode.class);
                MainActivity.this.startActivity(myIntent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Unlike the other viewPager methods, this one goes straight to the Unity activity. It also
     * sends two calls to ApiCalls for "LetsGoId": the id post and a page update with two zeros.
     */
    public void viewPager1(View view) {           //clicked levels will take us to data page with variables
        setWhichScene("one");
        Intent intent = new Intent(this, MainUnityActivity.class);         //move to Unity intro.
        intent.putExtra(SCENE_NUMBER, "one");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("LetsGoId", this);
        apiCalls.updateChallengePage1and2Id("LetsGoId", 0, 0, this);
    }

    /**
     * viewPager2 to viewPager9 open IntroInsViewPager for their scene and post that challenge's id
     * through ApiCalls.
     */
    public void viewPager2(View view) {
        setWhichScene("two");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "two");
        startActivityForResult(intent, 1); //start the intro activity and view displayed
        Log.e("We are hereeeee", "We are here");
        apiCalls.postChallengeId("BusyBoatsId", this);
    }

    public void viewPager3(View view) {
        setWhichScene("three");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "three");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("SatOrbId", this);
    }

    public void viewPager4(View view) {
        setWhichScene("four");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "four");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("FloodBuildId", this);
    }

    public void viewPager5(View view) {
        setWhichScene("five");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "five");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("DetDepthsId", this);
    }

    public void viewPager6(View view) {
        setWhichScene("six");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "six");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("MigMountId", this);
    }

    public void viewPager7(View view) {
        setWhichScene("seven");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "seven");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("FierFiresId", this);
    }

    public void viewPager8(View view) {
        setWhichScene("eight");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "eight");
        startActivityForResult(intent, 1);
        apiCalls.postChallengeId("SecShapesId", this);
    }

    /**
     * Starts with plain startActivity, so no request code is attached, unlike its siblings.
     */
    public void viewPager9(View view) {
        setWhichScene("nine");
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "nine");
        startActivity(intent);
        apiCalls.postChallengeId("LumLightsId", this);
    }


    /**
     * Ignores its argument and always opens the scene "four" intro pager.
     */
    public void receiveStr(String data) {
        Intent intent = new Intent(this, IntroInsViewPager.class);
        intent.putExtra(SCENE_NUMBER, "four");
        startActivityForResult(intent, 1);
    }


    /**
     * Only the exact string "True" counts as unlocked. An unset key reads as "defaultvalue" and
     * takes the else branch. Both branches only show a toast.
     */
    public void launchMap(View view) {
        SharedPreferences mapSettings = getSharedPreferences("mysettings",
                Context.MODE_PRIVATE);
        String mapOneUnlocked = mapSettings.getString("mapOneUnlocked", "defaultvalue");
        Log.e("Here", mapOneUnlocked);
        if (mapOneUnlocked.equals("True")) {
            Log.e("Here", "Success");
            Toast.makeText(getApplicationContext(), "Flooding Data set coming soon!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("Here", "Fail");
            Toast.makeText(getApplicationContext(), "Complete 'Flooded Buildings' to unlock data set.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Runs on every return to this screen, for example after a challenge activity finishes, so the
     * checkmarks and counter reflect any flags it changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCheckMarks();
        Log.e("resumed", "resumed");
    }



    @Override
    protected void onStart() {
        super.onStart();
    }


    //Posts the user's name and theme as a new feature to the ArcGIS feature service.
    public void sendPostToArcGIS(final String UserName, final String Theme) {


        // A new request queue is built on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // POSTs form parameters to the address held in a string resource. The listeners run once
        // the response arrives, after this method has returned.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.arcgisAddFeaturesAddress), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parsed object is discarded and a parse failure is ignored; the raw response
                // is logged either way.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                }
                Log.e("Responce", response);
            }
        }, new Response.ErrorListener() {
            // Network and HTTP errors are dropped silently.
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                //add params to the post method.
                Map<String, String> params = new HashMap<String, String>();
                //send an attribute that links the users details
                String features = "[ {\"attributes\" : {\"Processed\" : \"0\", \"UserName\":" + JSONObject.quote(UserName) + ", \"Theme\" : " + JSONObject.quote(Theme) + "}}]";
                // "features" is a one-element JSON array with Processed sent as the string "0".
                // JSONObject.quote wraps the name and theme in quotes and escapes them, so values
                // with quotes or backslashes still give valid JSON.
                params.put("f", "json");
                params.put("features", features);
                return params;
            }
        };

        requestQueue.add(request);
    }


    //this method creates the theme flags in the shared preferences the first time the app runs.
    private void setUpThemeSharedPreferences() {
        // Reassigns the shared pref and editor fields, which later methods rely on.
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        editor = pref.edit();


        //create if the shared preferences if it hasn't be completed already.
        if (pref.getBoolean("themeBooleansCreated", false) == false) {
            // First-run branch, taken only while themeBooleansCreated is missing or false.
            Log.e("theme", "no its true");
            // Seeds fourteen unlock flags, the tutorial and rating flags, nine played flags, and
            // the achievement animation flag and index to false or 0.
            editor.putBoolean("t1_unlocked", false);
            editor.putBoolean("t2_unlocked", false);
            editor.putBoolean("t3_unlocked", false);
            editor.putBoolean("t4_unlocked", false);
            editor.putBoolean("t5_unlocked", false);
            editor.putBoolean("t6_unlocked", false);
            editor.putBoolean("t7_unlocked", false);
            editor.putBoolean("t8_unlocked", false);
            editor.putBoolean("t9_unlocked", false);
            editor.putBoolean("t10_unlocked", false);
            editor.putBoolean("t11_unlocked", false);
            editor.putBoolean("t12_unlocked", false);
            editor.putBoolean("t13_unlocked", false);
            editor.putBoolean("t14_unlocked", false);
            editor.putBoolean("tutAnimationComplete", false);
            editor.putBoolean("askToRate", false);
            editor.putBoolean("t1Played", false);
            editor.putBoolean("t2Played", false);
            editor.putBoolean("t3Played", false);
            editor.putBoolean("t4Played", false);
            editor.putBoolean("t5Played", false);
            editor.putBoolean("t6Played", false);
            editor.putBoolean("t7Played", false);
            editor.putBoolean("t8Played", false);
            editor.putBoolean("t9Played", false);
            // Set in the same batch so this block runs only once per install.
            editor.putBoolean("themeBooleansCreated", true);
            editor.putBoolean("playAchAnim", false);
            editor.putInt("animToPlayInt", 0);


            // apply updates the in-memory values at once and writes to disk later, so the read on
            // the next line already sees true.
            editor.apply();
            Log.e("Theme1", String.valueOf(pref.getBoolean("themeBooleansCreated", false)));
        } else {
            Log.e("theme2", "theme is alreday set up");
        }
        Log.e("intro", String.valueOf(pref.getBoolean("t8_unlocked", false)));
    }


    private void setCheckMarks() {
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        // Reset so repeated resumes do not add to the previous count.
        challengesComplete = 0;

        // Builds keys "t1_unlocked" to "t9_unlocked"; a missing key counts as locked.
        for (int i = 1; i <= noOfChallenges; i++) {
            String checForLevelString = "";
            CheckBox checkBox = null;
            //Sharedprefences variables
            checForLevelString = "t" + i + "_unlocked";
            Boolean themeUnlocked = pref.getBoolean(checForLevelString, false);

            //extra
            Button button = null;

            // The mapping from challenge index to view IDs does not follow ID order; for example
            // challenge 4 uses checkBox1 and button7.
            if (i == 1) {
                checkBox = findViewById(R.id.checkBox8);
                button = findViewById(R.id.button1ssse2);
            } else if (i == 2) {
                checkBox = findViewById(R.id.checkBox4);
                button = findViewById(R.id.button12);
            } else if (i == 3) {
                checkBox = findViewById(R.id.checkBox3);
                button = findViewById(R.id.button11);
            } else if (i == 4) {
                checkBox = findViewById(R.id.checkBox1);
                button = findViewById(R.id.button7);
            } else if (i == 5) {
                checkBox = findViewById(R.id.checkBox5);
                button = findViewById(R.id.button4);
            } else if (i == 6) {
                checkBox = findViewById(R.id.checkBox2);
                button = findViewById(R.id.button10);
            } else if (i == 7) {
                checkBox = findViewById(R.id.checkBox7);
                button = findViewById(R.id.button1ss2);
            } else if (i == 8) {
                checkBox = findViewById(R.id.checkBox6);
                button = findViewById(R.id.button554);
            } else if (i == 9) {
                checkBox = findViewById(R.id.checkBox9);
                button = findViewById(R.id.button556);
            }

            Log.e("check", i + " " + themeUnlocked);
            // A finished challenge is ticked, its button dimmed to 40% opacity, and counted.
            // Dimming does not disable the button.
            if (themeUnlocked) {
                checkBox.setChecked(true);
                button.setAlpha(0.4f);
                challengesComplete++;
            } else {
                checkBox.setChecked(false);
                button.setAlpha(1f);

            }
            Log.e("resumed", checForLevelString + " " + themeUnlocked.toString());
            Log.e("checkBox", String.valueOf(checForLevelString));
            Log.e("checkBoxComplete", String.valueOf(challengesComplete));
            Log.e("checkBoxComplete", String.valueOf(pref.getBoolean("askToRate", false)));
            // Rewritten on each pass. With t1, t4 and t7 unlocked the final text is "3/9".
            chLeftTextView.setText(String.valueOf(challengesComplete) + "/" + String.valueOf(noOfChallenges));
        }
        //stop the animation if the tutorial slide has been completed.
        try {
            //if the ask to rate view hasn't been shown and enough challenges have been completed
            if (pref.getBoolean("askToRate", false) == false) {
                // The prompt appears only when the count equals exactly 2. The flag then blocks it
                // for good, even after a level reset. This writes through the editor field set in
                // setUpThemeSharedPreferences or clearLevels.
                if (challengesComplete == noOfChallengesReviews) {
                    Log.e("checkBoxComplete", "Showing ask to Rate");
                    // The popup is shown later through a post; the flag below is set at once.
                    askToRateView();
                    editor.putBoolean("askToRate", true);
                    editor.apply();
                }

            }

            // Challenge 1 acts as the tutorial, and three states follow from it. Any exception
            // from here to the end of the try is swallowed, so the checkboxes and counter set
            // above still stand.
            Boolean tutorialUnlocked = pref.getBoolean("t1_unlocked", false);
            Boolean tutAnimationComplete = pref.getBoolean("tutAnimationComplete", false);
            //stop the animation
            if (tutorialUnlocked && (tutAnimationComplete == false)) {

                // First resume after the tutorial is done: both guide images fade out over 5
                // seconds. The flag then sends later resumes to the branch that simply hides them.
                YoYo.with(Techniques.FadeOutLeft)
                        .duration(5000)
                        .repeat(0)
                        .playOn(findViewById(R.id.imageView33));
                YoYo.with(Techniques.FadeOutRight)
                        .duration(5000)
                        .repeat(0)
                        .playOn(findViewById(R.id.imageView38));

                editor.putBoolean("tutAnimationComplete", true);
                editor.apply();
                Log.e("Tutorial", "Tutorial completed and animation played.");
                changeButton(true);
            } else if (tutorialUnlocked && tutAnimationComplete) {
                // The fade already played, so the images are hidden at once.
                imageToMove.setVisibility(View.GONE);
                imageToMoveRight.setVisibility(View.GONE);
                Log.e("Tutorial", "Animation played. ");
                changeButton(true);

            } else {
                // Tutorial not done: the tutorial card pulses and the other level buttons are
                // locked.
                YoYo.with(Techniques.Pulse)
                        .duration(4000)
                        .pivot(200, 200)
                        .repeat(10)
                        .playOn(findViewById(R.id.cardView5));

                changeButton(false);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Covers the eight buttons held in fields. button1ssse2, the challenge 1 button in
     * setCheckMarks, is not among them, so it stays clickable while the others are locked.
     */
    private void changeButton(boolean status) {
        but1.setClickable(status);
        but2.setClickable(status);
        but3.setClickable(status);
        but4.setClickable(status);
        but5.setClickable(status);
        but6.setClickable(status);
        but7.setClickable(status);
        but9.setClickable(status);
    }

    public void launchHelpButton(View button) {
        // ACTION_VIEW hands the guide address to whatever app handles web links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/satelliteskill5userguide/"));
        startActivity(browserIntent);
    }


    public void showCreditsScreen(View view) {
        startActivityForResult(new Intent(this, ViewCreditActivity.class), 1);
    }

    /**
     * Asks for confirmation before wiping progress. OK clears the levels; Cancel or a tap outside
     * the buttons just closes the popup.
     */
    public void resetLevels(View view) {

        View popupView;
        PopupWindow popupWindow;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popupcreditscreen, null);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });


        Button resetCancel = popupView.findViewById(R.id.button14);

        resetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Button resetOK = popupView.findViewById(R.id.button13);

        resetOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the view from the outer call; clearLevels does not use it.
                clearLevels(view);
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Shows a toast and raises the tapped view above its siblings.
     */
    public void test(View v) {
        Toast.makeText(getApplicationContext(), "Cancel button pressed!", Toast.LENGTH_SHORT).show();
        v.bringToFront();
    }


    public void clearLevels(View v) {
        // Reassigns the shared editor, which setCheckMarks then writes through.
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        editor = pref.edit();

        // Only the fourteen unlock flags are cleared. askToRate, tutAnimationComplete, the played
        // flags and the achievement flags keep their values, so the rating prompt does not return.
        editor.putBoolean("t1_unlocked", false);
        editor.putBoolean("t2_unlocked", false);
        editor.putBoolean("t3_unlocked", false);
        editor.putBoolean("t4_unlocked", false);
        editor.putBoolean("t5_unlocked", false);
        editor.putBoolean("t6_unlocked", false);
        editor.putBoolean("t7_unlocked", false);
        editor.putBoolean("t8_unlocked", false);
        editor.putBoolean("t9_unlocked", false);
        editor.putBoolean("t10_unlocked", false);
        editor.putBoolean("t11_unlocked", false);
        editor.putBoolean("t12_unlocked", false);
        editor.putBoolean("t13_unlocked", false);
        editor.putBoolean("t14_unlocked", false);

        editor.apply();

        Toast.makeText(getApplicationContext(), "Levels reset, you must complete them again to unlock the data in your ArcGIS account", Toast.LENGTH_SHORT).show();
        // Refreshes the checkboxes, counter and button lock straight away, without waiting for the
        // next resume.
        setCheckMarks();
    }


    public void askToRateView() {
        final View contentView = findViewById(android.R.id.content);
        View popupView;
        final PopupWindow popupWindow;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.asktorateview, null);

        // Not focusable, unlike the other popups here. Its buttons are the only way it closes.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        // Showing is deferred by posting to the content view so that it runs after the view is
        // attached to a window. setCheckMarks can call this from onResume, before the window is
        // ready.
        contentView.post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
        });


        // In this layout button14 is the rate button and button13 is "not now".
        Button rateButton = popupView.findViewById(R.id.button14);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTheReviewFlow();
                popupWindow.dismiss();
            }
        });

        Button notNowButton = popupView.findViewById(R.id.button13);

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for review info without waiting. On success the result is stored for
     * startTheReviewFlow; on failure it is only logged.
     */
    private void activateReviewInfo() {

        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        Log.e("Review", "here1");

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
                Log.e("Review", "here1.1");

            } else {

                Log.e("Review", "here1.2");

            }
        });
    }

    private void startTheReviewFlow() {
        Log.e("Review", "here2");
        // Does nothing until the review request has succeeded.
        if (reviewInfo != null) {
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            // The toast appears whenever the flow task completes, whether or not a review was
            // left.
            flow.addOnCompleteListener(task -> {
                Toast.makeText(getApplicationContext(), "Review is complete", Toast.LENGTH_LONG).show();
                Log.e("Review", "here3");
            });
        }

    }


    public void launchAchievementActivity(View v) {
        startActivityForResult(new Intent(this, achievementActivity.class), 1);
    }

    /**
     * Runs on each gain and loss of focus, after layout, so view sizes are known when the trophy
     * is resized.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            boolean playAnimation = pref.getBoolean("playAchAnim", false);
            int animationInt = pref.getInt("animToPlayInt", 0);

            Log.e("PlayAnimation", String.valueOf(playAnimation));

            // playAchAnim is cleared below whether or not it was set, so a pending animation plays
            // only once.
            if (playAnimation) {
                startAnimationAchievement(animationInt);
            }
            editor.putBoolean("playAchAnim", false);
            editor.apply();

            // Resizes the trophy from the count left by the last setCheckMarks.
            trophyControl(trophyView);

        } catch (Exception e) {
        }
    }


    /**
     * Values 1 to 9 pick a black and colour image pair. Any other value keeps the current images
     * but still runs the animation.
     */
    private void startAnimationAchievement(int animId) {
        ImageView blackView = findViewById(R.id.imageView46);
        ImageView colourView = findViewById(R.id.imageView47);

        switch (animId) {
            case 1:
                blackView.setImageResource(R.drawable.geodeticblack);
                colourView.setImageResource(R.drawable.geodeticcolour);
                break;
            case 2:
                blackView.setImageResource(R.drawable.funcareasblack);
                colourView.setImageResource(R.drawable.funcareascolour);
                break;
            case 3:
                blackView.setImageResource(R.drawable.landcoverblack);
                colourView.setImageResource(R.drawable.landcovercolour);
                break;
            case 4:
                blackView.setImageResource(R.drawable.buildingsblack);
                colourView.setImageResource(R.drawable.buildingscolour);
                break;
            case 5:
                blackView.setImageResource(R.drawable.physicalinfrablack);
                colourView.setImageResource(R.drawable.physicalinfracolour);
                break;
            case 6:
                blackView.setImageResource(R.drawable.elevationblack);
                colourView.setImageResource(R.drawable.elevationcolour);
                break;
            case 7:
                blackView.setImageResource(R.drawable.geologyblack);
                colourView.setImageResource(R.drawable.geologycolour);
                break;
            case 8:
                blackView.setImageResource(R.drawable.landparcelsblack);
                colourView.setImageResource(R.drawable.landparcelscolour);
                break;
            case 9:
                blackView.setImageResource(R.drawable.populationblack);
                colourView.setImageResource(R.drawable.populationcolour);
                break;

        }


        animateAchievment();


    }


    /**
     * Both images rise 200 px. The black one then spins and fades out in 0.4 steps while the
     * colour one fades in. Once the colour one is fully visible it moves onto the achievement
     * card, shrinks to 30% and pulses the trophy. Listeners are added on every call.
     */
    private void animateAchievment() {
        final View achivementView = findViewById(R.id.achievmentCardView);
        final View dropDownBlack = findViewById(R.id.imageView46);
        final View risingUpColor = findViewById(R.id.imageView47);


        //SET IS RISING UP COLOR SPRINGS
        final SpringAnimation risingUpXLocation = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_X, 0);
        final SpringAnimation risingUpYLocation = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_Y, 0);
        final SpringAnimation reducingSizeX = new SpringAnimation(risingUpColor, DynamicAnimation.SCALE_X, 0);
        final SpringAnimation reducingSizeY = new SpringAnimation(risingUpColor, DynamicAnimation.SCALE_Y, 0);
        final SpringAnimation spareXLocation = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_X, 0);
        final SpringAnimation spareYLocation = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_Y, 0);

        //SET IS DROP DOWN BLACK SPRINGS
        final SpringAnimation dropDownLocation = new SpringAnimation(dropDownBlack, DynamicAnimation.TRANSLATION_Y, 0);
        final SpringAnimation rotateAnimation = new SpringAnimation(dropDownBlack, DynamicAnimation.ROTATION_Y);
        final SpringAnimation alphaAnimation = new SpringAnimation(dropDownBlack, DynamicAnimation.ALPHA);

        final SpringAnimation risingUpYLocationDropDown = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_Y, 0);
        final SpringAnimation rotateAnimationColour = new SpringAnimation(risingUpColor, DynamicAnimation.ROTATION_Y);
        final SpringAnimation alphaAnimationColour = new SpringAnimation(risingUpColor, DynamicAnimation.ALPHA);


        risingUpXLocation.getSpring().setDampingRatio(1f);
        risingUpXLocation.getSpring().setStiffness(20f);
        risingUpYLocation.getSpring().setDampingRatio(1f);
        risingUpYLocation.getSpring().setStiffness(20f);
        spareXLocation.getSpring().setDampingRatio(1f);
        spareXLocation.getSpring().setStiffness(20f);
        spareYLocation.getSpring().setDampingRatio(1f);
        spareYLocation.getSpring().setStiffness(20f);

        dropDownLocation.getSpring().setDampingRatio(1f);
        dropDownLocation.getSpring().setStiffness(40f);
        risingUpYLocationDropDown.getSpring().setDampingRatio(1f);
        risingUpYLocationDropDown.getSpring().setStiffness(40f);

        final SpringAnimation spareDropDownBlack = new SpringAnimation(dropDownBlack, DynamicAnimation.TRANSLATION_Y, 0);
        final SpringAnimation spareDropDownColour = new SpringAnimation(risingUpColor, DynamicAnimation.TRANSLATION_Y, 0);
        spareDropDownBlack.getSpring().setDampingRatio(1f);
        spareDropDownBlack.getSpring().setStiffness(40f);
        spareDropDownColour.getSpring().setDampingRatio(1f);
        spareDropDownColour.getSpring().setStiffness(40f);


        // The first call records the resting position; later calls restore both views to it.
        if (gotLocation == false) {
            xLoc = dropDownBlack.getX();
            yLoc = dropDownBlack.getY();
            gotLocation = true;
        }
        dropDownBlack.setX(xLoc);
        dropDownBlack.setY(yLoc);
        risingUpColor.setX(xLoc);
        risingUpColor.setY(yLoc);

        risingUpColor.setScaleX(1);
        risingUpColor.setScaleY(1);
        dropDownBlack.setRotationX(0);
        dropDownBlack.setRotationY(0);

        risingUpColor.setRotationX(0);
        risingUpColor.setRotationY(0);

        risingUpColor.setVisibility(View.INVISIBLE);
        dropDownBlack.setVisibility(View.VISIBLE);
        dropDownBlack.setAlpha(1);
        risingUpColor.setAlpha(1);
        alphaValue = 1;
        alphaColourValue = 0;

        // Matches the colour image's size to the black image so the two line up exactly.
        ViewGroup.LayoutParams layoutParams = risingUpColor.getLayoutParams();
        layoutParams.height = dropDownBlack.getHeight();
        layoutParams.width = dropDownBlack.getWidth();
        risingUpColor.requestLayout();

        Log.e("Location", String.valueOf(dropDownBlack.getX()));
        Log.e("Location", String.valueOf(dropDownBlack.getY()));

        // A negative TRANSLATION_Y moves a view up, so both rise 200 px. Only dropDownLocation's
        // end starts the next stage.
        dropDownLocation.animateToFinalPosition(-200);
        risingUpYLocationDropDown.animateToFinalPosition(-200);


        DynamicAnimation.OnAnimationEndListener dropOffListener;
        dropOffListener = new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Both views spin toward rotateValue while their alphas start stepping.
                rotateAnimation.animateToFinalPosition(rotateValue);
                alphaAnimation.animateToFinalPosition(alphaValue);
                risingUpColor.setAlpha(0.0f);
                risingUpColor.setVisibility(View.VISIBLE);
                rotateAnimationColour.animateToFinalPosition(rotateValue);
                alphaAnimationColour.animateToFinalPosition(alphaColourValue);
            }
        };
        dropDownLocation.addEndListener(dropOffListener);


        rotateAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                dropDownBlack.setRotationY(0);

            }
        });


        alphaAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Alpha targets run 1, 0.6, 0.2, then -0.2, where the listener removes itself.
                alphaValue = alphaValue - 0.4f;
                alphaAnimation.animateToFinalPosition(alphaValue);

                if (alphaValue <= 0) {
                    alphaAnimation.removeEndListener(this);
                }
            }
        });
        //this is the colour going up
        alphaAnimationColour.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Targets run 0, 0.4, 0.8, then 1.2, which passes 1 and starts the move to the
                // card.
                alphaColourValue = alphaColourValue + 0.4f;
                alphaAnimationColour.animateToFinalPosition(alphaColourValue);


                if (alphaColourValue >= 1) {
                    alphaAnimationColour.removeEndListener(this);

                    // Gives the translation that centres the colour view on the card, using layout
                    // positions relative to each view's parent. Example: card left 40 and width
                    // 500, view left 100 and width 300 give -100, then 40 - 100 + 100 = 40, and
                    // both centres land at 290.
                    int risingUpColorCenterX = (risingUpColor.getWidth() - achivementView.getWidth()) / 2;
                    int risingUpColourCenterY = (risingUpColor.getHeight() - achivementView.getHeight()) / 2;
                    int risingRelativeX = achivementView.getLeft() - risingUpColor.getLeft() - risingUpColorCenterX;
                    int risingRelativeY = achivementView.getTop() - risingUpColor.getTop() - risingUpColourCenterY;

                    risingUpXLocation.animateToFinalPosition(risingRelativeX);
                    risingUpYLocation.animateToFinalPosition(risingRelativeY);
                    reducingSizeX.animateToFinalPosition(0.3f);
                    reducingSizeY.animateToFinalPosition(0.3f);


                }

            }
        });


        // Removes this listener from both position springs, though it was added only to the X one.
        risingUpXLocation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                Log.e("Finished", "Finished");
                risingUpXLocation.removeEndListener(this);
                risingUpYLocation.removeEndListener(this);
            }
        });


        reducingSizeX.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Each pass shrinks the value by a ninth, e.g. 0.6 to about 0.533.
                scaleValue = scaleValue - (scaleValue / 9.0f);

                // Pulses the trophy image four times at 600 ms each once the shrink ends.
                YoYo.with(Techniques.Pulse)
                        .duration(600)
                        .repeat(4)
                        .playOn(findViewById(R.id.trophyimage));
                reducingSizeX.removeEndListener(this);
            }
        });

        spareXLocation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            }
        });

        spareDropDownBlack.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            }
        });


    }

    /**
     * Sets the trophy height to the span from whiteView's top to the trophy's bottom times the
     * share done. Example: top 200, bottom 800 and 3 of 9 done give 600 * 0.333, which truncates
     * to 200 px.
     */
    private void trophyControl(View trophy) {
        int startPointWhiteView = whiteView.getTop();
        int endPointWhiteView = trophy.getBottom();
        float spaceLeft = endPointWhiteView - startPointWhiteView;
        // The float cast prevents integer division, which would give 0 for any count under 9.
        float percentageChallengesComplete = (float) challengesComplete / noOfChallenges;
        float whiteSpaceAdjusted = spaceLeft * percentageChallengesComplete;
        int finalImageHeight = (int) whiteSpaceAdjusted;

        //testing
        Log.e("Location ", String.valueOf(noOfChallenges));
        Log.e("Location ", String.valueOf(challengesComplete));
        Log.e("Location ", String.valueOf(spaceLeft));
        Log.e("Location ", String.valueOf(percentageChallengesComplete));
        Log.e("Location ", String.valueOf(whiteSpaceAdjusted));
        Log.e("Location ", String.valueOf(finalImageHeight));
        Log.e("Location ", String.valueOf(percentageChallengesComplete));


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) trophy.getLayoutParams();
        layoutParams.height = finalImageHeight;
        trophy.setLayoutParams(layoutParams);
    }


    //Launch the SDG wheel.
    public void launchSDGScrollPage(View v) {
        // Opens the SDG wheel with request code 1, like the other launches.
        startActivityForResult(new Intent(this, SDGScrollWheel.class), 1);
    }


    private void checkSharedPreferences() {
    }

    private void getReviewInfo() {
    }


    public void startReviewFlow() {

    }
}
