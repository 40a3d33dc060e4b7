package com.galravex.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay centre on the stand-in (the union-pay host is the same server): the pay ways of the registered game,
 * order creation with the payload each way needs, and the order status. Orders stay unpaid unless a test's own
 * call marks them paid ({@link Order#paid}).
 */
public class PayEndpoints {

    public static class Order {
        public String orderNo;
        public Map<String, Object> params;
        public volatile boolean paid;
    }

    /** The pay ways listed for the game: main_title, sub_title, folding, pay_way. */
    public final List<Map<String, Object>> ways = new ArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    private final StandInBackend backend;

    private PayEndpoints(StandInBackend backend) {
        this.backend = backend;
        way("支付宝", "", 0, 1);
        way("微信", "", 0, 2);
        way("花呗分期", "免息", 1, 12);
        way("支付宝", "现在支付", 0, 5);
        way("微信", "现在支付", 0, 6);
        way("支付宝", "小程序", 0, 22);
        way("微信", "银联", 0, 24);
    }

    public static PayEndpoints install(StandInBackend b) {
        PayEndpoints pay = new PayEndpoints(b);
        b.endpoint("/api/pay/payTypes", pay::payTypes);
        b.endpoint("/api/pay/orderCreate", pay::orderCreate);
        b.endpoint("/api/pay/orderStatus", pay::orderStatus);
        return pay;
    }

    private void way(String main, String sub, int folding, int payWay) {
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("main_title", main);
        way.put("sub_title", sub);
        way.put("folding", folding);
        way.put("pay_way", payWay);
        ways.add(way);
    }

    private Object payTypes(StandInBackend.Received r) {
        if (!r.signValid) return StandInBackend.envelope(40001, "签名错误", null);
        if (!backend.app.gameId.equals(r.params.get("game_id"))) return StandInBackend.envelope(40004, "游戏未开通支付", null);
        return StandInBackend.envelope(200, "", ways);
    }

    private Object orderCreate(StandInBackend.Received r) {
        if (!r.signValid) return StandInBackend.envelope(40001, "签名错误", null);
        for (String key : new String[]{"role_id", "role_name", "server_id", "server_name", "price"}) {
            if (String.valueOf(r.params.getOrDefault(key, "")).isEmpty()) return StandInBackend.envelope(40005, "缺少参数" + key, null);
        }
        BigDecimal price;
        try {
            price = new BigDecimal(String.valueOf(r.params.get("price")));
        } catch (NumberFormatException e) {
            price = BigDecimal.ZERO;
        }
        if (price.signum() <= 0) return StandInBackend.envelope(40005, "金额错误", null);
        String payWay = String.valueOf(r.params.get("pay_way"));
        if (ways.stream().noneMatch(w -> payWay.equals(String.valueOf(w.get("pay_way"))))) {
            return StandInBackend.envelope(40006, "支付方式未开通", null);
        }
        Order order = new Order();
        order.orderNo = "GM" + System.currentTimeMillis() + counter.incrementAndGet();
        order.params = r.params;
        orders.put(order.orderNo, order);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", order.orderNo);
        String no = order.orderNo;
        switch (payWay) {
            case "1", "12" -> data.put("order", "out_trade_no=" + no + "&total_amount=" + price + "&subject=" + r.params.get("props_name")
                    + ("12".equals(payWay) ? "&hb_fq_num=3" : ""));
            case "2" -> {
                data.put("mweb_url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + no);
                data.put("referer", backend.url() + "/pay/h5");
            }
            case "22" -> data.put("order", "{\"merOrderId\":\"" + no + "\",\"totalAmount\":" + price.movePointRight(2).intValue() + "}");
            case "24" -> data.put("order", backend.url() + "/union/h5?merOrderId=" + no);
            default -> data.put("order", "mhtOrderNo=" + no + "&mhtOrderAmt=" + price.movePointRight(2).intValue()
                    + "&payChannelType=" + ("5".equals(payWay) ? "12" : "13"));
        }
        return StandInBackend.envelope(200, "", data);
    }

    private Object orderStatus(StandInBackend.Received r) {
        if (!r.signValid) return StandInBackend.envelope(40001, "签名错误", null);
        Order order = orders.get(String.valueOf(r.params.get("order_no")));
        if (order == null) return StandInBackend.envelope(40007, "订单不存在", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", order.paid ? "success" : "fail");
        data.put("pay_way", String.valueOf(order.params.get("pay_way")));
        data.put("contentName", order.params.get("props_name"));
        return StandInBackend.envelope(200, "", data);
    }
}
