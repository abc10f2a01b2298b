package net.sourceforge.zbar;

/* Stand-in for the zbar barcode library's decoded symbol. */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
