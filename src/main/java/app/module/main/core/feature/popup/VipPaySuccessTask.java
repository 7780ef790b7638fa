package app.module.main.core.feature.popup;

import java.util.TimerTask;

/** Counts the popup down once a second and closes it at the end. */
public class VipPaySuccessTask extends TimerTask {
    final VipPaySuccessPopup popup;

    public VipPaySuccessTask(VipPaySuccessPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (--popup.seconds < 0) {
            cancel();
            popup.getContentView().post(popup::dismiss);
        }
    }
}
