/*
 * Renders a numbered list of common questions as an accordion in which at most one answer is
 * expanded. openQuestionCache holds the ids of expanded questions: getView reads it to show or
 * hide each answer and pick the arrow icon, and tapping a question row calls switchQuestion and
 * then notifyDataSetChanged so every row redraws. Long-pressing an answer, when a presenter was
 * given, opens a dialog whose item copies the answer text through the presenter.
 */
package com.quavenia.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.ui.R;
import com.quavenia.ui.presenter.JXChatPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JXCommonQuestionListAdapter extends JXBasicAdapter<JXCommonQuestion, ListView> {
    private LayoutInflater mInflater;

    /**
     * Kept at zero or one entry by switchQuestion. Ids match by string equality, so two questions
     * sharing an id would expand together.
     */
    private Set<String> openQuestionCache = new HashSet<String>();
    private JXChatPresenter chatPresenter;

    public JXCommonQuestionListAdapter(Context context, List<JXCommonQuestion> list, JXChatPresenter presenter) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chatPresenter = presenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            // A recycled row keeps the previous row's text, visibility, arrow and listeners, so
            // everything below is reset on each bind.
            convertView = mInflater.inflate(R.layout.jx_common_question_item, null);
        }
        final JXCommonQuestion commonQuestion = list.get(position);
        RelativeLayout rlQuestion = convertView.findViewById(R.id.rl_question);
        TextView tvQuestion = convertView.findViewById(R.id.tv_question);
        ImageView imgArrow = convertView.findViewById(R.id.img_arrow);
        TextView tvAnswer = convertView.findViewById(R.id.tv_answer);
        // Numbering starts at one, for example position 0 gives "1、" followed by the question.
        tvQuestion.setText((position + 1) + "、" + commonQuestion.getQuestion());
        tvAnswer.setText(commonQuestion.getAnswer());
        // The arrow points up for an expanded answer and down for a collapsed one.
        if(openQuestionCache.contains(commonQuestion.getId())){
            tvAnswer.setVisibility(View.VISIBLE);
            imgArrow.setImageResource(R.drawable.jx_ic_arr_up);
        }else{
            tvAnswer.setVisibility(View.GONE);
            imgArrow.setImageResource(R.drawable.jx_ic_arr_down);
        }

        // A new listener is created on each bind so that it captures this row's question rather
        // than the one the recycled view last showed.
        rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchQuestion(commonQuestion.getId());
                notifyDataSetChanged();
            }
        });

        tvAnswer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatPresenter != null){
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setItems(R.array.jx_text_message_operation_item2,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The chosen item index is ignored, so any item
                                                // copies the answer.
                                                chatPresenter.copyTextMessage(commonQuestion.getAnswer());
                                            }
                                        }).create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    }
                    // Returning false leaves the long press unconsumed, so other handlers for the
                    // event still run.
                    return false;
                }
        });

        return convertView;
    }

    public void refresh(List<JXCommonQuestion> orderList){
        // The open-question ids are kept, so a question with the same id in the new list stays
        // expanded.
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }

    public void switchQuestion(String msgId) {
        // For example, with A open, tapping B leaves only B open, and tapping B again leaves none
        // open.
        if(openQuestionCache.contains(msgId)){
            openQuestionCache.remove(msgId);
        }else{
            openQuestionCache.clear();
            openQuestionCache.add(msgId);
        }
    }

   /**
    * Does not notify the list, so the caller must trigger a redraw for collapsed rows to show.
    */
   public void removeAllCache() {
        openQuestionCache.clear();
   }
}
