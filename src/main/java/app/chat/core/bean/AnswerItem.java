package app.chat.core.bean;

/** One answer of a robot question: title is shown on the button, content is what gets sent. */
public class AnswerItem {
    public String title;
    public String content;
}
