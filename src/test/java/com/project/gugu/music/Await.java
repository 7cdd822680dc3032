package com.project.gugu.music;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds (io threads are real threads), at most 10 s. */
public final class Await {
    public static void until(BooleanSupplier condition) {
        until(condition, 10_000);
    }

    /** The same, for at most the given milliseconds. */
    public static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling first lets main-thread callbacks posted by the io threads run before each
            // check, so a condition that is already true returns without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after a failed check, so the condition always gets a
            // last look.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
