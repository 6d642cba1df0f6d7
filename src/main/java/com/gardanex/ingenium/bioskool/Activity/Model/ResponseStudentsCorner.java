/*
 * Gson model for a reply carrying two lists of untyped maps, recent and result, plus a numeric
 * success flag and a session_status flag. Keys missing from the JSON leave their fields null.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseStudentsCorner {
    @SerializedName("recent")
    @Expose
    private ArrayList<Map> recent ;

    public ArrayList<Map> getRecent() {
        return recent;
    }

    public void setRecent(ArrayList<Map> recent) {
        this.recent = recent;
    }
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
