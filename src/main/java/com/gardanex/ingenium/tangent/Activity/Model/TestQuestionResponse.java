/*
 * Gson model for a question response: a list of chapter ids parsed as Long, a class_subject object
 * kept as an untyped Map, a success number and a result list of untyped maps. Gson fills each
 * field from its JSON key and leaves it null when that key is missing. The accessors only read and
 * write the fields.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array = null;
    @SerializedName("class_subject")
    @Expose
    private Map class_subject;
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;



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
