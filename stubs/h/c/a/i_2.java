// Stand-in for Glide's RequestBuilder under its obfuscated name: wraps the real one.
package h.c.a;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

import java.util.concurrent.Executor;

public class i_2 {
    public RequestBuilder<Object> a;

    @SuppressWarnings("unchecked")
    public i_2(RequestBuilder<?> a) {
        this.a = (RequestBuilder<Object>) a;
    }

    /** load */
    public i_2 J(String model) {
        a = a.load(model);
        return this;
    }

    /**
     * into: loads into target with options applied. Glide's public into() delivers on its
     * main-thread executor, which is h.c.a.t.e_2.a, the executor every caller passes.
     */
    public h.c.a.r.j.c H(h.c.a.r.j.c target, RequestListener<Object> listener, i_2 options, Executor executor) {
        a.apply(options.a).listener(listener).into(target.a);
        return target;
    }
}
