/*
 * Gson model for a reply with a numeric success flag and a test_id. Both are boxed Double, so
 * either one is null when its key is missing. ActivitySignUp reads only success and treats a value
 * of 1 as meaning the username is free.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDraftResponse {
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("test_id")
    @Expose
    private Double test_id;

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }

    public Double getTest_id() {
        return test_id;
    }

    public void setTest_id(Double test_id) {
        this.test_id = test_id;
    }

}
