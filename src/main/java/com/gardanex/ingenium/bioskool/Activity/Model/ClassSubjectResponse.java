/*
 * Gson model for replies that carry a numeric success flag, a result list of untyped maps and a
 * session_status flag. Any key absent from the JSON leaves its field null.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {

    @SerializedName("success")
    @Expose
    private Double success;

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result ;

    public ArrayList<Map> getResult() {
        return result;
    }

    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    public Boolean getSession_status() {
        return session_status;
    }

    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }
}
