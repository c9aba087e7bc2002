/*
 * Top-level Gson shape holding a "Categories" object, parsed as ReminderCategories, and a
 * "Monthly" string list. empty() nests ReminderCategories.empty(), so every list in the returned
 * tree is a non-null immutable empty list.
 */
package co.torrolia.android.entities.reminders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ReminderCategorizedList {

    /**
     * No initializer, so this stays null when the JSON has no "Categories" key; callers of a
     * parsed object must check it.
     */
    @SerializedName("Categories")
    @Expose
    private ReminderCategories categories;
    @SerializedName("Monthly")
    @Expose
    private List<String> monthly = null;

    public static ReminderCategorizedList empty() {
        ReminderCategorizedList list = new ReminderCategorizedList();
        list.setCategories(ReminderCategories.empty());
        list.setMonthly(Collections.emptyList());

        return list;
    }

    public ReminderCategories getCategories() {
        return categories;
    }

    public List<String> getMonthly() {
        return monthly;
    }

    public void setCategories(ReminderCategories categories) {
        this.categories = categories;
    }

    public void setMonthly(List<String> monthly) {
        this.monthly = monthly;
    }

}
