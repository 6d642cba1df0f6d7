/*
 * Gson model with a result list and an originalname string. Both fields are private and have no
 * accessors, so only reflection can read them.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class UploadImage {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result ;
    @SerializedName("originalname")
    @Expose
    private String originalname;


}
