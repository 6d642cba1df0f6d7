/*
 * Gson-mapped reply with a success value, two lists of untyped maps (result and recent) and a
 * session_status flag. Any key missing from the JSON leaves its field null.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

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
    private ArrayList<Map> result;
    /**
     * "recent" is parsed separately from "result"; both hold raw maps whose numeric values arrive
     * as Double.
     */
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;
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
