/*
 * Gson-mapped reply with two lists of untyped maps, result and recent, plus a session_status flag
 * and a numeric success value. Each field binds to the JSON key named in its @SerializedName and
 * is read through plain getters and setters.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    /**
     * A separate list read from the recent key. If the key is missing from the reply, Gson leaves
     * this field null.
     */
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;

    @SerializedName("success")
    @Expose
    private Double success;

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
