/*
 * Binds the journal screen's NestedScrollView layout to typed references for its buttons, date and
 * title texts, snippet list, overlays and containers. bind takes an inflated root, looks up every
 * required id in a fixed order and builds the binding only when all are present; otherwise it
 * throws naming the first missing id. The add_today_hint child is wrapped in a TitleBodyBinding,
 * so its inner views are reached through addTodayHint. Some views, such as the lock buttons and
 * pro_text, are checked for presence but not kept as fields.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class JournalBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout addJournalButton;

  @NonNull
  public final LinearLayout addSnippetsBig;

  @NonNull
  public final ImageView addSnippetsSmall;

  /**
   * Holds a nested binding for the included hint view rather than a plain View; it is built in
   * bind from the add_today_hint child.
   */
  @NonNull
  public final TitleBodyBinding addTodayHint;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dayTitle;

  @NonNull
  public final RecyclerView daySnippetsRecyclerView;

  /**
   * Typed as plain View, so no cast is made when it is looked up, and any view class with this id
   * satisfies bind.
   */
  @NonNull
  public final View hintsClickOverlay;

  @NonNull
  public final ConstraintLayout insertMediaContainer;

  @NonNull
  public final FrameLayout journalFragmentContainer;

  @NonNull
  public final View journalFragmentOverlay;

  @NonNull
  public final ConstraintLayout journalTopContainer;

  @NonNull
  public final ConstraintLayout proContainer;

  /**
   * Receives every view bind found, in bind's lookup order. Arguments without a matching field are
   * not retained, so callers reach those views only by searching getRoot().
   */
  private JournalBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout addJournalButton, @NonNull TextView addJournalButtonTitle,
      @NonNull LinearLayout addSnippetsBig, @NonNull ImageView addSnippetsSmall,
      @NonNull TitleBodyBinding addTodayHint, @NonNull TextView date, @NonNull TextView dayTitle,
      @NonNull RecyclerView daySnippetsRecyclerView, @NonNull View hintsClickOverlay,
      @NonNull ConstraintLayout insertMediaContainer, @NonNull ImageView journalEdit,
      @NonNull FrameLayout journalFragmentContainer, @NonNull View journalFragmentOverlay,
      @NonNull ConstraintLayout journalTopContainer, @NonNull LinearLayout lockButton1,
      @NonNull LinearLayout lockButton2, @NonNull ConstraintLayout proContainer,
      @NonNull TextView proText) {
    this.rootView = rootView;
    this.addJournalButton = addJournalButton;
    this.addSnippetsBig = addSnippetsBig;
    this.addSnippetsSmall = addSnippetsSmall;
    this.addTodayHint = addTodayHint;
    this.date = date;
    this.dayTitle = dayTitle;
    this.daySnippetsRecyclerView = daySnippetsRecyclerView;
    this.hintsClickOverlay = hintsClickOverlay;
    this.insertMediaContainer = insertMediaContainer;
    this.journalFragmentContainer = journalFragmentContainer;
    this.journalFragmentOverlay = journalFragmentOverlay;
    this.journalTopContainer = journalTopContainer;
    this.proContainer = proContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static JournalBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block each lookup stores its id before the search, and break jumps to the
    // throw with that id still set. Checks run top to bottom, so if both date and pro_text are
    // missing, only date is reported.
    missingId: {
      id = R.id.add_journal_button;
      ConstraintLayout addJournalButton = (ConstraintLayout) rootView.findViewById(id);
      if (addJournalButton == null) {
        break missingId;
      }

      id = R.id.add_journal_button_title;
      TextView addJournalButtonTitle = (TextView) rootView.findViewById(id);
      if (addJournalButtonTitle == null) {
        break missingId;
      }

      id = R.id.add_snippets_big;
      LinearLayout addSnippetsBig = (LinearLayout) rootView.findViewById(id);
      if (addSnippetsBig == null) {
        break missingId;
      }

      id = R.id.add_snippets_small;
      ImageView addSnippetsSmall = (ImageView) rootView.findViewById(id);
      if (addSnippetsSmall == null) {
        break missingId;
      }

      id = R.id.add_today_hint;
      // Looked up as a plain View first so that a missing id reaches the common throw; only after
      // that is it handed to TitleBodyBinding.bind.
      View addTodayHint = rootView.findViewById(id);
      if (addTodayHint == null) {
        break missingId;
      }
      // The addTodayHint field holds this wrapper; the raw View is not stored.
      TitleBodyBinding binding_addTodayHint = TitleBodyBinding.bind(addTodayHint);

      id = R.id.date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.day_title;
      TextView dayTitle = (TextView) rootView.findViewById(id);
      if (dayTitle == null) {
        break missingId;
      }

      id = R.id.day_snippets_recycler_view;
      RecyclerView daySnippetsRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (daySnippetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.hints_click_overlay;
      View hintsClickOverlay = rootView.findViewById(id);
      if (hintsClickOverlay == null) {
        break missingId;
      }

      id = R.id.insert_media_container;
      // The cast to ConstraintLayout means a view with this id of another class throws
      // ClassCastException rather than reaching the missing-id path.
      ConstraintLayout insertMediaContainer = (ConstraintLayout) rootView.findViewById(id);
      if (insertMediaContainer == null) {
        break missingId;
      }

      id = R.id.journal_edit;
      ImageView journalEdit = (ImageView) rootView.findViewById(id);
      if (journalEdit == null) {
        break missingId;
      }

      id = R.id.journal_fragment_container;
      FrameLayout journalFragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (journalFragmentContainer == null) {
        break missingId;
      }

      id = R.id.journal_fragment_overlay;
      View journalFragmentOverlay = rootView.findViewById(id);
      if (journalFragmentOverlay == null) {
        break missingId;
      }

      id = R.id.journal_top_container;
      ConstraintLayout journalTopContainer = (ConstraintLayout) rootView.findViewById(id);
      if (journalTopContainer == null) {
        break missingId;
      }

      id = R.id.lock_button_1;
      LinearLayout lockButton1 = (LinearLayout) rootView.findViewById(id);
      if (lockButton1 == null) {
        break missingId;
      }

      id = R.id.lock_button_2;
      LinearLayout lockButton2 = (LinearLayout) rootView.findViewById(id);
      if (lockButton2 == null) {
        break missingId;
      }

      id = R.id.pro_container;
      ConstraintLayout proContainer = (ConstraintLayout) rootView.findViewById(id);
      if (proContainer == null) {
        break missingId;
      }

      id = R.id.pro_text;
      TextView proText = (TextView) rootView.findViewById(id);
      if (proText == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView, so a layout whose top-level view is another type
      // throws ClassCastException here, after all children were found.
      return new JournalBinding((NestedScrollView) rootView, addJournalButton, addJournalButtonTitle,
          addSnippetsBig, addSnippetsSmall, binding_addTodayHint, date, dayTitle,
          daySnippetsRecyclerView, hintsClickOverlay, insertMediaContainer, journalEdit,
          journalFragmentContainer, journalFragmentOverlay, journalTopContainer, lockButton1,
          lockButton2, proContainer, proText);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as a name ending
    // in id/journal_edit, so the message shows which layout element is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
