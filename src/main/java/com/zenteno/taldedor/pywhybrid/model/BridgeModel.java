/*
 * Holds a callback id, status and result data, set through its Builder, and turns them into a
 * javascript: URL that calls window.Callback.
 */
package com.zenteno.taldedor.pywhybrid.model;

public class BridgeModel {
    private String callbackId;
    private String resultData;
    private String resultStatus;

    private BridgeModel(String callbackId, String resultStatus,String resultData) {
        super();
        this.callbackId = callbackId;
        this.resultData = resultData;
        this.resultStatus = resultStatus;
    }


    /**
     * Only the status is quoted, so the id and data must already be valid JavaScript. For example,
     * id 3, status ok and data {} give javascript:window.Callback(3,"ok",{}).
     */
    public String toJsInfo() {
        return "javascript:window.Callback(" + callbackId +",\"" +resultStatus+"\""+ ","  + resultData + ")";
    }


    public static class Builder {
        private String callbackId;
        private String resultData;
        private String resultStatus;

        public static Builder get() {
            return new Builder();
        }

        public Builder callbackId(String pId) {
            callbackId = pId;
            return this;
        }

        public Builder resultStatus(String pStatus) {
            resultStatus = pStatus;
            return this;
        }

        public Builder resultData(String resultData) {
            this.resultData = resultData;
            return this;
        }

        public BridgeModel build() {
            return new BridgeModel(callbackId,resultStatus,resultData);
        }

    }
}
