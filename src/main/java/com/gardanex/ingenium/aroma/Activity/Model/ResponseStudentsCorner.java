/*
 * A Gson model for a response with a success number, a result list, a separate recent list and a
 * session_status flag. Each field is bound to its JSON key through SerializedName and exposed
 * through a getter and setter. Both lists hold untyped maps, so items are read by key and their
 * numbers arrive as Double.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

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
    private ArrayList<Map> result;

    /**
     * Filled from the JSON key "recent" independently of result, so either list can be null when
     * its key is missing.
     */
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;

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
