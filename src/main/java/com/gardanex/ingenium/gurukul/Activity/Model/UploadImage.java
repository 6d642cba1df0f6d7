/*
 * Gson mapping for an upload reply with a result list and an originalname string; it declares no
 * accessors and relies on the default constructor.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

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
