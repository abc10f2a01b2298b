/*
 * Serializes Java values into an output stream in the AMF3 binary format, and also implements the
 * raw big-endian primitive writes of ObjectOutput. writeObject is the entry point. It first looks
 * for an IEncoder registered for the exact runtime class, then falls back to built-in marker
 * writers or to fallback encoders chosen from AmfEncoderOption by type test; those encoders call
 * back into the writeAmf* methods and writeObject for nested values. Three per-encoder pools
 * (strings, traits and complex values) give out reference indices in save order, so a value
 * written again becomes a short index reference. Nothing in this class clears the pools, so
 * references span every call on one encoder. When verbose is on, PathStack tracks the property and
 * index path for log lines.
 */
package jp.sellalin.common.util.amf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import jp.sellalin.common.util.amf.encoder.IEncoder;
import jp.sellalin.common.util.amf.util.PathStack;

/**
 * AMF エンコーダー<br>
 */
public class AmfEncoder implements ObjectOutput {

    /**
     * TraitsInfo をプールします。<br>
     * delay initialization。<br>
     */
    private static final class TraitsPool extends DelayInitializationPool<TraitsInfo> {

        @Override
        Map<TraitsInfo, Integer> initialize() {
            // Traits are matched by equals/hashCode, so a second object whose TraitsInfo is equal
            // to an earlier one is written with a traits reference instead of repeating names.
            return new HashMap<TraitsInfo, Integer>(10);
        }
    }

    /**
     * Object, XML, ByteArray, Array などのプール<br>
     */
    private static final class ComplexPool extends DelayInitializationPool<Object> {

        @Override
        Map<Object, Integer> initialize() {
            return new IdentityHashMap<Object, Integer>(64);
        }
    }

    /**
     * 文字列をプールします。<br>
     * delay initialization。<br>
     */
    private static final class StringPool extends DelayInitializationPool<String> {

        @Override
        Map<String, Integer> initialize() {
            // Strings are matched by value, so equal strings from different instances share one
            // index.
            return new HashMap<String, Integer>(64);
        }
    }

    /**
     * Delay Initialization をサポートする Pool
     * 
     * @param <T> オブジェクト型
     */
    private static abstract class DelayInitializationPool<T> {
        /**
         * Set by init() on the first getIndex or save, so a pool that is never touched never
         * allocates its map.
         */
        private boolean initialized;
        /**
         * Next index to hand out; it grows on every save, so indices follow the order of save
         * calls.
         */
        private int index;
        private Map<T, Integer> map;

        public DelayInitializationPool() {
        }

        /**
         * 初期化
         */
        private void init() {
            if (!initialized) {
                // 初回利用時に map を生成する
                map = initialize();
                initialized = true;
            }
        }

        /**
         * 実装で map を初期化する<br>
         */
        abstract Map<T, Integer> initialize();

        /**
         * @param value
         * @return インデックス。未登録なら -1
         */
        public int getIndex(T value) {
            init();
            Integer ref = map.get(value);
            // -1 means not pooled; callers treat any index of 0 or more as a reference to write.
            return ref == null ? -1 : ref.intValue();
        }

        /**
         * @param key
         */
        public void save(T key) {
            init();
            if (map.containsKey(key)) {
                // A duplicate keeps its first index, but the counter still advances, so size()
                // counts save calls rather than distinct keys.
                index++;
            } else {
                // まだ見つからない場合は登録する
                map.put(key, index++);
            }
        }

        /**
         * @return プールのサイズ
         */
        public int size() {
            // Callers log size() - 1 right after save as the index just assigned.
            return index;
        }
    }

    /**
     * 整数値の下限<br>
     */
    private static final int AMF_INTEGER_MIN = -1 << 28;

    /**
     * 整数値の上限<br>
     */
    private static final int AMF_INTEGER_MAX = 0xfffffff;

    /**
     * 整数値のマスク<br>
     */
    private static final int AMF_INTEGER_MASK = 0x1fffffff;

    /**
     * 空の文字列<br>
     */
    private static final int EMPTY_STRING = 1;

    /**
     * 文字列をプールします。<br>
     */
    private StringPool stringPool = new StringPool();

