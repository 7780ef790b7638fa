// Stand-in for Glide's Transition type under its obfuscated name (a parameter type only; no transition is passed).
package h.c.a.r.k;

public interface b {
}
