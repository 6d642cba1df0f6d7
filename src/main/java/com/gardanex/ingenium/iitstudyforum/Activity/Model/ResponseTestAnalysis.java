/*
 * Gson model for the getTestAnalysisForStudent reply. "permission" is "1" when the analysis may be
 * shown; "analysis" is the untyped summary map; "result" maps each section name to its list of
 * question records; "timing" is the release time in epoch seconds, read when permission is not
 * "1". A key missing from the reply leaves its field null.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ResponseTestAnalysis {
    @SerializedName("permission")
    @Expose
    private String permission;

    @SerializedName("analysis")
    @Expose
    private Map analysis;

    @SerializedName("result")
    @Expose
    private Map result;

    @SerializedName("timing")
    @Expose
    private String timing;

    public String getPermission() {
        return permission;
    }

    public Map getAnalysis() {
        return analysis;
    }

    public Map getResult() {
        return result;
    }

    public String getTiming() {
        return timing;
    }
}
