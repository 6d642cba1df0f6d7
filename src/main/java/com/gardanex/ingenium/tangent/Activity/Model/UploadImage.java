/*
 * Gson model with an original name and a result list of maps; it has no accessors, so only Gson
 * sets its private fields, by reflection.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class UploadImage {

    @SerializedName("originalname")
    @Expose
    private String originalname;
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
}
