package com.galravex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.JsonConverter;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.statistics.bean.SdkAppraisalBean;

import org.junit.Test;

import java.util.Map;

public class ResponseParsingTest {

    @Test
    public void envelopeParsesAndIgnoresUnknownFields() {
        ResponseBean<Map<String, Object>> bean = JsonUtils.jsonToObject(
                "{\"code\":200,\"msg\":\"ok\",\"extra\":1,\"data\":{\"user_id\":\"u1\"}}",
                new TypeReference<ResponseBean<Map<String, Object>>>() {});
        assertEquals(200, bean.getCode());
        assertEquals("u1", bean.getData().get("user_id"));
        assertNull(JsonUtils.jsonToObject("", new TypeReference<ResponseBean<Object>>() {}));
    }

    @Test
    public void appraisalAnswerMapsServerKeysOfTheStsToken() throws Exception {
        String json = "{\"code\":200,\"msg\":\"\",\"data\":{\"login\":1,\"pay\":0,\"tripartite\":1,\"netSampleRate\":50,"
                + "\"stsToken\":{\"AccessKeyId\":\"ak\",\"AccessKeySecret\":\"sk\",\"SecurityToken\":\"st\","
                + "\"Expiration\":\"2030\",\"project\":\"p\",\"logstore\":\"events\",\"endpoint\":\"e\"}}}";
        ResponseBean<SdkAppraisalBean> bean = JsonConverter.jsonToObject(json,
                new TypeReference<ResponseBean<SdkAppraisalBean>>() {}.getType());
        SdkAppraisalBean data = bean.getData();
        assertEquals(1, data.getLogin());
        assertEquals(50, data.getNetSampleRate());
        assertEquals("ak", data.getStsToken().getAccessKeyId());
        assertEquals("st", data.getStsToken().getSecurityToken());
        assertEquals("events", data.getStsToken().getLogstore());
    }
}
