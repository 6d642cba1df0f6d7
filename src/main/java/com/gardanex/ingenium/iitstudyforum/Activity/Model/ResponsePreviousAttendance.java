/*
 * Gson model for the getAttendanceOfBatch reply: "result" holds one list per student, each list
 * holding that student's untyped attendance records. The field stays null when the key is missing.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResponsePreviousAttendance {
    @SerializedName("result")
    @Expose
    private ArrayList<ArrayList<Map>> result = null;

    public ArrayList<ArrayList<Map>> getResult() {
        return result;
    }
}
