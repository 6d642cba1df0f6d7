/*
 * Gson model for the signupByPin, getAwsCredentials and getOverallAnalysisOfStudent replies: one
 * untyped record under "result" (a JSON object) and a session_status flag. A key missing from the
 * reply leaves its field null.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignUpResponse {
    @SerializedName("result")
    @Expose
    private Map result;

    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    public Map getResult() {
        return result;
    }

    public Boolean getSession_status() {
        return session_status;
    }
}
