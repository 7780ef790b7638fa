/*
 * A single shared Runnable that shows the call-finished toast when run. The private constructor
 * keeps INSTANCE as the only instance.
 */
package h.l.a.n.ui;

import app.base.util.common.UiHelper;
import app.chat.core.StringIds;

public final class FinishCallTask implements Runnable {

    public static final FinishCallTask INSTANCE = new FinishCallTask();

    private FinishCallTask() {
        super();
    }

    @Override
    public final void run() {
        UiHelper.INSTANCE.showToastRes(StringIds.avchat_call_finish);
    }

}
