/*
 * Stores the overlay preferences and calls five entry points on a HomeActivity. It then lets the
 * main looper run for six seconds. Finally it checks that exactly twelve views were added to the
 * window's decor view, and that a native render of that view holds at least one pixel of the
 * colour 0xffff4500.
 */
package id.telrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.mivevia.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleOverlayTest {

    @Test
    public void eachEntryPointDrawsOverItsCaller() {
        Activity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // commit() stores the values before the entry points read them. With saljunymonbasika
        // false, the test expects SaljuUtilsnymonb to add nothing.
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("animation_drawablelook", "4").putInt("intensitaslook", 30)
                .putString("animation_drawableshatssss", "16").putBoolean("rotation", true)
                .putBoolean("saljunymonbasika", false).commit();
        // Only the views the entry points add are counted, not what the activity already holds.
        int before = decor.getChildCount();
        SaljuUtilsnylook.saljunylook(a);
        SaljuUtilsnychats.saljunychats(a);
        SaljuUtilsnyse.saljunyse(a);
        SaljuUtilsnyhideconversa.saljunysehideconversa(a);
        SaljuUtilsnymonb.saljunymonbasika(a);
        // Moves the main looper's clock forward six seconds, so that work the entry points posted
        // with a delay has run before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // three emitters for each of the four enabled entry points
        assertEquals(before + 12, decor.getChildCount());
        // setup() has laid out the decor view, so its size is not zero; Bitmap.createBitmap throws
        // on a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int ball = 0;
        // Every pixel is compared for an exact match, and a single match is enough to pass.
        for (int x = 0; x < screen.getWidth(); x++)
            for (int y = 0; y < screen.getHeight(); y++)
                if (screen.getPixel(x, y) == 0xffff4500) ball++;
        assertTrue(ball > 0);
    }
}
