// Stand-in for an event bus under an obfuscated name: posts go to the one org.greenrobot EventBus.getDefault().
package p.a.a;

import org.greenrobot.eventbus.EventBus;

public class c {
    private static final c INSTANCE = new c();

    public static c c() {
        return INSTANCE;
    }

    /** post */
    public void f(Object event) {
        EventBus.getDefault().post(event);
    }
}
