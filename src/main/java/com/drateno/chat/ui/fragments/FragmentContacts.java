/*
 * Shows a paged, searchable contact list in a RecyclerView. Pages come from ContactListTask, or
 * from ContactSearchTask once the trimmed search text has at least 3 characters. Both report back
 * through callbacks that advance offset, set hasMore and clear loading; together these gate the
 * next request, which scrolling to the bottom triggers. restartSearch resets paging, cancels
 * running tasks and starts over; it runs on attach, after a group is created, on a contact update
 * with status 0, and when the adapter's filter starts a short search. Once the host HomeActivity
 * reports sync done, loaded pages are also handed to contactManager on a background thread.
 */
package com.drateno.chat.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.ChatContactsAdapter;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.database.WacDatabaseHelper;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.account.UpdateContactUserDetailsTask;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.tasks.contact.ContactSearchTask;
import com.drateno.chat.tasks.contact.ContactUpdateTask;
import com.drateno.chat.ui.activity.CreateGroupActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.PermissionUtils;
import com.drateno.chat.utils.UiUtils;

import java.util.Iterator;
import java.util.List;

public class FragmentContacts extends Fragment
    implements
        ContactListTask.ContactListCallback,
        UpdateContactUserDetailsTask.UpdateContactUserDetailsListener {
  /**
   * Set in onAttach only when the context is a HomeActivity; the later casts to HomeActivity
   * depend on that.
   */
  private Activity activity = null;
  private WACApplication app = null;
  private ChatContactsAdapter adapter = null;

  /**
   * Count of rows already received for the current list or search. It is sent as the start
   * position of the next request and reset to 0 by restartSearch and onSearchStart.
   */
  private int offset = 0;
  private boolean initialLoad = true;
  /**
   * hasMore and loading together gate loadMoreIfNeeded: a page is requested only while more rows
   * may exist and no request is in flight.
   */
  private boolean hasMore = true;
  private boolean loading = false;
  /**
   * Filled by the app component's inject call; each method here that uses it calls inject first.
   */
  ConversationStore contactManager;

  private LinearLayoutManager layoutManager;
  private ContactListTask contactListTask;
  private ContactSearchTask searchTask;
  /**
   * Set from adapter.getContacts() in onActivityCreated; markTypingContacts and the search
   * callback read and clear it.
   */
  private List<Message> contacts;
  @BindView(R.id.searchContactInputClearIV)
  ImageView searchContactInputClearIV;
  @BindView(R.id.createGroupIV)
  ImageView createGroupIV;
  @BindView(R.id.chatContactsRV)
  RecyclerView chatContactsRV;
  @BindView(R.id.searchContactInputET)
  FontEditText searchContactInputET;
  @BindView(R.id.errorNoContactTV)
  FontTextView errorNoContactTV;

  @BindView(R.id.syncingContactsTV)
  BoldTextView syncingContactsTV;
  private Unbinder unbinder;

  /**
   * Receives search pages. On failure it only clears loading, so scrolling can retry.
   */
  private ContactSearchTask.ContactSearchCallback searchListener =
      new ContactSearchTask.ContactSearchCallback() {

        @Override
        public void onContactSearchFailed(ErrorResponse error) {
          loading = false;
          updateEmptyState();
        }

        @Override
        public void onContactSearchSuccess(List<Message> contacts) {

          Logger.logDebug(
              "FragmentContacts",
              "onSearchedContactListLoadedSuccess" + contacts.size() + "Offset: " + offset);

          loading = false;
          int size = contacts.size();

          // An offset of 0 means this is the first page of a new search, so earlier rows are
          // dropped before the new ones are added.
          if (offset == 0) {
            FragmentContacts.this.contacts.clear();
          }

          if (size == 0) {
            hasMore = false;
          }

          // Example: a first page of 20 rows gives offset 20 and adds the rows. An empty first
          // page adds nothing and leaves offset at 0.
          if (size == 0 && offset == 0) {
            hasMore = false;
          } else {
            offset += size;

            adapter.addContacts(contacts);

            // Unread counts are requested only after the host activity reports that contact sync
            // is done.
            if (((HomeActivity) activity).isContactSyncDone()) {
              saveContactsInBackground(contacts);
            }
          }

          updateEmptyState();
        }
      };

  /**
   * Marks as pinned each listed contact whose id is in app.pendingIds and refreshes that row. It
   * then empties the set, so each id is applied once.
   */
  private void markTypingContacts() {

    Logger.logDebug(
        "FragmentContacts", "APPLICATION CONTAINS TYPING SIZE :" + app.pendingIds.size());
    Iterator iterator = app.pendingIds.iterator();

    while (iterator.hasNext()) {
      Logger.logDebug("FragmentContacts", "APPLICATION CONTAINS TYPING :" + (Integer) iterator.next());
    }

    if (app != null && app.pendingIds != null && app.pendingIds.size() > 0) {
      for (int contactIndex = 0; contactIndex < contacts.size(); contactIndex++) {
        Message message = contacts.get(contactIndex);
        // The contact id is kept in the timestamp field and narrowed to int to match the Integer
        // entries of the set.
        if (app.pendingIds.contains((int) message.getTimestamp())) {
          message.setPinned(true);
          adapter.notifyItemChanged(contactIndex);
        }
      }
      app.pendingIds.clear();
    }
  }

  /**
   * Called by the scroll listener at the end of the list. With 3 or more trimmed characters it
   * continues the search; otherwise it continues the plain list, both from the current offset.
   */
  private void loadMoreIfNeeded() {
    Logger.logDebug("FragmentContacts", "<<<<<< LIST REACH END >>>>> " + hasMore + " : " + loading);

    String restore = searchContactInputET.getText().toString().trim();

    if (hasMore && !loading) {

      if (restore.length() >= 3) {
        searchContacts(searchContactInputET.getText().toString().trim());
      } else {
        loadContactsAsync();
      }
    }
  }

  /**
   * Replaces the list with a message when the adapter has no items. Example: text "ab" gives
   * msg_no_search_contact formatted with "ab", and empty text gives msg_no_contact. The window
   * uses resize mode while the message shows and pan mode while the list shows.
   */
  private void updateEmptyState() {
    if (getActivity() != null) {
      if (adapter.getItemCount() <= 0) {
        chatContactsRV.setVisibility(View.GONE);
        String text = searchContactInputET.getText().toString();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        String message;
        if (text.length() > 0) {
          message = MessageHelper.getFormattedString(R.string.msg_no_search_contact, new Object[] {text});
        } else {
          message = MessageHelper.getStringById(R.string.msg_no_contact);
        }

        errorNoContactTV.setText(message);
        errorNoContactTV.setVisibility(View.VISIBLE);
      } else {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        errorNoContactTV.setVisibility(View.GONE);
        chatContactsRV.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * The result arrives in onContactListLoaded or onContactLoadFailed. THREAD_POOL_EXECUTOR lets
   * this task run alongside other AsyncTasks instead of waiting in the default serial queue.
   */
  private void loadContactsAsync() {
    loading = true;

    contactListTask = new ContactListTask(this, offset, 3, true, true);
    contactListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The result arrives in searchListener, which also clears loading.
   */
  private void searchContacts(String text) {
    loading = true;

    searchTask = new ContactSearchTask(searchListener, offset, text, 3, true, true);
    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * With 3 or more search characters, the rows go into the adapter's source list and the current
   * filter is reapplied, so only matching rows show. Otherwise they are added directly. Typing
   * marks, the empty state and the tab badge are then refreshed.
   */
  private void applyContactList(List<Message> items) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    if (searchContactInputET != null) {
      String existingText = searchContactInputET.getText().toString().trim();

      if (searchContactInputET.getText().toString().trim().length() >= 3) {
        adapter.addSourceContacts(items);
        adapter.getFilter().filter(existingText);
      } else {
        adapter.addContacts(items);
      }
    } else {
      adapter.addContacts(items);
    }

    markTypingContacts();
    updateEmptyState();
    ((HomeActivity) getActivity()).updateChatTabBadge();
  }

  /**
   * Stores rows on a new thread, and only while the network is available. inject fills
   * contactManager before the thread uses it. Null or empty lists are skipped.
   */
  private void saveContactsInBackground(final List<Message> list) {
    if (app.isNetworkAvailable()) {
      WACApplication.getInstance().getAppComponent().inject(this);

      new Thread(
              new Runnable() {
                @Override
                public void run() {
                  if (list != null && !list.isEmpty()) {
                    contactManager.requestUnreadCounts(list);
                  }
                }
              })
          .start();
    }
  }

  /**
   * Binds the views and hides the create-group icon for users in category 2. It also installs a
   * watcher that refilters the list on each edit.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Logger.logDebug("FragmentContacts", "onCreateView");

    View view = inflater.inflate(R.layout.fragment_chat_contacts_layout, container, false);
    unbinder = ButterKnife.bind(this, view);
    app = WACApplication.getInstance();
    if (2 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {
      createGroupIV.setVisibility(View.GONE);
    }
    searchContactInputET.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count,
              int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit refilters the adapter. The clear icon shows only for non-blank text, and
            // the create-group icon comes back only for users not in category 2.
            adapter.getFilter().filter(s.toString().trim());
            if (s.toString().trim().length() > 0) {
              searchContactInputClearIV.setVisibility(View.VISIBLE);
              createGroupIV.setVisibility(View.GONE);
            } else {
              searchContactInputClearIV.setVisibility(View.GONE);
              if (2 != WACApplication.getInstance().getCurrentUser().getUserCategory()) {
                createGroupIV.setVisibility(View.VISIBLE);
              }
            }
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });

    return view;
  }

  /**
   * A newStatus of 0 reloads the whole list. Any other value updates the single row, passing
   * newStatus as the update flag and 0 as the status.
   */
  @Override
  public void onContactUpdated(int iContactId, int newStatus) {
    Logger.logInfo("FragmentContacts", "onContactUpdateSuccess");

    if (newStatus == 0) {
      restartSearch();
    } else {
      updateContactStatus(iContactId, 0, newStatus);
    }
  }

  /**
   * Nothing changes when the store returns no contact or the adapter has not been created yet.
   */
  public void updateContactStatus(int iContactId, int newStatus, int updateFlag) {
    WACApplication.getInstance().getAppComponent().inject(this);
    Message m_objCampaignHelper1 = null;

    // flags 1 and 2 carry the new status directly, others are read from the store
    if (updateFlag == 1
        || updateFlag == 2) {
      m_objCampaignHelper1 = new Message();
      m_objCampaignHelper1.setTimestamp((long) iContactId);
      m_objCampaignHelper1.setStatus(newStatus);
    } else {
      m_objCampaignHelper1 = contactManager.getContact(iContactId, newStatus);
    }

    if (m_objCampaignHelper1 != null) {
      if (adapter != null) {
        adapter.applyContactUpdate(m_objCampaignHelper1, updateFlag);
      }
    }
  }

  /**
   * Request code 1000 matches createNewGroup. An OK result with a positive group_id reloads the
   * list.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1000
        && Activity.RESULT_OK == resultCode
        && data != null
        && data.getIntExtra("group_id", 0) > 0) {
      restartSearch();
    }
  }

  /**
   * The task reports back through UpdateContactUserDetailsListener; its failure callback,
   * onUpdateFailed, does nothing here.
   */
  public void loadContactDetail(final long iMobileNo, int flag) {
    UpdateContactUserDetailsTask task = new UpdateContactUserDetailsTask(this, iMobileNo, flag);
    task.execute();
  }

  /**
   * On first attach the views are not yet bound, so restartSearch sees empty search text and loads
   * the plain list.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Logger.logDebug("FragmentContacts", "onAttach");
    if (context instanceof HomeActivity) {
      activity = (HomeActivity) context;
    }

    restartSearch();
  }

  public void applyPresenceUpdate(MessageSummary msg) {
    if (adapter != null) {
      adapter.applyPresenceUpdate(msg);
    }
  }

  /**
   * Starts a server update using the contact id and its version field as the flag, then inserts or
   * updates the row locally without waiting for it.
   */
  public void refreshContact(Message contact) {
    requestContactRefresh((int) contact.getTimestamp(), contact.getVersion());

    if (adapter != null) {
      adapter.addOrUpdateContact(contact);
    }
  }

  /**
   * Ignored entirely when the adapter has not been created yet.
   */
  public void addContacts(List<Message> contacts) {
    if (adapter != null) {
      for (int i = 0; i < contacts.size(); i++) {
        Message contact = contacts.get(i);
        adapter.addOrUpdateContact(contact);
      }
    }
  }

  public void setSyncing(boolean isSyncing) {
    if (syncingContactsTV != null) {
      if (isSyncing) {
        syncingContactsTV.setVisibility(View.VISIBLE);
      } else {
        syncingContactsTV.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds a minimal Message (id in timestamp, identity in version, status 0), so the identity
   * becomes the flag passed to ContactUpdateTask by refreshContact.
   */
  public void addContactIdentity(int iContactID, int iIdentity) {
    Message item = new Message();
    item.setTimestamp((long) iContactID);
    item.setVersion(iIdentity);
    item.setStatus(0);

    refreshContact(item);
  }

  /**
   * Clearing loading lets a later scroll retry the same offset.
   */
  @Override
  public void onContactLoadFailed(ErrorResponse error) {
    Logger.logInfo("FragmentContacts", "onContactListLoadedFailed :" + error);

    loading = false;
    if (getActivity() != null) {
      errorNoContactTV.setVisibility(View.GONE);
      updateEmptyState();
    }
  }

  /**
   * Handles one page of the plain list.
   */
  @Override
  public void onContactListLoaded(List<Message> contactList) {
    Logger.logInfo("FragmentContacts", "onContactListLoadedSuccess :" + contactList.size());

    loading = false;

    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    errorNoContactTV.setVisibility(View.GONE);

    // Example: a page of 10 rows adds 10 to offset and keeps hasMore true. A page of 7 rows adds
    // 7, and the check below sets hasMore false because it is shorter than 10.
    if (contactList.size() > 0) {
      if (((HomeActivity) activity).isContactSyncDone()) {
        saveContactsInBackground(contactList);
      }
      hasMore = true;
    } else {
      hasMore = false;
    }

    if (contactList.size() > 0) {
      // An offset of 0 means the first page after a restart, so the old rows are cleared before
      // the new ones are applied.
      if (offset == 0) {
        adapter.clearContacts();
      }
      offset += contactList.size();
      applyContactList(contactList);
    }
    if (contactList.size() < 10) {
      hasMore = false;
    }

    if (initialLoad) {
      initialLoad = false;
    }

    // An empty page clears the list and shows the empty message only when it was the first page or
    // contactManager reports no active contacts. Otherwise the rows already shown stay.
    if (contactList.size() == 0) {
      WACApplication.getInstance().getAppComponent().inject(this);
      if (offset == 0 || contactManager.getActiveContactCount() == 0) {
        adapter.clearContacts();
        updateEmptyState();
      }
    }
  }

  @Override
  public void onUpdateFailed() {

  }

  /**
   * Registered in onActivityCreated. Example: 5 visible rows starting at position 15 of 20 give 5
   * + 15 >= 20, so the next page is requested.
   */
  public class ContactsScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      if (dy > 0) // check for scroll down
      {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems =
            layoutManager.findFirstVisibleItemPosition();

        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
          Logger.logInfo("FragmentContacts", "onScrolled");
          loadMoreIfNeeded();
        }
      }
    }
  }

  /**
   * The task gets no callback, so its result is not reported back here.
   */
  public void requestContactRefresh(int iContactId, int flag) {
    ContactUpdateTask task = new ContactUpdateTask(null, iContactId, flag);
    task.execute();
  }

  /**
   * Setting empty text fires onTextChanged, which refilters with empty text and restores the
   * icons.
   */
  @OnClick(R.id.searchContactInputClearIV)
  void clearSearch() {
    UiUtils.hideKeyboard(searchContactInputET);
    searchContactInputET.setText("");
  }

  /**
   * Request code 1000 is checked in onActivityResult to reload the list after a group is created.
   */
  @OnClick(R.id.createGroupIV)
  void createNewGroup() {
    Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(intent, 1000);
  }

  /**
   * Resets paging and cancels any earlier list or search task before starting over. loading is
   * set again by the new request.
   */
  public void restartSearch() {
    String restore = searchContactInputET != null ? searchContactInputET.getText().toString().trim() : "";
    // Paging restarts from the first page, and older tasks are cancelled so their late results do
    // not arrive alongside the new request's.
    offset = 0;
    hasMore = true;
    if (searchTask != null) {
      searchTask.cancel(true);
    }
    if (contactListTask != null) {
      contactListTask.cancel(true);
    }
    // The same 3-character threshold as loadMoreIfNeeded and onSearchStart decides between search
    // and plain list.
    if (restore.length() >= 3) {
      searchContacts(searchContactInputET.getText().toString().trim());
    } else {
      loadContactsAsync();
    }
  }

  /**
   * Creates the adapter and layout manager that the callbacks and the scroll listener use. The
   * loading text shows until the first result arrives.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Logger.logDebug("FragmentContacts", "onActivityCreated");
    adapter = new ChatContactsAdapter(activity);
    layoutManager = new LinearLayoutManager(getActivity());

    chatContactsRV.setLayoutManager(layoutManager);
    chatContactsRV.setAdapter(adapter);

    contacts = adapter.getContacts();
    chatContactsRV.addOnScrollListener(new ContactsScrollListener());
    chatContactsRV.setItemAnimator(null);
    chatContactsRV.setMotionEventSplittingEnabled(false);

    errorNoContactTV.setText(MessageHelper.getStringById(R.string.msg_load_contacts));
    errorNoContactTV.setVisibility(View.VISIBLE);

    // onFilterList redraws after local filtering. onSearchStart restarts the server search from
    // offset 0.
    adapter.setFilterCallback(
        new ChatContactsAdapter.ContactsFilterCallback() {
          @Override
          public void onFilterList() {
            Logger.logDebug("FragmentContacts", "onFilterList");
            adapter.notifyDataSetChanged();
            updateEmptyState();
          }

          @Override
          public synchronized void onSearchStart() {
            String restore = searchContactInputET.getText().toString().trim();
            Logger.logDebug("FragmentContacts", "SEARCH START : " + restore);

            // With 3 or more characters, earlier tasks are cancelled and the search restarts from
            // offset 0. Shorter text goes through restartSearch, which reloads the plain list.
            if (restore.length() >= 3) {
              if (searchTask != null) {
                searchTask.cancel(true);
              }
              if (contactListTask != null) {
                contactListTask.cancel(true);
              }
              Logger.logDebug("FragmentContacts", "SEARCH START : case 2 " + restore);

              hasMore = true;
              offset = 0;
              searchContacts(restore);
            } else {
              restartSearch();
            }
          }
        });
  }

  /**
   * Sends all rows now held by the adapter to contactManager on a background thread, and only
   * while the network is available.
   */
  public void reloadContacts() {
    if (adapter != null) {
      saveContactsInBackground(adapter.getContacts());
    }
  }

  /**
   * Without write permission it asks for it with request code 200 and returns, so another tap is
   * needed after the permission is granted.
   */
  @OnClick(R.id.searchIV)
  void shareLogs() {
    if (AppConfig.shareLogsEnabled) {
      if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        PermissionUtils.requestPermissions(
            getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        return;
      }

      WacDatabaseHelper.copyDatabaseToExternalStorage();
      Logger.sendLogsByEmail();
    }
  }
}
