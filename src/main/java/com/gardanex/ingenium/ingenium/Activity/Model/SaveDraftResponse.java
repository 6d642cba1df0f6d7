/*
 * Gson model holding two Double fields, a success flag and a test_id. ActivitySignUp reads only
 * success from its username check.
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDraftResponse {

    @SerializedName("test_id")
    @Expose
    private Double test_id;
    @SerializedName("success")
    @Expose
    private Double success;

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
