package com.galravex.lib.network.urlhttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 请求体：字节数据或文件
 */
public class RequestBody {
    final String contentType;
    final byte[] content;
    final String fileName;
    final File file;

    RequestBody(String contentType, byte[] content, String fileName, File file) {
        this.contentType = contentType;
        this.content = content;
        this.fileName = fileName;
        this.file = file;
    }

    public String contentType() {
        return contentType;
    }

    void writeTo(OutputStream out) throws IOException {
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } else if (content != null) {
            out.write(content);
        }
    }

    public String bodyString() {
        if (file != null) {
            return fileName;
        }
        return content != null ? new String(content, StandardCharsets.UTF_8) : "";
    }

    public static class Builder {
        private String contentType;
        private byte[] content;
        private String fileName;
        private File file;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addParameter(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder addParameter(String fileName, File file) {
            this.fileName = fileName;
            this.file = file;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(contentType, content, fileName, file);
        }
    }
}
