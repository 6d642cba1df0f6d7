/*
 * Gson model holding a numeric success value and a test id. ActivitySignUp reuses it for the
 * username-check reply and reads only success, where 1.0 means the sign-up continues.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDraftResponse
{

    @SerializedName("success")
    @Expose
    private Double success;
    /**
     * Numeric ids arrive as Double, so 7 is held as 7.0.
     */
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
