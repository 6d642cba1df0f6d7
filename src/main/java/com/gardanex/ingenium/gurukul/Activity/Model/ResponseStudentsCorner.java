/*
 * Gson mapping for a reply with a session flag, a success number and two lists, recent and result,
 * where each entry is a raw Map keyed by JSON field name.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;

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
