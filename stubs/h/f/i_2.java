// Stand-in for the Facebook SDK's FacebookException (obfuscated h.f.i_2).
package h.f;

public class i_2 extends RuntimeException {
    public i_2(String message) {
        super(message);
    }
}
