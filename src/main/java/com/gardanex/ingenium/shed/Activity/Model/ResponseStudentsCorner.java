/*
 * Gson model for a reply with a success number, a session flag and two lists of untyped row maps,
 * one under "result" and one under "recent". Each field is filled from the JSON key in its
 * @SerializedName, and the getters and setters only read and replace these references.
 */
package com.gardanex.ingenium.shed.Activity.Model;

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

    /**
     * 
     * @return
     *     The success
     */
    public Double getSuccess() {
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Double success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The result
     */
    public ArrayList<Map> getResult() {
        return result;
    }

    /**
     * 
     * @param result
     *     The result
     */
    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }

    /**
     * 
     * @return
     *     The session_status
     */
    public Boolean getSession_status() {
        return session_status;
    }

    /**
     * 
     * @param session_status
     *     The session_status
     */
    public void setSession_status(Boolean session_status) {
        this.session_status = session_status;
    }

}
