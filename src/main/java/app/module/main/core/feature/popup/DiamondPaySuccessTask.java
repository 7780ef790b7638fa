package app.module.main.core.feature.popup;

/** Counts the popup down once a second and closes it at the end. */
public class DiamondPaySuccessTask extends VipPaySuccessTask {

    public DiamondPaySuccessTask(DiamondPaySuccessPopup popup) {
        super(popup);
    }
}
