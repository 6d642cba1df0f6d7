/*
 * Gson model for a reply with a success number, a list of untyped row maps, a list of chapter ids
 * and one untyped class_subject map. Each field is filled from the JSON key in its
 * @SerializedName, and the accessors just read or replace those references.
 */
package com.gardanex.ingenium.shed.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("chapter_array")
    @Expose
    private ArrayList<Long> chapter_array;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    @SerializedName("success")
    @Expose
    private Double success;

    @SerializedName("class_subject")
    @Expose
    private Map class_subject;

    /**
     * 
     * @return
     *     The chapter_array
     */
    public ArrayList<Long> getChapter_array() {
        return chapter_array;
    }

    /**
     * 
     * @param chapter_array
     *     The chapter_array
     */
    public void setChapter_array(ArrayList<Long> chapter_array) {
        this.chapter_array = chapter_array;
    }

    public Map getClass_subject() {
        return class_subject;
    }

    public void setClass_subject(Map class_subject) {
        this.class_subject = class_subject;
    }

    /**
     * 
     * @return
     *     The success
     */
    public Double getSuccess() {
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Double success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The result
     */
    public ArrayList<Map> getResult() {
        return result;
    }

    /**
     * 
     * @param result
     *     The result
     */
    public void setResult(ArrayList<Map> result) {
        this.result = result;
    }

}
