/*
 * Gson-mapped reply holding a success value, a class name, an is_subject flag and a result list of
 * untyped maps, each tied to its JSON key by @SerializedName.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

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
    /**
     * This is a boxed Boolean: a missing key leaves it null, and unboxing it in a condition would
     * then throw NullPointerException.
     */
    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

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
