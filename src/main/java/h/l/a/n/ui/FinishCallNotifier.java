/*
 * A single shared Runnable that shows the call-finished toast. The audio accept callback posts it
 * when a failure code other than -10 arrives.
 */
package h.l.a.n.ui;

import app.base.util.common.UiHelper;
import app.chat.core.StringIds;

public final class FinishCallNotifier implements Runnable {

    public static final FinishCallNotifier INSTANCE = new FinishCallNotifier();

    private FinishCallNotifier() {
        super();
    }

    @Override
    public final void run() {
        UiHelper.INSTANCE.showToastRes(StringIds.avchat_call_finish);
    }

}
