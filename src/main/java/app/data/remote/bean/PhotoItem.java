/*
 * A photo on a user's profile, given only by its url.
 */
package app.data.remote.bean;

public class PhotoItem {
    public String url;
}
