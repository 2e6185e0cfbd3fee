/*
 * Lets the user name a new group and pick its members from a paged contact list, which switches to
 * paged search results once the search box holds 3 to 32 trimmed characters. Contact pages come
 * from ContactListTask or ContactSearchTask. Their callbacks pass through endContactRequest and
 * then appendContacts, which grows contactOffset by each page's size so the next request starts
 * after the rows already shown. The text watcher, the scroll listener and those callbacks share
 * the flags isLoadingContacts, reloadPending, isSearching and hasMoreContacts. Together these keep
 * one request in flight and re-request when the query changed meanwhile. Tapping create checks the
 * name and then runs CreateGroupTask, whose callbacks either return the new group id as the result
 * or allow another attempt.
 */
package com.drateno.chat.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.ContactAdapter;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.tasks.contact.ContactSearchTask;
import com.drateno.chat.group.CreateGroupTask;
import com.drateno.chat.ui.dialogs.TooltipPopup;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.List;

public class CreateGroupActivity extends CommonActivity implements
        ContactSearchTask.ContactSearchCallback, ContactListTask.ContactListCallback,
        CreateGroupTask.CreateGroupListener {

    private static final String tag = "CreateGroupActivity";
    @BindView(R.id.createTV)
    FontTextView createTV;
    @BindView(R.id.cancelTV)
    FontTextView cancelTV;
    @BindView(R.id.newGroupContactsRV)
    RecyclerView newGroupContactsRV;
    @BindView(R.id.searchContactInputET)
    FontEditText searchContactInputET;
    @BindView(R.id.editGroupNameET)
    FontEditText editGroupNameET;
    @BindView(R.id.contactPickerErrorMessageTV)
    FontTextView contactPickerErrorMessageTV;
    @BindView(R.id.editUserProfileBackIV)
    ImageView editUserProfileBackIV;
    @BindView(R.id.searchContactInputClearIV)
    ImageView searchContactInputClearIV;
    @BindView(R.id.seperator)
    View seperator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set in onCreate; createNewGroup uses it for the network check and as the toast context when
     * offline.
     */
    private WACApplication app = null;
    /**
     * Number of rows already appended for the current source, passed as the start offset of the
     * next list or search request. It is reset to 0 whenever the source or query changes, which
     * makes appendContacts clear the adapter before adding the next page.
     */
    private int contactOffset = 0;
    private ContactAdapter contactAdapter;
    /**
     * True while the list shows search results. It tells loadMoreContacts which source to
     * fetch the next page from.
     */
    private boolean isSearching = false;
    /**
     * Keeps a second CreateGroupTask from starting; set when create is tapped and cleared on a
     * validation failure or in onError.
     */
    private boolean isCreatingGroup = false;
    /**
     * Cleared when a page comes back empty; loadMoreContacts then requests nothing more until a
     * new query or onCreate sets it true again.
     */
    private boolean hasMoreContacts = false;
    /**
     * Set while a contact list or search request is pending, so only one request is in flight.
     */
    private boolean isLoadingContacts = false;
    /**
     * Set when the query changes while a request is pending. That request's rows are dropped and
     * the current query is requested once it returns.
     */
    private boolean reloadPending = false;
    private Unbinder unbinder;
    /**
     * Most recent tooltip; dismissHelp acts on whatever is stored here when it runs.
     */
    private TooltipPopup helpDialog;

    /**
     * Shows the help tooltip next to view and posts dismissHelp to the current thread's looper to
     * run 6000 ms later.
     */
    private void showHelpPopup(View view) {
        helpDialog = new TooltipPopup(this, MessageHelper.getStringById(R.string.msg_help));
        helpDialog.showNearView(view);

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                dismissHelp();
            }
        };

        handler.postDelayed(r, 6000);
    }

    /**
     * Merges a returned page into the adapter. Offset 0 means a fresh source, so existing rows are
     * cleared first. For example, a first page of 20 rows sets contactOffset to 20, and a later
     * empty page stops paging without changing the rows. An empty first page shows the no-contacts
     * message instead.
     */
    private void appendContacts(List<Message> dataList) {
        Logger.logInfo(tag, "Paginating" + dataList.size() + "Offset: "
                + contactOffset);
        int lastCount = dataList.size();
        if (contactOffset == 0) {
            contactAdapter.clearContacts();
        }
        if (lastCount == 0) {
            hasMoreContacts = false;
        }
        if (lastCount == 0 && contactOffset == 0) {
            hasMoreContacts = false;
            showErrorMessage(getResources().getString(
                    R.string.msg_no_contact_found));
        } else {

            contactOffset += lastCount;
            contactAdapter.addContacts(dataList);
        }
    }

    /**
     * Installs the toolbar as the action bar, which is where onCreateOptionsMenu puts the info
     * item, and hides its title.
     */
    private void setUpToolbar() {

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    private void dismissHelp() {
        if (helpDialog != null)
            helpDialog.dismiss();
    }

    /**
     * Ends the pending contact request. Returns true when its rows belong to an older query; the
     * current query is then requested instead.
     */
    private boolean endContactRequest() {
        // Cleared before the reload below so that loadMoreContacts is not blocked by its own
        // isLoadingContacts guard.
        isLoadingContacts = false;
        if (!reloadPending) {
            return false;
        }
        reloadPending = false;
        // Before setting reloadPending, the watcher set hasMoreContacts to true and the offset to
        // 0. This fetch therefore passes loadMoreContacts' guard and restarts the list or search
        // for the current text.
        loadMoreContacts();
        return true;
    }

    /**
     * Loads the next page of contacts once the last item of the list is visible.
     *
     * @param linearLayoutManager layout manager of the contact list
     */
    public void addScrollListener(final LinearLayoutManager linearLayoutManager) {
        newGroupContactsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                          int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                          int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the last visible position equals the last adapter position, the next page is
                // requested. This fires on every scroll event while the list stays at that
                // position.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (contactAdapter.getItemCount() - 1 == lastVisibleItem) {
                    // The guards in loadMoreContacts keep these repeated triggers from starting
                    // overlapping requests.
                    loadMoreContacts();
                }
            }
        });
    }

    @Override
    public void onContactSearchFailed(ErrorResponse errorResponse) {
        // A true result from endContactRequest means the failure belongs to a superseded query, so
        // nothing is shown. Otherwise the net effect is the no-contacts message with the list
        // hidden.
        if (!isFinishing() && !endContactRequest()) {
            showContactList();
            showErrorMessage(getResources().getString(
                    R.string.msg_no_contact_found));
        }
    }

    @Override
    public void onGroupCreated(Group group) {
        Logger.logInfo(tag, "onCreateGroupSuccess ");
        if (!isFinishing() && group != null) {
            MessageHelper.showToastFromResource(this,
                    R.string.msg_group_create_success);
            Intent i = new Intent();
            // Hands the new group's id back to the caller under the group_id extra with RESULT_OK.
            i.putExtra("group_id", group.getId());
            setResult(RESULT_OK, i);
            finish();
        }

    }

    /**
     * Starts a search page at contactOffset; a null query or one under three characters starts
     * nothing and leaves isLoadingContacts unchanged. This runs through AsyncTask.execute, unlike
     * loadContacts.
     */
    public void searchContacts(String query) {
        if (query != null && query.length() >= 3) {
            ContactSearchTask contactSearch = new ContactSearchTask(this, contactOffset,
                    query, 1, false);
            // Set before execute so that a keystroke or scroll during the request defers its work
            // instead of starting another request.
            isLoadingContacts = true;
            contactSearch.execute();
        }
    }

    @Override
    public void onContactSearchSuccess(List<Message> contacts) {
        if (!isFinishing() && !endContactRequest()) {
            showContactList();
            appendContacts(contacts);
        }
    }

    @Override
    public void onContactLoadFailed(ErrorResponse errorResponse) {
        Logger.logInfo(tag, "onGetReportingManagerFailed : " + errorResponse);
        // An error for a superseded request is dropped, because endContactRequest has already
        // asked for the current query.
        if (!isFinishing() && !endContactRequest()) {
            showErrorMessage(MessageHelper.getStringById(R.string.error_message));
        }
    }

    /**
     * Swaps the list for the message view; showContactList reverses this.
     */
    public void showErrorMessage(String stringMessage) {
        newGroupContactsRV.setVisibility(View.GONE);
        contactPickerErrorMessageTV.setVisibility(View.VISIBLE);
        contactPickerErrorMessageTV.setText(stringMessage);
    }

    @Override
    public void onContactListLoaded(List<Message> contacts) {
        Logger.logInfo(tag, "onContactListLoadedSuccess : " + contacts.size());
        if (!isFinishing() && !endContactRequest()) {
            showContactList();
            appendContacts(contacts);
        }
    }

    /**
     * Maps the error code to a group-specific string resource through MessageHelper, falling back
     * to the generic error when err is null. It then clears isCreatingGroup so that create can be
     * tapped again.
     */
    @Override
    public void onError(ErrorResponse err) {
        Logger.logInfo(tag, "onCreateGroupFailed " + err);
        if (!isFinishing()) {
            int id;
            if (err != null) {
                id = MessageHelper.getStringResourceId("group", err.getErrorCode());
            } else {
                id = R.string.error_message;
            }
            MessageHelper.showToastFromResource(this, id);
            isCreatingGroup = false;
        }
    }

    @OnClick(R.id.searchContactInputClearIV)
    void clearSearch() {
        // Emptying a non-empty field makes SearchTextWatcher see a deletion that leaves under
        // three characters, so it goes back to the full contact list.
        searchContactInputET.setText("");
        UiUtils.hideKeyboard(searchContactInputET);
    }

    @OnClick(R.id.createTV)
    void createNewGroup() {
        // When offline a tap only shows a toast and leaves isCreatingGroup untouched.
        if (app.isNetworkAvailable()) {
            if (!isCreatingGroup) {
                isCreatingGroup = true;
                // Trimming makes a whitespace-only name count as empty.
                String groupName = editGroupNameET.getText().toString()
                        .trim();
                int msgId = -1;
                // Empty names and names containing an HTML tag are checked first, then a length of
                // 2 to 20 after trimming. For example, "a" gets the minimum-length message and a
                // 21-character name the maximum-length one.
                if (groupName == null
                        || groupName.isEmpty()
                        || AppUtils
                        .containsHtmlTag(groupName)) {
                    if (AppUtils.containsHtmlTag(groupName)) {
                        msgId = R.string.err_group_name_html_tag;
                    } else {
                        msgId = R.string.err_group_name_invalid;
                    }

                    MessageHelper.showToastFromResource(this,
                            msgId);
                    isCreatingGroup = false;
                } else if (groupName.length() < 2
                        || groupName.length() > 20) {
                    if (groupName.length() < 2) {
                        msgId = R.string.err_group_name_invalid_min_length;

                    } else if (groupName.length() > 20) {
                        msgId = R.string.err_group_name_invalid_max_length;
                    }
                    MessageHelper.showToastFromResource(this,
                            msgId);
                    isCreatingGroup = false;
                } else {

                    Group tempGroup = new Group();
                    tempGroup.setGroupName(groupName);
                    // Adds the current user's id to the adapter's selectedIds before the member
                    // and admin ids are read from the adapter.
                    contactAdapter.selectedIds.add(WACApplication.getInstance().getCurrentUser()
                            .getUserId());
                    tempGroup.setMemberIds(contactAdapter.getMemberIds());
                    tempGroup.setAdminIds(contactAdapter.getAdminIds());

                    CreateGroupTask createTask = new CreateGroupTask(
                            this, tempGroup);
                    // isCreatingGroup stays true until onError clears it; onGroupCreated finishes
                    // the activity instead.
                    createTask.execute();
                }

            }
        } else {
            MessageHelper.showToastFromResource(app,
                    R.string.error_internet);
        }
    }

    @OnClick({R.id.cancelTV, R.id.editUserProfileBackIV})
    void finishActivity() {
        finish();
    }

    /**
     * Requests the contact page that starts at contactOffset on AsyncTask's thread pool executor
     * rather than through plain execute.
     */
    public void loadContacts() {

        Logger.logInfo(tag, "getContacts");
        ContactListTask contactTask = new ContactListTask(this, contactOffset,
                1, false);

        isLoadingContacts = true;
        contactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showContactList() {
        newGroupContactsRV.setVisibility(View.VISIBLE);
        contactPickerErrorMessageTV.setText("");
        contactPickerErrorMessageTV.setVisibility(View.GONE);
    }

    /**
     * Single entry point for the next page. It does nothing once paging has ended or while a
     * request is pending, and otherwise picks list or search by isSearching, using the search
     * box's current text.
     */
    public void loadMoreContacts() {
        if (hasMoreContacts && !isLoadingContacts) {
            if (!isSearching) {
                loadContacts();
            } else {
                searchContacts(searchContactInputET.getText()
                        .toString().trim());
            }

        }
    }

    /**
     * Binds the views, sets up the list and adapter, and resets paging to the full contact list
     * before the first request. The text watcher and scroll listener are attached after that
     * request has started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        unbinder = ButterKnife.bind(this);
        app = (WACApplication) getApplication();
        setUpToolbar();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        newGroupContactsRV.setLayoutManager(linearLayoutManager);
        newGroupContactsRV.setHasFixedSize(true);
        contactAdapter = new ContactAdapter(this);
        newGroupContactsRV.setAdapter(contactAdapter);
        isSearching = false;
        contactOffset = 0;
        hasMoreContacts = true;
        // The loading message stays until a page arrives and showContactList replaces it.
        showErrorMessage(MessageHelper.getStringById(R.string.msg_load_contacts));
        loadContacts();

        searchContactInputET.addTextChangedListener(new SearchTextWatcher());
        addScrollListener(linearLayoutManager);
        // Raises the separator above its siblings in the parent's drawing order.
        seperator.bringToFront();

    }

    /**
     * The tooltip is posted with a 600 ms delay after the menu is inflated; if the info item has
     * no view by then, nothing is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_edit_group_menu, menu);

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                View view = findViewById(R.id.infoMI);
                if (view != null)
                    showHelpPopup(view);
            }
        };

        handler.postDelayed(r, 600);

        return true;

    }

    /**
     * Releases the bound views and click listeners through the Unbinder kept from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for any item, so every selection counts as handled.
        if (item.getItemId() == R.id.infoMI) {
            View view = findViewById(R.id.infoMI);
            if (view != null)
                showHelpPopup(view);
        }
        return true;
    }

    /**
     * Restarts paging whenever the query changes. Texts of 3 to 32 trimmed characters switch to
     * search, and deletions that leave fewer than 3 return to the full list.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String searchText = s.toString().trim();
            // count is the number of characters just inserted, so the clear icon shows after
            // typing and hides after any deletion, whatever text remains.
            if (count > 0) {

                searchContactInputClearIV.setVisibility(View.VISIBLE);
            } else {
                searchContactInputClearIV.setVisibility(View.GONE);
            }
            // A trimmed query of 3 to 32 characters restarts the search from offset 0 on every
            // keystroke, once any pending request has returned.
            if (searchText.length() >= 3 && searchText.length() <= 32) {

                if (!searchText.isEmpty()) {

                    if (!isSearching) {
                        isSearching = true;
                    }
                    contactOffset = 0;
                    hasMoreContacts = true;
                    // A pending request is not cancelled; reloadPending makes its callback drop
                    // the rows and fetch this query instead.
                    if (isLoadingContacts) {
                        reloadPending = true;
                    } else {
                        searchContacts(searchText);
                    }
                }
            } else {

                // Only deletions (before > count) return to the full list; typing that leaves
                // under 3 or over 32 characters changes nothing. For example, deleting from "abc"
                // to "ab" reloads all contacts, while typing a 33rd character keeps the current
                // results.
                if (before > count && searchText.length() < 3) {
                    isSearching = false;
                    contactOffset = 0;
                    hasMoreContacts = true;
                    // Clearing here removes the old search rows at once, behind the loading
                    // message, instead of waiting for appendContacts.
                    contactAdapter.clearContacts();
                    showErrorMessage(MessageHelper.getStringById(R.string.msg_load_contacts));
                    if (isLoadingContacts) {
                        reloadPending = true;
                    } else {
                        loadContacts();
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
