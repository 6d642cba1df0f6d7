/*
 * Gson model for a response with a success flag, a session status flag and two lists of untyped
 * maps, "result" and "recent". Each list is filled only from its own JSON key, and each stays null
 * when that key is missing. The accessors only read and write the fields.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {

    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent = null;
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;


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
