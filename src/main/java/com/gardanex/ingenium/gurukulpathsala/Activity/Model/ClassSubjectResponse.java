/*
 * Gson-mapped reply carrying a numeric success value, a list of untyped result maps and a
 * session_status flag. Each field is bound to its JSON key by @SerializedName and read through
 * plain getters and setters.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {

    @SerializedName("success")
    @Expose
    private Double success;

    /**
     * Each entry is a raw Map, so callers read values by key and cast them themselves.
     */
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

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

    public Boolean getSession_status() {
        return session_status;
    }

    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }
}
