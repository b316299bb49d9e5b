package theoremreach.com.theoremreach;

// Stand-in for TheoremReach's TheoremReachRewardListener.
public interface TheoremReachRewardListener {
    void onReward(int quantity);
}
