/*
 * A Gson model for a response with a class_name string, a result list of untyped maps, an
 * is_subject flag and a success number. Each field is bound to its JSON key through SerializedName
 * and read through its getter.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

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
    private  ArrayList<Map> result;

    /**
     * The boxed Boolean stays null when the key is absent, so callers should check for null before
     * unboxing it to avoid an exception.
     */
    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;

    @SerializedName("success")
    @Expose
    private Double success;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public  ArrayList<Map> getResult() {
        return result;
    }

    public void setResult( ArrayList<Map> result) {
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
