/*
 * Builds a collapsible FAQ list from two parallel string-array resources, pairing question i with
 * answer i, and keeps at most one row open at a time. bindView looks up the container and then
 * calls setFAQList. setFAQList inflates one row per pair and remembers each row in
 * expandableLayoutList. It also gives each row an expand listener that collapses the other rows
 * and flips that row's arrow icon.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题：问题与答案来自R.array.faq_q_list / faq_a_list，点击问题展开答案，同时只展开一条。
 */
public class FAQFragment extends BaseFragment {

    private LinearLayout llFaq;
    /**
     * Every row created by setFAQList, in display order; the expand listener walks this list to
     * collapse the other rows.
     */
    private List<ExpandableLayout> expandableLayoutList;

    @Override
    protected String getBaseFragmentTag() {
        return "常见问题";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_faq;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("常见问题");
        llFaq = (LinearLayout) findViewById(R.id.ll_faq);
        setFAQList();
    }

    private void setFAQList() {
        // The list and the container are reset first, so calling this again rebuilds the rows
        // instead of duplicating them.
        expandableLayoutList = new ArrayList<>();
        llFaq.removeAllViews();

        String[] faqQList = getResources().getStringArray(R.array.faq_q_list);
        String[] faqAList = getResources().getStringArray(R.array.faq_a_list);

        // Stops at the shorter array, so 10 questions and 9 answers give 9 rows and the extra
        // question is dropped.
        for (int i = 0; i < faqQList.length && i < faqAList.length; i++) {
            View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.item_faq_row, llFaq, false);
            ExpandableLayout row = (ExpandableLayout) itemView.findViewById(R.id.row);
            TextView tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            TextView tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            ImageView ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            // The arrow is stored on the row itself, so the listener can find it from the view it
            // is handed.
            row.setTag(R.id.tag_first, ivArrow);
            expandableLayoutList.add(row);

            tvQuestion.setText(faqQList[i]);
            // Answers are parsed as HTML, so markup in the resource strings is rendered rather
            // than shown as text.
            tvAnswer.setText(Html.fromHtml(faqAList[i]));

            row.setOnExpandListener2((expanded, view) -> {
                if (expanded) {
                    // 只保留当前展开的一条
                    for (ExpandableLayout expandableLayout : expandableLayoutList) {
                        if (expandableLayout != null && expandableLayout != view) {
                            expandableLayout.hide();
                        }
                    }
                }
                // When a row collapses, this same step swaps its icon back to the right arrow.
                if (view instanceof ExpandableLayout) {
                    ImageView arrow = (ImageView) ((ExpandableLayout) view).getTag(R.id.tag_first);
                    if (arrow != null) {
                        arrow.setImageResource(expanded ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_right);
                    }
                }
            });
            llFaq.addView(itemView);
        }
    }
}
