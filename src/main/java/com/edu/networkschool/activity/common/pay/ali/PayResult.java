package com.edu.networkschool.activity.common.pay.ali;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}". resultStatus "9000" is paid, "8000"
 * is still being confirmed, anything else is not paid.
 */
public class PayResult {

    private static final String STATUS_KEY = "resultStatus=";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith(STATUS_KEY)) {
                resultStatus = field.substring(STATUS_KEY.length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
