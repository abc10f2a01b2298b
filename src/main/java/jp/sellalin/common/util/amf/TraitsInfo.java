/*
 * Holds the class name, dynamic and externalizable flags and ordered property names that describe
 * one set of AMF traits. The constructor turns null inputs into an empty name or an empty list, so
 * the getters never return null. equals compares all four parts, with property names compared in
 * order. hashCode mixes only the class name and the property count, which equal instances always
 * share.
 */
package jp.sellalin.common.util.amf;

import java.util.Collections;
import java.util.List;

/**
 * トレイト情報を表現するクラスです.
 *
 * <p>AMF ドキュメントを参照.</p>
 */
public class TraitsInfo {
    private final String className;

    private final boolean dynamic;

    private final boolean externalizable;

    private final List<String> properties;

    /**
     * <p>クラス名, Dynamic フラグ, Externalizable フラグ, プロパティリストを指定して, インスタンスを生成します.</p>
     *
     * @param className クラス名
     * @param dynamic Dynamic フラグ
     * @param externalizable Externalizable フラグ
     * @param propertyNames プロパティリスト
     */
    public TraitsInfo(String className, boolean dynamic, boolean externalizable, List<String> propertyNames) {
        // A null class name becomes "" so that equals and hashCode can call methods on it without
        // a null check.
        this.className = (className == null) ? "" : className;
        this.dynamic = dynamic;
        this.externalizable = externalizable;
        if (propertyNames != null) {
            // The read-only view blocks changes through getProperties. It still reflects later
            // edits made through the caller's own list, and those edits would change equals
            // results.
            this.properties = Collections.unmodifiableList(propertyNames);
        } else {
            // A null list becomes empty, so size and get in equals work and hashCode counts 0
            // properties.
            this.properties = Collections.emptyList();
        }
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof TraitsInfo) {
            TraitsInfo other = (TraitsInfo) obj;
            if (!className.equals(other.className)) {
                return false;
            }
            if (!(dynamic == other.dynamic)) {
                return false;
            }
            if (!(externalizable == other.externalizable)) {
                return false;
            }

            // リストの参照が違う場合は、一つずつ確認
            if (properties != other.properties) {
                int c = properties.size();
                // Lists of different length are unequal at once. For example, [a, b] against [a]
                // returns false at the else branch.
                if (c == other.properties.size()) {
                    for (int i = 0; i < c; i++) {
                        if (!properties.get(i).equals(other.properties.get(i))) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // For example, class name "Foo" with 2 properties gives 31 * "Foo".hashCode() + 2.
        int ret = className.hashCode();
        return 31 * ret + properties.size();
    }

    /**
     * <p>クラス名を返します.</p>
     *
     * @return クラス名
     */
    public String getClassName() {
        return className;
    }

    /**
     * <p>プロパティリストを返します.</p>
     *
     * @return プロパティリスト
     */
    public List<String> getProperties() {
        return properties;
    }

    /**
     * <p>トレイトがダイナミッククラスかどうかを返します.</p>
     *
     * @return ダイナミックなトレイトの場合は <tt>true</tt>, そうでない場合は<tt>false</tt>
     */
    public boolean isDynamic() {
        return dynamic;
    }


    /**
     * <p>トレイトが, 独自のバイナリ表現を使用するクラスかどうかを返します.</p>
     *
     * @return バイナリ表現を独自のフォーマットで行う場合は <tt>true</tt>, そうでない場合は<tt>false</tt>
     */
    public boolean isExternalizable() {
        return externalizable;
    }
}
