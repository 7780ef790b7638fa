/*
 * Empty marker type for BasePlayer.listener, which callers cast to a concrete handler.
 */
package app.audio;

public interface PlayListener {
}
