/*
 * Gson-mapped holder for five string lists read from the JSON keys "Facts", "Inspiration",
 * "Quotes", "Reminders" and "Tips". Every field starts as null, so a parsed object whose JSON
 * lacks a key returns null from that getter. empty() is the way to get an instance where all five
 * lists are non-null. The setters store whatever list they are given, without copying it.
 */
package co.torrolia.android.entities.reminders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ReminderCategories {

    @SerializedName("Facts")
    @Expose
    private List<String> facts = null;
    @SerializedName("Inspiration")
    @Expose
    private List<String> inspiration = null;
    @SerializedName("Quotes")
    @Expose
    private List<String> quotes = null;
    @SerializedName("Reminders")
    @Expose
    private List<String> reminders = null;
    @SerializedName("Tips")
    @Expose
    private List<String> tips = null;

    /**
     * Fills all five lists with Collections.emptyList(), which is immutable, so callers must swap
     * in a new list through a setter rather than add to these.
     */
    public static ReminderCategories empty() {
        ReminderCategories categories = new ReminderCategories();
        categories.setFacts(Collections.emptyList());
        categories.setInspiration(Collections.emptyList());
        categories.setQuotes(Collections.emptyList());
        categories.setReminders(Collections.emptyList());
        categories.setTips(Collections.emptyList());
        return categories;
    }

    public List<String> getFacts() {
        return facts;
    }

    public List<String> getInspiration() {
        return inspiration;
    }

    public List<String> getQuotes() {
        return quotes;
    }

    public List<String> getReminders() {
        return reminders;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setFacts(List<String> facts) {
        this.facts = facts;
    }

    public void setInspiration(List<String> inspiration) {
        this.inspiration = inspiration;
    }

    public void setQuotes(List<String> quotes) {
        this.quotes = quotes;
    }

    public void setReminders(List<String> reminders) {
        this.reminders = reminders;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

}
