/*
 * Starts a falling-particle effect on an activity when its saved settings allow, through three
 * Leonids emitters. saljunyse loads the enable flag, intensity and speed from the default shared
 * preferences and converts speed into an acceleration before calling start. start sets up each
 * emitter with a drawable from setAnimationImage (by way of getAnimatDrawable) and a spin from
 * setRotation, reading those preferences again for every emitter. The static fields only pass
 * values along within one call and are overwritten each time.
 */
package id.telrovio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.plattysoft.leonids.ParticleSystem;

public class SaljuUtilsnyse {
    /**
     * Acceleration supplied to the emitters; holds 0 until saljunyse runs.
     */
    private static float floatSpeed = 0.0f;
    private static boolean enabled;
    private static int intensitas;
    private static int speed;

    /**
     * Returns setAnimationImage's result; start calls it per emitter.
     */
    public static int getAnimatDrawable(Context context) {
        return setAnimationImage(context);
    }

    public static void saljunyse(Activity activity) {
        // Values come from the default preference file, which is where the settings screen must
        // save these keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // If unset, the effect is on with intensity 5 and speed 16.
        enabled = prefs.getBoolean("saljunyse", true);
        intensitas = prefs.getInt("intensitasse", 5);
        speed = prefs.getInt("speedse", 16);
        // Reduces the integer speed to the small float acceleration Leonids works with; default 16
        // gives 0.000016.
        floatSpeed = speed * 0.000001f;
        if (enabled) {
            start(activity, intensitas, floatSpeed);
        }
    }

    public static int setAnimationImage(Context context) {
        // The selected effect is saved as a string and parsed; non-numeric text causes parseInt to
        // throw NumberFormatException, and the default "0" selects snow.
        int animationResources = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("animation_drawablesesampleuser", "0"));
        // Matched indexes become drawable ids found by name in this package; getIdentifier returns
        // 0 if the name has no drawable.
        if (animationResources == 0) {
            animationResources = context.getResources().getIdentifier("snow", "drawable", context.getPackageName());
        } else if (animationResources == 1) {
            animationResources = context.getResources().getIdentifier("daun", "drawable", context.getPackageName());
        } else if (animationResources == 2) {
            animationResources = context.getResources().getIdentifier("bunga", "drawable", context.getPackageName());
        } else if (animationResources == 3) {
            animationResources = context.getResources().getIdentifier("hujan", "drawable", context.getPackageName());
        } else if (animationResources == 4) {
            animationResources = context.getResources().getIdentifier("BallEffect", "drawable", context.getPackageName());
        } else if (animationResources == 5) {
            animationResources = context.getResources().getIdentifier("lightning", "drawable", context.getPackageName());
        } else if (animationResources == 6) {
            animationResources = context.getResources().getIdentifier("LoveSmileyEffect", "drawable", context.getPackageName());
        } else if (animationResources == 7) {
            animationResources = context.getResources().getIdentifier("SkullEffect", "drawable", context.getPackageName());
        } else if (animationResources == 8) {
            animationResources = context.getResources().getIdentifier("WaterEffect", "drawable", context.getPackageName());
        } else if (animationResources == 9) {
            animationResources = context.getResources().getIdentifier("KissEffect", "drawable", context.getPackageName());
        } else if (animationResources == 16) {
            animationResources = context.getResources().getIdentifier("bubble", "drawable", context.getPackageName());
        }
        return animationResources;
    }

    /**
     * Relies on the common "rotation" key that the other SaljuUtils classes also read, so a single
     * toggle governs spin everywhere.
     */
    public static int setRotation(Context context) {
        if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rotation", false))
                .booleanValue()) {
            // Becomes the setRotationSpeed argument, 144 degrees per second; 0 leaves particles
            // unspun.
            return 144;
        }
        return 0;
    }

    /**
     * Sets off three emitters that differ only in x (200, 100, 400), all at y = -200 beyond the
     * top edge, so particles are already falling when they appear.
     */
    private static void start(Activity activity, int intensitas, float speed) {
        // Each system allows 120 live particles with a 10000 ms lifetime, launches them at speed 0
        // to 0.1 across angles 180 to 0, scales them 0.5x to 2x, pulls them downward at angle 90,
        // and emits intensitas per second.
        new ParticleSystem(activity, 120, getAnimatDrawable(activity), 10000)
                .setSpeedModuleAndAngleRange(0.0f, 0.1f, 180, 0)
                .setScaleRange(0.5f, 2.0f)
                .setRotationSpeed(setRotation(activity))
                .setAcceleration(speed, 90)
                .emit(200, -200, intensitas);
        // Second emitter, same settings, at x = 100.
        new ParticleSystem(activity, 120, getAnimatDrawable(activity), 10000)
                .setSpeedModuleAndAngleRange(0.0f, 0.1f, 180, 0)
                .setScaleRange(0.5f, 2.0f)
                .setRotationSpeed(setRotation(activity))
                .setAcceleration(speed, 90)
                .emit(100, -200, intensitas);
        // Third emitter at x = 400; at intensity 5 the three give about 15 particles per second
        // together.
        new ParticleSystem(activity, 120, getAnimatDrawable(activity), 10000)
                .setSpeedModuleAndAngleRange(0.0f, 0.1f, 180, 0)
                .setScaleRange(0.5f, 2.0f)
                .setRotationSpeed(setRotation(activity))
                .setAcceleration(speed, 90)
                .emit(400, -200, intensitas);
    }
}
