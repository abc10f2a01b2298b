package jp.sellalin.common.util.amf.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 処理中のデータの位置 (配列の添字とプロパティ名) を積んでおくスタックです。
 * エラーメッセージやログに「どこを処理していたか」を出すために使います。
 */
public class PathStack {
    private static final Logger LOGGER = Logger.getLogger(PathStack.class.getName());

    private final String separator;
    /** true: 根元から順に並べる / false: 現在位置から根元へ向かって並べる */
    private final boolean fromRoot;
    private final List<String> stack = new ArrayList<String>();

    public PathStack(String separator, boolean fromRoot) {
        this.separator = separator;
        this.fromRoot = fromRoot;
    }

    public void pushIndex(int index) {
        stack.add("[" + index + "]");
    }

    public void popIndex(int index) {
        pop("[" + index + "]");
    }

    public void pushProperty(String name) {
        stack.add(name);
    }

    public void popProperty(String name) {
        pop(name);
    }

    private void pop(String expected) {
        int last = stack.size() - 1;
        if (last < 0 || !stack.get(last).equals(expected)) {
            throw new IllegalStateException("pop " + expected + " at " + this);
        }
        stack.remove(last);
    }

    /** 現在位置と共にメッセージをログに出します。 */
    public void logMessage(String message) {
        LOGGER.info(this + ": " + message);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("root");
        if (fromRoot) {
            for (String s : stack) {
                sb.append(separator).append(s);
            }
            return sb.toString();
        }
        sb.setLength(0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            sb.append(stack.get(i)).append(separator);
        }
        return sb.append("root").toString();
    }
}
