/*
 * Gson-mapped reply for test questions. It carries a class_subject map, a list of untyped result
 * maps, a list of chapter ids and a numeric success value, each bound to its JSON key and read
 * through plain getters and setters.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    /**
     * A single untyped map rather than a list, read by key.
     */
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

    /**
     * Unlike the untyped maps, this list declares its element type, so Gson converts each chapter
     * id to Long.
     */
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
