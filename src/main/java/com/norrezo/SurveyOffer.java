/*
 * Holds one survey offer's name, id, URL and reward, all set by the constructor and only read
 * through the getters, as no shown method changes them; implementing Serializable lets whole
 * instances go through Java serialization.
 */
package com.norrezo;

import java.io.Serializable;

public class SurveyOffer implements Serializable {
    private String surveyName;
    private int surveyId;
    private String surveyUrl;
    private int reward;

    public SurveyOffer(String surveyName, int surveyId, String surveyUrl, int reward) {
        this.surveyName = surveyName;
        this.surveyId = surveyId;
        this.surveyUrl = surveyUrl;
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }
}
