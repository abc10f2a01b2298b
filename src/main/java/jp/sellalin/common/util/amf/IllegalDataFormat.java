package jp.sellalin.common.util.amf;

import java.io.IOException;

/**
 * 入力が AMF3 の形式に従っていない場合の例外です。
 */
public class IllegalDataFormat extends IOException {
    private static final long serialVersionUID = 1L;

    public IllegalDataFormat() {
        super("Illegal AMF3 data format.");
    }

    public IllegalDataFormat(String message) {
        super(message);
    }
}
