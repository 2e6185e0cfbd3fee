/*
 * Shows a paged directory in a RecyclerView with a search box above it. onAttach creates the
 * DirectoryAdapter, and onCreateView binds the views, requests the first page from offset 0 and
 * installs the search watcher. Scrolling to the last row calls loadMoreIfNeeded, which starts a
 * LoadDirectoryTask at the current offset; the loading and hasMore flags gate these requests.
 * appendResults advances offset by each page's size and stops paging on an empty page. Typing
 * three or more trimmed characters runs SearchDirectoryTask and shows its results through the
 * adapter, while shorter text returns to the paged list.
 */
package com.drateno.chat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.DirectoryAdapter;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.directory.LoadDirectoryTask;
import com.drateno.chat.directory.SearchDirectoryTask;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.util.List;

public class DirectoryFragment extends Fragment implements LoadDirectoryTask.LoadDirectoryListener {
    private DirectoryAdapter adapter;
    @BindView(R.id.directoryEmptyRL)
    RelativeLayout directoryEmptyRL;
    @BindView(R.id.directoryFilterInputET)
    FontEditText directoryFilterInputET;
    @BindView(R.id.directoryRV)
    RecyclerView directoryRV;
    @BindView(R.id.directorySearchRL)
    RelativeLayout directorySearchRL;
    /**
     * Cleared by the first empty page that follows an earlier page and set back by resetDirectory;
     * loadMoreIfNeeded does nothing while it is false.
     */
    private boolean hasMore = true;
    /**
     * True from the start of loadNextPage until onLoaded or onError, so scroll events during a
     * request start no second one.
     */
    private boolean loading = false;
    private LoadDirectoryTask loadTask;
    @BindView(R.id.progressRL)
    RelativeLayout progressRL;
    @BindView(R.id.searchContactInputClearIV)
    ImageView searchDirectoryInputClearIV;
    @BindView(R.id.sep1)
    View sep1;
    private Unbinder unbinder;

    /**
     * The number of entries received so far, sent as the start position of the next page.
     */
    private int offset = 0;

