// Stand-in for Play Billing's Purchase (obfuscated h.a.a.a.j_2): the SKU bought.
package h.a.a.a;

public class j_2 {
    public final String sku;

    public j_2(String sku) {
        this.sku = sku;
    }
}