    /**
     * Object/XML/ByteArray/Array などの Complex Object をプールします。<br>
     * ComplexPool は Identity で比較します。<br>
     * <ul>
     * <li>Array は HashCode は同じだが Identity は異なる場合があるので</li>
     * <li>Beans は Property の値が同じ別インスタンスだと HashCode は同じだが Identity は異なる</li>
     * </ul>
     */
    private ComplexPool complexPool = new ComplexPool();

    /**
     * TraitsInfo をプールします<br>
     */
    private TraitsPool traitsPool = new TraitsPool();

    /**
     * 出力先<br>
     */
    private OutputStream out;

    /**
     * オプション<br>
     */
    private final AmfEncoderOption option;

    /**
     * 動作をログ出力する<br>
     */
    private final boolean verbose;

    /**
     * エンコード中のパス<br>
     * ログ出力は verbose = true のときのみ<br>
     */
    private PathStack path;

    /**
     * UTF8 文字列の出力で使う一時バッファ<br>
     */
    private byte[] tmpBytes = null;

    /**
     * @param out 出力先
     */
    public AmfEncoder(OutputStream out) {
        // Uses the shared default option object, so every encoder built this way reads the same
        // encoder table.
        this(out, AmfEncoderOption.getDefault());
    }

    /**
     * @param out 出力先
     * @param option オプション
     */
    public AmfEncoder(OutputStream out, AmfEncoderOption option) {
        this.option = option;
        // verbose is read once here; calling setVerbose on the option later does not change this
        // encoder.
        this.verbose = option.isVerbose();
        this.out = out;
        this.path = new PathStack(" => ", false);
    }

