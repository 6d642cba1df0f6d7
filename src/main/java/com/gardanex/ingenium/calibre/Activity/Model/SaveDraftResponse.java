/*
 * Gson maps this response object, which has a numeric success value and a test id. The sign-up
 * screen reads only success and treats the value 1 as a free username.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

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
