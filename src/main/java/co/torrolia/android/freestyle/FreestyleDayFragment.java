/*
 * Shows and edits one snippet of a freestyle project: date header, thumbnail, caption field,
 * privacy marker and an embedded journal. The project id and snippet index come from the
 * arguments. The presenter turns them into a FreestyleDayViewState, and every change follows the
 * same cycle: presenter call, loadViewState, then refreshUi. Options-dialog actions such as share,
 * replace, delete, date, privacy and caption come back through SnippetMoreOptionsInteractor. The
 * presenter's background share export reports through ShareListener. onAttach injects the
 * presenter before onCreateView uses it, and onDestroyView undoes the event registration and
 * subscriptions made for the view.
 */
package co.torrolia.android.freestyle;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.common.ktx.ViewVisibilityKt;
import co.torrolia.android.date.ButtonEnabler;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.date.ThumbnailHelper;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.day.journal.JournalActivity;
import co.torrolia.android.day.journal.JournalFragment;
import co.torrolia.android.day.privatesnippets.PrivateSnippetsInfoDialog;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.ffmpeg.FfmpegMarker;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.permissions.PermissionRequestReason;
import co.torrolia.android.snippet.SnippetMoreOptionsDialogFragment;
import co.torrolia.android.snippet.SnippetMoreOptionsInteractor;
import co.torrolia.android.snippet.SnippetPlayerActivity;
import co.torrolia.android.view.balloon.OSEBalloonsKt;
import co.torrolia.android.widget.SnackbarHelper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.collect.ImmutableMap;
import com.skydoves.balloon.Balloon;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FreestyleDayFragment extends NavigableFragment implements
    SnippetMoreOptionsInteractor, FreestyleDayPresenter.ShareListener {

  static public final String TAG = FreestyleDayFragment.class.getName();

  private static final DateTimeFormatter DAY_OF_WEEK_FORMATTER = DateTimeFormat.forPattern("EEEE");
  /**
   * Prints the full month name, the day without padding and a four-digit year.
   */
  private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMMM d, yyyy");

  private RequestManager requestManager;
  private FreestyleDayActivity activity;
  private Balloon infoBalloon;
  /**
   * Rebuilt by loadViewState after each change. The presenter edits its metadata in place.
   */
  private FreestyleDayViewState viewState;
  private Integer projectId;
  private int snippetIndex;
  /**
   * Cached from the view state's metadata. It drives the header, the date picker and the journal.
   */
  private String dateKey;

  @BindView(R.id.freestyle_day_snippet_layout) View mFreestyleDaySnippetLayout;
  @BindView(R.id.journal_fragment_overlay) View mJournalFragmentOverlay;
  @BindView(R.id.date) TextView mDate;
  @BindView(R.id.activity_day) TextView mDayOfWeek;
  @BindView(R.id.snippet_thumbnail) ImageView mSnippetThumbnail;
  @BindView(R.id.private_snippet_indicator) ImageView mPrivateSnippetIndicator;
  @BindView(R.id.snippet_more_options) ImageView mSnippetMoreOptions;
  @BindView(R.id.location_or_caption_text) EditText mLocationOrCaptionText;
  @BindView(R.id.snippet_progress_bar) ProgressBar mSnippetProgressBar;
  FreestyleDayPresenter presenter;
  SnackbarHelper listener;

  private ProgressDialog progressDialog;

  /**
   * The progress dialog stays up until the presenter calls onShareReady or onShareFailed.
   */
  @Override public void shareSnippet(int index) {
    showProgressDialog();
    presenter.shareSnippet(viewState);
  }

  @Override public void replaceSnippet(int index) {
    replaceSnippetAt(index);
    com.flurry.android.FlurryAgent.logEvent("Snippet Action",
        ImmutableMap.of(
            "Action", "Replace",
            "Project type", "Freestyle"));
  }

  @Override public void deleteSnippet(int index) {
    presenter.moveSnippet(viewState, index);
    com.flurry.android.FlurryAgent.logEvent("Snippet Action",
        ImmutableMap.of(
            "Action", "Delete",
            "Project type", "Freestyle"));
    // Closes the screen, since it exists only to show the snippet just removed.
    activity.finish();
  }

  @Override public void editCaption(int index) {
    // Focus is enough here, because the caption is saved when the field later loses focus.
    mLocationOrCaptionText.requestFocus();
  }

  public void onNoAction(int index) {
  }

  private void dismissProgressDialog() {
    progressDialog.dismiss();
  }

  @Override public void onShareFailed() {
    dismissProgressDialog();
    Toast.makeText(activity, "Unable to share snippet", Toast.LENGTH_LONG).show();
  }

  public void showDatePicker() {
    // DatePickerDialog counts months from 0 while Joda counts from 1. Joda month 12 is passed in
    // as 11, and a pick of 11 maps back to 12 through the +1 below.
    DateTime date = TimeFormats.parseDate(dateKey);
    DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
        (datePicker, year, month, day) -> {
          DateTime newDate = date
              .withYear(year)
              .withMonthOfYear(month + 1)
              .withDayOfMonth(day);
          // The presenter writes nothing when the picked day equals the stored one. Reloading
          // refreshes dateKey so the header shows the new day.
          presenter.changeDate(viewState, newDate);
          loadViewState();
          refreshUi();
        },
        date.getYear(),
        date.getMonthOfYear() - 1,
        date.getDayOfMonth());
    datePickerDialog.show();
  }

  @Override public void togglePrivacy(final int index) {
    // The dialog is only informational. The privacy flip below runs straight away whether or not
    // it appears, and dismissing it calls resetPreferences.
    if (presenter.shouldShowPrivateInfo()) {
      PrivateSnippetsInfoDialog dialog = PrivateSnippetsInfoDialog.newInstance();
      dialog.setDismissListener(() -> presenter.resetPreferences());
      dialog.show(getChildFragmentManager(), null);
    }
    presenter.togglePrivate(projectId, viewState);
    loadViewState();
    refreshUi();
  }

  private void showInfoBalloon() {
    // Only built here. updateMoreOptions shows it, it stays up on outside touches, and closing it
    // records the acknowledgement.
    infoBalloon = OSEBalloonsKt.createOSEBalloon(this, R.string.private_snippets_info, builder -> {
      builder.setOnBalloonDismissListener(presenter::acknowledgePrivateInfo);
      builder.setDismissWhenTouchOutside(false);
      builder.setArrowPosition(0.71f);
    });
  }

  @Override public void changeDate() {
    showDatePicker();
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    // getInt gives 0 for a missing key. The arguments themselves must be present.
    projectId = arguments.getInt("FREESTYLE_PROJECT_ID_ARG");
    snippetIndex = arguments.getInt("FREESTYLE_SNIPPET_INDEX_POS_ARG");
  }

  private void createProgressDialog() {
    progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
    progressDialog.setTitle(getString(R.string.cooking_snippet_title));
    progressDialog.setMessage(getString(R.string.cooking_snippet_body));
    // Not cancelable, so it stays up until the share result arrives.
    progressDialog.setCancelable(false);
  }

  private void showMoreOptions(int index) {
    showSnippetOptions(index);
  }

  private void playSnippetVideo() {
    Intent snippetPlayerIntent = SnippetPlayerActivity.createIntent(activity,
        projectId,
        viewState.getSnippet());
    startActivity(snippetPlayerIntent);
    com.flurry.android.FlurryAgent.logEvent("Snippet - Video played",
        ImmutableMap.of("Project type", "Freestyle"));
  }

  private void updateHeader() {
    DateTime date = TimeFormats.parseDate(dateKey);

    mDayOfWeek.setText(DAY_OF_WEEK_FORMATTER.print(date));
    mDate.setText(DATE_FORMATTER.print(date));
    // The listener is set again on each refresh. Request code 2 is matched in onActivityResult,
    // which reloads state and embeds the journal again.
    mJournalFragmentOverlay.setOnClickListener(v -> {
      Intent intent = JournalActivity.newIntent(activity, projectId, dateKey, snippetIndex);
      startActivityForResult(intent, 2);
      activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    });
  }

  private void replaceSnippetAt(int index) {
    // Hands the index to the activity before the storage permission check for choosing local
    // media.
    activity.updateProgress(index);
    activity.checkStoragePermission(PermissionRequestReason.SELECTING_LOCAL_MEDIA);
  }

  private void bindSnippet() {
    mSnippetProgressBar.setVisibility(View.GONE);
    mFreestyleDaySnippetLayout.setVisibility(View.VISIBLE);

    // Listeners are set again on every bind. This also undoes the acknowledge-only click that
    // updateMoreOptions may have set.
    mSnippetMoreOptions.setOnClickListener(v -> showMoreOptions(snippetIndex));
    mSnippetThumbnail.setOnClickListener(v -> playSnippetVideo());
    mLocationOrCaptionText.setOnFocusChangeListener((v, hasFocus) -> {
      // Saving on focus loss covers both editCaption and an outside tap caught by the activity's
      // dispatchTouchEvent.
      if (!hasFocus) {
        saveLocation(snippetIndex, mLocationOrCaptionText.getText().toString());
      }
    });

    // The field is disabled when the presenter reports the snippet as locked.
    ButtonEnabler.setEnabled(mLocationOrCaptionText, !presenter.isSnippetLocked(viewState));
    mLocationOrCaptionText.setText(viewState.getMetadata().getLocationName());

    // RoundedCorners takes its radius in pixels.
    RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(16));
    requestManager
        .load(presenter.getSnippetFile(viewState))
        .apply(requestOptions)
        .into(mSnippetThumbnail);
  }

  private void updateMoreOptions() {
    // Shown only while the tooltip is unacknowledged and a snippet exists.
    if (!presenter.canShowMoreOptions(viewState)) {
      return;
    }
    infoBalloon.showAlignBottom(mSnippetMoreOptions);
    // onResume runs this after refreshUi, so for now a tap only acknowledges instead of opening
    // the options. The next bindSnippet restores the normal click.
    mSnippetMoreOptions.setOnClickListener(view -> presenter.acknowledgePrivateInfo());
  }

  private void showProgress() {
    // INVISIBLE rather than GONE keeps the layout's space while the spinner shows.
    mFreestyleDaySnippetLayout.setVisibility(View.INVISIBLE);
    mSnippetProgressBar.setVisibility(View.VISIBLE);
  }

  private void logScreenView() {
    // Timed event, ended in onDestroyView.
    com.flurry.android.FlurryAgent.logEvent("Freestyle Snippet screen", true);
  }

  private void loadViewState() {
    // Must run before refreshUi and before any presenter call that takes viewState.
    viewState = presenter.createViewState(projectId, snippetIndex);
    MetadataObject metadata = viewState.getMetadata();
    dateKey = metadata.getDateKey();
  }

  private void showJournal() {
    final JournalFragment journalFragment = JournalFragment.Factory.newInstance(
        projectId,
        dateKey,
        snippetIndex,
        false
    );
    // Called on first creation and after the journal screen returns. On recreation the child
    // FragmentManager restores the journal itself.
    getChildFragmentManager().beginTransaction().replace(R.id.journal_fragment_container,
        journalFragment)
        .commit();
  }

  private void saveLocation(int index, String text) {
    // The presenter skips the write when the text is unchanged.
    presenter.changeLocation(viewState, index, text);
    com.flurry.android.FlurryAgent.logEvent("Snippet - Location changed");
    refreshUi();
  }

  private void refreshUi() {
    updateHeader();

    // While the exporter still has a pending job for this project and index, the spinner is shown
    // instead of the snippet.
    if (presenter.hasSnippetAt(viewState, snippetIndex)) {
      showProgress();
    } else {
      bindSnippet();
    }

    boolean isPrivate = viewState.getMetadata().isPrivate();
    ViewVisibilityKt.setVisibleOrGone(mPrivateSnippetIndicator, isPrivate);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result code from the journal screen triggers the reload.
    if (requestCode == 2) {
      loadViewState();
      showJournal();
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be a FreestyleDayActivity, otherwise this cast throws ClassCastException.
    activity = (FreestyleDayActivity) context;

    requestManager = com.bumptech.glide.Glide.with(context);
    // Fills presenter and listener, which onCreateView relies on.
    EntryPoints
        .getActivityComponent(activity)
        .createFragmentComponent(new FragmentModule(this))
        .injectFreestyleDayFragment(this);
  }

  @Override public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState
  ) {
    View view = inflater.inflate(R.layout.freestyle_day_fragment, container, false);
    ButterKnife.bind(this, view);

    // Registers for FfmpegMarker events handled by onEvent. onDestroyView balances this.
    EventBus.getDefault().register(this);

    readArguments();

    loadViewState();
    // The view state is loaded before the first draw, and the progress dialog exists before the
    // presenter can report a share result.
    refreshUi();

    if (savedInstanceState == null) {
      showJournal();
    }
    createProgressDialog();
    presenter.attachView(this);
    logScreenView();

    StatusBarUtil.setStatusBarColor2(activity, R.color.day_status_bar_color);
    showInfoBalloon();
    return view;
  }

  @Override public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    // Clears pending share subscriptions, so no result arrives after the view is gone.
    presenter.dispose();
    // Dismissed so the dialog's window is not left open.
    progressDialog.dismiss();
    com.flurry.android.FlurryAgent.endTimedEvent("Freestyle Snippet screen");
    super.onDestroyView();
  }

  /**
   * Delivered on the main thread. When an export finishes, the view state is reloaded so the
   * spinner gives way to the snippet.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FfmpegMarker exportFinished) {
    // Stops work once the host activity is destroyed.
    if (activity.isDestroyed()) {
      return;
    }
    loadViewState();
    refreshUi();
  }

  @Override public void onResume() {
    super.onResume();
    refreshUi();
    // Must follow refreshUi, because bindSnippet would overwrite the click listener set there.
    updateMoreOptions();
  }

  @Override public void onShareReady(File file) {
    dismissProgressDialog();

    Intent intent = new Intent(Intent.ACTION_SEND);
    // The authority string must match a FileProvider declared for the app. The read grant flag
    // lets the chosen app open the content URI.
    Uri uri = FileProvider.getUriForFile(activity,
        "co.torrolia.android.provider", file);
    intent.setType(ThumbnailHelper.getMimeType(activity, uri));
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(intent, getString(R.string.share_snippet_title)));
    com.flurry.android.FlurryAgent.logEvent("Snippet Action", ImmutableMap.of(
        "Action", "Share",
        "Project type", "Freestyle"));
  }

  @Override public boolean isCaptionLocked(int snippetIndex) {
    // Reports the current snippet's locked state whatever index is passed.
    return presenter.isSnippetLocked(viewState);
  }

  public void showSnippetOptions(int snippetIndex) {
    SnippetMoreOptionsDialogFragment dialog = SnippetMoreOptionsDialogFragment.Companion.newInstance(
        false,
        !presenter.isSnippetLocked(viewState),
        snippetIndex,
        viewState.getMetadata().isPrivate()
    );
    dialog.setInteractor(this);
    dialog.show(getChildFragmentManager(), null);
  }

  public void showProgressDialog() {
    progressDialog.show();
  }
}
