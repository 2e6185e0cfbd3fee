/*
 * Shows one memo fetched by id. onCreate reads the id and the read flag from the intent, shows a
 * loading message and starts GetMemoDetailsTask, whose listener callbacks either show an error or
 * fill the header views and load a bundled HTML template into the WebView. Once that page
 * finishes, the memo text is injected through a JavaScript call, and a JavaScriptBridge object
 * lets the page close the screen or open attachments. The isLoading flag is shared by the fetch
 * and the read-flag update, so only one of those tasks runs at a time, and the read-flag update
 * only starts after the details arrive. The WebView's timers follow onPause and onResume, and code
 * 401 from either task logs the user out.
 */
package com.drateno.chat.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Memo;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.memo.GetMemoDetailsTask;
import com.drateno.chat.memo.UpdateMemoReadFlagTask;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.PermissionUtils;
import com.drateno.chat.utils.UiUtils;

import java.io.File;

public class MemoDetailsActivityNew extends CommonActivity implements GetMemoDetailsTask.MemoDetailsListener, UpdateMemoReadFlagTask.MemoReadFlagListener {
    @BindView(R.id.toolBar)
    Toolbar toolBar;

    @BindView(R.id.memoCreationDateTV)
    TextView memoCreationDateTV;

    @BindView(R.id.memoCreatorNameTV)
    TextView memoCreatorNameTV;

    @BindView(R.id.memoSubjectTV)
    TextView memoSubjectTV;

    @BindView(R.id.memoInfoWV)
    WebView memoInfoWV;

    @BindView(R.id.memoDetailsMessageTV)
    TextView memoDetailsMessageTV;

    @BindView(R.id.memoDetailsPB)
    ProgressBar memoDetailsPB;

    @BindView(R.id.memoDetailsMessageContainerRL)
    RelativeLayout memoDetailsMessageContainerRL;

    @BindView(R.id.memoDetailsSV)
    ScrollView memoDetailsSV;

    @BindView(R.id.memoDetailsReloadIV)
    ImageView memoDetailsReloadIV;

    @BindView(R.id.memoDetailsPhotoIV)
    RoundedImageView memoDetailsPhotoIV;

    @BindView(R.id.memoDetailsInitialTV)
    FontTextView memoDetailsInitialTV;


    /**
     * Null-checked before use in onCreate, so the screen still works when nothing has set it.
     */
    NotificationHelper notificationHelper;


    /**
     * Last memo delivered by onMemoDetailsLoaded and null until then; shareMemo and
     * updateShareVisibility read it.
     */
    private Memo memoDetails;

    private int userId;

    private Unbinder unbinder;
    /**
     * Kept from onCreateOptionsMenu so updateShareVisibility can toggle the share item once
     * details arrive; it is null if the details come before the menu is built.
     */
    private Menu menu;
    private WACApplication app;
    /**
     * Set when either task starts and cleared in the failure and details callbacks; fetchMemo and
     * updateMemo both refuse to start while it is true.
     */
    private boolean isLoading = false;

