package app.report.pay;

/** Where the current pay flow was opened from ("user_hi", "user_video_call" ...). */
public class PaySource {
    public String scene;

    public static class Holder {
        public static final PaySource INSTANCE = new PaySource();
    }
}
