/*
 * Gson model for an upload reply with a result list and an originalname; it has no accessors, so
 * the fields are reached only by reflection such as Gson's.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class UploadImage {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;
    @SerializedName("originalname")
    @Expose
    private String originalname;
}
