/*
 * Gson model for the verifyOTP reply: one untyped record under "msg" whose "verification_status"
 * text tells whether the OTP matched. The field stays null when the key is missing.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class VerifyOTPResponse {
    @SerializedName("msg")
    @Expose
    private Map msg;

    public Map getMsg() {
        return msg;
    }
}
