package com.galravex.stub.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the NowPay (ipaynow) server's trade query (funcode MQ002): a form POST of appId and mhtOrderNo,
 * answered as key=value&key=value with URL-encoded values; errors are responseCode A002 with responseMsg "code#message".
 */
public class NowPayEndpoints {

    public static final String PATH = "/nowpay/query";
    public static final String APP_ID = "nowpay-test-app";

    /** Order number -> the trade statuses the next queries see (the last one stays). */
    private final Map<String, Deque<String>> orders = new ConcurrentHashMap<>();

    public static NowPayEndpoints install(StandInBackend b) {
        NowPayEndpoints nowPay = new NowPayEndpoints();
        b.endpoint(PATH, nowPay::query);
        return nowPay;
    }

    /** An order the server knows, e.g. order("1", "A003", "A001"): pending at the first query, paid after. */
    public void order(String orderNo, String... statuses) {
        orders.put(orderNo, new ArrayDeque<>(List.of(statuses)));
    }

    private String query(StandInBackend.Received r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("funcode", "MQ002");
        answer.put("appId", r.params.get("appId"));
        answer.put("mhtOrderNo", r.params.get("mhtOrderNo"));
        Deque<String> statuses = orders.get(String.valueOf(r.params.get("mhtOrderNo")));
        if (!"MQ002".equals(r.params.get("funcode")) || !APP_ID.equals(r.params.get("appId"))) {
            answer.put("responseCode", "A002");
            answer.put("responseMsg", "E001#参数错误");
        } else if (statuses == null) {
            answer.put("responseCode", "A002");
            answer.put("responseMsg", "E004#订单不存在");
        } else {
            answer.put("responseCode", "A001");
            answer.put("transStatus", statuses.size() > 1 ? statuses.poll() : statuses.peek());
        }
        StringBuilder text = new StringBuilder();
        answer.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=')
                .append(URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8)));
        return text.toString();
    }
}
