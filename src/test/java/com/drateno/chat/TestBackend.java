/*
 * Test helper that starts the stub server, points AppConfig at it, and drives the app's real tasks
 * and screens from Robolectric tests. waitFor is the hub. Sign-in, the details fetch and the home
 * start-up all run real AsyncTasks, then idle the main looper until a listener flag is set or a
 * view appears, within a 30-second limit. HELD keeps listeners reachable during a wait, and the
 * executor helpers stop serial AsyncTasks from leaking into later tests. Call start before signIn
 * or startHome; the caller must stop the returned Server.
 */
package com.drateno.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.chat.account.LoginTask;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.AppConfig;

import backend.Server;

/**
 * Starts the replacement back end (stubs/) on a free loopback port and points the app's hosts
 * at it, as config.properties does for the fixed port.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static Server start() throws Exception {
        Server server = Server.start(0);
        String host = "http://localhost:" + server.port();
        AppConfig.imsHost = host + "/ims";
        AppConfig.owbHost = host + "/owb";
        AppConfig.rmsHost = host + "/rms";
        AppConfig.wmsHost = host + "/owb/wms";
        AppConfig.webSocketUrl = "ws://localhost:" + server.port() + "/rms/chat";
        AppConfig.attachmentsPhotoUrl = AppConfig.owbHost + "/attachments/photos/";
        AppConfig.applyConfig();
        return server;
    }

    /**
     * Starts the back end as {@link #start()} does, from a copy of stubs/seed.json with the first
     * match of regex replaced.
     */
    public static Server start(String regex, String replacement) throws Exception {
        String seed = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/seed.json")),
                java.nio.charset.StandardCharsets.UTF_8);
        // The temp file is removed when the JVM exits, not when the server stops.
        java.io.File file = java.io.File.createTempFile("seed", ".json");
        file.deleteOnExit();
        // replaceFirst takes regex as a regular expression, so replacement may use $1-style
        // groups. A pattern that matches nothing leaves the seed unchanged.
        java.nio.file.Files.write(file.toPath(), seed.replaceFirst(regex, replacement).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The property is set only around start() and cleared in finally, so later start() calls
        // in the same JVM never see it, even when this one throws.
        System.setProperty("backend.seed", file.getPath());
        try {
            return start();
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    /**
     * Signs a seeded user in through the app's own LoginTask, as the email login screen does, and
     * waits until the user is stored.
     */
    public static User signIn(String email, String password) throws Exception {
        User input = new User();
        input.setUserName(email);
        input.setPassword(password);
        input.setLastSyncDate(AppConfig.brandName);
        // A one-element array lets the anonymous listener set a flag that the waitFor condition
        // polls.
        final boolean[] done = new boolean[1];
        LoginTask.LoginListener listener = new LoginTask.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(ErrorResponse errResponse) {
                // Throwing fails the test when the error arrives, instead of leaving it to run
                // until the 30-second timeout.
                throw new AssertionError("sign in failed: " + (errResponse == null ? null : errResponse.getErrorCode()));
            }
        };
        new LoginTask(listener, input).execute();
        waitFor(listener, () -> done[0]);
        // Returns the user that LoginTask stored in the application, not the input object built
        // above.
        return WACApplication.getInstance().getCurrentUser();
    }

    /**
     * A user's details as the server has them, through the app's GetUserDetailsTask, or null when
     * they could not be fetched.
     */
    public static User details(long userId) throws Exception {
        User[] fetched = new User[1];
        boolean[] done = new boolean[1];
        com.drateno.chat.account.GetUserDetailsTask.GetUserDetailsListener listener =
                new com.drateno.chat.account.GetUserDetailsTask.GetUserDetailsListener() {
            @Override
            public void onUserLoaded(User user) {
                fetched[0] = user;
                done[0] = true;
            }

            @Override
            public void onError(ErrorResponse lastError) {
                // An error also ends the wait but leaves fetched[0] null, which is how callers
                // tell a failed fetch apart.
                done[0] = true;
            }
        };
        new com.drateno.chat.account.GetUserDetailsTask(listener, false)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, userId);
        waitFor(listener, () -> done[0]);
        return fetched[0];
    }

    /**
     * Signs the user in and starts the app at HomeActivity; runs the SyncDataService it asks for,
     * as the platform would, and waits until the tabs show (the Memo tab's list among them).
     */
    public static org.robolectric.android.controller.ActivityController<com.drateno.chat.ui.activity.HomeActivity> startHome(
            String email, String password) throws Exception {
        signIn(email, password);
        org.robolectric.android.controller.ActivityController<com.drateno.chat.ui.activity.HomeActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.drateno.chat.ui.activity.HomeActivity.class).setup();
        com.drateno.chat.ui.activity.HomeActivity home = controller.get();
        android.content.Intent[] sync = new android.content.Intent[1];
        // Pops every recorded service start and keeps the SyncDataService intent, because other
        // services' starts come out of the same queue.
        waitFor(() -> {
            android.content.Intent next;
            while ((next = shadowOf(WACApplication.getInstance()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(com.drateno.chat.service.SyncDataService.class.getName())) {
                    sync[0] = next;
                }
            }
            return sync[0] != null;
        });
        // The service is created and started by hand with flags 0 and startId 1, because a
        // recorded start does not run the service by itself.
        org.robolectric.Robolectric.buildService(com.drateno.chat.service.SyncDataService.class, sync[0]).create().startCommand(0, 1);
        // The Memo tab's list appearing is taken as the sign that the tabs have been built after
        // the sync.
        waitFor(() -> home.findViewById(com.drateno.brandchat.nsdl.R.id.memosRV) != null);
        return controller;
    }

    /**
     * Runs the main looper until the condition holds: AsyncTasks work on background threads and
     * post their results to it.
     */
    public static void waitFor(Condition condition) throws Exception {
        // The deadline is 30 seconds of wall-clock time. Each pass runs the pending main-looper
        // work and then sleeps 20 ms so background threads can progress. That allows roughly 1500
        // checks before the timeout.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits as {@link #waitFor(Condition)} does, keeping the listener strongly reachable until the
     * wait ends: the app's tasks hold their listeners only through a WeakReference.
     */
    public static void waitFor(Object listener, Condition condition) throws Exception {
        // remove drops one occurrence, so nested waits on the same listener keep it held until the
        // outer wait ends.
        HELD.add(listener);
        try {
            waitFor(condition);
        } finally {
            HELD.remove(listener);
        }
    }

    private static final java.util.List<Object> HELD = new java.util.ArrayList<>();

    /**
     * The texts and hints of the visible text views under root, one per line: what the screen shows.
     */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // getVisibility checks only the view's own flag. Returning here skips the whole subtree,
        // since children of a hidden group are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text wins over the hint. An empty field contributes its hint instead; for example,
            // an empty field with the hint "Email" adds "Email".
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Gives AsyncTask.execute() a fresh serial executor. The shared one stays stuck for every later
     * test in the JVM when a test ends while one of its tasks still runs, and execute() then never
     * runs a task again.
     */
    public static void freshSerialExecutor() throws Exception {
        // the app's own start-up tasks (the database set-up among them) finish on the old one first
        drainSerialTasks();
        // Reflection is needed because setDefaultExecutor is not public API. The new single-thread
        // executor runs tasks one at a time, as the serial one does.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.os.AsyncTask.class, "setDefaultExecutor",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(java.util.concurrent.Executor.class,
                        java.util.concurrent.Executors.newSingleThreadExecutor()));
    }

    /**
     * Waits until the AsyncTasks queued through execute() have run, so that none still runs when
     * the test ends.
     */
    public static void drainSerialTasks() throws Exception {
        final boolean[] ran = new boolean[1];
        java.util.concurrent.Executor executor = org.robolectric.util.ReflectionHelpers.getStaticField(android.os.AsyncTask.class, "sDefaultExecutor");
        // The marker runs only after every task queued before it on this executor, so when ran[0]
        // turns true, those tasks have finished.
        executor.execute(() -> ran[0] = true);
        waitFor(() -> ran[0]);
    }

    public interface Condition {
        boolean met() throws Exception;
    }
}
