package theoremreach.com.theoremreach;

// Stand-in for TheoremReach's TheoremReachSurveyAvailableListener.
public interface TheoremReachSurveyAvailableListener {
    void theoremreachSurveyAvailable(boolean surveyAvailable);
}
