/*
 * Gson model for the sendNoticeMessageToParent reply, a list of numbers under "result". Nothing in
 * the app calls that endpoint, so nothing reads the field.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseResultArrayListDouble {
    @SerializedName("result")
    @Expose
    private ArrayList<Double> result = null;
}
