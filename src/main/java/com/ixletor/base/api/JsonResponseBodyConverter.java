package com.ixletor.base.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Parses the whole body as one JSONObject. T must be JSONObject or a supertype, because the cast
 * below is unchecked.
 */
final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject jsonObject = null;
        try {
            // A body that is not a JSON object is reported as an IOException.
            jsonObject = new JSONObject(value.string());

        } catch (JSONException e) {
            throw new IOException(e);
        }
        return (T) jsonObject;
    }
}
