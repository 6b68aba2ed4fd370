/*
 * Backs the pop-up list of Wi-Fi choices. It reads straight from the list reference it was given,
 * and each row is a single TextView showing the item's SSID.
 */
package com.melvitro.ybbdw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.others.ListBean;

import java.util.ArrayList;

/**
 * 功能：配置网络第三步中可选Wi-Fi的弹出列表
 */
public class PopAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ListBean> mList;

    public PopAdapter(Context context, ArrayList<ListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated only when none is offered.
        // The cast below needs item_pop's root to be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getSsid());
        return convertView;
    }
}
