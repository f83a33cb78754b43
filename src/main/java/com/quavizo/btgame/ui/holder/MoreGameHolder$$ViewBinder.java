/*
 * Connects the four annotated view fields of MoreGameHolder to the views of an inflated row and
 * later releases them. bind looks each view up by id in source, casts it to the field's type and
 * stores it on the target; unbind sets the same four fields back to null.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavizo.btgame.R;
import com.quavizo.btgame.widget.imageview.RoundImageView;

public class MoreGameHolder$$ViewBinder<T extends MoreGameHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is absent, and the quoted
        // field name only labels that error.
        view = finder.findRequiredView(source, R.id.gameIconIV, "field 'mGameIconIV'");
        target.mGameIconIV = finder.castView(view, R.id.gameIconIV, "field 'mGameIconIV'");
        view = finder.findRequiredView(source, R.id.tv_game_tag, "field 'mTvGameTag'");
        target.mTvGameTag = finder.castView(view, R.id.tv_game_tag, "field 'mTvGameTag'");
        view = finder.findRequiredView(source, R.id.tv_game_name, "field 'mTvGameName'");
        target.mTvGameName = finder.castView(view, R.id.tv_game_name, "field 'mTvGameName'");
        view = finder.findRequiredView(source, R.id.tv_download_txt, "field 'mTvDownloadTxt'");
        target.mTvDownloadTxt = finder.castView(view, R.id.tv_download_txt, "field 'mTvDownloadTxt'");
    }

    @Override
    public void unbind(T target) {
        target.mGameIconIV = null;
        target.mTvGameTag = null;
        target.mTvGameName = null;
        target.mTvDownloadTxt = null;
    }
}
