/*
 * Gson model for a reply with a list of chapter numbers, an untyped class-subject map, a numeric
 * success value and a list of untyped result maps. Fields map to the keys in their SerializedName,
 * and the accessors pass values through unchanged.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    /**
     * The declared ArrayList<Long> type makes Gson parse these numbers as Long, unlike the Double
     * used elsewhere.
     */
    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array;
    /**
     * A raw Map, so its keys and value types come straight from the JSON object.
     */
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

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
