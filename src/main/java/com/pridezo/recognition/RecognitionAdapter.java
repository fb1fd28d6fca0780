/*
 * Creates row holders for the recognition list. View type 1, the type RecognitionItem reports,
 * gets a WordOperationHolder over item_word_recognition, and any other type throws a
 * RuntimeException when its holder is created.
 */
package com.pridezo.recognition;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.wordlist.WordOperationHolder;

public class RecognitionAdapter extends BaseRecyclerAdapter {

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int type) {
        BaseViewHolder viewHolder;
        switch (type) {
            case 1:
                viewHolder = new WordOperationHolder(inflate(R.layout.item_word_recognition, parent));
                break;
            default:
                throw new RuntimeException(StringDecoder.decode(""));
        }
        return viewHolder;
    }
}
