/*
 * Lets the user pick three different security questions from the question_list string array
 * through one shared drop-down popup. Tapping any of the three question frames shows the popup
 * under that frame. Picking a question that no slot holds yet stores its index in that frame's
 * slot, refreshes the three labels, passes all three indexes to the adapter and closes the popup.
 * The popup, its RecyclerView and the adapter are built on the first tap and reused afterwards.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.OnClick;

import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.QuestionChooseAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;

import java.util.Arrays;

/**
 * @Description 密保设置
 */
public class SecurityQuestionFragment extends BaseFragment {

    private FrameLayout flQuestion1;
    private FrameLayout flQuestion2;
    private FrameLayout flQuestion3;
    private TextView tvQuestion1;
    private ImageView ivQuestion1;
    private EditText etAnswer1;
    private TextView tvQuestion2;
    private ImageView ivQuestion2;
    private EditText etAnswer2;
    private TextView tvQuestion3;
    private ImageView ivQuestion3;
    private EditText etAnswer3;
    private Button btnConfirm;

    private PopupWindow questionPop;

    /**
     * -1 means no question is chosen for the slot; any other value is an index into question_list.
     */
    private int selectedPosition1 = -1;
    private int selectedPosition2 = -1;
    private int selectedPosition3 = -1;

    private RecyclerView questionRecyclerView = null;
    private QuestionChooseAdapter questionAdapter;

    @Override
    protected String getBaseFragmentTag() {
        return "密保设置";
    }

    @OnClick({R.id.fl_question_1, R.id.fl_question_2, R.id.fl_question_3})
    public void showQuestion(View view) {
        showFilterQuestionPop(view);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("密保设置");

        initViews();

    }


    private void initViews() {
        flQuestion1 = (FrameLayout) findViewById(R.id.fl_question_1);
        flQuestion2 = (FrameLayout) findViewById(R.id.fl_question_2);
        flQuestion3 = (FrameLayout) findViewById(R.id.fl_question_3);
        tvQuestion1 = (TextView) findViewById(R.id.tv_question_1);
        tvQuestion2 = (TextView) findViewById(R.id.tv_question_2);
        tvQuestion3 = (TextView) findViewById(R.id.tv_question_3);

        ivQuestion1 = (ImageView) findViewById(R.id.iv_question_1);
        etAnswer1 = (EditText) findViewById(R.id.et_answer_1);
        ivQuestion2 = (ImageView) findViewById(R.id.iv_question_2);
        etAnswer2 = (EditText) findViewById(R.id.et_answer_2);
        ivQuestion3 = (ImageView) findViewById(R.id.iv_question_3);
        etAnswer3 = (EditText) findViewById(R.id.et_answer_3);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_security_question;
    }


    /**
     * Builds the popup on the first call, shows it under anchorView, then sets the item listener
     * that fills the slot for that anchor.
     */
    private void showFilterQuestionPop(View anchorView) {

        // The array is read again on every call, and the item listener below uses this copy.
        String[] questions = getActivity().getResources().getStringArray(R.array.question_list);

        View questionView = null;

        // questionView is inflated only on this first call; later calls reuse questionPop and
        // never touch it.
        if (questionPop == null) {
            questionView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);

            if (questionRecyclerView == null) {
                questionRecyclerView = (RecyclerView) questionView.findViewById(R.id.recyclerView);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                questionRecyclerView.setLayoutManager(layoutManager);
                questionRecyclerView.setBackgroundResource(R.drawable.bg_shape_stroke_gray_1);

                questionAdapter = new QuestionChooseAdapter(getActivity(), Arrays.asList(questions));
                questionRecyclerView.setAdapter(questionAdapter);
            }

            View blankView = questionView.findViewById(R.id.id_blank);
            // A tap on the blank area of the layout closes the popup.
            blankView.setOnClickListener(v -> questionPop.dismiss());

            // The width is the screen width less 36 dp on each side; for example, 1080 px at
            // density 3 gives 1080 - 2 × 108 = 864 px. The true flag makes the popup focusable.
            questionPop = new PopupWindow(questionView, (ScreenUtils.getScreenWidth(getActivity()) - SizeUtils.dp2px(_mActivity,36) * 2), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPop.setOutsideTouchable(false);
            // A fully transparent ColorDrawable, so only the layout's own background shows.
            questionPop.setBackgroundDrawable(new ColorDrawable(0));
        }

        questionPop.showAsDropDown(anchorView);

        // The listener is replaced on every show, so it always captures the current anchorView and
        // questions.
        questionAdapter.setOnItemClickListenter((v, position) -> {
            // a question already chosen for any slot cannot be picked again
            if (position != selectedPosition1 && position != selectedPosition2 && position != selectedPosition3) {
                // Choosing another free question for a slot overwrites its index, which frees the
                // old question for the other slots.
                switch (anchorView.getId()) {
                    case R.id.fl_question_1:
                        selectedPosition1 = position;
                        break;
                    case R.id.fl_question_2:
                        selectedPosition2 = position;
                        break;
                    case R.id.fl_question_3:
                        selectedPosition3 = position;
                        break;
                }
                setQuestion(questions);

                questionPop.dismiss();
            }
        });


    }

    /**
     * Each label shows the text before the first "@" of its entry; for example, "A@B" shows "A",
     * and an entry with no "@" shows whole. The adapter gets all three indexes and is then
     * redrawn.
     */
    private void setQuestion(String[] questions) {
        if (selectedPosition1 != -1) {
            tvQuestion1.setText(questions[selectedPosition1].split("@")[0]);
        }
        if (selectedPosition2 != -1) {
            tvQuestion2.setText(questions[selectedPosition2].split("@")[0]);
        }
        if (selectedPosition3 != -1) {
            tvQuestion3.setText(questions[selectedPosition3].split("@")[0]);
        }

        questionAdapter.setSelectedPosition1(selectedPosition1);
        questionAdapter.setSelectedPosition2(selectedPosition2);
        questionAdapter.setSelectedPosition3(selectedPosition3);
        questionAdapter.notifyDataSetChanged();
    }
}
