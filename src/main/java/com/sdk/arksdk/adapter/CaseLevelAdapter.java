/*
 * Backs a list view with integer amounts and shows each one as its number followed by 元. Each row
 * is inflated from a layout that is found by name at runtime. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, so a row is inflated and its view looked up only when a new
 * row is built.
 */
package com.sdk.arksdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.arksdk.utils.ResourceUtils;

import java.util.List;

public class CaseLevelAdapter extends BaseAdapter {

    private List<Integer> levels;
    private Context context;

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CaseLevelAdapter(Context context, List<Integer> levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout and the text view id are resolved by name through ResourceUtils, not
            // through R constants.
            convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "ark_item_case_level_list"), null);
            holder.levelText = convertView.findViewById(ResourceUtils.getId(context, "tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An entry of 6 is displayed as "6元".
        holder.levelText.setText(levels.get(position) + "元");
        return convertView;
    }

    class ViewHolder {
        TextView levelText;
    }


}
