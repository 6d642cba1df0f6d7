/*
 * Gson mapping for a reply with a class_subject object, a list of chapter numbers, a result list
 * of raw Maps and a success number.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array = null;

    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("success")
    @Expose
    private Double success;

    public ArrayList<Long> getChapter_array() {
        return chapter_array;
    }

    public void setChapter_array(ArrayList<Long> chapter_array) {
        this.chapter_array = chapter_array;
    }

    public Map getClass_subject() {
        return class_subject;
    }

    public void setClass_subject(Map class_subject) {
        this.class_subject = class_subject;
    }

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }

    public ArrayList<Map> getResult() {
        return result;
    }

    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }

}
