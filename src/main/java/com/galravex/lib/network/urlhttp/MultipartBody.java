package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体
 */
public class MultipartBody extends RequestBody {
    private final String boundary;
    private final List<String> names;
    private final List<Object> values;

    private MultipartBody(String boundary, List<String> names, List<Object> values) {
        super("multipart/form-data; boundary=" + boundary, null, null, null);
        this.boundary = boundary;
        this.names = names;
        this.values = values;
    }

    @Override
    void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (value instanceof RequestBody) {
                RequestBody body = (RequestBody) value;
                if (body.fileName != null) {
                    head.append("; filename=\"").append(body.fileName).append('"');
                }
                if (body.contentType != null) {
                    head.append("\r\nContent-Type: ").append(body.contentType);
                }
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                body.writeTo(out);
            } else {
                head.append("\r\n\r\n").append(value);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String bodyString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(names.get(i)).append('=')
                    .append(value instanceof RequestBody ? ((RequestBody) value).bodyString() : value);
        }
        return sb.toString();
    }

    public static class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public Builder addFormDataPart(String name, Object value) {
            names.add(name);
            values.add(value);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(UUID.randomUUID().toString(), names, values);
        }
    }
}
