/*
 * Renders the chat messages of one issue. For each row it picks an admin layout or a user layout
 * by the message's user type, then fills in the message text and send date; all rows are
 * non-clickable. The resource id passed to the constructor is not used by getView, which inflates
 * its own layouts, so AHMessagesActivity passes 0.
 */
package jp.renrevex.apphelp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.util.AHResourceUtils;

/**
 * チャットで表示するメッセージの1行に対応するAdapter.
 *
 *
 */
class AHMessageListAdapter extends ArrayAdapter<MessageEntity> {

    /** レイアウト.*/
    private LayoutInflater mLayoutInflater;

    /**
     * コンストラクタ.
     * @see ArrayAdapter#ArrayAdapter(Context, int, List)
     */
    public AHMessageListAdapter(Context aContext, int aResource, List<MessageEntity> aObjects) {
        super(aContext, aResource, aObjects);

        // Kept to inflate a fresh row on every getView call.
        mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int aPosition) {
        // Returning false for every position disables all rows, so taps and selection have no
        // effect on messages.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        MessageEntity msg = getItem(aPosition);

        View viewDisp;
        TextView tvText;
        TextView tvTime;

        // ユーザタイプ1は管理者
        if (MessageEntity.MESSAGE_USER_TYPE_ADMIN == msg.getUserType()) {
            // convertView is not reused: each call inflates a new row with no parent, so rows of
            // the two sender types never share a view, at the cost of inflating on every call.
            viewDisp = mLayoutInflater.inflate(
                AHResourceUtils.getResourceIdForAhMessagesListItemAdmin(getContext()), null);
            tvText = (TextView) viewDisp.findViewById(
                AHResourceUtils.getResourceIdForAhMessagesListItemAdminText(getContext()));
            tvTime = (TextView) viewDisp.findViewById(
                AHResourceUtils.getResourceIdForAhMessagesListItemAdminTime(getContext()));
        } else {
            viewDisp = mLayoutInflater.inflate(
                AHResourceUtils.getResourceIdForAhMessagesListItemUser(getContext()), null);
            tvText = (TextView) viewDisp.findViewById(
                AHResourceUtils.getResourceIdForAhMessagesListItemUserText(getContext()));
            tvTime = (TextView) viewDisp.findViewById(
                AHResourceUtils.getResourceIdForAhMessagesListItemUserTime(getContext()));
        }

        tvText.setText(msg.getMessage());
        tvTime.setText(msg.getSendDate());

        return viewDisp;
    }
}
