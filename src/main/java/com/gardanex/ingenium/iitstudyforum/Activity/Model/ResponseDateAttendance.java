/*
 * Gson model for the getAttendanceOfBatchOfDate reply: "result" holds one list per student, each
 * list holding that student's untyped attendance records for the asked date. The field stays null
 * when the key is missing.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponseDateAttendance {
    @SerializedName("result")
    @Expose
    private ArrayList<ArrayList<Map>> result = null;

    public ArrayList<ArrayList<Map>> getResult() {
        return result;
    }
}
