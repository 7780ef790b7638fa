package app.base;

/** A screen's presenter: it talks to the server and answers its view. */
public interface BasePresenter {
}
