// Stand-in for Glide's Executors under its obfuscated name.
package h.c.a.t;

import com.bumptech.glide.util.Executors;

import java.util.concurrent.Executor;

public final class e_2 {
    /** Runs on the main thread. */
    public static final Executor a = Executors.mainThreadExecutor();
}
