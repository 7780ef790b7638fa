/*
 * Holds an anchor's display data plus online, busy and said-hi flags.
 */
package app.data.remote.bean;

public class AnchorItem {
    public String nickname;
    public String avatar;
    public String countryFlag;
    public String type;
    public boolean online;
    public boolean busy;
    public boolean saidHi;
}
