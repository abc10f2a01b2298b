package jp.sellalin.common.util.amf;

import java.io.Externalizable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.sellalin.common.util.amf.encoder.ArrayCollectionEncoder;
import jp.sellalin.common.util.amf.encoder.ArrayEncoder;
import jp.sellalin.common.util.amf.encoder.BeanEncoder;
import jp.sellalin.common.util.amf.encoder.EnumStringEncoder;
import jp.sellalin.common.util.amf.encoder.ExternalizableEncoder;
import jp.sellalin.common.util.amf.encoder.IEncoder;
import jp.sellalin.common.util.amf.encoder.MapSealedEncoder;

/**
 * AMF エンコーダのオプション
 * <ul>
 * <li>デフォルト設定での Encoder も保持しています。</li>
 * <li>クラスと Encoder の Map で内部保持しています。</li>
 * <li>
 * ログ出力を有効化することもできます。（基本デバッグ時のみ利用対象）
 * <ul>
 * <li>
 * エンコード時に文字列、オブジェクトなどの ref-* の管理をしているので、<code>true</code> に設定すると、見やすいログが出力されます。
 * </li>
 * </ul>
 * </li>
 * </ul>
 */
public class AmfEncoderOption {

    /** デフォルトのオプション設定 */
    private static final AmfEncoderOption DEFAULT_OPTION = new AmfEncoderOption();

    /** クラスから Encoder の Map */
    private HashMap<Class<?>, IEncoder<?>> encoders;

    /**
     * AmfEncoder reads this once in its constructor, so a later change does not affect encoders
     * already created.
     */
    private boolean verbose = false;

    /**
     * デフォルト設定の {@link AmfEncoderOption} を取得します。<br>
     * 共通のインスタンスを使い回します。変更は全ての利用者に影響することに注意してください。
     * 
     * <pre>
     * e.g.
     *  AmfEncoderOption.getDefault().setVerbose(true);
     * </pre>
     * 
     * @return デフォルトのオプション
     */
    public static AmfEncoderOption getDefault() {
        // The one-argument AmfEncoder constructor uses this shared instance, so putEncoder on it
        // changes every such encoder.
        return DEFAULT_OPTION;
    }

    /**
     * デフォルト設定を生成します。
     */
    public AmfEncoderOption() {
        // These keys are category keys that AmfEncoder.writeObject looks up after its own type
        // checks. Object.class is the last fallback, and replacing any of these changes that whole
        // category.
        this.encoders = new HashMap<Class<?>, IEncoder<?>>();
        // 基本的な Encoder 群はデフォルトで保持しておく
        ArrayEncoder array = new ArrayEncoder();
        putEncoder(Array.class, array);
        ArrayCollectionEncoder arrayCollection = new ArrayCollectionEncoder();
        putEncoder(Collection.class, arrayCollection);
        EnumStringEncoder enumString = new EnumStringEncoder();
        putEncoder(Enum.class, enumString);
        ExternalizableEncoder externalizable = new ExternalizableEncoder();
        putEncoder(Externalizable.class, externalizable);
        MapSealedEncoder mapToObject = new MapSealedEncoder();
        putEncoder(Map.class, mapToObject);
        BeanEncoder bean = new BeanEncoder();
        putEncoder(Object.class, bean);// 該当なしの場合の既定
    }

    /**
     * 
     * @param type
     * @return ret
     */
    public IEncoder<Object> getEncoder(Class<?> type) {
        // Exact-class match only; this returns null when nothing is registered for exactly this
        // class.
        @SuppressWarnings("unchecked")
        IEncoder<Object> ret = (IEncoder<Object>)this.encoders.get(type);
        return ret;
    }

    /**
     * @return verbose
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Encoder の Map に追加します。
     * 
     * @param type
     * @param encoder
     */
    public void putEncoder(Class<?> type, IEncoder<?> encoder) {
        // Replaces any encoder already registered for the same class.
        this.encoders.put(type, encoder);
    }

    /**
     * verbose を設定します。
     * 
     * @param value
     */
    public void setVerbose(boolean value) {
        this.verbose = value;
    }
}
