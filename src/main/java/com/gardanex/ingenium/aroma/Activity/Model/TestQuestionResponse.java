/*
 * A Gson model for a response with a result list of untyped maps, a class_subject map, a success
 * number and a chapter_array. Each field is bound to its JSON key through SerializedName and
 * exposed through a getter and setter.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {
    @SerializedName("result")
    @Expose
    private  ArrayList<Map> result;

    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    @SerializedName("success")
    @Expose
    private  Double success;

    /**
     * Gson uses the declared element type here, so entries are parsed as Long. A non-integer
     * number in the array makes parsing fail.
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
