/*
 * Gson-mapped upload reply with a result list of untyped maps and an originalname string; the
 * class has no accessors, so only reflection such as Gson's reaches the fields.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class UploadImage {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result;
    @SerializedName("originalname")
    @Expose
    private String originalname;
}
