// Stand-in for Play Billing's SkuDetailsResponseListener (obfuscated h.a.a.a.n).
package h.a.a.a;

import java.util.List;

public interface n {
    void a(int responseCode, List<l_2> skuDetails);
}
