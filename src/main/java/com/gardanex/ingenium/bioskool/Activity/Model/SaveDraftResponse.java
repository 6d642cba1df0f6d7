/*
 * Gson model holding a numeric success flag and a test id, both as Double. The sign-up screen
 * reuses it for the username check and reads only success.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDraftResponse {
    @SerializedName("success")
    @Expose
    private Double success;

    public Double getSuccess() {
        return success;
    }

    public void setSuccess(Double success) {
        this.success = success;
    }

    @SerializedName("test_id")
    @Expose
    private Double test_id;

    public Double getTest_id() {
        return test_id;
    }

    public void setTest_id(Double test_id) {
        this.test_id = test_id;
    }
}
