package com.galravex.lib.network.urlhttp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.galravex.lib.network.urlhttp.annotation.JsonKey;

import java.lang.reflect.Type;

/**
 * json 转换，字段名以 {@link JsonKey} 为准
 */
public class JsonConverter {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public PropertyName findNameForSerialization(Annotated a) {
                    JsonKey key = a.getAnnotation(JsonKey.class);
                    return key != null ? PropertyName.construct(key.value()) : super.findNameForSerialization(a);
                }

                @Override
                public PropertyName findNameForDeserialization(Annotated a) {
                    JsonKey key = a.getAnnotation(JsonKey.class);
                    return key != null ? PropertyName.construct(key.value()) : super.findNameForDeserialization(a);
                }
            });

    public static String objectToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static <T> T jsonToObject(String json, Type type) {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructType(type));
        } catch (Exception e) {
            return null;
        }
    }
}
