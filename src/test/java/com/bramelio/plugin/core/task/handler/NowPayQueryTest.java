package com.bramelio.plugin.core.task.handler;

import static org.junit.Assert.assertEquals;

import com.bramelio.plugin.conf.AppConfig;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.galravex.example.StandIn;
import com.galravex.stub.server.NowPayEndpoints;
import com.galravex.stub.server.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The NowPay plugin's trade-result query, run through its handlers against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NowPayQueryTest {

    private static StandInBackend backend;
    private static NowPayEndpoints nowPay;

    @Before
    public void server() throws Exception {
        backend = StandIn.start();
        nowPay = NowPayEndpoints.install(backend);
    }

    private static String query(String orderNo) {
        return "funcode=MQ002&appId=" + NowPayEndpoints.APP_ID + "&mhtOrderNo=" + orderNo;
    }

    @Test
    public void queryReturnsPaidOrderAfterPending() {
        AppConfig.queryUrl = backend.url() + NowPayEndpoints.PATH;
        nowPay.order("paid", "A001");
        nowPay.order("pending", "A003", "A004", "A001");

        TaskMessage paid = new QueryTaskHandler(p -> { }).execute(query("paid"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, paid.status);
        assertEquals("A001", paid.respCode);
        assertEquals("paid", paid.mask.get("mhtOrderNo"));
        assertEquals("A001", paid.mask.get("transStatus"));

        TaskMessage later = new QueryTaskHandler(p -> { }).execute(query("pending"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, later.status);
        assertEquals("A001", later.mask.get("transStatus"));
        assertEquals(1 + 3, backend.received(NowPayEndpoints.PATH).size());
    }

    @Test
    public void queryErrorAnswerAndUnreachableServer() throws Exception {
        AppConfig.queryUrl = backend.url() + NowPayEndpoints.PATH;
        TaskMessage error = new QueryTaskHandler(p -> { }).execute(query("unknown"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, error.status);
        assertEquals("A002", error.respCode);
        assertEquals("E004", error.errorCode);
        assertEquals("订单不存在", error.respMsg);

        AppConfig.queryUrl = deadUrl();
        TaskMessage timeout = new QueryTaskHandler(p -> { }).execute(query("paid"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, timeout.status);
        assertEquals("PE002", timeout.errorCode);
        assertEquals("网络通讯超时", timeout.respMsg);
    }

    @Test
    public void errorWithoutCodeAndCommunicationFailureMarker() {
        AppConfig.queryUrl = backend.url() + NowPayEndpoints.PATH;
        backend.endpoint(NowPayEndpoints.PATH, r -> "responseCode=A002&responseMsg=" + URLEncoder.encode("系统繁忙", StandardCharsets.UTF_8));
        TaskMessage error = new QueryTaskHandler(p -> { }).execute(query("paid"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, error.status);
        assertEquals("A002", error.errorCode);
        assertEquals("系统繁忙", error.respMsg);

        // the plugin's HTTP layer answers its marker when the HTTPS call fails: a timeout, as in BaseTaskHandler
        backend.endpoint(NowPayEndpoints.PATH, r -> "中小开发者HTTPS服务通讯失败");
        TaskMessage failed = new QueryTaskHandler(p -> { }).execute(query("paid"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, failed.status);
        assertEquals("PE002", failed.errorCode);
    }

    /** A handler as the plugin writes them: requestData posts the task's request to its URL. */
    static class PostingHandler extends BaseTaskHandler {
        PostingHandler() {
            super(p -> { });
        }

        @Override
        protected String requestData(String... param) {
            return postWithRetry(AppConfig.getQueryUrl(), param[0]);
        }
    }

    @Test
    public void baseHandlerSuccessFailureAndTimeout() throws Exception {
        AppConfig.queryUrl = backend.url() + NowPayEndpoints.PATH;
        nowPay.order("base", "A001");
        TaskMessage success = new PostingHandler().execute(query("base"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, success.status);
        assertEquals("A001", success.respCode);

        TaskMessage failure = new PostingHandler().execute("funcode=MQ002&appId=other&mhtOrderNo=base");
        assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, failure.status);
        assertEquals("E001", failure.errorCode);
        assertEquals("参数错误", failure.respMsg);

        AppConfig.queryUrl = deadUrl();
        TaskMessage timeout = new PostingHandler().execute(query("base"));
        assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, timeout.status);
        assertEquals("PE002", timeout.errorCode);
    }

    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "https://127.0.0.1:" + socket.getLocalPort() + NowPayEndpoints.PATH;
        }
    }
}
