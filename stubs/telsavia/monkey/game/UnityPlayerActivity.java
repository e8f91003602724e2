// Stand-in for the Unity game's activity: the engine is not rebuilt, the activity only opens.
package telsavia.monkey.game;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
