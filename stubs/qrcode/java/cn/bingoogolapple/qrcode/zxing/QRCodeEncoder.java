// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), for this app. Real QR bitmaps through com.google.zxing:core.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor) {
        return syncEncodeQRCode(content, size, foregroundColor, null);
    }

    /** A size x size QR code of content (null if it cannot be encoded); a logo is drawn in the middle fifth. */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m;
        try { m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints); } catch (WriterException | IllegalArgumentException e) { return null; }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) pixels[y * size + x] = m.get(x, y) ? foregroundColor : Color.WHITE;
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            int l = size / 5, o = (size - l) / 2;
            new Canvas(bm).drawBitmap(logo, null, new Rect(o, o, o + l, o + l), null);
        }
        return bm;
    }
}
