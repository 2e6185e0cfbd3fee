/*
 * Runs attachment flows against a back end started per test, with the app signed in and a second
 * client on its own WebSocket. Setup loads the peer's contact through MessageReadInfoTask, opens
 * ChatActivity for it, and waits until its connection manager runs. Sending tests go through pick,
 * which answers the chooser with ClipData, then build the preview activity and feed its result
 * back into the chat by hand. Receiving tests upload a file over HTTP as the peer, send a chat
 * frame naming it, then act on the newest message row. The http helper signs in once and caches
 * the token in bobToken.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import android.support.v7.widget.RecyclerView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.tasks.contact.MessageReadInfoTask;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Server;

/**
 * Attachments in a one-to-one chat between Alice (the app) and Bob (a second client): sending
 * through the picker, the preview screen and SendMsgToServerService; receiving, downloading and
 * opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentsTest {

    /**
     * Content of the picked image in the upload test, which reads it back from the server and
     * compares it byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

    private Server server;
    private ChatPeer bob;
    private ChatActivity chat;
    /**
     * Null until the first http call signs the peer in; JUnit 4 builds a new instance per test, so
     * each test signs in again.
     */
    private String bobToken;

    @Before
    public void openChatWithBob() throws Exception {
        // The server must be running before the peer connects and before signIn, since both talk
        // to it.
        server = TestBackend.start();
        bob = ChatPeer.connect(server, "bob@example.com", "Bob12345");
        TestBackend.signIn("alice@example.com", "Alice12345");
        // Robolectric's MimeTypeMap starts empty; a device knows these types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // Both storage permissions are granted up front, because the download and save tests check
        // files under the external storage path.
        shadowOf(WACApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Bob's contact row, fetched and stored as when a chat is opened from a notification.
        final Message[] contact = new Message[1];
        // The one-slot array lets the anonymous callback hand the row out, since it can only
        // capture effectively final locals; a failed load throws so setup stops instead of
        // waiting.
        MessageReadInfoTask.ContactDetailsCallback listener = new MessageReadInfoTask.ContactDetailsCallback() {
            @Override
            public void onLoadContactDetailsSuccess(Message c) {
                contact[0] = c;
            }

            @Override
            public void onLoadContactDetailsFailed(ErrorResponse error) {
                throw new AssertionError("contact not loaded");
            }
        };
        new MessageReadInfoTask(listener, 2, 0).execute();
        // waitFor polls until the success callback has filled the slot.
        TestBackend.waitFor(listener, () -> contact[0] != null);
        Intent intent = new Intent(WACApplication.getInstance(), ChatActivity.class);
        intent.putExtra("KEY_CONTACT", contact[0]);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Tests start only once the connection manager runs, so the peer's frames are not sent
        // before the chat can receive them.
        TestBackend.waitFor(() -> chat.connectionManager.isRunning());
    }

    @After
    public void stop() {
        // The peer's socket closes first, while the server can still answer the disconnect.
        bob.close();
        server.stop();
    }

    /** A call to the back end as Bob (signed in over HTTP, as his own device would). */
    private byte[] http(String method, String path, byte[] body, String fileName) throws Exception {
        // Signs in lazily on first use; (?s) lets .* cross newlines, and the whole body is
        // replaced by the tokenStr capture, so a body without tokenStr comes back unchanged.
        if (bobToken == null) {
            String signIn = new String(call("POST", "/ims/users/signin",
                    "{\"username\":\"bob@example.com\",\"password\":\"Bob12345\"}".getBytes(StandardCharsets.UTF_8),
                    null, null), StandardCharsets.UTF_8);
            bobToken = signIn.replaceAll("(?s).*\"tokenStr\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        }
        return call(method, path, body, fileName, bobToken);
    }

    private byte[] call(String method, String path, byte[] body, String fileName, String token) throws Exception {
        // Every request goes to the local server's port; the token header is set only when one is
        // given, so the sign-in call goes without it.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("x-owb-token", token);
        }
        // A filename header marks an upload, and the same check below sends the body as
        // octet-stream instead of JSON.
        if (fileName != null) {
            http.setRequestProperty("filename", fileName);
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", fileName != null ? "application/octet-stream" : "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body);
            }
        }
        // getInputStream throws for an error status, so a failing call fails the test rather than
        // returning an error body.
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the response in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Taps the attach icon and answers the file chooser with the files, as the picker would.
     * Returns whether the chat went on to the preview screen.
     */
    private boolean pick(Uri... files) {
        shadowOf(Looper.getMainLooper()).idle(); // the icon's click debouncing ends on the main looper
        chat.findViewById(R.id.singleChatUploadAttachmentIV).performClick();
        // getNextStartedActivityForResult removes the chooser from the queue, so the peek below
        // sees only what the chat started after the result.
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first Uri creates the ClipData and the rest are added as items, so at least one file
        // is needed; with none, files[0] throws.
        ClipData clip = ClipData.newRawUri("files", files[0]);
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(files[i]));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, picked);
        // peek leaves the preview intent queued for the caller to take; null means the chat
        // refused the pick, as with six files.
        return shadowOf(chat).peekNextStartedActivityForResult() != null;
    }

    /** Picks one file the preview screen cannot show: it hands the file straight back to the chat. */
    private String pickUnshownFile(Uri file) throws Exception {
        assertTrue(pick(file));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        // For a file it cannot show, the preview finishes during setup; its result is then passed
        // to the chat like a send.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        assertTrue(preview.isFinishing());
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The refusal toast may come after this returns, so it is polled for; reset clears it so
        // the next call waits for a fresh one.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String shown = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return shown;
    }

    /**
     * Files go in the app's cache dir and are passed as file: Uris, the form the chooser result
     * carries here.
     */
    private Uri writeFile(String name, byte[] bytes) throws Exception {
        File file = new File(WACApplication.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedImageIsPreviewedUploadedAndSent() throws Exception {
        Uri image = writeFile("photo.png", PNG);
        assertTrue(pick(image));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        // The pager is built 200 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, preview.findViewById(R.id.loadingTV).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.previewIV).getVisibility());
        // Send finishes the preview with a result, which is handed to the chat by hand since the
        // two activities were built separately.
        shadowOf(preview).clickMenuItem(R.id.sendIV);
        assertTrue(preview.isFinishing());
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // The chat's connection starts other services too; the upload is SendMsgToServerService's.
        Intent service = null;
        // Polls for up to 10 s of wall time; each getNextStartedService takes one intent off the
        // queue, so other services started by the connection are dropped on the way.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (service == null
                || !SendMsgToServerService.class.getName().equals(service.getComponent().getClassName()))) {
            Thread.sleep(20);
            service = shadowOf(WACApplication.getInstance()).getNextStartedService();
        }
        assertNotNull("SendMsgToServerService started", service);
        // Robolectric does not run started services by itself; creating it and delivering the
        // intent through startCommand performs the upload and send.
        Robolectric.buildService(SendMsgToServerService.class, service).create().startCommand(0, 1);

        // Bob gets the message with the uploaded file's id, and the server holds the bytes.
        TestBackend.waitFor(() -> bob.frame("\"fileName\":\"photo.png\"") != null);
        String frame = bob.frame("\"fileName\":\"photo.png\"");
        // Keeps only the numeric id from the first object in the attachments array by replacing
        // the whole frame with the capture.
        String id = frame.replaceAll(".*\"attachments\":\\[\\{[^}]*\"id\":(\\d+).*", "$1");
        assertArrayEquals(PNG, http("GET", "/owb/attachments/" + id + "/content", null, null));
    }

    @Test
    public void receivedFileIsDownloadedAndOpenedInAViewer() throws Exception {
        byte[] notes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        // The response body, the attachment's JSON, is spliced unchanged into the attachments
        // array of the frame below.
        String uploaded = new String(http("POST", "/owb/attachments/create-upload/ChatUser/1", notes, "notes.txt"),
                StandardCharsets.UTF_8);
        // cid comes from nanoTime so each frame gets a distinct value.
        bob.send("{\"type\":1,\"subtype\":0,\"to\":1,\"cid\":" + System.nanoTime()
                + ",\"text\":\"\",\"data\":{\"type\":1,\"attachments\":[" + uploaded + "]}}");
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        TestBackend.waitFor(() -> TestBackend.screenText(list).contains("notes.txt"));
        // The newest message is the last adapter position; before the download its progress
        // overlay is visible.
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBarRL).getVisibility());

        row.findViewById(R.id.download).performClick();
        TestBackend.waitFor(() -> {
            // The row is looked up again on every poll, because the list may rebind a different
            // view for that position once the download ends.
            View r = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            return r.findViewById(R.id.progressBarRL).getVisibility() == View.GONE;
        });
        // Fetched again for the same reason before the click.
        row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        row.findViewById(R.id.attachmentViewFL).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is offered through the app's content authority, not as a file: Uri.
        assertEquals("com.drateno.brandchat.nsdl.provider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        String id = uploaded.replaceAll(".*\"id\":(\\d+).*", "$1");
        // The downloaded copy is expected under attachmentDir, named by appendTimestampToName from
        // the file name and the attachment id; the viewer Uri must end with that same name.
        File saved = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir + "/"
                + AppUtils.appendTimestampToName("notes.txt", Long.parseLong(id)));
        assertTrue(view.getData().toString(), view.getData().toString().endsWith(saved.getName()));
        assertArrayEquals(notes, java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void receivedImageShowsThumbnailOpensFullSizeAndIsSaved() throws Exception {
        // A 400 by 300 picture lets the wait below recognise the decoded image by its width of
        // 400.
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String uploaded = new String(http("POST", "/owb/attachments/create-upload/ChatUser/1", png.toByteArray(), "chart.png"),
                StandardCharsets.UTF_8);
        bob.send("{\"type\":1,\"subtype\":0,\"to\":1,\"cid\":" + System.nanoTime()
                + ",\"text\":\"\",\"data\":{\"type\":1,\"attachments\":[" + uploaded + "]}}");
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        TestBackend.waitFor(() -> {
            View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            // row is null until the list has laid out the new position; the check then returns
            // false and polling continues.
            Drawable shown = row == null ? null : ((ImageView) row.findViewById(R.id.thumbnailIV)).getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 400;
        });

        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        row.findViewById(R.id.attachmentViewFL).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        // Images open in DownloadAttachmentActivity rather than an outside viewer.
        assertEquals(DownloadAttachmentActivity.class.getName(), open.getComponent().getClassName());
        DownloadAttachmentActivity viewer = Robolectric.buildActivity(DownloadAttachmentActivity.class, open).setup().get();
        TestBackend.waitFor(() -> ((ImageView) viewer.findViewById(R.id.imagePreviewIV)).getDrawable() != null
                && viewer.findViewById(R.id.imagePreviewProgressRL).getVisibility() == View.GONE);

        viewer.findViewById(R.id.downloadAttachmentSaveIV).performClick();
        // The save icon hides when saving ends; then the success toast is checked and the saved
        // bytes compared with the upload.
        TestBackend.waitFor(() -> viewer.findViewById(R.id.downloadAttachmentSaveIV).getVisibility() == View.GONE);
        assertEquals(viewer.getString(R.string.msg_save_succes), ShadowToast.getTextOfLatestToast());
        String id = uploaded.replaceAll(".*\"id\":(\\d+).*", "$1");
        // Saved images go to attachmentFolder under getAttachmentFileName, not the attachmentDir
        // and naming used for downloads in the file test.
        File saved = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentFolder + "/"
                + AppUtils.getAttachmentFileName("chart.png", Long.parseLong(id)));
        assertArrayEquals(png.toByteArray(), java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void sixFilesUnsupportedTypesAndFilesOverTheLimitAreRefused() throws Exception {
        Uri[] six = new Uri[6];
        for (int i = 0; i < six.length; i++) {
            six[i] = writeFile("note" + i + ".txt", "x".getBytes(StandardCharsets.UTF_8));
        }
        // Six files are over the limit of 5 named in the toast, so the chat starts no preview and
        // pick returns false.
        assertFalse(pick(six));
        assertEquals(chat.getString(R.string.msg_upload_over_limit, 5), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // The .exe pick goes through the preview and back, then ends in the upload-failed toast
        // naming the file.
        assertEquals(chat.getString(R.string.err_file_upload_failed, "setup.exe"),
                pickUnshownFile(writeFile("setup.exe", new byte[]{1, 2, 3})));
        Uri big = writeFile("archive.zip", new byte[0]);
        // setLength grows the empty file to 52428800 bytes without writing them, which the chat
        // refuses with the invalid-size toast.
        try (RandomAccessFile file = new RandomAccessFile(big.getPath(), "rw")) {
            file.setLength(52428800L);
        }
        assertEquals(chat.getString(R.string.err_invalid_file_size, "archive.zip"), pickUnshownFile(big));
    }

    @Test
    public void receivedVideoPlaysFromTheServer() throws Exception {
        // Four bytes are enough, because the test checks only the path handed to the VideoView and
        // its state.
        String uploaded = new String(http("POST", "/owb/attachments/create-upload/ChatUser/1", new byte[]{0, 0, 0, 24},
                "clip.mp4"), StandardCharsets.UTF_8);
        bob.send("{\"type\":1,\"subtype\":0,\"to\":1,\"cid\":" + System.nanoTime()
                + ",\"text\":\"\",\"data\":{\"type\":1,\"attachments\":[" + uploaded + "]}}");
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        // The chat has no earlier messages, so the video message is position 0.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1
                && list.getLayoutManager().findViewByPosition(0) != null);

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.attachmentViewFL).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), open.getComponent().getClassName());
        ViewVideoActivity player = Robolectric.buildActivity(ViewVideoActivity.class, open).setup().get();
        String id = uploaded.replaceAll(".*\"id\":(\\d+).*", "$1");
        VideoView video = player.findViewById(R.id.videoView);
        // The player is pointed at the server's content path for the attachment id, not a local
        // copy, and the next line checks it was started.
        TestBackend.waitFor(() -> String.valueOf(shadowOf(video).getVideoPath()).endsWith("/owb/attachments/" + id + "/content"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
