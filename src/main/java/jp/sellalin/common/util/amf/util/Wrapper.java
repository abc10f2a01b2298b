package jp.sellalin.common.util.amf.util;

/**
 * IWrapper の標準実装です。保持しているものが IWrapper の場合はその中身を返すので、
 * 自分自身を参照するリストも解決されます。
 */
public class Wrapper implements IWrapper {
    private Object instance;

    @Override
    public Object getInstance() {
        return instance instanceof IWrapper ? ((IWrapper) instance).getInstance() : instance;
    }

    @Override
    public void setInstance(Object instance) {
        this.instance = instance;
    }
}
