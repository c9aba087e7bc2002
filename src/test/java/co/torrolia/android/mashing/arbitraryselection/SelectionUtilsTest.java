/*
 * Checks that areAnySelected in SelectionUtilsKt is false for an empty list and for a list with
 * nothing selected, and true once any SnippetItem in the list is selected.
 */
package co.torrolia.android.mashing.arbitraryselection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class SelectionUtilsTest {

    /**
     * Builds an item whose file is the id plus ".jpg". Only the id and the last argument, the
     * selected flag, change between items.
     */
    private static SnippetItem item(String id, boolean selected) {
        return new SnippetItem(id, new File(id + ".jpg"), null, false, selected);
    }

    @Test
    public void anySelectedNeedsAtLeastOneSelectedItem() {
        assertFalse(SelectionUtilsKt.areAnySelected(List.of()));
        assertFalse(SelectionUtilsKt.areAnySelected(List.of(item("a", false), item("b", false))));
        assertTrue(SelectionUtilsKt.areAnySelected(List.of(item("a", false), item("b", true))));
    }
}
