/*
 * Shows two swipeable lists of downloadable rate documents: one built from the private string
 * arrays and one from the doc arrays, with each item pairing a title and a URL. In normal mode,
 * tapping an item opens its PDF if the file is on disk, or otherwise starts DownloadService.
 * Download messages passed to onDownloadMessageReceived update the matching item's status and
 * progress. A share action mode, entered from the menu or by a long press, switches both lists to
 * multi-select and collects toggled items in mSelectedRateItems. It then sends their files
 * together in one ACTION_SEND_MULTIPLE intent. The radio buttons and the ViewPager track each
 * other in both directions.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.service.DownloadService;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.CheckableRelativeLayout;
import de.zenbeno.health.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Both adapters get this fragment as their callback, so a row can call onDownloadClicked and
 * onOpenClicked directly; these are the same methods the normal tap listener uses.
 */
public class RateInformationFragment extends Fragment implements RateListAdapter.Callback {

    private static final String TAG = RateInformationFragment.class.getSimpleName();

    /**
     * Adapters and list views are created in onViewCreated by initPrivateList and initDocList;
     * before that they are null, which onResume checks.
     */
    private RateListAdapter mPrivateAdapter;
    private RateListAdapter mDocAdapter;
    private ListView mPrivateListView;
    private ListView mDocListView;
    /**
     * Non-null only while the share action mode runs; the menu toggle, long press and onPause test
     * it to decide whether to start or finish the mode.
     */
    private ActionMode mActionMode;

    private PagerAdapter mPagerAdapter;
    private ViewPager mPager;

    private RadioButton mPrivateRadioButton;
    private RadioButton mDocRadioButton;

    /**
     * Minimum gap in milliseconds between progress redraws in displayProgress; nextUpdate holds
     * the earliest time of the next allowed redraw and starts at 0, so the first message always
     * passes.
     */
    private final long updateDelay = 250;
    private long nextUpdate = 0;

    /**
     * Items ticked during share mode across both lists; deselectAllViews empties it when the mode
     * starts and ends, and it drives both sharing and the Share entry's enabled state.
     */
    private List<RateItem> mSelectedRateItems = new ArrayList<>();