    /**
     * 文字列を出力します。
     * 
     * @param s 文字列
     * @throws IOException 
     */
    private void writeStringAsUTF8(String s) throws IOException {
        // Writes the inline AMF string form: a U29 header of byte length times two plus one, then
        // the UTF-8 bytes. For example, "abc" gives header 3<<1|1 = 7, then 0x61 0x62 0x63.
        OutputStream out = this.out;
        int len = 0;
        int charPos = 0;
        int strLen = s.length();
        byte[] buf = tmpBytes;
        // One UTF-16 unit yields at most 3 bytes, and a surrogate pair (2 units) yields 4, so
        // strLen*3 always fits; the buffer is kept across calls and only grows.
        if (buf == null || buf.length < strLen * 3) {
            // 3 バイト／文字 + α あれば大丈夫
            tmpBytes = buf = new byte[strLen * 3 + 24];
        }
        while (charPos < strLen) {
            // Java の文字列はサロゲートを含め UTF-16 で格納されているが UTF-8 に変換する。
            int c1 = s.charAt(charPos++);
            // A high surrogate followed by a low one is joined into one code point. For example,
            // 0xD83D, 0xDE00 → ((0x3D<<10) | 0x200) + 0x10000 = 0x1F600, which the 4-byte branch
            // writes.
            if (0xd800 <= c1 && c1 <= 0xdbff) {
                // サロゲート上位のみチェック。
                if (charPos < strLen) {
                    // 次もある場合のみ文字を判定する。
                    int c2 = s.charAt(charPos++);
                    if (0xdc00 <= c2 && c2 <= 0xdfff) {
                        // サロゲートペア下位
                        c1 = (c1 & 0x03ff) << 10;
                        c1 |= c2 & 0x03ff;
                        c1 += 0x10000;
                    }
                }
            }
            if (c1 <= 0x7f) {
                // 0xxxxxxx ( 0x00-0x7f )
                buf[len++] = (byte)(c1);
            } else if (c1 <= 0x7ff) {
                // 110xxxxx ( 0x80-0x7ff )
                buf[len++] = (byte)(0xc0 | ((c1 >>> 6) & 0x1f));
                // 10xxxxxx ( 0x80-0x7ff )
                buf[len++] = (byte)(0x80 | (c1 & 0x3f));
            } else if (c1 <= 0xffff) {
                // 1110xxxx ( 0x800-0xffff )
                buf[len++] = (byte)(0xe0 | ((c1 >>> 12) & 0xf));
                // 10xxxxxx ( 0x800-0xffff )
                buf[len++] = (byte)(0x80 | ((c1 >>> 6) & 0x3f));
                // 10xxxxxx ( 0x800-0xffff )
                buf[len++] = (byte)(0x80 | (c1 & 0x3f));
            } else if (c1 <= 0x10ffff) {
                // 11110xxx ( 0x10000-0x10ffff )
                buf[len++] = (byte)(0xf0 | ((c1 >>> 18) & 0x7));
                // 10xxxxxx ( 0x10000-0x10ffff )
                buf[len++] = (byte)(0x80 | ((c1 >>> 12) & 0x3f));
                // 10xxxxxx ( 0x10000-0x10ffff )
                buf[len++] = (byte)(0x80 | ((c1 >>> 6) & 0x3f));
                // 10xxxxxx ( 0x10000-0x10ffff )
                buf[len++] = (byte)(0x80 | (c1 & 0x3f));
            } else {
                throw new IllegalArgumentException();
            }
        }
        // 文字列の prefix 長。最下位は固定で 1。
        writeU29((len << 1) | EMPTY_STRING);
        // The length in the header is in bytes, not chars, so it is written only after the whole
        // string is converted.
        out.write(buf, 0, len);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * AMF Array<br>
     * 
     * @param <T>
     * @param encoder
     * @param array
     * @throws IOException
     */
    public final <T> void writeAmfArray(IEncoder.IArrayEncoder<T> encoder, T array) throws IOException {
        // Passes saveRef true, so writing the same array instance twice yields a reference the
        // second time.
        writeAmfArray(encoder, array, true);
    }

    /**
     * AMF Array<br>
     * 
     * @param <T>
     * @param encoder
     * @param array
     * @param saveRef 参照を利用するなら true
     * @throws IOException
     */
    public final <T> void writeAmfArray(IEncoder.IArrayEncoder<T> encoder, T array, boolean saveRef) throws IOException {
        this.out.write(0x09);

        // With saveRef false the lookup is skipped, but the array is still saved below, so the
        // complex index counter stays in step with every complex value written.
        final int index = saveRef ? this.complexPool.getIndex(array) : -1;
        if (index >= 0) {
            // Reference form: low bit 0, index in the upper bits; e.g. index 3 → U29 6.
            writeU29(index << 1);
            if (verbose) {
                path.logMessage("0x09(Array): [[Ref #" + index + "]]");
            }
        } else {
            // 参照用に保存
            complexPool.save(array);
            if (verbose) {
                path.logMessage("0x09(Array): [Ref #" + (complexPool.size() - 1) + "]");
            }

            int size = encoder.getArraySize(array);
            // Inline form: dense element count shifted left with low bit 1; e.g. 5 elements → 11.
            int u29 = (size << 1) | 0x01;
            // Length, ( dense )
            writeU29(u29);

            Map<String, Object> props = encoder.getProperties(array);
            // Null properties means no named part, so only the empty-string terminator is written.
            if (props == null) {
                // 空文字列: associative 部なし
                out.write(0x01);
            } else {
                // associativeArray
                for (Map.Entry<String, Object> entry : props.entrySet()) {
                    // Keys go through the string pool, so a key repeated across arrays or objects
                    // becomes a string reference.
                    String key = entry.getKey();
                    // key
                    this.writeStringOrReference(key);
                    // Value
                    path.pushProperty(key);
                    // pushProperty/popProperty bracket the value only to keep the logged path
                    // correct during nested writes.
                    this.writeObject(entry.getValue());
                    path.popProperty(key);
                }
                // 空文字列 ( associative 部の終端 )
                out.write(0x01);
            }

            // dense
            if (encoder.isRandomAccess(array)) {
                // The random-access loop writes exactly size elements; the iterator loop writes
                // whatever the iterator yields, which has to equal the size already put in the
                // header.
                for (int i = 0; i < size; i++) {
                    path.pushIndex(i);
                    this.writeObject(encoder.getValue(array, i));
                    path.popIndex(i);
                }
            } else {
                int i = 0;
                for (Iterator<Object> itr = encoder.getIterator(array); itr.hasNext(); i++) {
                    path.pushIndex(i);
                    this.writeObject(itr.next());
                    path.popIndex(i);
                }
            }
        }
    }

    /**
     * AMF Boolean を出力します。
     * 
     * @param b
     * @throws IOException
     */
    public final void writeAmfBoolean(boolean b) throws IOException {
        // A boolean has no payload; the value is carried by the marker alone.
        if (b) {
            this.out.write(0x03);
            if (verbose) {
                path.logMessage("0x03(True)");
            }
        } else {
            this.out.write(0x02);
            if (verbose) {
                path.logMessage("0x02(False)");
            }
        }
    }

    /**
     * AMFByteArray<br>
     * 
     * @param byteArray
     * @throws IOException
     */
    public final void writeAmfByteArray(byte[] byteArray) throws IOException {
        out.write(0x0c);
        // Pooled by identity like arrays; saving after the bytes is harmless because a byte array
        // holds no nested values.
        final int index = complexPool.getIndex(byteArray);
        if (index >= 0) {
            writeU29(index << 1);
        } else {
            // Inline header is length times two plus one; e.g. 4 bytes → 9.
            writeU29((byteArray.length << 1) | 0x1);
            out.write(byteArray);
            complexPool.save(byteArray);
        }
    }

    /**
     * date 型を出力します。<br>
     * 
     * @param value
     * @throws IOException
     */
    public final void writeAmfDate(Date value) throws IOException {
        out.write(0x08);

        // Dates are pooled by identity, so only the same Date instance is written as a reference,
        // not an equal one.
        int index = this.complexPool.getIndex(value);
        if (index >= 0) {
            writeU29(index << 1);
            if (verbose) {
                path.logMessage("0x08(Date): [[Ref #" + index + "]]");
            }
        } else {
            // 0x01 is the inline flag with no other bits; the time follows as milliseconds since
            // the epoch in an 8-byte double.
            out.write(EMPTY_STRING);
            writeDouble(value.getTime());

            // 日付型は保存可能
            complexPool.save(value);
            if (verbose) {
                path.logMessage("0x08(Date): " + value + " [Ref #" + (complexPool.size() - 1) + "]");
            }
        }
    }

    /**
     * AMF Dictionary をエンコードします。
     * 
     * @param encoder
     * @param dictionary
     * @throws IOException
     */
    public final <T> void writeAmfDictionary(IEncoder.IDictionaryEncoder<T> encoder, T dictionary) throws IOException {
        out.write(0x11);

        int index = this.complexPool.getIndex(dictionary);
        if (index >= 0) {
            writeU29(index << 1);
        } else {
            // Saved before the entries are written, so an entry that refers back to the dictionary
            // becomes a reference.
            complexPool.save(dictionary);

            writeU29((encoder.getDictionarySize(dictionary) << 1) | 0x01);
            // The weak-keys flag is written as U29 1 or 0.
            writeU29(encoder.isWeakKey(dictionary) ? 1 : 0);
            // Keys go through writeObject like values, so any key type is encoded with its own
            // marker.
            for (Map.Entry<Object, Object> entry : encoder.getEntrySet(dictionary)) {
                // key
                this.writeObject(entry.getKey());
                // Value
                this.writeObject(entry.getValue());
            }
        }
    }

    /**
     * 倍精度浮動小数点を出力します。
     * 
     * @param value
     * @throws IOException
     */
    public final void writeAmfDouble(double value) throws IOException {
        out.write(0x05);
        // Eight bytes, big-endian IEEE 754 bits, via writeLong.
        writeDouble(value);
        if (verbose) {
            path.logMessage("0x05(Double):" + value);
        }
    }

    /**
     * 
     * @param i
     * @throws IOException
     */
    public final void writeAmfInteger(int i) throws IOException {
        // Accepts -268435456 through 268435455 (the signed 29-bit range).
        if (AMF_INTEGER_MAX >= i && AMF_INTEGER_MIN <= i) {
            out.write(0x04);
            // 整数値は U29 で出力
            writeU29(i & AMF_INTEGER_MASK);
            if (verbose) {
                path.logMessage("0x04(Ingerger): " + i);
            }
        } else {
            // Integer 範囲外は #0x05(Double) に。
            writeAmfDouble(i);
        }
    }

    /**
     * AMF null を出力します。
     * 
     * @throws IOException
     */
    public final void writeAmfNull() throws IOException {
        out.write(0x01);
        if (verbose) {
            path.logMessage("0x01(Null)");
        }
    }

    /**
     * Object<br>
     * 
     * @param <T>
     * @param encoder
     * @param o
     * @throws IOException
     */
    public final <T> void writeAmfObject(IEncoder.IObjectEncoder<T> encoder, T o) throws IOException {
        // Marker
        this.out.write(0x0a);

        // An object already written by this encoder, matched by identity, is sent as just its
        // index (index<<1).
        final int index = this.complexPool.getIndex(o);
        if (index >= 0) {
            writeU29(index << 1);
            if (verbose) {
                path.logMessage("0x0a(Object): [[Ref #" + index + "]]");
            }
        } else {
            TraitsInfo traits = encoder.getTraitsInfo(o);

            int traitsIndex = this.traitsPool.getIndex(traits);
            // A traits reference is (traitsIndex<<2)|1, with bit 0 set for an inline object and
            // bit 1 clear for a referenced traits entry; e.g. traits index 2 → 9. Inline traits
            // write 0x07 for externalizable, count<<4|0x0b for dynamic, or count<<4|0x03 for
            // static; e.g. a static class with 2 properties → 0x23.
            if (traitsIndex >= 0) {
                // ref を出力
                writeU29((traitsIndex << 2) | 0x1);
            } else {
                // TraitsInfo を保存。
                this.traitsPool.save(traits);

                // property 数
                int count = traits.getProperties().size();

                // Traits と Externalizable の形式
                if (traits.isExternalizable()) {
                    // writeExternal で実装 ( property の書き出しはしない)
                    this.out.write(0x07);
                } else if (traits.isDynamic()) {
                    // Object Encoding: Dynamic, inline traits
                    writeU29((count << 4) | 0x0b);
                } else {
                    // Object Encoding: Static, inline traits
                    writeU29((count << 4) | 0x03);
                }

                // Class Name
                writeStringOrReference(traits.getClassName());

                // Static Property 名
                for (int i = 0; i < count; i++) {
                    // Writes every name in the traits list, whichever header form was chosen
                    // above; names go through the string pool, so names shared across classes
                    // become references.
                    String key = traits.getProperties().get(i);
                    writeStringOrReference(key);
                }
            }

            // ComplexObject に保存
            complexPool.save(o);
            if (verbose) {
                path.logMessage("0x0a(Object): " + traits.getClassName() + " [Ref #" + (complexPool.size() - 1) + "]");
            }

            // The object was saved to the complex pool before this call, so a property that refers
            // back to o is written as a reference to o's index.
            encoder.encodeProperties(this, traits, o, path);
        }
    }

    /**
     * 文字列<br>
     * 
     * @param value
     * @throws IOException
     */
    public final void writeAmfString(String value) throws IOException {
        this.out.write(0x06);
        // Goes through the string pool, so null or empty writes only 0x01 and a repeated value
        // writes a reference.
        writeStringOrReference(value);
        if (verbose) {
            path.logMessage("0x06(String): " + value);
        }
    }

    /**
     * undefined を出力します。
     * 
     * @throws IOException
     */
    public final void writeAmfUndefined() throws IOException {
        this.out.write(0x00);
        if (verbose) {
            path.logMessage("0x00(Undefined)");
        }
    }

    /**
     * XML<br>
     * 
     * @param xmlString
     * @throws IOException
     */
    public final void writeAmfXml(String xmlString) throws IOException {
        this.out.write(0x0b);

        // TODO: AMF XML write
        throw new UnsupportedOperationException();
    }

    /**
     * XML Document<br>
     * 
     * @param xml
     */
    public final void writeAmfXmlDocument(String xml) throws IOException {
        this.out.write(0x07);
        if (verbose) {
            path.logMessage("0x07(XML Document): " + xml);
        }

        // TODO: XML Document 出力実装
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeBoolean(boolean value) throws IOException {
        // ObjectOutput form: one raw byte, 1 or 0, with no AMF marker, unlike writeAmfBoolean.
        this.out.write(value ? 1 : 0);
    }

    @Override
    public void writeByte(int value) throws IOException {
        out.write(value);
    }

    @Override
    public void writeBytes(String value) throws IOException {
        int len = value.length();
        for (int i = 0; i < len; i++) {
            // Only the low 8 bits of each char are written.
            out.write((byte)value.charAt(i));
        }
    }

    @Override
    public void writeChar(int value) throws IOException {
        // High byte first (big-endian), as DataOutput specifies.
        out.write((byte)(value >>> 8));
        out.write((byte)value);
    }

    @Override
    public void writeChars(String value) throws IOException {
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            out.write((byte)(c >>> 8));
            out.write((byte)c);
        }
    }

    @Override
    public void writeDouble(double value) throws IOException {
        // doubleToLongBits turns every NaN into one canonical bit pattern.
        long l = Double.doubleToLongBits(value);
        writeLong(l);
    }

    @Override
    public void writeFloat(float value) throws IOException {
        // floatToIntBits turns every NaN into one canonical bit pattern.
        int i = Float.floatToIntBits(value);
        writeInt(i);
    }

    @Override
    public void writeInt(int value) throws IOException {
        // Most significant byte first; OutputStream.write keeps only the low 8 bits of each value.
        out.write((byte)(value >>> 24));
        out.write((byte)(value >>> 16));
        out.write((byte)(value >>> 8));
        out.write((byte)value);
    }

    @Override
    public void writeLong(long value) throws IOException {
        out.write((byte)(value >>> 56));
        out.write((byte)(value >>> 48));
        out.write((byte)(value >>> 40));
        out.write((byte)(value >>> 32));
        out.write((byte)(value >>> 24));
        out.write((byte)(value >>> 16));
        out.write((byte)(value >>> 8));
        out.write((byte)value);
    }

    /**
     * オブジェクトを出力します。
     * 
     * @param value オブジェクト
     * @throws IOException
     */
    @Override
    public void writeObject(Object value) throws IOException {
        if (value == null) {
            writeAmfNull();
        } else {
            // クラスに登録済みの Encoder があれば優先する
            Class<?> type = value.getClass();
            @SuppressWarnings("rawtypes")
            IEncoder encoder = this.option.getEncoder(type);
            if (encoder != null) {
                encoder.encode(this, value);
            } else if (value instanceof String) {
                writeAmfString((String)value);
            } else if (value instanceof Character) {
                writeAmfString(String.valueOf(value));
            } else if (value instanceof Number) {
                Number n = (Number)value;
                // Short and Byte widen to int; e.g. Short 5 → marker 0x04 then U29 5.
                if (n instanceof Integer || n instanceof Short || n instanceof Byte) {
                    // 29 bit の範囲外は writeAmfInteger 内で Double になる
                    this.writeAmfInteger(n.intValue());
                } else if (n instanceof Double || n instanceof Float // &
                        || n instanceof Long) {
                    // 8-bytes の IEEE754 浮動小数点の誤差があるが long を Double にまるめる
                    this.writeAmfDouble(n.doubleValue());
                } else {
                    // Any other Number type, such as BigDecimal or BigInteger, is sent as its
                    // toString text.
                    this.writeAmfString(n.toString());
                }
            } else if (value instanceof Boolean) {
                writeAmfBoolean((Boolean)value);
            } else if (value instanceof Date) {
                writeAmfDate((Date)value);
            } else if (value instanceof Calendar) {
                // A Calendar is sent as the Date from getTime, using the date marker.
                writeAmfDate(((Calendar)value).getTime());
            } else if (value instanceof Collection) {
                // Collections are tested before the array, Enum, Externalizable and Map checks, so
                // a class matching several of these goes to the collection encoder.
                option.getEncoder(Collection.class).encode(this, value);
            } else if (type.isArray()) {
                Class<?> component = type.getComponentType();
                // Only byte[] (AMF ByteArray) and char[] (string) get special forms; every other
                // array, primitive or not, goes to the Array encoder.
                if (component.isPrimitive()) {
                    if (component.equals(byte.class)) {
                        writeAmfByteArray((byte[])value);
                        return;
                    } else if (component.equals(char.class)) {
                        writeAmfString(String.copyValueOf((char[])value));
                        return;
                    }
                }
                option.getEncoder(Array.class).encode(this, value);
            } else if (value instanceof Enum) {
                option.getEncoder(Enum.class).encode(this, value);
            } else if (value instanceof Externalizable) {
                option.getEncoder(Externalizable.class).encode(this, value);
            } else if (value instanceof Map) {
                // Reached only by values that are not Collection, array, Enum or Externalizable.
                option.getEncoder(Map.class).encode(this, value);
            } else {
                // その他は Object として出力する
                option.getEncoder(Object.class).encode(this, value);
            }
        }
    }

    @Override
    public void writeShort(int value) throws IOException {
        // Writes the low 16 bits, high byte first.
        out.write((byte)(value >>> 8));
        out.write((byte)value);
    }

    /**
     * 文字列の参照か文字列を出力します。
     * null と空文字列は EMPTY_STRING(1= 0x01) のみ出力します。
     * 
     * @param key
     * @throws IOException
     */
    public final void writeStringOrReference(String key) throws IOException {
        // Null and empty never enter the pool, so they never use up a string index.
        if (key == null || key.length() == 0) {
            out.write(EMPTY_STRING);
        } else {
            int index = stringPool.getIndex(key);
            if (index >= 0) {
                // Reference form has low bit 0; e.g. pooled index 4 → U29 8.
                writeU29(index << 1);
            } else {
                writeStringAsUTF8(key);
                // Saved only after the bytes are written, so indices follow the order in which
                // strings first appear in the stream.
                stringPool.save(key);
            }
        }
    }

    /**
     * U29 形式の数値を出力します。
     * 
     * @param value
     * @throws IOException
     */
    public final void writeU29(int value) throws IOException {
        // Each of the first three bytes carries 7 bits, with the high bit as a continuation flag;
        // the four-byte form puts 8 bits in the last byte. For example, 300 → 0x82 0x2c, and
        // 0x1fffffff → 0xff 0xff 0xff 0xff.
        if (value < 0x80) {
            // 0xxxxxxx ( 0x0 ）
            out.write(value);
        } else if (value < 0x4000) {
            // 1xxxxxxx ( 0x0080 )
            out.write(((value >> 7) & 0x7f) | 0x80);
            // 0xxxxxxx ( 0x0080 )
            out.write(value & 0x7f);
        } else if (value < 0x200000) {
            // ( 0x4000 - )
            // 1xxxxxxx
            out.write(((value >> 14) & 0x7f) | 0x80);
            // 1xxxxxxx
            out.write(((value >> 7) & 0x7f) | 0x80);
            // 0xxxxxxx
            out.write(value & 0x7f);
        } else if (value < 0x40000000) {
            // 1xxxxxxx
            out.write(((value >> 22) & 0x7f) | 0x80);
            // 1xxxxxxx
            out.write(((value >> 15) & 0x7f) | 0x80);
            // 1xxxxxxx
            out.write(((value >> 8) & 0x7f) | 0x80);
            // xxxxxxxx
            out.write(value & 0xff);
        } else {
            throw new IllegalArgumentException("Out of Range: " + value);
        }
    }

    /**
     * UTF8 で文字列を出力します。
     * 
     * @param s
     * @throws IOException
     * @see java.io.ObjectOutput#writeUTF(java.lang.String)
     */
    @Override
    public void writeUTF(String s) throws IOException {
        // Modified UTF-8 in the DataOutput style: char 0 takes two bytes (0xC0 0x80), and each
        // surrogate unit is encoded alone as three bytes.
        int strlen = s.length();
        int utflen = 0;
        int c;
        // A fresh array on each call, sized for the 3-byte worst case per char.
        byte[] bytearr = new byte[strlen * 3];

        for (int i = 0; i < strlen; i++) {
            c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                bytearr[utflen++] = (byte)c;
            } else if (c > 0x07FF) {
                bytearr[utflen++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
                bytearr[utflen++] = (byte)(0x80 | ((c >> 6) & 0x3F));
                bytearr[utflen++] = (byte)(0x80 | (c & 0x3F));
            } else {
                bytearr[utflen++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
                bytearr[utflen++] = (byte)(0x80 | (c & 0x3F));
            }
        }

        // The length prefix is an unsigned 16-bit short, so more than 65535 encoded bytes cannot
        // be described.
        if (utflen > 65535) {
            throw new UTFDataFormatException("Encoded string is too long(" + utflen + " bytes).");
        }

        writeShort(utflen);
        write(bytearr, 0, utflen);
    }

}
