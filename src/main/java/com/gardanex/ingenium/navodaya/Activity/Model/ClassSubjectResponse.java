/*
 * Gson model for a server reply with a list of loosely typed result maps, a session status flag
 * and a numeric success value, each bound to its JSON key and read through plain getters and
 * setters.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    @SerializedName("success")
    @Expose
    private Double success;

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
