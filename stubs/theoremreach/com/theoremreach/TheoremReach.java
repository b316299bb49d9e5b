package theoremreach.com.theoremreach;

import android.app.Activity;

// Stand-in for TheoremReach's TheoremReach: a survey is available once it is set up; the reward
// center opens nothing.
public class TheoremReach {
    private static final TheoremReach instance = new TheoremReach();
    private boolean initialized;

    /**
     * This stub ignores the key, user id and activity and only marks the shared instance as set
     * up, where the TheoremReach SDK uses them to identify the app and user.
     */
    public static TheoremReach initWithApiKeyAndUserIdAndActivityContext(String apiKey, String userId, Activity activity) {
        instance.initialized = true;
        return instance;
    }

    public static TheoremReach getInstance() {
        return instance;
    }

    public void onPause() {
    }

    public void onResume(Activity activity) {
    }

    public void setTheoremReachRewardListener(TheoremReachRewardListener listener) {
    }

    public void setTheoremReachSurveyAvailableListener(TheoremReachSurveyAvailableListener listener) {
        // The listener is called at once, with only the set-up flag.
        listener.theoremreachSurveyAvailable(initialized);
    }

    public void setNavigationBarText(String text) {
    }

    public void setNavigationBarColor(String color) {
    }

    public void setNavigationBarTextColor(String color) {
    }

    public boolean isSurveyAvailable() {
        return initialized;
    }

    public void showRewardCenter() {
    }
}
