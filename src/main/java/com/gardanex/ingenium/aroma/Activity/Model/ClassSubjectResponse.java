/*
 * A Gson model for a response carrying a success number, a result list of untyped maps and a
 * session_status flag. Each field is bound to its JSON key through SerializedName and read through
 * its getter. The Expose annotations only matter if the Gson instance excludes fields that lack
 * them.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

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
    private  ArrayList<Map> result;

    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }

    public  ArrayList<Map> getResult() {
        return result;
    }

    public void setResult( ArrayList<Map> result) {
        this.result = result;
    }

    public Boolean getSession_status() {
        return session_status;
    }

    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }
}
