package app.settings;

/** Call switches. ignorePageCheck lets incoming robot calls through while a call page is on top. */
public class CallSwitch {
    public static final CallSwitch instance = new CallSwitch();
    public boolean ignorePageCheck;
}
