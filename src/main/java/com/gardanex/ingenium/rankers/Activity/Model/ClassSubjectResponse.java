/*
 * Gson model for a server reply carrying a list of untyped row maps, a session status flag and a
 * numeric success value. The SerializedName values tie each field to its JSON key, and getters and
 * setters pass the values through unchanged.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ClassSubjectResponse {

        /**
         * Each element is a raw Map whose keys come straight from the JSON objects in "result".
         */
        @SerializedName("result")
        @Expose
        private ArrayList<Map> result;
        @SerializedName("session_status")
        @Expose
        private Boolean session_status;
        /**
         * Success is a Double because Gson maps JSON numbers to it; it stays null when the key is
         * missing.
         */
        @SerializedName("success")
        @Expose
        private Double success;

        public Double getSuccess() {
                return success;
        }

        public void setSuccess(Double success) {
                this.success = success;
        }



        public ArrayList<Map> getResult() {
                return result;
        }

        public void setResult(ArrayList<Map> result) {
                this.result = result;
        }

        public Boolean getSession_status() {
                return session_status;
        }

        public void setSession_status(Boolean session_status) {
                this.session_status = session_status;
        }

}
