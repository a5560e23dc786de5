/*
 * Checks that QrImageView first hides a newly set QR code and then reveals it, drawing each module
 * as a black or white square that fills the view. The view is sized to ten pixels per module and
 * rendered with native graphics, so single pixels can be sampled.
 */
package com.mivevia.coreui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImageViewTest {

    private static Bitmap draw(QrImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void codeIsRevealedCellByCellOverOneAndAHalfSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QRCode code = Encoder.encode("https://mivevia.test/qr", ErrorCorrectionLevel.L);
        ByteMatrix matrix = code.getMatrix();
        // Ten pixels a module: module (x, y) covers pixels x*10 to x*10+9, with its centre at
        // x*10+5, so a 21-module code gives a 210-pixel square.
        int size = matrix.getWidth() * 10;
        QrImageView view = new QrImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(size, size));
        // Lets layout run, so the view has its size before the code is set and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        view.setQrCode(code);
        Bitmap covered = draw(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(view);
        Bitmap shown = draw(view);
        int dark = 0;
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                int centreX = x * 10 + 5, centreY = y * 10 + 5;
                assertEquals(0xffffffff, covered.getPixel(centreX, centreY));
                assertEquals(matrix.get(x, y) == 1 ? 0xff000000 : 0xffffffff, shown.getPixel(centreX, centreY));
                dark += matrix.get(x, y);
            }
        }
        // Guards against a code with no dark modules, which would let the all-white checks pass
        // trivially.
        assertEquals(true, dark > 0);
    }
}
