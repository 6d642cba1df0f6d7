/*
 * Gson model for an upload response that carries an originalname string and a list of untyped
 * record maps under "result".
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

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
    private ArrayList<Map> result = null;
}
