// Stand-in for Groupie's Section (com.xwray.groupie, not served): an optional header, a body of
// groups, a placeholder shown while the body is empty, and an optional footer.
package com.xwray.groupie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section implements Group, GroupDataObserver {

    private final List<Group> children = new ArrayList<>();
    @Nullable
    private Group header;
    @Nullable
    private Group footer;
    @Nullable
    private Group placeholder;
    private boolean hideWhenEmpty = false;
    @Nullable
    private GroupDataObserver parentDataObserver;

    public Section() {
    }

    public Section(@Nullable Group header) {
        setHeader(header);
    }

    public Section(@Nullable Group header, @NonNull Collection<? extends Group> children) {
        setHeader(header);
        addAll(children);
    }

    private List<Group> visibleGroups() {
        List<Group> groups = new ArrayList<>();
        boolean bodyEmpty = bodyItemCount() == 0;
        if (bodyEmpty && hideWhenEmpty) return groups;
        if (header != null) groups.add(header);
        if (bodyEmpty) {
            if (placeholder != null) groups.add(placeholder);
        } else {
            groups.addAll(children);
        }
        if (footer != null) groups.add(footer);
        return groups;
    }

    private int bodyItemCount() {
        int count = 0;
        for (Group group : children) count += group.getItemCount();
        return count;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : visibleGroups()) count += group.getItemCount();
        return count;
    }

    @NonNull
    @Override
    public Item getItem(int position) {
        int offset = 0;
        for (Group group : visibleGroups()) {
            int size = group.getItemCount();
            if (position < offset + size) return group.getItem(position - offset);
            offset += size;
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + offset + " items");
    }

    @Override
    public int getPosition(@NonNull Item item) {
        int offset = 0;
        for (Group group : visibleGroups()) {
            int position = group.getPosition(item);
            if (position >= 0) return offset + position;
            offset += group.getItemCount();
        }
        return -1;
    }

    public int getGroupCount() {
        return children.size();
    }

    @NonNull
    public Group getGroup(int position) {
        return children.get(position);
    }

    public void add(@NonNull Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        notifyChanged();
    }

    public void addAll(@NonNull Collection<? extends Group> groups) {
        for (Group group : groups) {
            group.registerGroupDataObserver(this);
            children.add(group);
        }
        notifyChanged();
    }

    /** Replaces the body with the given groups. */
    public void update(@NonNull Collection<? extends Group> groups) {
        // Groupie's update diffs the old and new bodies with DiffUtil and reports moves, inserts
        // and removals; this stub clears the body and reports one change for the whole section.
        for (Group group : children) group.unregisterGroupDataObserver(this);
        children.clear();
        addAll(groups);
    }

    public void setHeader(@Nullable Group group) {
        // Groupie's Section throws a NullPointerException for a null header and points to
        // removeHeader; this stub accepts null, which removeHeader relies on.
        swap(header, group);
        header = group;
        notifyChanged();
    }

    public void removeHeader() {
        setHeader(null);
    }

    public void setFooter(@Nullable Group group) {
        swap(footer, group);
        footer = group;
        notifyChanged();
    }

    public void setPlaceholder(@Nullable Group group) {
        swap(placeholder, group);
        placeholder = group;
        notifyChanged();
    }

    public void removePlaceholder() {
        setPlaceholder(null);
    }

    public void setHideWhenEmpty(boolean hide) {
        hideWhenEmpty = hide;
        notifyChanged();
    }

    private void swap(@Nullable Group old, @Nullable Group group) {
        if (old != null) old.unregisterGroupDataObserver(this);
        if (group != null) group.registerGroupDataObserver(this);
    }

    @Override
    public void registerGroupDataObserver(@NonNull GroupDataObserver groupDataObserver) {
        // This stub holds only the latest observer, whereas Groupie's Section keeps a list of
        // registered observers.
        parentDataObserver = groupDataObserver;
    }

    @Override
    public void unregisterGroupDataObserver(@NonNull GroupDataObserver groupDataObserver) {
        if (parentDataObserver == groupDataObserver) parentDataObserver = null;
    }

    @Override
    public void onChanged(@NonNull Group group) {
        notifyChanged();
    }

    private void notifyChanged() {
        if (parentDataObserver != null) parentDataObserver.onChanged(this);
    }
}
