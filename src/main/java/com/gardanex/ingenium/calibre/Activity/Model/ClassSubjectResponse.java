/*
 * Gson maps this response object: a numeric success flag, a session status flag, and result rows
 * kept as untyped maps. Numbers inside those maps are read as Double, and strings are read as
 * String. Callers read values by key and cast them.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {
    @SerializedName("success")
    @Expose
    private Double success;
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
