/*
 * Gson mapping for a reply with a success number and a test id. ActivitySignUp reuses it for the
 * username check, reads only success, and treats 1.0 as the go-ahead.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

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
