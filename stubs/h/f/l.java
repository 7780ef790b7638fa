// Stand-in for the Facebook SDK's FacebookCallback (obfuscated h.f.l): a success, b cancel, c error.
package h.f;

public interface l<T> {
    void a(T result);

    void b();

    void c(i_2 error);
}
