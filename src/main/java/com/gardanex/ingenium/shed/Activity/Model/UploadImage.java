/*
 * Gson model for an originalname string and a list of untyped maps; with no accessors, these
 * private fields are reached only by reflection, as Gson does.
 */
package com.gardanex.ingenium.shed.Activity.Model;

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
