/*
 * Holds a country's area code, name and flag for display.
 */
package app.data.remote.bean;

public class CountryItem {
    public String areaCode;
    public String country;
    public String countryFlag;
}
