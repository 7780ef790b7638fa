// Stand-in for the Facebook SDK's LoginResult (obfuscated h.f.j0.w): a = the new access token.
package h.f.j0;

public class w {
    public final h.f.a a;

    public w(h.f.a token) {
        a = token;
    }
}
