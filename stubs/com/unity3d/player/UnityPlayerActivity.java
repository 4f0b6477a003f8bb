// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, so MainActivity keeps
// the shape it has in a Unity build.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
