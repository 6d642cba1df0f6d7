/*
 * Gson model holding a success number and a test id. ActivitySignUp also parses the username check
 * reply into it and reads only success.
 */
package com.gardanex.ingenium.shed.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDraftResponse {
    @SerializedName("success")
    @Expose
    private Double success;
    @SerializedName("test_id")
    @Expose
    private Double test_id;

    /**
     * 
     * @return
     *     The success
     */
    public Double getSuccess() {
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Double success) {
        this.success = success;
    }

    /**
     * 
     * @return
     *     The test_id
     */
    public Double getTest_id() {
        return test_id;
    }

    /**
     * 
     * @param test_id
     *     The test_id
     */
    public void setTest_id(Double test_id) {
        this.test_id = test_id;
    }

}