    public static RateInformationFragment newInstance() {
        return new RateInformationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the share entry does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only view lookups happen here; the lists and pager adapter are built in onViewCreated
        // once this view exists.
        View view = inflater.inflate(R.layout.fragment_rateinformation, container, false);
        mPager = (ViewPager) view.findViewById(R.id.pager);

        mPrivateRadioButton = (RadioButton) view.findViewById(R.id.privates);
        mDocRadioButton = (RadioButton) view.findViewById(R.id.doc);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // show the info dialog on the first visit
        SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // A missing key reads as true, so the dialog shows once; the flag is written false right
        // after show, so it stays hidden later even if the dialog was closed some other way than
        // the OK button.
        boolean firstVisit = prefs.getBoolean("rateinfo_first_visit", true);
        if (firstVisit) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rateinfo);
            Button dismiss = (Button) dialog.findViewById(R.id.btn_ok);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            prefs.edit().putBoolean("rateinfo_first_visit", false).apply();
        }

        // Page order is fixed: index 0 is the private list and index 1 the doc list, matching the
        // indices used by the radio buttons, updateButtonsForActivePosition and getPageTitle.
        Vector<View> pages = new Vector<>();
        pages.add(initPrivateList());
        pages.add(initDocList());

        mPagerAdapter = new RatePagerAdapter(pages);
        mPager.setAdapter(mPagerAdapter);

        View.OnClickListener buttonPagerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.privates:
                        switchToSegment(0);
                        break;
                    case R.id.doc:
                        switchToSegment(1);
                        break;
                }
            }
        };

        mPrivateRadioButton.setOnClickListener(buttonPagerClickListener);
        mDocRadioButton.setOnClickListener(buttonPagerClickListener);

        // Button labels come from the pager's title array, so entries 0 and 1 of that array label
        // the private and doc tabs.
        mPrivateRadioButton.setText(mPagerAdapter.getPageTitle(0));
        mDocRadioButton.setText(mPagerAdapter.getPageTitle(1));

        // The pager starts on page 0 and no page-change callback reports that, so the private
        // button is checked here to match.
        mPrivateRadioButton.setChecked(true);

        // Swipes arrive at onPageSelected, which syncs the buttons to the page; button taps go the
        // other way through switchToSegment.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateButtonsForActivePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both buttons are cleared first so that exactly one ends up checked for position 0 or 1; any
     * other position leaves both unchecked.
     */
    private void updateButtonsForActivePosition(int position) {
        mPrivateRadioButton.setChecked(false);
        mDocRadioButton.setChecked(false);

        switch (position) {
            case 0:
                mPrivateRadioButton.setChecked(true);
                break;
            case 1:
                mDocRadioButton.setChecked(true);
                break;
        }
    }

    /**
     * The buttons are set directly rather than left to the page listener, so their state is right
     * even when no page change is reported.
     */
    private void switchToSegment(int index) {
        mPager.setCurrentItem(index);

        updateButtonsForActivePosition(index);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // The host activity must be an ActionBarActivity, or this cast throws.
            ActionBarActivity activity = (ActionBarActivity) getActivity();

            activity.getSupportActionBar().setTitle(R.string.title_rateinformation_fragment);
        }

        // update the status of the items
        if (mPrivateAdapter != null) {
            // Each item's status is re-derived from disk, so files downloaded or removed while the
            // fragment was paused show correctly; an item left in progress is also reset to OK or
            // FAILED here.
            for (int i = 0; i < mPrivateAdapter.getCount(); i++) {
                RateItem item = mPrivateAdapter.getItem(i);

                checkItemStatus(item);
            }
            mPrivateAdapter.notifyDataSetChanged();
        }
        if (mDocAdapter != null) {
            for (int i = 0; i < mDocAdapter.getCount(); i++) {
                RateItem item = mDocAdapter.getItem(i);

                checkItemStatus(item);
            }
            mDocAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Finishing the mode runs onDestroyActionMode, which restores both lists to normal taps
        // and clears the selection before the fragment leaves the screen.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rate_information, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share entry toggles the action mode: it starts the mode if none runs, and otherwise
        // finishes it, leaving onDestroyActionMode to reset mActionMode.
        boolean eaten = false;
        if (item.getItemId() == R.id.action_share) {
            if (mActionMode == null) {
                startActionMode();
                ALog.d(TAG, "Share mode an");
            } else {
                mActionMode.finish();
                ALog.d(TAG, "Share mode aus");
            }
            eaten = true;
        } else {
            eaten = super.onOptionsItemSelected(item);
        }
        return eaten;
    }

    /**
     * Sets STATUS_OK when a file named after the URL's last path segment is in the download
     * location, otherwise STATUS_FAILED, which the normal tap treats as needing a download.
     */
    private void checkItemStatus(RateItem item) {
        // check if we have the file already
        String fileName = item.getFileName();
        File file = FileUtil.readDownloadedFile(getActivity(), fileName);
        if (file != null && file.exists()) {
            item.setStatus(RateItem.STATUS_OK);
        } else {
            item.setStatus(RateItem.STATUS_FAILED);
        }
    }

    /**
     * Builds one RateItem from index i of the paired title and URL arrays; the URL array needs at
     * least as many entries as the title array, or the loop throws ArrayIndexOutOfBoundsException.
     * The list starts in normal mode with mItemClickListener.
     */
    private ListView initPrivateList() {
        String[] rateTitles = getResources().getStringArray(R.array.onlinecompanion_rateinfo_private);
        String[] rateUrls = getResources().getStringArray(R.array.onlinecompanion_rateinfo_private_url);

        List<RateItem> items = new ArrayList<>();
        for (int i = 0; i < rateTitles.length; i++) {
            RateItem item = new RateItem(rateTitles[i], rateUrls[i]);
            checkItemStatus(item);
            items.add(item);
        }

        mPrivateAdapter = new RateListAdapter(getActivity(), items, this);

        mPrivateListView = new ListView(getActivity());
        mPrivateListView.setAdapter(mPrivateAdapter);
        mPrivateListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mPrivateListView.setItemsCanFocus(false);
        mPrivateListView.setOnItemClickListener(mItemClickListener);
        mPrivateListView.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        mPrivateListView.setOnItemLongClickListener(mLongClickListener);
        // Called after setDivider, because setDivider takes the divider height from the drawable.
        mPrivateListView.setDividerHeight(10);

        return mPrivateListView;
    }

    /**
     * Same construction as initPrivateList but from the doc arrays; both lists share one set of
     * listeners, which tell the lists apart by comparing the parent view.
     */
    private ListView initDocList() {
        String[] rateTitles = getResources().getStringArray(R.array.onlinecompanion_rateinfo_doc_health);
        String[] rateUrls = getResources().getStringArray(R.array.onlinecompanion_rateinfo_doc_health_url);

        List<RateItem> items = new ArrayList<>();
        for (int i = 0; i < rateTitles.length; i++) {
            RateItem item = new RateItem(rateTitles[i], rateUrls[i]);
            checkItemStatus(item);
            items.add(item);
        }

        mDocAdapter = new RateListAdapter(getActivity(), items, this);

        mDocListView = new ListView(getActivity());
        mDocListView.setAdapter(mDocAdapter);
        mDocListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mDocListView.setItemsCanFocus(false);
        mDocListView.setOnItemClickListener(mItemClickListener);
        mDocListView.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        mDocListView.setOnItemLongClickListener(mLongClickListener);
        mDocListView.setDividerHeight(10);

        return mDocListView;
    }

    private void startActionMode() {
        // The host activity must be a BaseActivity. Entering the mode clears old selections, puts
        // both adapters into share mode and routes taps to mToggleListener instead of opening or
        // downloading.
        mActionMode = ((BaseActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle(R.string.select);

                deselectAllViews();

                mPrivateAdapter.setShareMode(true);
                mPrivateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mPrivateListView.setOnItemClickListener(mToggleListener);
                mPrivateAdapter.notifyDataSetChanged();

                mDocAdapter.setShareMode(true);
                mDocListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mDocListView.setOnItemClickListener(mToggleListener);
                mDocAdapter.notifyDataSetChanged();

                mode.getMenuInflater().inflate(R.menu.menu_rate_information_action_mode, menu);

                // disable option if no item selected
                MenuItem menuItem = menu.findItem(R.id.action_share);
                if (menuItem != null) {
                    // The selection was just cleared, so Share starts disabled; each toggle calls
                    // invalidate, which reruns onPrepareActionMode and re-enables it once
                    // something is selected.
                    menuItem.setEnabled(!getCheckedRateItems().isEmpty());
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuItem menuItem = menu.findItem(R.id.action_share);
                if (menuItem != null) {
                    menuItem.setEnabled(!getCheckedRateItems().isEmpty());
                }
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean isEaten = false;
                switch (item.getItemId()) {
                    case R.id.action_share:
                        isEaten = true;
                        shareSelectedPDFs();
                        break;
                }
                return isEaten;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // leave share mode for the list items
                mPrivateAdapter.setShareMode(false);
                mPrivateListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                mPrivateListView.setOnItemClickListener(mItemClickListener);
                mPrivateAdapter.notifyDataSetChanged();
                mPrivateListView.requestLayout();

                mDocAdapter.setShareMode(false);
                mDocListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                mDocListView.setOnItemClickListener(mItemClickListener);
                mDocAdapter.notifyDataSetChanged();
                mDocListView.requestLayout();

                // Runs after both adapters leave share mode, so the next mode starts with no
                // checked rows and no stale entries in mSelectedRateItems.
                deselectAllViews();

                // Cleared here because every way out of the mode ends up in this method: the back
                // button, the menu toggle and onPause. The next share tap or long press therefore
                // starts a fresh mode.
                mActionMode = null;
            }
        });
    }

    /**
     * Clears checked state at three levels for each list: the ListView's choice array, the
     * currently attached checkable row views, and the adapter's own flags. It then empties the
     * shared selection. getChildAt returns null past the attached rows, and the instanceof test
     * skips those.
     */
    private void deselectAllViews() {
        // deselect all entries and clear
        mPrivateListView.clearChoices();
        for (int i = 0; i < mPrivateListView.getCount(); i++) {
            View view = mPrivateListView.getChildAt(i);
            if (view instanceof CheckableRelativeLayout) {
                CheckableRelativeLayout cView = (CheckableRelativeLayout) view;
                cView.setChecked(false);
            }
        }
        mPrivateAdapter.clearChoices();

        mDocListView.clearChoices();
        for (int i = 0; i < mDocListView.getCount(); i++) {
            View view = mDocListView.getChildAt(i);
            if (view instanceof CheckableRelativeLayout) {
                CheckableRelativeLayout cView = (CheckableRelativeLayout) view;
                cView.setChecked(false);
            }
        }
        mDocAdapter.clearChoices();

        mSelectedRateItems.clear();
    }

    /**
     * Share-mode tap handler. For a row whose file is on disk, it flips the checked state in the
     * adapter, the row view, the ListView and mSelectedRateItems together. For example, tapping an
     * unchecked OK row at position 2 checks it in all four places, and tapping it again removes it
     * from all four. A row without a file is forced unchecked and triggers a toast and a download.
     */
    private final AdapterView.OnItemClickListener mToggleListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent instanceof ListView) {
                ListView listView = (ListView) parent;

                RateItem item = (RateItem) listView.getItemAtPosition(position);
                ALog.d(TAG, "Clicked " + position + " view: " + view);

                if (item.getStatus() == RateItem.STATUS_OK) {
                    boolean isChecked = false;
                    // The parent comparison picks which adapter holds this row's checked flag,
                    // since both lists use this one listener.
                    if (parent == mPrivateListView) {
                        isChecked = !mPrivateAdapter.isChecked(position);
                        mPrivateAdapter.setChecked(position, isChecked);
                    } else if (parent == mDocListView) {
                        isChecked = !mDocAdapter.isChecked(position);
                        mDocAdapter.setChecked(position, isChecked);
                    }

                    if (isChecked) {
                        mSelectedRateItems.add(item);
                    } else {
                        mSelectedRateItems.remove(item);
                    }
                    if (view instanceof CheckableRelativeLayout) {
                        CheckableRelativeLayout cView = (CheckableRelativeLayout) view;

                        cView.setChecked(isChecked);
                    }
                    listView.setItemChecked(position, isChecked);
                } else {
                    // unselect it
                    if (parent == mDocListView) {
                        mDocAdapter.setChecked(position, false);
                    } else {
                        mPrivateAdapter.setChecked(position, false);
                    }
                    mSelectedRateItems.remove(item);

                    if (view instanceof CheckableRelativeLayout) {
                        CheckableRelativeLayout cView = (CheckableRelativeLayout) view;

                        cView.setChecked(false);
                    }
                    listView.setItemChecked(position, false);

                    Toast.makeText(getActivity(), R.string.download_first, Toast.LENGTH_SHORT).show();

                    // onDownloadClicked skips items already in progress, so repeated taps on a
                    // downloading row do not start it again.
                    onDownloadClicked(view, item);
                }
            }
            // Reruns onPrepareActionMode so the Share entry's enabled state follows the new
            // selection size.
            mActionMode.invalidate();
        }
    };

    /**
     * Normal-mode tap: a downloaded item opens as a PDF and a missing one starts downloading; an
     * item in STATUS_PROGRESS matches neither branch, so tapping it during a download does
     * nothing.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent instanceof ListView) {
                ListView listView = (ListView) parent;

                RateItem item = (RateItem) listView.getItemAtPosition(position);
                ALog.d(TAG, "Clicked " + position + " view: " + view);

                if (item.getStatus() == RateItem.STATUS_OK) {
                    onOpenClicked(view, item);
                } else if (item.getStatus() == RateItem.STATUS_FAILED) {
                    onDownloadClicked(view, item);
                }
            }
        }
    };

    /**
     * Outside share mode, a long press starts the mode and replays the press as a toggle, so the
     * pressed row becomes the first selection; inside share mode the press has no effect.
     * Returning true keeps a normal click from following.
     */
    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mActionMode == null) {
                startActionMode();

                /// start an item click
                mToggleListener.onItemClick(parent, view, position, id);
            }
            return true;
        }
    };

    @Override
    public void onDownloadClicked(View view, RateItem rateItem) {
        // Sends the URL to DownloadService and marks the item STATUS_PROGRESS straight away, which
        // blocks another start until finishProgress or checkItemStatus sets OK or FAILED. No
        // adapter is notified here; the row redraws on the next download message.
        if (rateItem.getStatus() != RateItem.STATUS_PROGRESS) {
            // download it
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra(DownloadService.EXTRA_URL, rateItem.getUrl());
            getActivity().startService(intent);
            rateItem.setStatus(RateItem.STATUS_PROGRESS);
        }
    }

    @Override
    public void onOpenClicked(View view, RateItem rateItem) {
        // Looks the file up by the same URL-derived name that checkItemStatus uses, then hands it
        // to FileUtil.openPdf.
        File file = FileUtil.readDownloadedFile(getActivity(), rateItem.getFileName());

        FileUtil.openPdf(getActivity(), file);
    }

    /**
     * Handle the download item from the helper.
     *
     * @param intent the intent with all the information
     */
    public void onDownloadMessageReceived(Intent intent) {
        // A missing message extra counts as progress; the URL extra is the key that matches the
        // message to a RateItem in either list.
        int message = intent.getIntExtra(DownloadService.EXTRA_MESSAGE, DownloadService.MESSAGE_PROGRESS);
        String url = intent.getStringExtra(DownloadService.EXTRA_URL);

        switch (message) {
            case DownloadService.MESSAGE_OK:
                // reset the progress indicator
                finishProgress(url, true);
                break;
            case DownloadService.MESSAGE_FAILED:
                // reset the progress indicator
                finishProgress(url, false);
                break;
            case DownloadService.MESSAGE_PROGRESS: {
                // Sizes default to 0 when absent and are stored on the item for the row's progress
                // display.
                int fileSize = intent.getIntExtra(DownloadService.EXTRA_SIZE, 0);
                int downloadedSize = intent.getIntExtra(DownloadService.EXTRA_DOWNLOADED_SIZE, 0);

                // show the progress indicator
                displayProgress(url, fileSize, downloadedSize);
            }
            break;
        }
    }

    /**
     * Searches the private list first, then the doc list; the first item with an equal URL gets OK
     * or FAILED, and only its adapter is notified. A URL found in neither list is ignored.
     */
    private void finishProgress(String url, boolean ok) {
        RateItem rateItem = findRateItem(url, mPrivateAdapter);

        if (rateItem != null) {
            rateItem.setStatus(ok ? RateItem.STATUS_OK : RateItem.STATUS_FAILED);
            mPrivateAdapter.notifyDataSetChanged();
        } else {
            rateItem = findRateItem(url, mDocAdapter);
            if (rateItem != null && rateItem.getUrl().equals(url)) {
                rateItem.setStatus(ok ? RateItem.STATUS_OK : RateItem.STATUS_FAILED);
                mDocAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan returning the first item with an equal URL, or null if none matches; if two
     * items share a URL, only the first is ever updated.
     */
    private RateItem findRateItem(String url, RateListAdapter adapter) {
        RateItem result = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            RateItem rateItem = adapter.getItem(i);

            if (rateItem.getUrl().equals(url)) {
                result = rateItem;
                break;
            }
        }
        return result;
    }

    /**
     * Throttles redraws to one per updateDelay. For messages at 1000, 1100 and 1300 ms, the first
     * sets nextUpdate to 1250, so 1100 is dropped and 1300 redraws. Dropped messages change
     * nothing, so the shown size can trail the real one; finish messages bypass this path.
     */
    private void displayProgress(String url, int fileSize, int downloadSize) {
        long now = System.currentTimeMillis();
        if (nextUpdate <= now) {
            nextUpdate = now + updateDelay;
        } else {
            return;
        }

        RateItem rateItem = findRateItem(url, mPrivateAdapter);
        if (rateItem != null) {
            rateItem.setFileSize(fileSize);
            // Status is set back to progress so that an item reset by onResume returns to the
            // progress display when messages keep arriving.
            rateItem.setStatus(RateItem.STATUS_PROGRESS);
            rateItem.setDownloadedSize(downloadSize);
            mPrivateAdapter.notifyDataSetChanged();
        } else {
            rateItem = findRateItem(url, mDocAdapter);

            if (rateItem != null && rateItem.getUrl().equals(url)) {
                rateItem.setFileSize(fileSize);
                rateItem.setStatus(RateItem.STATUS_PROGRESS);
                rateItem.setDownloadedSize(downloadSize);
                mDocAdapter.notifyDataSetChanged();
            }
        }
    }

    private List<RateItem> getCheckedRateItems(ListView listView) {
        List<RateItem> result = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            View view = listView.getChildAt(i);
            if (view instanceof CheckableRelativeLayout) {
                CheckableRelativeLayout cView = (CheckableRelativeLayout) view;

                if (cView.isChecked()) {
                    result.add((RateItem) listView.getItemAtPosition(i));
                }
            }
        }
        return result;
    }

    private List<RateItem> getCheckedRateItems() {
        // Returns the live selection list itself, so callers see later toggles and clears.
        return mSelectedRateItems;
    }

    /**
     * With nothing selected it only shows a toast. Otherwise it turns every selected item's file
     * into a file URI and sends them all in one ACTION_SEND_MULTIPLE intent typed application/pdf
     * through a chooser. Items can only be selected while STATUS_OK, so each file was present when
     * it was ticked.
     */
    private void shareSelectedPDFs() {
        List<RateItem> rateItems = getCheckedRateItems();

        if (rateItems.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_pdf_selected, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Uri> attachmentUris = new ArrayList<>();
            for (RateItem rateItem : rateItems) {
                File file = FileUtil.readDownloadedFile(getActivity(), rateItem.getFileName());
                attachmentUris.add(Uri.fromFile(file));
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris);
            shareIntent.setType("application/pdf");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.pdf_share)));
        }
    }

    /**
     * Pager over a fixed set of prebuilt views. instantiateItem attaches the view at that index
     * and returns the view as its own key, isViewFromObject compares by equality, and destroyItem
     * detaches it. The views are kept, not recreated, so list contents and adapters survive
     * paging.
     */
    private class RatePagerAdapter extends PagerAdapter {
        private Vector<View> pages;

        public RatePagerAdapter(Vector<View> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from a separate array indexed by page position, which needs at least as
            // many entries as there are pages.
            String[] titles = getResources().getStringArray(R.array.onlinecompanion_rateinfo_titles);
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
