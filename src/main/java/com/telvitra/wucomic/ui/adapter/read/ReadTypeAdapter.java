/*
 * Supplies a RecyclerView with rows inflated from the item_read layout, each wrapped in a holder
 * that keeps only the item view.
 */
package com.telvitra.wucomic.ui.adapter.read;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.wucomic.R;

public class ReadTypeAdapter extends RecyclerView.Adapter<ReadTypeAdapter.ReadTypeViewHolder> {

    @NonNull
    @Override
    public ReadTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read, null);
        return new ReadTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadTypeViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is a constant three and does not depend on any data.
        return 3;
    }


    /**
     * Holds no child view references and serves only as the holder type RecyclerView requires.
     */
    static class ReadTypeViewHolder extends RecyclerView.ViewHolder {

        ReadTypeViewHolder(View itemView) {
            super(itemView);
        }

    }

}
