/*
 * Gson model for a response holding a numeric success flag, a result list of untyped maps and a
 * session status flag. @SerializedName ties each field to its JSON key, and the accessors just
 * read and write the fields.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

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
