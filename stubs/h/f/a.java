// Stand-in for the Facebook SDK's AccessToken (obfuscated h.f.a): d_3 = token, h_3 = user id;
// b() is the current token, set by a login and cleared by a logout.
package h.f;

public class a {
    public static a current;
    public final String d_3, h_3;

    public a(String token, String userId) {
        d_3 = token;
        h_3 = userId;
    }

    public static a b() {
        return current;
    }
}
