/*
 * Uses the path "campaign_survey_urls" with no delegate and adds cp_identifier, survey_url,
 * error_code and error_message. The two-argument constructor passes null for both error fields.
 */
package com.tapr.b.e.g;

public class f extends g {

    public f(String cpIdentifier, String surveyUrl) {
        this(cpIdentifier, surveyUrl, null, null);
    }

    public f(String cpIdentifier, String surveyUrl, Integer errorCode, String errorMessage) {
        super("Track URL", "campaign_survey_urls", null);
        n();

        d("cp_identifier", cpIdentifier);
        d("survey_url", surveyUrl);
        d("error_code", errorCode);
        d("error_message", errorMessage);
    }
}
