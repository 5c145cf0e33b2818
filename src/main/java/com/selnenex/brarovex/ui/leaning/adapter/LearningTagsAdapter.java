/*
 * Shows each tag string, with surrounding whitespace trimmed, in the tv_tags view.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;

import java.util.List;

public class LearningTagsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public LearningTagsAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_learning_tags, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // trim is called on the item directly, so every tag in the list must be non-null or
        // binding throws a NullPointerException.
        helper.setText(R.id.tv_tags,item.trim());
    }
}
