/*
 * Gson fills these private fields by reflection from the originalname and result keys of an upload
 * response.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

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
