// Stand-in for the Facebook SDK's FacebookAuthorizationException (obfuscated h.f.g_2).
package h.f;

public class g_2 extends i_2 {
    public g_2(String message) {
        super(message);
    }
}
