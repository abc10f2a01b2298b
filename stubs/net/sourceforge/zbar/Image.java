package net.sourceforge.zbar;

/* Stand-in for the zbar barcode library's image (the native zbar is an outside library; the
 * stand-in scanner decodes with ZXing). Only the Y800 (8-bit grey) format is read. */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
