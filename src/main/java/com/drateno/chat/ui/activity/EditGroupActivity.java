/*
 * Screen that edits or views one chat group. An admin can rename the group and change its members
 * from a paged, searchable contact list; anyone else sees a read-only member list. onCreate reads
 * the group from the Intent and starts GetGroupInformationTask. Its success callback marks
 * existing members as selected in ContactAdapter and, for admins, requests the first contact page.
 * List and search pages return through the task callbacks into appendContacts, and scrolling to
 * the last row asks for the next page. The flags isLoading, isSearching, offset,
 * isPageRequestPending and reloadPending are shared by the text watcher, scroll listener and
 * callbacks, so a new query waits for the page already in flight. Save builds a Group from the
 * adapter's selections and sends it through EditGroupTask.
 */
package com.drateno.chat.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.ContactAdapter;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.tasks.contact.ContactSearchTask;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.SemiBoldTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.group.EditGroupTask;
import com.drateno.chat.group.GetGroupInformationTask;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.ui.dialogs.TooltipPopup;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each of the four task callback interfaces it implements calls back here, and the list and search
 * callbacks first check isFinishing and viewsUnbound before touching any view.
 */
public class EditGroupActivity extends CommonActivity implements ContactSearchTask.ContactSearchCallback, ContactListTask.ContactListCallback, EditGroupTask.EditGroupListener, GetGroupInformationTask.GetGroupInformationListener {

    private static final String TAG = "EditGroupActivity";

    @BindView(R.id.createTV)
    FontTextView createTV;
    @BindView(R.id.cancelTV)
    FontTextView cancelTV;
    @BindView(R.id.headerTitleTV)
    SemiBoldTextView headerTitleTV;
    @BindView(R.id.newGroupContactsRV)
    RecyclerView newGroupContactsRV;

    @BindView(R.id.searchContactInputET)
    FontEditText searchContactInputET;
    @BindView(R.id.editGroupNameET)
    FontEditText editGroupNameET;
    @BindView(R.id.searchContactInputClearIV)
    ImageView searchContactInputClearIV;
    @BindView(R.id.contactPickerErrorMessageTV)
    FontTextView contactPickerErrorMessageTV;
    @BindView(R.id.saveCancelLL)
    LinearLayout saveCancelLL;
    @BindView(R.id.searchContactHeaderRL)
    RelativeLayout searchContactHeaderRL;
    @BindView(R.id.seperator)
    View seperator;
    @BindView(R.id.seperatorSaveCancel)
    View seperatorSaveCancel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    private int groupId;
    private String groupName;
    private int creatorId;
    private byte groupType;
    private TooltipPopup helpDialog;

    /**
     * True while more pages may exist for the current mode. It turns false once a page comes back
     * empty, and loadMoreContacts only sends a request while it is true.
     */
    private boolean isLoading = false;
    /**
     * Members from the group information response. Outside search, they are put back at the top
     * each time the list restarts at offset 0; for non-admins they are the whole list.
     */
    List<Message> groupMembers = null;

    private List<Integer> selectedMemberIds = new ArrayList<>();
    private ContactAdapter contactsAdapter;
    private WACApplication app = null;
    /**
     * Rows received so far for the current query, sent as the start of the next page. It is
     * counted before duplicates are dropped, so it follows the server's row count rather than the
     * shown rows.
     */
    private int offset = 0;
    /**
     * Chooses which task loadMoreContacts and endContactRequest start: ContactSearchTask when
     * true, ContactListTask otherwise.
     */
    private boolean isSearching = false;
    private boolean isAdmin;
    /**
     * True from the start of a list or search task until its callback reaches endContactRequest.
     */
    private boolean isPageRequestPending = false;
    /**
     * Set when the query changes while a request is pending. That request's rows are dropped and
     * the current query is requested once it returns.
     */
    private boolean reloadPending = false;
    /**
     * Set in onDestroy before unbinding. The unbinder nulls every bound view field, so callbacks
     * that arrive later must check this flag before using views.
     */
    private boolean viewsUnbound = false;

