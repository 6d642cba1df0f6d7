/*
 * Gson model for a reply holding a success number, a list of untyped row maps and a session flag.
 * Each @SerializedName gives the JSON key, and @Expose includes the field when Gson is set to need
 * it.
 */
package com.gardanex.ingenium.shed.Activity.Model;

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
    private ArrayList<Map> result;
    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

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
