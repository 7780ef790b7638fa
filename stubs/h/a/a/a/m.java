// Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated h.a.a.a.m).
package h.a.a.a;

import java.util.List;

public interface m {
    void a(int responseCode, List<j_2> purchases);
}
