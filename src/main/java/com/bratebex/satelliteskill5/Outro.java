/*
 * Shows the closing screen after a scene ends and records that scene's results. onCreate reads the
 * scene name from the intent and calls unlockArcGISUserName to store achievement and unlock flags
 * in the "com.android.app.users" preferences, possibly posting an unlock request. It then picks
 * one outro layout and a challenge id for that scene and shows the layout in a ViewPager. Pressing
 * Next past the last page calls returnToMainMenu, which reports the seconds since onCreate for
 * that challenge through ApiCalls and opens MainActivity. startTime, ChallengeId, pref and editor
 * are the state shared across these steps.
 */
package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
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

public class Outro extends AppCompatActivity {
    private ViewPager viewPager;
    public String sceneNUMBER;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip, btnNext;
    private PrefManager prefManager;
    private Intent mainIntent, intent;
    private SharedPreferences settings;
    public String sceneNumberString;
    private String ChallengeId;
    private ApiCalls apiCalls;
    private long startTime;
    private long endTime;
    /**
     * These defaults are kept when checkSDG finds no stored value.
     */
    private int guessedSDG = 100;
    private int correctSDG = 100;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Start of the span that returnToMainMenu reports; it counts from when this screen is
        // created, not from the start of the scene.
        startTime = System.currentTimeMillis();

        apiCalls = new ApiCalls();

        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        // A single editor is reused by unlockArcGISUserName and by the request callback, and each
        // of their write paths ends with apply.
        editor = pref.edit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e("outro3", "start");



        // The welcome layout is reused here, so it must provide view_pager, layoutDots, btn_skip
        // and btn_next for the lookups below.
        setContentView(R.layout.activity_welcome);

        settings = getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        intent = getIntent();
        sceneNUMBER = intent.getStringExtra("com.bratebex.satelliteskill5.SCENE_NUMBER");
        sceneNumberString = sceneNUMBER;
        Log.e("Outro", "Made it to the Outro");
        Log.e("Outro", sceneNumberString);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefManager = new PrefManager(this);


        // Lets the content lay out behind the status bar while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        // Skip stays hidden, so in practice only Next reaches returnToMainMenu.
        btnSkip.setVisibility(View.GONE);

        // Must run after pref and editor are set above, because it reads and writes them. It is
        // keyed by the same scene name as the branches below.
        unlockArcGISUserName(sceneNumberString);


