/*
 * Shows one of four intro fragments, chosen by a scene name passed in the launching intent, and
 * then passes that same name on to the Unity activity. onCreate reads the name into sceneNUMBER
 * and text, and swaps the matching fragment into the frame container. startUnityProject and back
 * are click handlers; each starts the next activity and finishes this one.
 */
package com.bratebex.satelliteskill5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {
    oneIntro oneIntroFragment;
    twoIntro twoIntroFragment;
    threeIntro threeIntroFragment;
    fourIntro fourIntroFragment;
    int fragmentToLoad;

    public static final String SCENE_NUMBER_2 = "com.bratebex.satelliteskill5.SCENE_NUMBER_2";

    public Intent intent;
    public Intent unityIntent;
    public String text;
    String whichScene = "";

    public String sceneNUMBER;
    public String texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent = getIntent();
        sceneNUMBER = intent.getStringExtra("com.bratebex.satelliteskill5.SCENE_NUMBER");
        // The scene extra must be present. text starts as its raw value and is overwritten only
        // when it matches one of the four names.
        text = sceneNUMBER.toString();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        oneIntroFragment = new oneIntro();
        twoIntroFragment = new twoIntro();
        threeIntroFragment = new threeIntro();
        fourIntroFragment = new fourIntro();

        // make the activity static portrait view
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fragmentToLoad = intent.getExtras().getInt("number");
        // Only the exact lowercase names one, two, three and four load a fragment. Any other name
        // leaves the container empty.
        if (sceneNUMBER.equals("one")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, oneIntroFragment).commit();
            text = "one";
        } else if (sceneNUMBER.equals("two")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, twoIntroFragment).commit();
            text = "two";
        }else if (sceneNUMBER.equals("three")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, threeIntroFragment).commit();
            text = "three";
        } else if (sceneNUMBER.equals("four")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, fourIntroFragment).commit();
            text = "four";
        }
    }

    /**
     * whichScene is only stored and returned by this pair; onCreate does not use it to choose a
     * fragment.
     */
    public void setWhichScene(String whichScene) {
        this.whichScene = whichScene;
    }

    public String getWhichScene(){
        return whichScene;
    }
    public void startUnityProject(View view) {
        Log.e("HEREE", sceneNUMBER.toString());
        unityIntent = new Intent(IntroActivity.this, MainUnityActivity.class);
        // Uses the same extra key this activity read, so the Unity activity receives the scene
        // name, for example two.
        unityIntent.putExtra("com.bratebex.satelliteskill5.SCENE_NUMBER", text);
        startActivityForResult(unityIntent, 1);
        // Finishing removes the intro from the back stack, so leaving the Unity activity does not
        // return here.
        finish();
    }
    public void back(View view){
        Intent activityRegisterView = new Intent(IntroActivity.this, MainActivity.class);
        startActivity(activityRegisterView);
        finish();
    }
}
