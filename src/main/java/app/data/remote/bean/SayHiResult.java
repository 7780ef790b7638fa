package app.data.remote.bean;

public class SayHiResult {
    /** Free hi's left for a non-VIP account. */
    public int freeLeft;
}