        // pick the outro layout and challenge id for the finished scene
        if (sceneNUMBER.equals("one")) {
            // Each scene gets a one-page layout list, so getCount returns 1. layouts and
            // ChallengeId are set only for "one" to "nine", and the mapping is not in order; for
            // example, "four" shows outro_one_layout.
            layouts = new int[]{
                    R.layout.outro_eight_layout,
            };
            ChallengeId = "LetsGoId";
        } else if (sceneNUMBER.equals("two")) {
            layouts = new int[]{
                    R.layout.outro_four_layout,
            };
            ChallengeId = "BusyBoatsId";
        } else if (sceneNUMBER.equals("three")) {
            layouts = new int[]{
                    R.layout.outro_three_layout,
            };
            ChallengeId = "SatOrbId";
        } else if (sceneNUMBER.equals("four")) {
            layouts = new int[]{
                    R.layout.outro_one_layout,
            };
            ChallengeId = "FloodBuildId";
            // Only scene "four" also writes this flag, as the string "True", into the separate
            // "mysettings" file.
            settings.edit().putString("mapOneUnlocked", "True").apply();
        } else if (sceneNUMBER.equals("five")) {
            layouts = new int[]{
                    R.layout.outro_five_layout,
            };
            ChallengeId = "DetDepthsId";
        } else if (sceneNUMBER.equals("six")) {
            layouts = new int[]{
                    R.layout.outro_two_layout,
            };
            ChallengeId = "MigMountId";
        } else if (sceneNUMBER.equals("seven")) {
            layouts = new int[]{
                    R.layout.outro_seven_layout,
            };
            ChallengeId = "FierFiresId";
        } else if (sceneNUMBER.equals("eight")) {
            layouts = new int[]{
                    R.layout.outro_six_layout,
            };
            ChallengeId = "SecShapesId";
        } else if (sceneNUMBER.equals("nine")) {
            layouts = new int[]{
                    R.layout.outro_nine_layout,
            };
            ChallengeId = "LumLightsId";
        }

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // The listener only redraws the dots when the page changes.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);


        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMainMenu();

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one page, current is 0 + 1 = 1, which is not less than layouts.length (1),
                // so the first press leaves the screen.
                int current = getItem(+1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    returnToMainMenu();
                }
            }
        });


    }

    /**
     * Only page selection is handled; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds every dot on each call: one bullet per layout, all in this page's inactive colour,
     * then the current one in the active colour. Both colour arrays are indexed by page, so each
     * needs at least currentPage + 1 entries.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the index when the layout list is empty.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        // An offset from the pager's current page; it is not clamped to the page count.
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        // Clears the first-launch flag before leaving, so PrefManager.isFirstTimeLaunch returns
        // false from then on.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(Outro.this, MainActivity.class));
        finish();
    }


    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void returnToMainMenu() {
        Log.e("HEREE", sceneNUMBER);
        endTime = System.currentTimeMillis();

        // Integer division truncates; for example, 95,400 ms becomes 95 seconds.
        long elapsedTime = endTime - startTime;
        // divide by 1000 to convert milliseconds to seconds
        elapsedTime = elapsedTime / 1000;

        // Nothing is reported when no scene branch set a challenge id.
        if (ChallengeId != null && !ChallengeId.isEmpty()) {
            // toIntExact throws ArithmeticException if the number of seconds does not fit in an
            // int.
            apiCalls.updateChallengeEndTimeId(ChallengeId, Math.toIntExact(elapsedTime), Outro.this);
        }

        mainIntent = new Intent(this, MainActivity.class);
        startActivityForResult(mainIntent, 1);
        // finish() after starting MainActivity takes this screen off the back stack.
        finish();
    }

    /**
     * Works with four kinds of per-scene flag. A tNPlayed key marks the first finish, and
     * playAchAnim and animToPlayInt describe an achievement animation. A tN_unlocked key is also
     * set, plus a key equal to the theme id that is written only after the server accepts the
     * unlock.
     */
    public void unlockArcGISUserName(String sceneNumberString) {
        Log.e("outro3", "unlockArcGISUSERname");
        Log.e("outro3", sceneNumberString);

        int animToPlayInt = 0;
        // When the key is absent, the default value contains spaces, so the check further down
        // shows the "Please enter a username" toast.
        String userName = pref.getString("edit_UserName", "no string found");


        Boolean played = false;


        String themeId = "";
        String theme = "";
        String unlocked = "";
        String playedKey = "";
        // Each scene name selects its played key, theme id, display name, unlocked key and
        // animation number; for example, "three" gives t3Played, t3_unlocked and 3. An unknown
        // name logs a line, leaves the strings empty and sets the number to 0.
        switch (sceneNumberString) {
            case "one":
                playedKey = "t1Played";
                played = pref.getBoolean("t1Played", false);
                Log.e("PlayAnimation played", String.valueOf(played));
                Log.e("outro", "one unlocked");
                themeId = "77e3718ba2704ef4806edaddd2259ea4";
                theme = "Nothing";
                unlocked = "t1_unlocked";
                animToPlayInt = 1;
                break;
            case "two":
                playedKey = "t2Played";
                played = pref.getBoolean("t2Played", false);
                Log.e("outro", "two unlocked");
                themeId = "3c0c32eea05c4991bbab2deed0684d7d";
                theme = "Functional Areas";
                unlocked = "t2_unlocked";
                animToPlayInt = 2;
                break;
            case "three":
                playedKey = "t3Played";
                played = pref.getBoolean("t3Played", false);
                Log.e("outro3", "here");
                Log.e("outro3", String.valueOf(pref.getBoolean("t3_unlocked", false)));
                Log.e("outro", "three unlocked");
                themeId = "922b3a63468b45f395b1c6b781dc8c3e";
                theme = "Landcover and Land use";
                unlocked = "t3_unlocked";
                animToPlayInt = 3;
                break;
            case "four":
                playedKey = "t4Played";
                played = pref.getBoolean("t4Played", false);
                Log.e("outro", "four unlocked");
                themeId = "6d887159769e4a1d9084882a7fac014d";
                theme = "Buildings & Settlements";
                unlocked = "t4_unlocked";
                animToPlayInt = 4;
                break;
            case "five":
                playedKey = "t5Played";
                played = pref.getBoolean("t5Played", false);
                Log.e("outro", "five unlocked");
                themeId = "4a427032511f4fc1abe18b63c21c3842";
                unlocked = "t5_unlocked";
                animToPlayInt = 5;
                theme = "Physical Infrastructure";
                break;
            case "six":
                played = pref.getBoolean("t6Played", false);
                Log.e("outro", "six unlocked");
                themeId = "816c31b9349d4d33a6cce8aed44aa256";
                theme = "Elevation";
                unlocked = "t6_unlocked";
                animToPlayInt = 6;
                playedKey = "t6Played";
                break;
            case "seven":
                playedKey = "t7Played";
                played = pref.getBoolean("t7Played", false);
                Log.e("outro", "seven unlocked");
                themeId = "096c4485e4ae4f7eabdade46d61e99c4";
                theme = "Geology and Soils";
                unlocked = "t7_unlocked";
                animToPlayInt = 7;
                break;
            case "eight":
                playedKey = "t8Played";
                played = pref.getBoolean("t8Played", false);
                Log.e("outro", "eight unlocked");
                themeId = "2ccd10affbfd4bc9ba862e8b0a7bfae1";
                theme = "Land Parcels";
                unlocked = "t8_unlocked";
                animToPlayInt = 8;
                break;
            case "nine":
                playedKey = "t9Played";
                played = pref.getBoolean("t9Played", false);
                Log.e("outro", "nine unlocked");
                themeId = "36aa667010954510a8eb18f1d720765a";
                theme = "Population Distribution";
                unlocked = "t9_unlocked";
                animToPlayInt = 9;
                break;
            default:
                Log.e("outro", "nothing unlocked");
                themeId = "";
                theme = "";
                unlocked = "";
                playedKey = "";
                animToPlayInt = 0;
                break;


        }


        // Only the first finish of a scene queues the animation. A first "three" stores
        // playAchAnim true, t3Played true and animToPlayInt 3. Later finishes store playAchAnim
        // false and leave animToPlayInt as it was.
        if (!played) {
            editor.putBoolean("playAchAnim", true);
            editor.putBoolean(playedKey, true);
            editor.putInt("animToPlayInt", animToPlayInt);
            editor.apply();
        } else {
            editor.putBoolean("playAchAnim", false);
            editor.apply();

        }


        // The challenge counts as done at once; its data set only once ArcGIS has taken the unlock.
        Boolean wasUnlocked = pref.getBoolean(themeId, false);
        Log.e("outro", sceneNumberString + " " + theme + " " + unlocked + " " + wasUnlocked.toString());
        // The tN_unlocked key is set true here for any scene, before the server request below and
        // whatever its outcome.
        editor.putBoolean(unlocked, true);
        editor.apply();


        // For scene "one", unlocked holds this same literal, so the toasts and the request are
        // skipped.
        if (unlocked != "t1_unlocked") {
            // A username must be non-empty and contain no space before any request is sent.
            if (!userName.isEmpty() && !userName.contains(" ")) {

                if (userName != "" && !userName.isEmpty()) {
                    // wasUnlocked comes from the theme id key that onResponse writes, so once one
                    // request is accepted, later finishes of that scene only show "already
                    // unlocked".
                    if (wasUnlocked) {
                        Toast.makeText(this, theme.concat(" already unlocked."), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, theme.concat(" unlocked!"), Toast.LENGTH_SHORT).show();
                        // Passes the theme id, not the display name, as the second argument. The
                        // request runs asynchronously, so the toast above shows before any reply
                        // arrives.
                        unlockDataSetinArcGIS(userName, themeId);
                        editor.putBoolean(unlocked, true);
                        editor.apply();
                    }
                } else {
                    Toast.makeText(this, "You must enter an ArcGIS username to unlock data", Toast.LENGTH_SHORT).show();
                }
                Log.e("outro", sceneNumberString + " " + theme + " " + unlocked + " "
                        + Boolean.valueOf(pref.getBoolean(unlocked, false)).toString());

            } else {
                //User profile saved as blank
                Log.e("UserName", "is empty");
                Toast.makeText(this, "Please enter a username to unlock this data set.", Toast.LENGTH_SHORT).show();

            }
        }


    }


    /**
     * Posts one feature row to the address in R.string.arcgisAddFeaturesAddress, using a new
     * request queue on each call. The parameter named theme receives the theme id from the caller.
     * It is sent as the Theme attribute and, on success, used as the preference key.
     */
    private void unlockDataSetinArcGIS(String userName, String theme) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.arcgisAddFeaturesAddress),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Marks the theme id as unlocked before parsing, so a reply that is not
                        // valid JSON still counts as success; the parsing is only for logging.
                        editor.putBoolean(theme, true);
                        editor.apply();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("outro", "hellooo " + jsonObject.toString());
                            Log.d("outro", "hellooo " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            // A failure leaves the theme id key unset, so a later outro of this scene with a valid
            // username sends the request again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("outro", "three");
                Log.e("outro", "IT DID NOT WORK!");
                Toast.makeText(Outro.this, "Data set could not be unlocked, please try again.", Toast.LENGTH_SHORT).show();
                // networkResponse is null when no HTTP reply came back, for example on a timeout,
                // hence the check.
                if (error.networkResponse != null && error.networkResponse.headers != null) {
                    Log.e("outro", String.valueOf(error.networkResponse.headers.get("Referer")));
                }

            }


        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields: f asks for a JSON reply, and features holds a one-element
                // JSON array with Processed "0", UserName and Theme.
                params.put("f", "json");

                // values are quoted and escaped so they cannot break the JSON
                String data = "[ {\"attributes\" : {\"Processed\" : \"0\", \"UserName\":" + JSONObject.quote(userName)
                        + ", \"Theme\" : " + JSONObject.quote(theme) + "}}]";

                params.put("features", data);
                Log.e("outro", data);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String referer = "https://satellite-skills.example/";

                // A header added to the request, with a fixed referer value.
                params.put("referer", referer);
                Log.e("outro", params.toString());
                return params;
            }


        };


        // Adding the request to the queue starts it. The log below runs at once and does not mean
        // the server accepted the request.
        queue.add(stringRequest);
        Log.e("outro", userName + " " + theme + " unlocked");

    }


    /**
     * Loads guessedSDG and correctSDG from the shared preferences, keeping the default of 100 for
     * any absent key. Scene "one" skips the read, and any exception is ignored, so the fields stay
     * as they were.
     */
    private void checkSDG() {
        try {
            if (!sceneNUMBER.equals("one")) {
                pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
                pref.edit();
                guessedSDG = pref.getInt("guessedSDG", guessedSDG);


                correctSDG = pref.getInt("correctSDG", correctSDG);
                Log.e("SDG", "Guessed Outro: " + String.valueOf(guessedSDG));
                Log.e("SDG", "Correct Outro: " + String.valueOf(correctSDG));
            }
        } catch (Exception ex) {

        }


    }

    /**
     * Serves one page per entry in layouts and inflates each layout when the pager asks for it;
     * the returned view is itself the page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated unattached and then added by hand, because instantiateItem is
            // responsible for adding its view to the container.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }


        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The identity check works because instantiateItem returns the view itself as the key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }


}
