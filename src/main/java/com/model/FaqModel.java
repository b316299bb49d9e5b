/*
 * Read-only pair of texts. Both stay null unless something fills the fields reflectively, since
 * the class has no setters.
 */
package com.model;

import java.io.Serializable;

/** One question and its answer. */
public class FaqModel implements Serializable {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