    /**
     * Called whenever the adapter reports a change: with rows it shows the list and sets soft
     * input mode 32, and without rows it shows the empty panel and sets 16. The view fields are
     * checked because unbind sets them to null.
     */
    private void updateEmptyState() {
        if (this.adapter.getItemCount() > 0) {
            getActivity().getWindow().setSoftInputMode(32);
            if (this.directoryRV != null) {
                this.directoryRV.setVisibility(View.VISIBLE);
            }
            if (this.directoryEmptyRL != null) {
                this.directoryEmptyRL.setVisibility(View.GONE);
                return;
            }
            return;
        }
        getActivity().getWindow().setSoftInputMode(16);
        if (this.directoryRV != null) {
            this.directoryRV.setVisibility(View.GONE);
        }
        if (this.directoryEmptyRL != null) {
            this.directoryEmptyRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory_layout, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        this.directoryRV.setLayoutManager(llm);
        // The adapter created in onAttach is installed before paging starts, so the first page
        // lands in it.
        this.directoryRV.setAdapter(this.adapter);
        setupScrollListener(llm);
        // Reset on each view creation, so appendResults treats the next response as a first page
        // and clears the adapter before adding to it.
        this.offset = 0;
        loadNextPage();
        setupSearch();
        this.adapter.setChangeListener(new DirectoryAdapter.DirectoryChangeListener() {
            @Override
            public void onChanged() {
                DirectoryFragment.this.updateEmptyState();
            }
        });
        // Raises the separator above its siblings in drawing order.
        this.sep1.bringToFront();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // A new adapter is created on every attach, before onCreateView installs it in the
        // RecyclerView.
        this.adapter = new DirectoryAdapter(getActivity());
        super.onAttach(context);
    }

    public void setupScrollListener(final LinearLayoutManager manager) {
        this.directoryRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the last row asks for the next page.
                if (manager.findLastVisibleItemPosition() == DirectoryFragment.this.adapter.getItemCount() - 1) {
                    DirectoryFragment.this.loadMoreIfNeeded();
                }
            }
        });
    }

    @Override
    public void onError(ErrorResponse error) {
        Logger.logDebug(DirectoryFragment.class.getSimpleName(), "onLoadDirectoryListFailed ");
        // Clearing loading without touching hasMore lets the next scroll to the end ask for the
        // same offset again.
        this.loading = false;
        // The view updates are skipped once the host is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.progressRL.setVisibility(View.GONE);
            this.directoryRV.setVisibility(View.GONE);
            this.directoryEmptyRL.setVisibility(View.VISIBLE);
            getActivity().getWindow().setSoftInputMode(16);
        }
    }

    @Override
    public void onLoaded(List<DirectoryEntry> directories) {
        Logger.logDebug(DirectoryFragment.class.getSimpleName(), "onLoadDirectoryListSuccess ");
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.progressRL.setVisibility(View.GONE);
            appendResults(directories);
        }
    }

    public void setupSearch() {
        this.directoryFilterInputET.setText("");
        this.directoryFilterInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so "  ab " counts as two characters.
                String term = s.toString().trim();
                // From three characters on, each change starts its own SearchDirectoryTask, and
                // its results are shown only if the host is still alive. For example, "ab" resets
                // the adapter to the paged list and "abc" searches.
                if (term.length() >= 3) {
                    new SearchDirectoryTask(new SearchDirectoryTask.SearchDirectoryListener() {
                        // Search failures are ignored, and the current rows stay as they are.
                        @Override
                        public void onError(ErrorResponse error) {
                        }

                        @Override
                        public void onResults(List<DirectoryEntry> results) {
                            if (DirectoryFragment.this.getActivity() != null && !DirectoryFragment.this.getActivity().isFinishing() && DirectoryFragment.this.adapter != null) {
                                DirectoryFragment.this.adapter.showSearchResults(results);
                            }
                        }
                    }).execute(new String[]{term});
                } else {
                    // Leaving search mode: the adapter drops the search results and refreshes, and
                    // then the empty panel is re-evaluated.
                    DirectoryFragment.this.adapter.resetSearch();
                    DirectoryFragment.this.adapter.refresh();
                    DirectoryFragment.this.updateEmptyState();
                }
                // The clear icon follows the trimmed text, so whitespace alone keeps it hidden.
                if (term.length() > 0) {
                    DirectoryFragment.this.searchDirectoryInputClearIV.setVisibility(View.VISIBLE);
                } else {
                    DirectoryFragment.this.searchDirectoryInputClearIV.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Uses offset to tell whether this is the first page: an empty first page shows the empty
     * panel, a non-empty first page replaces the rows, and an empty later page ends paging. For
     * example, pages of 20, 20 and 0 give offsets 20 and 40 and then set hasMore to false.
     */
    public void appendResults(List<DirectoryEntry> directories) {
        this.loading = false;
        if (this.offset == 0) {
            if (directories == null || directories.size() == 0) {
                this.directoryRV.setVisibility(View.GONE);
                this.directoryEmptyRL.setVisibility(View.VISIBLE);
                getActivity().getWindow().setSoftInputMode(16);
                return;
            } else if (directories == null || directories.size() <= 0) {
                return;
            } else {
                this.directoryRV.setVisibility(View.VISIBLE);
                this.directoryEmptyRL.setVisibility(View.GONE);
                getActivity().getWindow().setSoftInputMode(32);
                // The adapter is cleared only once a non-empty first page has arrived, so earlier
                // rows stay until their replacements exist.
                this.adapter.clear();
            }
        } else if (this.offset <= 0) {
            return;
        } else {
            getActivity().getWindow().setSoftInputMode(32);
            this.directoryRV.setVisibility(View.VISIBLE);
            this.directoryEmptyRL.setVisibility(View.GONE);
            // An empty page after the first one means the end of the directory.
            if (directories == null || directories.size() == 0) {
                this.hasMore = false;
                return;
            } else if (directories == null || directories.size() <= 0) {
                return;
            }
        }
        this.adapter.addItems(directories);
        // The next request starts from this new offset.
        this.offset += directories.size();
    }

    public void loadNextPage() {
        if (!this.loading) {
            try {
                this.progressRL.setVisibility(View.VISIBLE);
                this.loading = true;
                // A previous task is cancelled before the next one starts, and loadTask keeps only
                // the newest task.
                if (this.loadTask != null) {
                    this.loadTask.cancel(true);
                }
                this.loadTask = new LoadDirectoryTask(this);
                this.loadTask.execute(new Integer[]{Integer.valueOf(this.offset)});
            } catch (Exception e) {
            }
        }
    }

    @OnClick(R.id.searchContactInputClearIV)
    void clearSearch() {
        this.directoryFilterInputET.setText("");
        UiUtils.hideKeyboard(this.directoryFilterInputET);
    }

    /**
     * Resets the paging state and empties the adapter but starts no request; a later loadNextPage
     * starts again from offset 0.
     */
    public void resetDirectory() {
        this.offset = 0;
        this.hasMore = true;
        this.loading = false;
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    public void loadMoreIfNeeded() {
        if (this.hasMore && !this.loading) {
            loadNextPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
