package a1.f.e.f;

import android.util.Log;

// Stand-in for the survey SDK's log.
public class f {
    public static void s(String message) {
        Log.d("TapResearch", message);
    }
}
