/*
 * Gson-mapped reply with a success value, a result list of untyped maps, a class_subject map and a
 * list of chapter numbers. Typed fields are converted by Gson from their declared types, while the
 * untyped maps hold plain Gson values.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    @SerializedName("class_subject")
        @Expose
    private Map class_subject;

    /**
     * Because the element type is declared Long, Gson converts each number to Long, unlike the raw
     * maps where numbers become Double.
     */
    @SerializedName("chapter_array")
        @Expose
    private ArrayList<Long> chapter_array;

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
