/*
 * Gson-mapped reply with a result list of untyped maps and an originalname string. It declares no
 * accessors.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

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
