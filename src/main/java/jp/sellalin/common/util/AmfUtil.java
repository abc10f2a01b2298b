/*
 * Provides one-call static helpers around the AMF encoder and decoder. Every decode overload ends
 * in one of two stream-based methods, which build an AmfDecoder (with or without options) and read
 * one object of the requested Type. Byte-array overloads wrap the bytes in a ByteArrayInputStream,
 * and Class overloads cast the class to Type. Encoding mirrors this: the stream methods write one
 * object graph, and the byte-array methods collect the output in memory. Checked IOExceptions are
 * rethrown as unchecked RuntimeExceptions with the cause attached.
 */
package jp.sellalin.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import jp.sellalin.common.util.amf.AmfDecoder;
import jp.sellalin.common.util.amf.AmfDecoderOption;
import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.AmfEncoderOption;

/**
 * Utilities for AMF codecs.
 */
public final class AmfUtil {
    private AmfUtil() {
    }

    public static Object decode(InputStream input) {
        return decode(input, Object.class);
    }

    /**
     * The cast to Type picks the Type overload. Without it, the call would resolve back to this
     * Class overload and recurse forever.
     */
    public static <T> T decode(InputStream input, Class<? extends T> cls) {
        return decode(input, (Type) cls);
    }

    public static <T> T decode(InputStream input, Class<? extends T> cls,
                               AmfDecoderOption option) {
        return decode(input, (Type) cls, option);
    }

    public static <T> T decode(InputStream input, Type type) {
        try {
            AmfDecoder decoder = new AmfDecoder(input);
            // Only one value is read per call, and this method does not close the stream, so the
            // caller still owns it.
            return decoder.readObject(type);
        } catch (IOException e) {
            throw new RuntimeException("Failed to decode.", e);
        }
    }

    public static <T> T decode(InputStream input, Type type, AmfDecoderOption option) {
        try {
            AmfDecoder decoder = new AmfDecoder(input, option);
            return decoder.readObject(type);
        } catch (IOException e) {
            throw new RuntimeException("Failed to decode.", e);
        }
    }

    public static Object decode(InputStream input, AmfDecoderOption option) {
        return decode(input, Object.class, option);
    }

    public static Object decode(byte[] src) {
        return decode(new ByteArrayInputStream(src), Object.class);
    }

    public static <T> T decode(byte[] src, Class<? extends T> cls) {
        return decode(src, (Type) cls);
    }

    public static <T> T decode(byte[] src, Class<? extends T> cls, AmfDecoderOption option) {
        return decode(src, (Type) cls, option);
    }

    public static <T> T decode(byte[] src, Type type) {
        return decode(new ByteArrayInputStream(src), type);
    }

    public static <T> T decode(byte[] src, Type type, AmfDecoderOption option) {
        return decode(new ByteArrayInputStream(src), type, option);
    }

    public static Object decode(byte[] src, AmfDecoderOption option) {
        return decode(new ByteArrayInputStream(src), Object.class, option);
    }

    public static void encode(OutputStream output, Object graph) {
        try {
            AmfEncoder encoder = new AmfEncoder(output);
            // This method neither flushes nor closes output itself, so both stay with the caller.
            encoder.writeObject(graph);
        } catch (IOException e) {
            throw new RuntimeException("Failed to encode.", e);
        }
    }

    public static void encode(OutputStream output, Object graph, AmfEncoderOption option) {
        try {
            AmfEncoder encoder = new AmfEncoder(output, option);
            encoder.writeObject(graph);
        } catch (IOException e) {
            throw new RuntimeException("Failed to encode.", e);
        }
    }

    public static byte[] encode(Object graph) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encode(out, graph);
        // The bytes are taken only after encode returns normally. If encoding fails, the
        // RuntimeException propagates and no partial array is returned.
        return out.toByteArray();
    }

    public static byte[] encode(Object graph, AmfEncoderOption option) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encode(out, graph, option);
        return out.toByteArray();
    }
}
