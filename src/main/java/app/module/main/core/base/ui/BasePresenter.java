package app.module.main.core.base.ui;

/** A screen's presenter: created for a screen, it becomes that screen's presenter. */
public class BasePresenter {
    /** Server requests of this presenter carry this tag. */
    public final String tag;

    public BasePresenter(BaseActivity view) {
        view.presenter = this;
        tag = view.toString();
    }
}
