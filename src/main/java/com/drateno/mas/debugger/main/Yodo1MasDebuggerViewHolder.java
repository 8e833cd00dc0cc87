package com.drateno.mas.debugger.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.utils.RR;

/**
 * The base of the debugger lists' row holders: a row inflated from the named layout.
 */
public class Yodo1MasDebuggerViewHolder extends RecyclerView.ViewHolder {
    public Yodo1MasDebuggerViewHolder(ViewGroup parent, String layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(RR.layout(parent.getContext(), layout), parent, false));
    }

    protected <T extends View> T view(String id) {
        return itemView.findViewById(RR.id(itemView.getContext(), id));
    }
}
