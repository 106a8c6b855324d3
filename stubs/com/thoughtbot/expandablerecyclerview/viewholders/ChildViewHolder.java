// Stand-in for com.thoughtbot:expandablerecyclerview's ChildViewHolder, which no registry serves: the row
// holder of a group's child item.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
