// Stand-in for android-gif-drawable's AnimationListener (pl.droidsonroids.gif): told when a loop of a GifDrawable ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** loopNumber: 0-based number of the loop that has just ended. */
    void onAnimationCompleted(int loopNumber);
}
