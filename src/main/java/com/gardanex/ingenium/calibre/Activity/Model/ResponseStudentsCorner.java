/*
 * Gson maps this response object. It holds a numeric success flag, a session status flag, and two
 * lists of untyped row maps, result and recent, each filled from the JSON key named in its
 * annotation. Values inside the row maps arrive as Gson's default types, so JSON numbers become
 * Double. A key that is missing from the JSON leaves its field null.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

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
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent;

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
