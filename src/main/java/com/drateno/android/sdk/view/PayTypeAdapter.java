/*
 * Backs the cashier's pay-type grid. Each entry of the given list becomes one TextView with its
 * icon above its name. The adapter tracks a single selected index that starts at 0. selectItem
 * changes that index and redraws, getView colours the matching cell, and getSelectedPayType reads
 * the same index back.
 */
package com.drateno.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateno.android.sdk.constants.PayType;

import java.util.ArrayList;

/** The cashier's pay types, each its icon over its name; the selected one is highlighted (the first at start). */
public class PayTypeAdapter extends BaseAdapter {
    /**
     * One grid entry. iconId is a drawable resource id drawn above the text;
     * setCompoundDrawablesWithIntrinsicBounds treats 0 as no icon.
     */
    public static class PayTypeItem {
        public PayType payType;
        public int iconId;
        public String name;
    }

    private final Context context;
    /**
     * The caller's list is kept by reference, so changes to it show after the next
     * notifyDataSetChanged.
     */
    private final ArrayList<PayTypeItem> items;
    private int selected;

    public PayTypeAdapter(Context context, ArrayList<PayTypeItem> items) {
        this.context = context;
        this.items = items;
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** The selected pay type, or null when none is listed. */
    public PayType getSelectedPayType() {
        // An index at or past the end yields null instead of an exception; for example, the
        // starting index 0 with an empty list.
        return selected < items.size() ? items.get(selected).payType : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PayTypeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView. Every property is set again below,
        // so nothing carries over from its earlier position.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PayTypeItem item = items.get(position);
        view.setText(item.name);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
        view.setBackgroundColor(position == selected ? 0xFFBBDEFB : Color.WHITE);
        return view;
    }
}
