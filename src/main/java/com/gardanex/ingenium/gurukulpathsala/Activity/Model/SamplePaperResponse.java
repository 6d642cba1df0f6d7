/*
 * Gson-mapped reply holding a numeric success value, a class name, a list of untyped result maps
 * and an is_subject flag. Each field binds to its JSON key through @SerializedName and has a plain
 * getter and setter.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {

    @SerializedName("success")
    @Expose
    private Double success;

    @SerializedName("class_name")
    @Expose
    private String class_name;

    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    /**
     * Declared as a Boolean object, so a reply without this key leaves it null rather than false.
     */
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
