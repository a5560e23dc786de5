package com.facebook.imagepipeline.a.a;

/**
 * Supplies animation size, frame count, frame durations and per-frame objects.
 */
public interface c {
    // Width of the animation.
    public int a();

    // Height of the animation.
    public int b();

    // Number of frames.
    public int c();

    // Duration of each frame.
    public int[] d();

    public int e();

    public d b(int i);

    public b_2 a(int i);

}
