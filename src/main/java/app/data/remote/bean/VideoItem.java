/*
 * A profile video: its cover image and its playable url.
 */
package app.data.remote.bean;

public class VideoItem {
    public String cover;
    public String url;
}
