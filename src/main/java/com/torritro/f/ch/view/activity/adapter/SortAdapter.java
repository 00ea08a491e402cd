/*
 * Backs the user list with a list of UserSortModel that is expected to be sorted by sort letters,
 * since each row's header is decided by comparing it with the row before. getPositionForSection
 * lets an index bar jump to a letter. The show and check state live in the model, so recycled rows
 * are redrawn correctly, and a row's click either toggles its check or reports the row, depending
 * on the model.
 */
package com.torritro.f.ch.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.unit.model.UserSortModel;

import java.util.List;

/**
 * The sorted user list: each row shows the user's name and phone, the index letter above the first row of
 * each letter group, and in multi-select mode (model.isShow()) a check box. Tapping a row toggles its check in
 * that mode and reports it to the show-item listener; otherwise it reports it to the item listener.
 */
public class SortAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(UserSortModel userSortModel);
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(UserSortModel userSortModel);
    }

    private final Context mContext;
    /**
     * Replaced, not copied, by updateListView.
     */
    private List<UserSortModel> list;
    /**
     * Either listener may stay null; a click then only toggles the check, or does nothing outside
     * multi-select mode.
     */
    private OnItemClickListener onItemClickListener;
    private OnShowItemClickListener onShowItemClickListener;

    public SortAdapter(Context context, List<UserSortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<UserSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        this.onShowItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserSortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** First position whose index letter starts with the given character, or -1. */
    public int getPositionForSection(int section) {
        // Linear scan from the top; the first match wins.
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            // Only the first character is upper-cased and compared as a char code, so section 'A'
            // (65) matches letters "abc". Rows with null or empty letters are skipped, and with no
            // match the caller gets -1.
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled row is given; every view state below is set on each
            // call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_user, parent, false);
        }
        final UserSortModel model = list.get(position);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
        TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
        final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);

        // The whole strings are compared, e.g. letters A, A, B show a header on rows 0 and 2.
        // String.valueOf turns null into "null", which never equals the previous row's letters, so
        // a null-letter row always shows its header.
        boolean firstOfGroup = position == 0
                || !String.valueOf(model.getSortLetters()).equals(list.get(position - 1).getSortLetters());
        tvLetter.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
        tvLetter.setText(model.getSortLetters());
        tvName.setText(model.getUserName());
        tvPhone.setText(model.getPhone());
        cbCheck.setVisibility(model.isShow() ? View.VISIBLE : View.GONE);
        // The check is restored from the model each time, since a recycled row may carry another
        // user's check.
        cbCheck.setChecked(model.isCheck());
        // A new listener is set on each bind, capturing this row's model, so it replaces the one
        // left from the row's earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isShow()) {
                    // The model is toggled first and the box copies it, so the model stays the
                    // source of the check state.
                    model.setCheck(!model.isCheck());
                    cbCheck.setChecked(model.isCheck());
                    if (onShowItemClickListener != null) onShowItemClickListener.onShowItemClick(model);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model);
                }
            }
        });
        return convertView;
    }
}
