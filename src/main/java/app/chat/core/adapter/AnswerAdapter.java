/*
 * Binds robot-question answers to item_answer rows.
 */
package app.chat.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.chat.core.R;
import app.chat.core.bean.AnswerItem;

/** The answers of a robot question, one button-like row each. */
public class AnswerAdapter extends BaseQuickAdapter<AnswerItem, BaseViewHolder> {

    public AnswerAdapter(List<AnswerItem> answers) {
        super(R.layout.item_answer, answers);
    }

    @Override
    public void convert(BaseViewHolder holder, AnswerItem item) {
        // Only the title is shown on the row; the answer's content is not bound to any view.
        holder.setText(R.id.tv_answer, item.title);
    }
}
