// Stand-in for Play Billing's SkuDetails (obfuscated h.a.a.a.l_2).
package h.a.a.a;

public class l_2 {
    final String sku;

    public l_2(String sku) {
        this.sku = sku;
    }

    /** getSku */
    public String a() {
        return sku;
    }
}