    public boolean isAdmin() {
        return isAdmin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        unbinder = ButterKnife.bind(this);
        app = (WACApplication) getApplication();
        createTV.setText(R.string.btn_save);

        // A missing group_id gives 0, which closes the screen; finish() only schedules the close,
        // so the rest of onCreate still runs.
        groupId = getIntent().getIntExtra("group_id", 0);
        setupToolbar();
        if (groupId == 0) {
            finish();
        }
        groupType = getIntent().getByteExtra("KEY_GROUP_TYPE", (byte) 1);
        isAdmin = getIntent().getBooleanExtra("KEY_IS_GROUP_ADMIN", false);
        groupName = getIntent().getStringExtra("group_name");
        creatorId = getIntent().getIntExtra("KEY_GROUP_CREATOR_ID", 0);
        if (groupName != null && !groupName.isEmpty()) {
            editGroupNameET.setText(groupName);
        }
        // Admins get an editable name, the save/cancel bar and the contact search. Others get a
        // read-only name, no search header and no item animations.
        if (isAdmin) {
            editGroupNameET.setEnabled(true);
            saveCancelLL.setVisibility(View.VISIBLE);
            seperatorSaveCancel.setVisibility(View.VISIBLE);
            headerTitleTV.setText(R.string.title_edit_group);
        } else {
            editGroupNameET.setEnabled(false);
            saveCancelLL.setVisibility(View.GONE);
            newGroupContactsRV.setItemAnimator(null);
            searchContactHeaderRL.setVisibility(View.GONE);
            seperatorSaveCancel.setVisibility(View.GONE);
            headerTitleTV.setText(R.string.title_view_group);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        newGroupContactsRV.setLayoutManager(linearLayoutManager);
        newGroupContactsRV.setHasFixedSize(true);
        contactsAdapter = new ContactAdapter(this);
        newGroupContactsRV.setAdapter(contactsAdapter);
        isSearching = false;
        offset = 0;
        isLoading = false;
        // The list stays hidden behind this message until onGroupInformation calls
        // showContactList.
        showMessage("Loading group information...");
        loadGroupInformation();

        searchContactInputET.addTextChangedListener(new SearchTextWatcher());
        addPaginationListener(linearLayoutManager);

        // Draws the separator above its overlapping siblings.
        seperator.bringToFront();
    }

    // method to setup Toolbar

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        if (isAdmin) {
            getMenuInflater().inflate(R.menu.create_edit_group_menu, pMenu);
            // The info item's view may not exist right after inflation, so the lookup waits 600 ms
            // and is skipped if the view is still not found.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View target = findViewById(R.id.infoMI);
                    if (target != null) {
                        showHelpPopup(target);
                    }
                }
            }, 600);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before unbinding so that any task callback arriving afterwards sees it and leaves
        // the nulled view fields alone.
        viewsUnbound = true;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.infoMI) {
            final View target = findViewById(R.id.infoMI);
            if (target != null) {
                showHelpPopup(target);
            }
        }

        return true;
    }

    private void showHelpPopup(View target) {
        helpDialog = new TooltipPopup(this, MessageHelper.getStringById(R.string.msg_help));
        helpDialog.showNearView(target);
        // Closes the tooltip after 6 seconds. dismissHelpPopup acts on whichever popup was created
        // last.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissHelpPopup();
            }
        }, 6000);
    }

    private void dismissHelpPopup() {
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    public void loadGroupInformation() {
        GetGroupInformationTask groupInformationTask = new GetGroupInformationTask(this, groupId, true);
        groupInformationTask.execute();
    }

    @Override
    public void onGroupInformation(Group group) {
        Logger.logInfo(TAG, "onGetGroupInformationSuccess : ");
        if (!isFinishing() && !viewsUnbound) {
            // Setting isLoading here lets loadContacts and later scroll-triggered pages run; for
            // non-admins loadContacts does nothing.
            isLoading = true;
            loadContacts();
            showContactList();
            editGroupNameET.setText(group.getGroupName());
            groupMembers = group.getMessages();
            if (groupMembers != null && groupMembers.size() > 0) {
                for (Message member : groupMembers) {
                    // A member's id is getTimestamp cast to int. appendContacts compares the same
                    // field to spot contacts already listed. A flags value of 1 also records the
                    // member as admin.
                    contactsAdapter.selectedIds.add((int) member.getTimestamp());
                    if (member.getFlags() == 1) {
                        contactsAdapter.adminIds.add((int) member.getTimestamp());
                    }
                }
                // Non-admins never load contacts, so only the members are shown.
                if (isAdmin == false) {
                    contactsAdapter.addItems(groupMembers);
                }
            }

        }
    }

    @Override
    public void onGroupInformationError(ErrorResponse errorResponse) {
        Logger.logInfo(TAG, "onGetGroupInformationFailed : " + errorResponse);
        if (!isFinishing()) {
            // Used when no error body came back; otherwise the message is chosen by the error code
            // under the "group" key. The screen closes either way.
            int stringResourceId = R.string.msg_no_contact_found;
            if (errorResponse != null) {
                stringResourceId = MessageHelper.getStringResourceId("group", errorResponse.getErrorCode());
            }
            MessageHelper.showToastFromResource(this, stringResourceId);
            finish();

        }
    }

    public void loadContacts() {
        if (isAdmin) {
            isPageRequestPending = true;
            // Runs on the thread-pool executor, so it does not queue behind other AsyncTasks
            // started with plain execute().
            ContactListTask contactListTask = new ContactListTask(this, offset, 1, false);
            contactListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public void showContactList() {
        newGroupContactsRV.setVisibility(View.VISIBLE);
        this.contactPickerErrorMessageTV.setText("");
        this.contactPickerErrorMessageTV.setVisibility(View.GONE);
    }

    public void showMessage(String newMessage) {
        this.newGroupContactsRV.setVisibility(View.GONE);
        this.contactPickerErrorMessageTV.setVisibility(View.VISIBLE);
        this.contactPickerErrorMessageTV.setText(newMessage);
    }

    /**
     * Merges one page into the adapter. Example, not searching, members A and B, first page [A, C,
     * D]: the adapter is cleared and refilled with A and B, offset becomes 3, A is dropped as
     * already shown, and C and D are added, giving A, B, C, D.
     */
    private void appendContacts(List<Message> items) {
        Logger.logInfo(TAG, "Paginating" + items.size() + "Offset: " + offset);
        int size = items.size();

        if (this.offset == 0) {
            this.contactsAdapter.clearItems();

            if (!isSearching && groupMembers != null) {
                this.contactsAdapter.getItems().addAll(groupMembers);
            }
        }

        // An empty page means no more rows, so scrolling stops requesting.
        if (size == 0) {
            isLoading = false;
        }

        // An empty first page hides the list behind the message, even though the members were just
        // put back in the adapter.
        if (size == 0 && this.offset == 0) {
            isLoading = false;
            showMessage(getResources().getString(R.string.msg_no_contact_found));
        } else {
            this.offset += size;

            // Search results are added as they come, without dropping rows that match entries
            // already in the adapter.
            if (!isSearching) {
                // drop contacts that are already shown in the list
                Iterator<Message> iterator = items.iterator();
                while (iterator.hasNext()) {
                    Message contact = iterator.next();
                    if (contact != null) {
                        for (Message filteredContact : contactsAdapter.getItems()) {
                            if (filteredContact.getTimestamp() == contact.getTimestamp()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            this.contactsAdapter.addItems(items);
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable contactName) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * count is the number of characters inserted by this change, so the clear icon shows after
         * typing and hides after a deletion.
         */
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            String searchString = charSequence.toString().trim();
            if (count > 0) {
                searchContactInputClearIV.setVisibility(View.VISIBLE);
            } else {
                searchContactInputClearIV.setVisibility(View.GONE);
            }
            // A trimmed query of 3 to 32 characters restarts paging at offset 0 in search mode. If
            // a page is still pending, reloadPending defers the request until that page returns.
            if (searchString.length() >= 3 && searchString.length() <= 32) {

                if (!searchString.isEmpty()) {
                    if (!isSearching) {
                        isSearching = true;
                    }
                    offset = 0;
                    isLoading = true;
                    if (isPageRequestPending) {
                        reloadPending = true;
                    } else {
                        searchContacts(searchString);
                    }
                }
            } else if ((before > count) && searchString.length() < 3) {
                isSearching = false;
                offset = 0;
                isLoading = true;
                contactsAdapter.clearItems();
                showMessage(MessageHelper.getStringById(R.string.msg_load_contacts));
                if (isPageRequestPending) {
                    reloadPending = true;
                } else {
                    loadContacts();
                }
            }
        }
    }

    /**
     * Ends the pending contact request. Returns true when its rows belong to an older query; the
     * current query is then requested instead.
     */
    private boolean endContactRequest() {
        // Cleared before loadMoreContacts runs, because loadMoreContacts refuses to start while a
        // request is pending.
        isPageRequestPending = false;
        if (!reloadPending) {
            return false;
        }
        reloadPending = false;
        // loadMoreContacts reads isSearching and the current input text, so the reload uses the
        // latest query, not the one whose rows just arrived.
        loadMoreContacts();
        return true;
    }

    public void searchContacts(String key){
        isPageRequestPending = true;
        ContactSearchTask contactSearchTask = new ContactSearchTask(this, offset, key, 1, false);
        contactSearchTask.execute();
    }
    public void loadMoreContacts() {
        // Requests only while pages may remain and none is in flight. The scroll listener can fire
        // this many times for the same bottom row, and this check keeps that to a single request.
        if (isLoading && !isPageRequestPending) {
            if (!isSearching) {
                loadContacts();
            } else {
                searchContacts(searchContactInputET.getText().toString().trim());
            }
        }
    }

    @OnClick(R.id.searchContactInputClearIV)
    void clearSearch() {
        // Emptying non-empty text fires the watcher's deletion branch, which reloads the full
        // contact list.
        this.searchContactInputET.setText("");
        UiUtils.hideKeyboard(this.searchContactInputET);
    }

    @OnClick(R.id.createTV)
    void createNewGroup() {
        String groupName = "";
        if (app.isNetworkAvailable()) {
            int errorResourceId;
            groupName = editGroupNameET.getText().toString().trim();

            // Checks in order: empty or containing an HTML tag, then a length of 2 to 20. Example:
            // "A" gets the minimum-length error and a 21-character name gets the maximum-length
            // error. Nothing is sent until every check passes.
            if (groupName == null || groupName.isEmpty() || AppUtils.containsHtmlTag(groupName)) {
                errorResourceId = AppUtils.containsHtmlTag(groupName) ? R.string.err_group_name_html_tag : R.string.err_group_name_invalid;
                MessageHelper.showToastFromResource(this, errorResourceId);
            } else if (groupName.length() < 2 || groupName.length() > 20) {
                errorResourceId = groupName.length() < 2 ? R.string.err_group_name_invalid_min_length : R.string.err_group_name_invalid_max_length;
                MessageHelper.showToastFromResource(this, errorResourceId);
            } else {
                Group group = new Group();
                group.setId(groupId);
                group.setGroupName(groupName);
                // Member and admin ids come from the adapter's selections, which
                // onGroupInformation seeded with the current members.
                group.setMemberIds(contactsAdapter.getMemberIds());
                group.setAdminIds(contactsAdapter.getAdminIds());
                EditGroupTask editGroupTask = new EditGroupTask(this, group);
                editGroupTask.execute();
            }
        } else {
            MessageHelper.showToastFromResource(this.app, R.string.error_internet);
        }
        Logger.logDebug(TAG, "list : " + selectedMemberIds);
    }

    @Override
    public void onContactListLoaded(List<Message> items) {
        // endContactRequest runs only while the screen is alive. When it returns true, these rows
        // belong to an older query and are ignored because a new request has replaced them.
        if (!isFinishing() && !viewsUnbound && !endContactRequest()) {
            showContactList();
            appendContacts(items);
        }
    }

    @Override
    public void onContactLoadFailed(ErrorResponse error) {
        if (!isFinishing() && !viewsUnbound && !endContactRequest()) {
            showContactList();
            // showMessage hides the list again right after showContactList made it visible,
            // leaving only the no-contact text.
            showMessage(getResources().getString(R.string.msg_no_contact_found));
        }
    }

    @Override
    public void onContactSearchSuccess(List<Message> searchedItems) {
        if (!isFinishing() && !viewsUnbound && !endContactRequest()) {
            Logger.logInfo(TAG, "onGetReportingManagerSuccess : " + searchedItems.size());
            showContactList();
            appendContacts(searchedItems);
        }
    }

    @Override
    public void onContactSearchFailed(ErrorResponse errorResponse) {
        Logger.logInfo(TAG, "onGetReportingManagerFailed : " + errorResponse);
        if (!isFinishing() && !viewsUnbound && !endContactRequest()) {
            showMessage(MessageHelper.getStringById(R.string.msg_no_contact_found));
        }
    }

    public void addPaginationListener(final LinearLayoutManager layoutManager) {


        newGroupContactsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Reaching the last row asks for the next page; loadMoreContacts drops the call if
                // paging has ended or a request is pending.
                if (contactsAdapter.getItemCount() - 1 == lastVisibleItemPosition) {
                    loadMoreContacts();
                }
            }
        });

    }

    @OnClick({R.id.cancelTV, R.id.editUserProfileBackIV})
    void finishActivity() {
        finish();
    }

    @Override
    public void onEditGroupFailed(ErrorResponse errorResponse) {
        Logger.logInfo(TAG, "onEditGroupFailed : " + errorResponse);
        // Without an error body no toast is shown, and the screen stays open so the user can
        // retry.
        if (!isFinishing() && errorResponse != null) {
            MessageHelper.showToastFromResource(this, MessageHelper.getStringResourceId("group", errorResponse.getErrorCode()));
        }
    }

    @Override
    public void onGroupEdited(Group group) {
        Logger.logInfo(TAG, "onEditGroupSuccess : " + group);
        if (!isFinishing()) {
            MessageHelper.showToastFromResource(this, R.string.msg_group_edit_success);
            // RESULT_OK tells the calling screen that the group changed.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Read-only access, for code holding this activity, to the group type from the Intent (1 when
     * absent).
     */
    public byte getGroupType() {
        return groupType;
    }

    public int getCreatorId() {
        return creatorId;
    }
}
