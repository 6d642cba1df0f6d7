/*
 * Gson model for a reply with a typed list of chapter numbers, a success value, a class_subject
 * map and a result list of untyped maps. Missing keys leave fields null.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array ;

    public ArrayList<Long> getChapter_array() {
        return chapter_array;
    }

    public void setChapter_array(ArrayList<Long> chapter_array) {
        this.chapter_array = chapter_array;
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
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    public Map getClass_subject() {
        return class_subject;
    }

    public void setClass_subject(Map class_subject) {
        this.class_subject = class_subject;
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
}
