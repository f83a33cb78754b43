/*
 * Built through its only constructor, which sets question, answer and expand at once. There is no
 * no-argument constructor, so code that needs one cannot create instances. The setters let expand
 * be toggled after construction.
 */
package com.quavizo.btgame.model.bean;

/**
 * 返利指南的一条问答，来自R.array.tips_list_rebate_guide（"问#答#1"，1表示默认展开）
 */
public class RebateGuideBean {
    public RebateGuideBean(String question, String answer, boolean expand) {
        this.question = question;
        this.answer = answer;
        this.expand = expand;
    }

    private String question;
    private String answer;
    private boolean expand;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
