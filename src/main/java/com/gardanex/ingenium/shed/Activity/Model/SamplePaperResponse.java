/*
 * Gson model for a reply giving a class name, a list of untyped row maps, an is_subject flag and a
 * success number. Each field is filled from the JSON key named in its @SerializedName, and the
 * accessors only get or replace those references.
 */
package com.gardanex.ingenium.shed.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {

    @SerializedName("class_name")
    @Expose
    private String class_name;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;
    @SerializedName("success")
    @Expose
    private Double success;
    /**
     * 
     * @return
     *     The class_name
     */
    public String getClass_name() {
        return class_name;
    }

    /**
     * 
     * @param class_name
     *     The class_name
     */
    public void setClass_name(String class_name) {
        this.class_name = class_name;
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
     *     The is_subject
     */
    public Boolean getIs_subject() {
        return is_subject;
    }

    /**
     * 
     * @param is_subject
     *     The is_subject
     */
    public void setIs_subject(Boolean is_subject) {
        this.is_subject = is_subject;
    }

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }
}
