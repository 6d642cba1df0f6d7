/*
 * Gson model for a reply with a numeric success flag, two lists of untyped records under "result"
 * and "recent", and a session_status flag. Each field is bound to the JSON key named in its
 * @SerializedName. Both lists start as null and stay null when their key is missing from the
 * reply. The Map entries are raw, so whoever reads them must cast each value.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    /**
     * A list separate from result, filled from the "recent" key and null when the reply leaves
     * that key out.
     */
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent = null;
    @SerializedName("session_status")
   @Expose
    private Boolean session_status;
    public ArrayList<Map> getRecent() {
        return recent;
    }

    public void setRecent(ArrayList<Map> recent) {
        this.recent = recent;
    }


    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }

    public ArrayList<Map> getResult() {
        return result;
    }

    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }

    public Boolean getSession_status() {
        return session_status;
    }

    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }
}
