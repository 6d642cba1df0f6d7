/*
 * Gson maps this response object. It holds question rows as untyped maps, a class_subject map, a
 * chapter list and a numeric success value. The chapter list is declared with Long elements, so
 * Gson parses each chapter entry as a Long. The untyped maps hold JSON numbers as Double. Callers
 * must allow for both numeric types.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;
    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array;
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
