/*
 * Maps the JSON keys originalname and result (a list of untyped maps); the class declares no
 * accessors or constructors.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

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
    private  ArrayList<Map> result;
}
