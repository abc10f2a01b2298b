package jp.sellalin.common.util.amf.util;

/**
 * 生成途中のインスタンスを保持する入れ物です。参照 (Ref) はこの入れ物を経由して解決されます。
 */
public interface IWrapper {
    Object getInstance();

    void setInstance(Object instance);
}
