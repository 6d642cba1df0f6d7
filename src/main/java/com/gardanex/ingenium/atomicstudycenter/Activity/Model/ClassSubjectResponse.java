/*
 * Gson model for a reply carrying a result list of untyped maps, a numeric success flag and a
 * session_status boolean. @SerializedName binds each field to its JSON key, and @Expose marks it
 * for expose-aware Gson instances. Wrapper types leave missing keys as null.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    @SerializedName("success")
    @Expose
    private Double success;

    public Boolean getSession_status() {
        return session_status;
    }

    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }

    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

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
}
