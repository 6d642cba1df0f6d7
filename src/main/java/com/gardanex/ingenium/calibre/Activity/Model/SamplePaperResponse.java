/*
 * Gson maps this response object. It holds result rows as untyped maps, an is_subject flag, a
 * numeric success value and a class name. Each field is filled from the JSON key in its annotation
 * and stays null when that key is absent. Numbers inside the row maps arrive as Double.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("class_name")
    @Expose
    private String class_name;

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
