/*
 * Shows the URIs passed in the launching intent as a swipeable, tabbed preview and then hands them
 * back to the caller as the activity result. onCreate reads the intent extras and fills the
 * contact header. It then keeps only the URIs whose MIME type, guessed from the file name,
 * mentions image or video. If none remain, the full list is returned at once and the activity
 * finishes; otherwise a main-thread handler builds the pager 200 ms later, with one
 * PreviewFragment and one thumbnail tab per media URI. Send returns RESULT_OK with every selected
 * URI, and back returns RESULT_CANCELED.
 */
package com.drateno.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.FragmentsAdapter;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.SemiBoldTextView;
import com.drateno.chat.model.Message;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.ui.fragments.PreviewFragment;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview Activity shows a preview of the selected attachments and returns them for sending
 */

public class PreviewActivity extends CommonActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.previewHeaderPhotoIV)
    ImageView previewHeaderPhotoIV;
    @BindView(R.id.previewHeaderContactNameTV)
    BoldTextView previewHeaderContactNameTV;
    @BindView(R.id.previewHeaderContactStatusNameTV)
    FontTextView previewHeaderContactStatusNameTV;
    @BindView(R.id.previewHeaderPhotoInitialTV)
    FontTextView previewHeaderPhotoInitialTV;
    @BindView(R.id.previewHeaderTL)
    TabLayout previewHeaderTL;
    @BindView(R.id.previewVP)
    ViewPager previewVP;
    @BindView(R.id.loadingTV)
    FontTextView loadingTV;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.headerRL)
    RelativeLayout headerRL;
    @BindView(R.id.headerTitleTV)
    SemiBoldTextView headerTitleTV;
    /**
     * Every URI from the intent's "KEY_URI" extra, media or not; returnSelectedUris sends back
     * this full list, not the filtered one. onCreate replaces the whole list when the extra is
     * present.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Subset of selectedUris whose type contains "image" or "video", kept in the same order; index
     * i here is both pager page i and tab i.
     */
    private ArrayList<Uri> mediaUris = new ArrayList<>();
    /**
     * Optional sender details from "KEY_CONTACT"; when null, fillPreviewHeader hides the header
     * row and shows the plain title instead.
     */
    private Message contact;
    private FragmentsAdapter mPagerAdapter;
    private Unbinder unbinder;
    /**
     * Used only to post populateRunnable with a delay; onDestroy removes any pending post so the
     * pager setup is dropped if the activity is torn down first.
     */
    private final Handler populateHandler = new Handler(Looper.getMainLooper());

    /**
     * Hops to the UI thread because image thumbnails are decoded on a background thread. A null
     * bitmap is skipped, so the holder keeps what it already showed.
     */
    private void showBitmap(final Bitmap aBitmap, final ImageView holder) {
        if (aBitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.setImageBitmap(aBitmap);
                }
            });
        }
    }

    /**
     * Passes the bitmap through UiUtils.correctOrientation with its file path before display, so
     * the tab shows the rotated result rather than the raw decode.
     */
    private void showBitmapForPath(Bitmap bitmap, String path, ImageView holder) {
        showBitmap(UiUtils.correctOrientation(bitmap, path), holder);
    }

    /**
     * Each call starts its own HandlerThread and posts a single decode task to it; the looper is
     * quit once loadThumbnail returns. Exceptions thrown by the decode are logged.
     */
    private void loadImageAsync(final Uri aUri, final ImageView aHolder) {
        HandlerThread handlerThread = new HandlerThread("ImageDecode");
        handlerThread.start();

        final Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logInfo("PreviewActivity", "ImageDecode start");
                    loadThumbnail(aUri, aHolder);
                    looper.quit();
                } catch (Exception anException) {
                    Logger.logError("PreviewActivity", "Exception in ImageDecode", anException);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, which is the UI thread during tab setup. The play overlay is
     * shown even when no frame can be extracted. The frame is scaled to a square of
     * preview_tab_dimen on each side, ignoring aspect ratio; for example, a 1920x1080 frame
     * becomes dimen by dimen.
     */
    private void loadVideoThumbnail(Uri uri, ImageView holder, ImageView aVideoPlayIV) {
        aVideoPlayIV.setVisibility(View.VISIBLE);
        String fileName = AppUtils.getFileName(this, uri);
        String pathFromUri = AppUtils.getPathFromUri(this, uri, fileName);
        Bitmap bitmap = AppUtils.getVideoThumbnail(pathFromUri);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) getResources().getDimension(R.dimen.preview_tab_dimen), (int) getResources().getDimension(R.dimen.preview_tab_dimen), false);
            showBitmap(bitmap, holder);
        }
    }

    /**
     * An empty url starts no load and leaves the header as laid out. In the callback, a live
     * bitmap hides the initials and shows the photo, a null bitmap shows the initials and hides
     * the photo, and a recycled bitmap changes nothing.
     */
    private void loadHeaderPhoto(String url) {
        if (!AppUtils.isNullOrEmpty(url))
            ImageLoader.loadImage(previewHeaderPhotoIV, url, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView aPhotoIV, Bitmap aBitmap, String url, boolean showShader) {
                    try {
                        if (aBitmap != null) {
                            if (!aBitmap.isRecycled()) {
                                if (previewHeaderPhotoInitialTV != null) {
                                    previewHeaderPhotoInitialTV.setVisibility(View.GONE);
                                }
                                Logger.logInfo("PreviewActivity", "Setting loaded bitmap");
                                aPhotoIV.setImageBitmap(aBitmap);
                                aPhotoIV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (previewHeaderPhotoInitialTV != null) {
                                previewHeaderPhotoInitialTV.setVisibility(View.VISIBLE);
                            }
                            aPhotoIV.setVisibility(View.GONE);
                        }
                    } catch (Exception anException) {
                        Logger.logError("PreviewActivity", "Error : ", anException);
                    }
                }
            });
    }

    /**
     * Background-thread worker: it decodes the file behind the URI, resolves the same path again
     * for the orientation step, then displays the result.
     */
    private void loadThumbnail(Uri mUri, ImageView holder) {
        Bitmap bitmap = decodeUriToBitmap(mUri);
        String fileName = AppUtils.getFileName(this, mUri);
        String filePath = AppUtils.getPathFromUri(this, mUri, fileName);
        showBitmapForPath(bitmap, filePath, holder);
    }

    /**
     * Each fragment receives its URI under "KEY_URI". Adding fragments in position order keeps
     * adapter index equal to mediaUris index, which onTabUnselected relies on.
     */
    private void addPreviewFragment(int position) {
        PreviewFragment previewFragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_URI", mediaUris.get(position));
        previewFragment.setArguments(bundle);
        mPagerAdapter.addFragment(previewFragment);
    }

    /**
     * "video" is tested first, so a type containing both words gets the video path. A type
     * containing neither leaves the tab image empty.
     */
    private View createTabView(int position) {
        Uri uri = mediaUris.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.preview_tab_item, null, false);
        ImageView tabImage = (ImageView) view.findViewById(R.id.tabImage);
        ImageView videoPlayIV = (ImageView) view.findViewById(R.id.videoPlayIV);

        String uriFileName = AppUtils.getFileName(this, uri);
        String type = AppUtils.getMimeType(uriFileName);
        if (type != null) {
            if (type.toLowerCase().contains("video")) {
                loadVideoThumbnail(uri, tabImage, videoPlayIV);
            } else if (type.toLowerCase().contains("image")) {
                videoPlayIV.setVisibility(View.GONE);
                loadImageAsync(uri, tabImage);
            }
        }

        return view;
    }

    /**
     * Sets up the toolbar as the action bar
     */
    private void setUpToolbar() {
        // Without a toolbar in the layout the action bar is not replaced, and the menu inflated in
        // onCreateOptionsMenu goes to whatever bar the theme provides.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Sets up the preview header with the contact details, or shows the title when there is no contact
     */
    private void fillPreviewHeader() {
        // The sender becomes the name and initials, and the body is used as the photo URL. The
        // attachment-URL field is shown as the status line only when priority is 0; otherwise the
        // status line is hidden.
        if (contact != null) {
            String userName = contact.getSender();
            previewHeaderPhotoInitialTV.setText(AppUtils.getInitials(userName));
            previewHeaderContactNameTV.setText(userName);
            if (contact.getPriority() == 0)
                previewHeaderContactStatusNameTV.setText(contact.getAttachmentUrl());
            else
                previewHeaderContactStatusNameTV.setVisibility(View.GONE);
            loadHeaderPhoto(contact.getBody());
        } else {
            headerRL.setVisibility(View.GONE);
            headerTitleTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get the attachment from the selectedUris array and copy those to MediaUris.
     *
     * @return : boolean depending on whether the user has selected images or videos or not
     */
    private boolean collectMediaUris() {
        // URIs with an empty file name or an unknown type are skipped, and duplicates are kept.
        // Example: [a.jpg, b.pdf, c.mp4] gives mediaUris [a.jpg, c.mp4].
        for (int i = 0; i < selectedUris.size(); i++) {
            String fileName = AppUtils.getFileName(this, selectedUris.get(i));
            if (!AppUtils.isNullOrEmpty(fileName)) {
                String type = AppUtils.getMimeType(fileName);
                if (type != null && (type.toLowerCase().contains("image") || type.toLowerCase().contains("video"))) {
                    mediaUris.add(selectedUris.get(i));
                }
            }
        }
        // With no media, the activity returns RESULT_OK with the original list and finishes, so a
        // lone PDF is sent without any preview; onCreate then skips the pager setup.
        if (!mediaUris.isEmpty())
            return true;
        else
            returnSelectedUris();
        return false;
    }

    /**
     * Setting up the view pager
     */
    private void setupViewPager() {
        // Setting the offscreen limit to the page count keeps every page's fragment attached
        // instead of destroying distant ones. setupWithViewPager creates one tab per page, which
        // must happen before setupTabViews calls getTabAt.
        mPagerAdapter = new FragmentsAdapter(getSupportFragmentManager());
        for (int i = 0; i < mediaUris.size(); i++) {
            addPreviewFragment(i);
        }
        previewVP.setAdapter(mPagerAdapter);
        previewVP.setCurrentItem(0, false);
        previewVP.setOffscreenPageLimit(mPagerAdapter.getCount());
        previewHeaderTL.setupWithViewPager(previewVP);
        previewHeaderTL.addOnTabSelectedListener(this);
        setupTabViews();
    }

    /**
     * Runs 200 ms after onCreate on the main thread; the loading text is hidden only after the
     * pager and tabs are built.
     */
    Runnable populateRunnable = new Runnable() {
        @Override
        public void run() {
            setupViewPager();
            loadingTV.setVisibility(View.GONE);
        }
    };

    /**
     * getTabAt(i) has a tab for each index because setupWithViewPager made one per page and there
     * is one page per mediaUris entry.
     */
    private void setupTabViews() {
        for (int i = 0; i < mediaUris.size(); i++) {
            View tabView = createTabView(i);
            previewHeaderTL.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * Decode the Uri to bitmap
     *
     * @param mUri : uri of the attachments chosen by the user
     * @return : decoded bitmap
     */
    public Bitmap decodeUriToBitmap(Uri mUri) {
        // Resolves the URI to a file path via its file name, then uses the sampled decode, which
        // keeps large photos from being loaded at full size.
        String fileName = AppUtils.getFileName(this, mUri);
        String path = AppUtils.getPathFromUri(this, mUri, fileName);

        File file = new File(path);
        Bitmap b = AppUtils.decodeSampledBitmap(file);

        return b;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Logger.logInfo("PreviewActivity", "onTabUnselected");
        // Pauses playback in the page being left, so a video stops when the user switches tabs.
        // The cast holds because every page added here is a PreviewFragment.
        if (tab != null)
            ((PreviewFragment) mPagerAdapter.getItem(tab.getPosition())).pauseMedia();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns the selected URIs to the calling activity
     */
    void returnSelectedUris() {
        // Both the send menu item and the no-media branch of collectMediaUris end here, returning
        // all selected URIs, non-media ones included, under "KEY_URI".
        Logger.logInfo("PreviewActivity", "uploading");
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("KEY_URI", selectedUris);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * finish the activity
     */
    @OnClick(R.id.previewBacIV)
    void onBackClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Binding must come before setUpToolbar and fillPreviewHeader, because both use the bound
        // views.
        unbinder = ButterKnife.bind(this);
        if (getIntent() != null) {
            // If the extra is absent, selectedUris stays the empty list, collectMediaUris finds
            // nothing, and the activity returns an empty list at once.
            if (getIntent().hasExtra("KEY_URI"))
                selectedUris = getIntent().getParcelableArrayListExtra("KEY_URI");
            if (getIntent().hasExtra("KEY_CONTACT"))
                contact = getIntent().getParcelableExtra("KEY_CONTACT");
        }
        setUpToolbar();
        fillPreviewHeader();

        // The loading text is shown before population. If collectMediaUris returns false, the
        // activity is already finishing.
        loadingTV.setVisibility(View.VISIBLE);
        if (collectMediaUris()) {
            // Setup is deferred 200 ms, so the first frame with the loading text is drawn before
            // the tabs decode their thumbnails.
            populateHandler.postDelayed(populateRunnable, 200);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending setup is removed before unbind nulls the views that populateRunnable would
        // touch.
        populateHandler.removeCallbacks(populateRunnable);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any other item is still reported as handled but does nothing.
        if (id == R.id.sendIV) {
            returnSelectedUris();
        }

        return true;
    }
}
