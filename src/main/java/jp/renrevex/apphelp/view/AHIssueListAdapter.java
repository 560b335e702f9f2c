/*
 * Adapts IssueEntity rows for the issue history list: ArrayAdapter inflates each row from the
 * resource given at construction, and getView then replaces the default text with the issue's
 * message, shown on one line and cut off with an ellipsis at the end.
 */
package jp.renrevex.apphelp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.renrevex.apphelp.database.IssueEntity;

/**
 * 問合せ履歴リストに表示する問合せの1行に対応するAdapter.
 *
 */
class AHIssueListAdapter extends ArrayAdapter<IssueEntity> {

    /**
     * コンストラクタ.
     * @see ArrayAdapter#ArrayAdapter(Context, int, List)
     */
    public AHIssueListAdapter(Context aContext, int aResource, List<IssueEntity> aObjects) {
        super(aContext, aResource, aObjects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        // The superclass inflates or reuses the row from the constructor's resource; the cast
        // below requires that resource's root to be a TextView, as
        // android.R.layout.simple_expandable_list_item_1 used by AHMainActivity is.
        View viewDisp = super.getView(aPosition, aConvertView, aParent);
        TextView tvDispText = (TextView) viewDisp;

        IssueEntity issue = getItem(aPosition);
        tvDispText.setText(issue.getMessage());
        tvDispText.setEllipsize(TextUtils.TruncateAt.END);
        tvDispText.setSingleLine(true);
        return viewDisp;
    }
}
