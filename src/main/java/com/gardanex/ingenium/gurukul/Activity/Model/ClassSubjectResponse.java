/*
 * Gson target for a reply carrying a success number, a list of untyped result objects and a
 * session flag; the @SerializedName keys must match the JSON keys exactly.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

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
    private ArrayList<Map> result = null;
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
