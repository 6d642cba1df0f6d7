/*
 * Gson model with a numeric success flag and a test id. ActivitySignUp reads only success from it,
 * to decide whether a username is free.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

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
