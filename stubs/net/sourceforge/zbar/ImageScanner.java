package net.sourceforge.zbar;

/* Stand-in for the zbar barcode library's scanner, decoding with ZXing (served by Maven Central):
 * the grey frame becomes a luminance source, and every format ZXing knows is tried. */

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** zbar's symbology settings; ZXing tries every format, so there is nothing to set. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** The number of symbols found in the image; getResults() then holds them. */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        if (image.data != null && image.data.length >= image.width * image.height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    0, 0, image.width, image.height, false);
            try {
                found.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
            } catch (NotFoundException e) {
                // no symbol in this frame
            } finally {
                reader.reset();
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
