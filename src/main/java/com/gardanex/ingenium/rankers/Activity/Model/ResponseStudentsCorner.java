/*
 * Gson model for a reply with two lists of untyped maps ("recent" and "result"), a numeric success
 * value and a session status flag. Each field maps to the JSON key in its SerializedName, and the
 * getters and setters pass values through unchanged.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {

    /**
     * A separate list from "result", read from its own JSON key; either stays null if its key is
     * missing.
     */
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    /**
     * Boolean wrapper, so an absent key reads as null rather than false.
     */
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
