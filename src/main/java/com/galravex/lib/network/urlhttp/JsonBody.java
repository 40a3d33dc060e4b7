package com.galravex.lib.network.urlhttp;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * application/json 请求体
 */
public class JsonBody extends RequestBody {

    private JsonBody(String json) {
        super("application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), null, null);
    }

    public static class Builder {
        private Map<String, Object> params;

        public Builder addParameter(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public JsonBody build() {
            return new JsonBody(JsonConverter.objectToJson(params));
        }
    }
}
