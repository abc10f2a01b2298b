package jp.sellalin.common.util.amf;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 対応する Java クラスの無い AMF オブジェクトです。プロパティは読み込んだ順に保持します。
 * toString() はプロパティの JSON 表現を返します。
 */
public class AmfObject extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** AMF 上のクラス名 (匿名オブジェクトの場合は空文字列) */
    private final String className;

    public AmfObject(String className, int initialCapacity) {
        super(initialCapacity);
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return JSONObject.wrap(this).toString();
    }
}
