package com.galravex.lib.bean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 阿里云日志服务 LogGroup 的 protobuf 编码(只需编码)
 * LogGroup { repeated Log Logs = 1; } Log { uint32 Time = 1; repeated Content Contents = 2; } Content { string Key = 1; string Value = 2; }
 */
public final class Logstores {

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeBytes(ByteArrayOutputStream out, int field, byte[] bytes) {
        writeVarint(out, (field << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public static final class LogContent {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String key = "";
            private String value = "";

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value;
                return this;
            }

            private byte[] encode() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                writeBytes(out, 1, key.getBytes(StandardCharsets.UTF_8));
                writeBytes(out, 2, value.getBytes(StandardCharsets.UTF_8));
                return out.toByteArray();
            }
        }
    }

    public static final class Log {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private long time;
            private final ByteArrayOutputStream contents = new ByteArrayOutputStream();

            public Builder setTime(long time) {
                this.time = time;
                return this;
            }

            public Builder addContents(LogContent.Builder content) {
                writeBytes(contents, 2, content.encode());
                return this;
            }

            private byte[] encode() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                writeVarint(out, 1 << 3);
                writeVarint(out, time);
                byte[] bytes = contents.toByteArray();
                out.write(bytes, 0, bytes.length);
                return out.toByteArray();
            }
        }
    }

    public static final class LogGroup {
        private final byte[] bytes;

        private LogGroup(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] toByteArray() {
            return bytes;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ByteArrayOutputStream logs = new ByteArrayOutputStream();

            public Builder addLogs(Log.Builder log) {
                writeBytes(logs, 1, log.encode());
                return this;
            }

            public LogGroup build() {
                return new LogGroup(logs.toByteArray());
            }
        }
    }
}
