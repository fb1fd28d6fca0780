/*
 * Row holder for a font list item. It shows the font name and sets the operation button's state
 * from the stored HistoryRecord list. The constructor registers the button through addClickView,
 * so taps on it go through the base holder's click handling. Each bind reloads the history to
 * choose one of three badges.
 */
package com.pridezo.wordlist;

import android.view.View;
import android.widget.ImageButton;

import com.pridezo.R;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.history.HistoryRecord;
import com.pridezo.history.RecognitionItem;
import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.adapter3.BaseViewHolder;

import java.util.ArrayList;

public class WordOperationHolder extends BaseViewHolder {
    private ImageButton operationButton;


    public WordOperationHolder(View itemView) {
        super(itemView);
        operationButton = (ImageButton) itemView.findViewById(R.id.btn_word_operation);
        addClickView(R.id.btn_word_operation);
    }

    @Override
    public void bind(ListItem itemData) {
        // The cast means this holder must only be bound to RecognitionItem data.
        bind((RecognitionItem) itemData);
    }

    public void bind(RecognitionItem itemData) {
        super.bind(itemData);
        ScriptProtos.FontItem font = itemData.getResult();
        setText(R.id.tv_word_name, font.getName());
        // HistoryRecord.load runs on every bind. When the id is stored and hasOtherWord is true
        // for the id and version, the button is enabled with badge 9. When the id is stored and
        // hasOtherWord is false, the button is disabled with badge 10. When the id is absent, the
        // button is enabled with badge 8.
        ArrayList<HistoryRecord> list = HistoryRecord.load();
        boolean isDownloaded = false, hasOtherVersion = false;
        if (HistoryRecord.contains(list, font.getId())) {
            isDownloaded = true;
            hasOtherVersion = HistoryRecord.hasOtherWord(list, font.getId(), font.getVersion());
        }
        if (hasOtherVersion) {
            operationButton.setEnabled(true);
            operationButton.setBackground(BadgeFactory.createBadge(9));
        } else if (isDownloaded) {
            operationButton.setEnabled(false);
            operationButton.setBackground(BadgeFactory.createBadge(10));
        } else {
            operationButton.setEnabled(true);
            operationButton.setBackground(BadgeFactory.createBadge(8));
        }
    }
}
