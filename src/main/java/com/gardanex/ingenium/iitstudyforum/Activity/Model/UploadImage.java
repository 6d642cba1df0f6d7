/*
 * Gson model that binds an upload reply's "originalname" string and its "result" list of untyped
 * records to two private fields.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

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
    private ArrayList<Map> result ;
}
