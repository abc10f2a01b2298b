package jp.sellalin.common.util.amf;

import jp.sellalin.common.util.amf.decoder.ArrayWriter;
import jp.sellalin.common.util.amf.decoder.IArrayWriter;
import jp.sellalin.common.util.amf.decoder.IObjectWriter;
import jp.sellalin.common.util.amf.decoder.ObjectWriter;

/**
 * AMF デコーダのオプション
 * <ul>
 * <li>配列・オブジェクトの書き込み先 (IArrayWriter, IObjectWriter) と値の変換 (Converter) を保持します。</li>
 * <li>ログ出力を有効化することもできます。（基本デバッグ時のみ利用対象）</li>
 * </ul>
 */
public class AmfDecoderOption {
    /** デフォルトのオプション設定 */
    private static final AmfDecoderOption DEFAULT_OPTION = new AmfDecoderOption();

    private IArrayWriter arrayWriter = new ArrayWriter();
    private IObjectWriter objectWriter = new ObjectWriter();
    private Converter converter = Converter.getDefault();
    /** AmfDecoder reads this once in its constructor. */
    private boolean verbose = false;

    /**
     * 共通のインスタンスを使い回します。変更は全ての利用者に影響することに注意してください。
     */
    public static AmfDecoderOption getDefault() {
        return DEFAULT_OPTION;
    }

    /**
     * 読み込んだ値を要求された型に変換します (Converter#convert)。
     */
    public <T> T conver(Class<T> type, Object obj) {
        return converter.convert(type, obj);
    }

    public IArrayWriter getArrayWriter() {
        return arrayWriter;
    }

    public void setArrayWriter(IArrayWriter arrayWriter) {
        this.arrayWriter = arrayWriter;
    }

    public IObjectWriter getObjectWriter() {
        return objectWriter;
    }

    public void setObjectWriter(IObjectWriter objectWriter) {
        this.objectWriter = objectWriter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean value) {
        this.verbose = value;
    }
}
