/*
 * Parses an Alipay result string into three public fields by splitting on ';' and taking the text
 * between key={ and the item's last }. An empty input leaves all fields null.
 */
package com.quavizo.btgame.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的结果串。
 * resultStatus：9000 支付成功，8000 处理中，4000 失败，6001 用户取消，6002 网络错误
 */
public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus must be tested before result, since it also starts with result.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // e.g. resultStatus={9000}: prefix length 14, start 0, end 18, giving 9000; result={}
        // gives an empty string, and a missing } gives null.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
