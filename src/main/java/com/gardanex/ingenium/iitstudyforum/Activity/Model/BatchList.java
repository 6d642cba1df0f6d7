/*
 * Gson model for the batch and student list replies (getBatchesOfTeacher, getBatchesOfStudent,
 * getStudentsOfBatch): a list of untyped records under "result", a session_status flag, and for
 * getStudentsOfBatch also the attendance "status" ("0" while today's attendance is not yet
 * submitted) and the "date" shown as the screen title. A key missing from the reply leaves its
 * field null.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class BatchList {
    @SerializedName("result")
    @Expose
    private ArrayList<Map> result = null;

    @SerializedName("session_status")
    @Expose
    private Boolean session_status;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("date")
    @Expose
    private String date;

    public ArrayList<Map> getResult() {
        return result;
    }

    public Boolean getSession_status() {
        return session_status;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
