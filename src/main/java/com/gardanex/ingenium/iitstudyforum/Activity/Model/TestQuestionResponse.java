/*
 * Gson model for a reply that carries a chapter list, a numeric success flag, untyped records
 * under "result" and a class_subject map. chapter_array is typed as Long, so Gson converts each of
 * its JSON numbers to a Long rather than to the Double values found inside the raw maps. The lists
 * start as null and stay null when their key is missing. The accessors are plain getters and
 * setters.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {
    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array = null;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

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
