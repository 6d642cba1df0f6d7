/*
 * Gson model for a reply with an "originalname" string and a list of untyped result maps.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class UploadImage {

    /**
     * No accessors exist; Gson fills these private fields by reflection.
     */
    @SerializedName("originalname")
    @Expose
    private String originalname;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;

}
