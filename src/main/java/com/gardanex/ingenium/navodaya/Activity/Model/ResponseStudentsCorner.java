/*
 * Gson model for a reply with two lists of untyped maps, "recent" and "result", plus a session
 * status flag and a Double success value, all reached through getters and setters.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent = null;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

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
