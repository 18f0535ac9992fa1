/*
 * Gives the calling thread a Looper if it lacks one. The check is needed because preparing twice
 * on one thread throws.
 */
package com.velsania.setup;

import android.os.Looper;

public final class SdkInit {
    /**
     * InnerSdk的Handler需要当前线程有Looper
     */
    public static void init() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
