package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import g.b0;
import g.h0;

import j.h_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements h_2<T, h0> {
    /**
     * The declared UTF-8 must match the charset of the writer below.
     */
    private static final b0 MEDIA_TYPE = b0.b("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public h0 convert(T value) throws IOException {
        h.c_2 buffer = new h.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.g0(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer into the buffer; reading the buffer before this could lose
        // characters still held by the writer.
        jsonWriter.close();
        return h0.c(MEDIA_TYPE, buffer.u0());
    }
}
