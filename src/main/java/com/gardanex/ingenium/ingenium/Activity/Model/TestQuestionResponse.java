/*
 * Gson model for a response that carries a class_subject map, a numeric success flag, a list of
 * untyped record maps under "result" and a chapter_array list.
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    @SerializedName("success")
    @Expose
    private Double success;

    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array = null;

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