    /**
     * Comes from the intent; when false, loading the details starts one UpdateMemoReadFlagTask.
     */
    private boolean memoRead = false;
    /**
     * True after pauseYoutubeVideos; resumeYoutubeVideos only sends its script call when this is
     * set, so the first page load resumes nothing.
     */
    private boolean youtubePaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_memo_details_new);
        unbinder = ButterKnife.bind(this);
        WACApplication.getInstance().getAppComponent().inject(this);
        app = (WACApplication) getApplicationContext();

        userId = WACApplication.getInstance().getCurrentUser().getUserId();

        // Zero stays the value when the intent lacks the extra, and fetchMemo then skips the
        // request.
        long memoId = 0;
        if (getIntent() != null && getIntent().hasExtra("memo_id")) {
            memoId = getIntent().getExtras().getLong("memo_id");
            memoRead = getIntent().getExtras().getBoolean("memo_read_flag");
        }

        // Starts in the message state with the spinner and empty text until a task callback
        // replaces it.
        showMessage("", true, false);

        if (notificationHelper != null)
            notificationHelper.cancelNotification(2);

        setUpToolbar();

        fetchMemo(memoId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.memo_menu, menu);

        this.menu = menu;

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (memoInfoWV != null) {
            memoInfoWV.stopLoading();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemSelected = item.getItemId();
        // Home finishes and falls through to the final return true; share returns true directly;
        // anything else goes to the superclass.
        switch (menuItemSelected) {
            case android.R.id.home:
                finish();
                break;

            case R.id.shareIV:
                shareMemo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // pauseTimers affects all WebViews in the process, so it is paired with resumeTimers in
        // onResume.
        if (memoInfoWV != null) {
            memoInfoWV.onPause();
            memoInfoWV.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (memoInfoWV != null) {
            memoInfoWV.resumeTimers();
            memoInfoWV.onResume();
        }
    }

    /**
     * When offline or when the id is zero, nothing is requested and the loading message from
     * onCreate remains.
     */
    private void fetchMemo(long memoId) {
        // avoid duplicate calls

        if (!isLoading && app.isNetworkAvailable() && memoId != 0) {
            new GetMemoDetailsTask(this, memoId).execute();
            isLoading = true;
        }
    }

    /**
     * Fills the round photo view asynchronously. A usable bitmap hides the initials view, a null
     * bitmap brings the initials back and hides the photo, and a recycled bitmap leaves both as
     * they are; exceptions in the callback are logged instead of thrown.
     */
    private void loadPhoto(String thumbnailUrl) {
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            ImageLoader.load(memoDetailsPhotoIV, thumbnailUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean loadedFromCache) {
                    try {
                        if (bitmap != null && MemoDetailsActivityNew.this != null) {
                            if (!bitmap.isRecycled()) {
                                if (memoDetailsInitialTV != null)
                                    memoDetailsInitialTV.setVisibility(View.GONE);
                                view.setImageBitmap(bitmap);
                                view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // reset
                            if (memoDetailsInitialTV != null)
                                memoDetailsInitialTV.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Logger.logError("MemoDetailsActivityNew", "Error : ", e);
                    }
                }
            });
        }
    }

    /**
     * Configures the WebView and loads the bundled articleDetails.html template against the server
     * base URL, leaving the memo text to onPageFinished, because the template must finish loading
     * before its script functions can be called. Zoom works without on-screen buttons, wide
     * viewport with overview mode fits the page to the screen width, and file URLs get no extra
     * cross-origin access.
     */
    private void setUpWebView(String memoText) {
        Logger.logInfo("MemoDetailsActivityNew", "setUpWebView");
        memoInfoWV.setBackgroundColor(Color.TRANSPARENT);

        // default is true.
        memoInfoWV.setVerticalScrollBarEnabled(false);

        WebSettings settings = memoInfoWV.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // setMediaPlaybackRequiresUserGesture exists from API 17, hence the check for greater than
        // 16; it lets embedded media start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Page scripts reach the bridge as the global object Android, for example
        // Android.closeActivity().
        memoInfoWV.addJavascriptInterface(new JavaScriptBridge(this), "Android");

        // The base URL is wmsUrl cut just before its last "owb"; for example "a/owb/b" becomes
        // "a/", and a URL without "owb" is used whole.
        String url = AppConfig.wmsUrl;
        if (AppConfig.wmsUrl.lastIndexOf("owb") != -1)
            url = AppConfig.wmsUrl.substring(0, AppConfig.wmsUrl.lastIndexOf("owb"));

        String postData = AppUtils.readAsset(this, "articleDetails.html");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.logDebug("MemoDetailsActivityNew", "onPageFinished... ");
                if (memoInfoWV != null) {
                    // The copy-paste block and the article injection both run here because the
                    // template has finished loading at this point.
                    if (!AppConfig.copyPasteEnabled) {
                        memoInfoWV.loadUrl("javascript:disableCopyPaste()");
                    }
                    loadArticle(memoText);

                    // re-setting
                    memoInfoWV.setVerticalScrollBarEnabled(true);

                    // resume embedded YouTube frames when online, pause them when offline
                    if (WACApplication.getInstance().isNetworkAvailable()) {
                        resumeYoutubeVideos();
                    } else {
                        pauseYoutubeVideos();
                    }

                }
            }

            // Every navigation is cancelled by returning true and is handed to an external app
            // chooser, so the WebView itself only shows the template.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                openExternalLink(request.getUrl());
                return true;
            }

            // On API 24 and up the WebView calls the request-based overload above, so this version
            // only opens the link below N and otherwise just cancels.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    openExternalLink(Uri.parse(url));
                }
                return true;
            }

            // If the chooser cannot be started, the exception is logged and the tap is ignored.
            private void openExternalLink(Uri uri) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(Intent.createChooser(intent, MessageHelper.getStringById(R.string.label_choose_browser)));
                } catch (ActivityNotFoundException e) {
                    Logger.logError("MemoDetailsActivityNew", "ActivityNotFoundException", e);
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.logDebug("MemoDetailsActivityNew", " onLoadResource url :" + url);
                super.onLoadResource(view, "https://dev.chatservice.example/");

            }

        };

        // The client-id and token cookies for the base URL are only set when file downloads are
        // allowed.
        if (new AppUtils().isFileDownloadAllowed()) {
            setCookies(url);
        }
        memoInfoWV.loadDataWithBaseURL(url, postData, "text/html", "UTF-8", null);
        memoInfoWV.setWebViewClient(webViewClient);
    }

    /**
     * Runs right after onMemoDetailsLoaded has cleared isLoading, so the guard normally passes;
     * when offline, the read flag is simply not sent.
     */
    private void updateMemo(Memo memo) {
        // avoid duplicate calls
        if (!isLoading && app.isNetworkAvailable()) {
            new UpdateMemoReadFlagTask(this, memo).execute();
            isLoading = true;
        }
    }

    /**
     * Methods marked JavascriptInterface are called from the page's script on a WebView background
     * thread, not on the main thread.
     */
    public class JavaScriptBridge {

        Activity activity;

        JavaScriptBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void closeActivity() {
            activity.finish();
        }

        /**
         * Without storage permission it only asks for it with request code 100 and opens nothing,
         * so the page must call again after the grant. Images always go through
         * openMemoAttachment; other types open the local copy in the attachment folder when a file
         * with that name exists, and otherwise go through openMemoAttachment.
         */
        @JavascriptInterface
        public void showAttachment(String url, String fileName, String articleID, String fileType) {
            Logger.logInfo("MemoDetailsActivityNew", "showAttachment..........");
            if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(MemoDetailsActivityNew.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                if ("image".equalsIgnoreCase(fileType)) {
                    // will always download the image
                    AppUtils.openMemoAttachment(url, fileName, articleID, fileType, MemoDetailsActivityNew.this);
                } else {
                    String filePath = DeviceUtils.getExternalStoragePath() + File.separator + AppConfig.attachmentFolder + "/" + fileName;
                    if (AppUtils.checkFileExists(filePath)) {
                        AppUtils.openFile(filePath, MemoDetailsActivityNew.this);
                    } else {
                        AppUtils.openMemoAttachment(url, fileName, articleID, fileType, MemoDetailsActivityNew.this);
                    }
                }
            }
        }
    }

    /**
     * removeAllCookies and flush on CookieManager exist from Lollipop; older versions go through
     * CookieSyncManager instead.
     */
    private void setCookies(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCookiesLollipop(url);
        } else {
            setCookiesLegacy(url);
        }
    }

    /**
     * removeAllCookies runs asynchronously, so the client-id and token cookies are set inside its
     * callback; setting them earlier would let the removal wipe them. flush then persists them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setCookiesLollipop(final String url) {
        final CookieManager cookieManager = CookieManager.getInstance();
        final String tokenCookie = "x-owb-token=" + WACApplication.getInstance().getCurrentUser().getToken().getValue();
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                cookieManager.setCookie(url, "client-id=" + AppConfig.clientId);
                cookieManager.setCookie(url, tokenCookie);

                cookieManager.flush();
            }
        };
        cookieManager.removeAllCookies(callback);
    }

    /**
     * CookieSyncManager.createInstance must run before the getInstance().sync() call that writes
     * the cookies set here. Only session cookies are removed on this path.
     */
    private void setCookiesLegacy(String url) {
        CookieSyncManager.createInstance(memoInfoWV.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        String cookie = "x-owb-token=" + WACApplication.getInstance().getCurrentUser().getToken().getValue();
        cookieManager.setCookie(url, "client-id=" + AppConfig.clientId);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();


    }

    /**
     * Null or empty text is replaced by a placeholder. The text is then escaped for a
     * single-quoted JavaScript string: backslashes first so later escapes are not doubled, then
     * quotes, line breaks and the two Unicode line separators, and "%" becomes \x25 so the
     * javascript: URL cannot percent-decode it into other characters. Example: it's becomes it\'s.
     */
    private void loadArticle(String memoText) {
        if (memoText == null || memoText.isEmpty()) {
            memoText = "Content is coming";

        }
        // escape for use inside a single-quoted JavaScript string
        memoText = memoText.replace("\\", "\\\\").replaceAll("'", "\\\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");

        memoInfoWV.loadUrl("javascript:loadArticle('" + memoText + "')");
    }

    /**
     * The back arrow shown here sends android.R.id.home, which onOptionsItemSelected handles by
     * finishing.
     */
    private void setUpToolbar() {
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.backarrow);
    }

    /**
     * Shows the share item only for public memos and does nothing until the menu exists.
     * memoDetails must already be set, as onMemoDetailsLoaded does before calling this.
     */
    private void updateShareVisibility() {

        if (menu != null) {
            MenuItem item;
            if (memoDetails.isPublic()) {
                item = menu.findItem(R.id.shareIV);
                item.setVisible(true);
            } else {
                item = menu.findItem(R.id.shareIV);
                item.setVisible(false);
            }

        }
    }

    /**
     * Shares plain text of the form subject, " - ", base, "memo/", publicUrl, with the base cut
     * from wmsUrl as in setUpWebView; with "a/owb/b" and public URL "x" the link part is
     * "a/memo/x". The chooser only starts if some app can handle it.
     */
    private void shareMemo() {
        String url = AppConfig.wmsUrl;
        if (AppConfig.wmsUrl.lastIndexOf("owb") != -1)
            url = AppConfig.wmsUrl.substring(0, AppConfig.wmsUrl.lastIndexOf("owb"));

        Intent sendIntent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.title_chooser)
                .setText(memoDetails.getSubject() + " - " + url + "memo/" + memoDetails.getPublicUrl())
                .createChooserIntent();
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * isLoading is cleared first, so a later fetch can start even when the screen is closing. A
     * null error leaves the current state, 401 logs out, and any other code maps to a memo string
     * that is shown with the reload icon.
     */
    @Override
    public void onGetMemoDetailsFailed(ErrorResponse error) {
        Logger.logInfo("MemoDetailsActivityNew", "onGetMemoDetailsFailed : ");
        isLoading = false;
        if (isFinishing()) {
            return;
        }

        if (error == null) {
            return;
        }

        if (401 == error.getCode()) {
            AppUtils.logout(this);
        } else {
            int resId = MessageHelper.getStringResourceId("memo", error.getCode());
            showMessage(getResources().getString(resId), false, true);
        }
    }


    /**
     * Clears isLoading before anything else so the read-flag update below can pass its guard. It
     * fills the header and sets up the WebView, starts the read-flag update when the intent said
     * unread, and loads the photo only when a thumbnail URL is present. The initials background is
     * tinted with the creator id cast to int, and a null memo leaves the loading state in place.
     */
    @Override
    public void onMemoDetailsLoaded(Memo newMemo) {
        isLoading = false;
        Logger.logInfo("MemoDetailsActivityNew", "on GetMemoDetailsSuccess : ");
        if (isFinishing()) {
            return;
        }

        if (newMemo != null) {
            memoDetails = newMemo;

            showMemoDetails();
            updateShareVisibility();
            memoSubjectTV.setText(newMemo.getSubject());
            memoCreatorNameTV.setText(newMemo.getCreatorName());
            memoCreationDateTV.setText(newMemo.getCreationDate());
            setUpWebView(newMemo.getMemoText());
            memoDetailsInitialTV.setText(AppUtils.getInitials(newMemo.getCreatorName()));
            Drawable background = UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray, (int) newMemo.getCreatorId(), 0);
            memoDetailsInitialTV.setBackground(background);
            if (!memoRead) {
                updateMemo(newMemo);
            }

            if (!AppUtils.isNullOrEmpty(newMemo.getThumbnailUrl())) {
                loadPhoto(newMemo.getThumbnailUrl());
            }

        }

    }

    /**
     * Hides every state view first and then turns on only what is asked for, so no spinner or
     * reload icon survives from an earlier state. A null message keeps the old text.
     */
    public void showMessage(String message, boolean showLoading, boolean showReload) {

        memoDetailsSV.setVisibility(View.GONE);
        memoDetailsMessageContainerRL.setVisibility(View.VISIBLE);
        memoDetailsMessageTV.setVisibility(View.VISIBLE);
        memoDetailsPB.setVisibility(View.GONE);
        memoDetailsReloadIV.setVisibility(View.GONE);

        if (message != null)
            memoDetailsMessageTV.setText(message);

        if (showLoading)
            memoDetailsPB.setVisibility(View.VISIBLE);

        if (showReload)
            memoDetailsReloadIV.setVisibility(View.VISIBLE);

    }

    /**
     * Same handling as onGetMemoDetailsFailed, so a failed read-flag update replaces the shown
     * memo with an error message.
     */
    @Override
    public void onUpdateMemoDetailsFailed(ErrorResponse error) {
        Logger.logInfo("MemoDetailsActivityNew", "onUpdateMemoDetailsFailed : ");
        isLoading = false;
        if (isFinishing()) {
            return;
        }

        if (error == null) {
            return;
        }

        if (401 == error.getCode()) {
            AppUtils.logout(this);
        } else {
            int resId = MessageHelper.getStringResourceId("memo", error.getCode());
            showMessage(getResources().getString(resId), false, true);
        }
    }


    @Override
    public void onMemoMarkedRead(Memo memo) {
        UiUtils.setMemoMarkedRead(true);
    }

    /**
     * The reverse of showMessage: hides all message views and shows the scroll view that holds the
     * memo.
     */
    public void showMemoDetails() {
        memoDetailsPB.setVisibility(View.GONE);
        memoDetailsMessageTV.setVisibility(View.GONE);
        memoDetailsReloadIV.setVisibility(View.GONE);
        memoDetailsMessageContainerRL.setVisibility(View.GONE);
        memoDetailsSV.setVisibility(View.VISIBLE);
    }

    /**
     * Sends updateYoutubeFrame(true) to the page only after an earlier pause, and clears the flag
     * so repeated calls do nothing.
     */
    public void resumeYoutubeVideos() {
        if (youtubePaused) {
            youtubePaused = false;
            memoInfoWV.loadUrl("javascript:updateYoutubeFrame(true)");
        }
    }


    /**
     * Always sends the pause call and sets the flag that lets the next resume run.
     */
    public void pauseYoutubeVideos() {
        youtubePaused = true;
        memoInfoWV.loadUrl("javascript:updateYoutubeFrame(false)");
    }

}
