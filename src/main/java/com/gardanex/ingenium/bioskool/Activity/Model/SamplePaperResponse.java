/*
 * Gson model for a reply with a result list of untyped maps, a class name, an is_subject flag and
 * a numeric success value. Keys absent from the JSON leave their fields null.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result ;

    public ArrayList<Map> getResult() {
        return result;
    }

    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }
    @SerializedName("class_name")
    @Expose
    private String class_name;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
    @SerializedName("is_subject")
    @Expose
    private Boolean is_subject;

    public Boolean getIs_subject() {
        return is_subject;
    }

    public void setIs_subject(Boolean is_subject) {
        this.is_subject = is_subject;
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
}
