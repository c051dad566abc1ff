/*
 * Hosts the Unity player and tells the Unity side which scene to open, based on a scene name
 * passed in the launching intent. onCreate reads that name and the allowTracking preference. It
 * then sends two string messages to the Unity object "LoadingObject": first the tracking flag,
 * then the scene number. The other public methods end this activity and open either
 * WelcomeActivity or the Outro screen. The scene name kept in text is passed on to Outro so it can
 * pick its own layout.
 */
package com.bratebex.satelliteskill5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainUnityActivity extends UnityPlayerActivity {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    String stringFromUnity  = "";
    private String sceneNUMBER;
    private String text;
    private SharedPreferences settings;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    private int four = 4;
    private int five = 5;
    private int total;
    private String allowTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the scene to load from the intent
        Intent intent = getIntent();
        // The extra must be set, because each branch below calls equals on it. text keeps the same
        // name for loadOutro and tutorialComplete.
        sceneNUMBER = intent.getStringExtra("com.bratebex.satelliteskill5.SCENE_NUMBER");
        text = sceneNUMBER;
        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        editor = pref.edit();
        Log.e("scene", sceneNUMBER);

        pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        // The boolean becomes the string "true" or "false", and defaults to "false" when the key
        // was never written, because UnitySendMessage only carries a string argument.
        allowTracking = String.valueOf(pref.getBoolean("allowTracking", false));
        Log.e("allowTracking", allowTracking);
        // Names "one" to "nine" map to scene numbers 1 to 9; for example, "four" sends LoadScene
        // "4". Any other name sends nothing at all. Every branch sends SetAllowTracking before
        // LoadScene.
        if (sceneNUMBER.equals("one")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "1");
        } else if (sceneNUMBER.equals("two")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "2");
        } else if (sceneNUMBER.equals("three")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "3");
        } else if (sceneNUMBER.equals("four")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "4");
        } else if (sceneNUMBER.equals("five")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "5");
        } else if (sceneNUMBER.equals("six")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "6");
        } else if (sceneNUMBER.equals("seven")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "7");
        } else if (sceneNUMBER.equals("eight")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "8");
        } else if (sceneNUMBER.equals("nine")) {
            UnityPlayer.UnitySendMessage("LoadingObject", "SetAllowTracking", allowTracking);
            UnityPlayer.UnitySendMessage("LoadingObject", "LoadScene", "9");
        }
    }

    public void setStringFromUnity(String stringFromUnity) {
        this.stringFromUnity = stringFromUnity;
        // total is always 9 (5 + 4) and is only written to the log.
        total = this.five + this.four;
        // finish() does not end the method, so the log and startActivity below still run, and this
        // activity closes once WelcomeActivity starts.
        finish();
        Log.e("Message", String.valueOf(total));
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    public void loadOutro() {

        finish();
        Log.e("Outro", text);
        Intent loadIntent = new Intent(this, Outro.class);
        // This uses the same extra key that onCreate reads, so Outro receives the scene name this
        // activity was started with.
        loadIntent.putExtra("com.bratebex.satelliteskill5.SCENE_NUMBER", text);
        startActivityForResult(loadIntent, 1);

    }

    /**
     * Does the same as loadOutro, only without the log line.
     */
    public void tutorialComplete() {
        finish();
        Intent loadIntent = new Intent(this, Outro.class);
        loadIntent.putExtra("com.bratebex.satelliteskill5.SCENE_NUMBER", text);
        startActivityForResult(loadIntent, 1);
    }


}
