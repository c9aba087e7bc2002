// Stand-in for Groupie's kotlin-android-extensions GroupieViewHolder
// (com.xwray.groupie.kotlinandroidextensions, not served): a view holder whose root is the
// LayoutContainer that synthetic view lookups read.
package com.xwray.groupie.kotlinandroidextensions;

import android.view.View;

import androidx.annotation.NonNull;

import kotlinx.android.extensions.LayoutContainer;

public class GroupieViewHolder extends com.xwray.groupie.GroupieViewHolder implements LayoutContainer {

    public GroupieViewHolder(@NonNull View containerView) {
        super(containerView);
    }

    @NonNull
    @Override
    public View getContainerView() {
        return itemView;
    }
}
