/*
 * Gson model for a reply carrying a list of untyped records, a class name, a numeric success flag
 * and an is_subject flag. Fields are bound to the JSON keys named in @SerializedName. Any key
 * absent from the reply leaves its field null, and that includes the Boolean, so is_subject can be
 * null as well as true or false.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result ;
    @SerializedName("class_name")
    @Expose
    private String class_name;

    @SerializedName("success")
    @Expose
    private Double success;

    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public ArrayList<Map> getResult() {
        return result;
    }

    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }

    public Boolean getIs_subject() {
        return is_subject;
    }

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
