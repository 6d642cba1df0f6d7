/*
 * Gson model for the many replies made of a numeric success flag and one untyped record under
 * "result" (login, sign-up, password, test, attendance, notice and whitelist calls). "result" is a
 * JSON object here, never a list; the Map is raw, so whoever reads it casts each value. A key
 * missing from the reply leaves its field null.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignUpAfterOtpResponse {
    @SerializedName("success")
    @Expose
    private Double success;

    @SerializedName("result")
    @Expose
    private Map result;

    public Double getSuccess() {
        return success;
    }

    public Map getResult() {
        return result;
    }
}
