// Stand-in for the Unity engine's player activity, which is not rebuilt here. It shows nothing;
// the engine's end of a scene is a call on MainUnityActivity (loadOutro, tutorialComplete,
// setStringFromUnity), made as Unity would make it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
