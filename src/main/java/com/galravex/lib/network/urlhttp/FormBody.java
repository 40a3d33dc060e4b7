package com.galravex.lib.network.urlhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * application/x-www-form-urlencoded 请求体
 */
public class FormBody extends RequestBody {

    private FormBody(String form) {
        super("application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), null, null);
    }

    static String encode(Map<String, Object> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return form.toString();
    }

    public static class Builder {
        private Map<String, Object> params;

        public Builder addParameter(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public FormBody build() {
            return new FormBody(params != null ? encode(params) : "");
        }
    }
}
