/*
 * Tests the own and contact profile screens under Robolectric against a local back end, with Alice
 * signed in by default. Viewer tests open ViewUserProfileActivity with or without a contactid
 * extra and wait for its details panel to show. Editor tests go through openEditor, which builds
 * the editor from the intent started by the own profile's edit tap. Saved changes are checked by
 * opening a fresh viewer, which reloads from the server. Serial tasks are reset before each test
 * and drained after it, before the server stops.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Server;

/** Viewing and editing a profile against the replacement back end. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Replaced inside photoPickedAndCroppedIsUploaded, so tearDown stops whichever server is
     * current.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
    }

    @After
    public void tearDown() throws Exception {
        // Queued tasks run while the server can still answer them.
        TestBackend.drainSerialTasks();
        server.stop();
    }

    @Test
    public void contactProfileShowsServerDetails() throws Exception {
        // contactid is a long extra; user 2 is Bob, whose name the test expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewUserProfileActivity.class).putExtra("contactid", 2L);
        ViewUserProfileActivity activity = Robolectric.buildActivity(ViewUserProfileActivity.class, intent).setup().get();
        View details = activity.findViewById(R.id.userProfileDetailsSV);
        // The details panel turns visible once the profile has loaded.
        TestBackend.waitFor(() -> details.getVisibility() == View.VISIBLE);

        String shown = TestBackend.screenText(activity.getWindow().getDecorView());
        System.out.println(shown);
        assertTrue(shown, shown.contains("Bob"));
        assertTrue(shown, shown.contains("9876500002"));
        // department and reporting-manager rows of an "EntpReg" organisation
        assertTrue(shown, shown.contains("Engineering") && shown.contains("Alice Admin"));
        // The edit icon is not offered on someone else's profile.
        assertTrue(activity.findViewById(R.id.userProfileEditIV).getVisibility() != View.VISIBLE);
    }

    /** Opens the own profile, taps edit and returns the editor started with the loaded user. */
    private EditUserProfileActivity openEditor() throws Exception {
        // Without a contactid extra the own profile opens.
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class).setup().get();
        View details = profile.findViewById(R.id.userProfileDetailsSV);
        // The edit tap waits for loading, so the editor is started with the loaded user.
        TestBackend.waitFor(() -> details.getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.userProfileEditIV).performClick();
        // The started intent is built into the editor by hand.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(EditUserProfileActivity.class, edit).setup().get();
    }

    @Test
    public void editedDesignationIsSavedOnServer() throws Exception {
        EditUserProfileActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.editUserProfileDesignationET)).setText("Team Lead");
        editor.findViewById(R.id.editUserProfileSaveTV).performClick();
        TestBackend.waitFor(editor::isFinishing);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A new viewer reloads from the server, so the designation shown proves it was saved.
        ViewUserProfileActivity again = Robolectric.buildActivity(ViewUserProfileActivity.class).setup().get();
        View details = again.findViewById(R.id.userProfileDetailsSV);
        TestBackend.waitFor(() -> details.getVisibility() == View.VISIBLE);
        assertTrue(TestBackend.screenText(again.getWindow().getDecorView()).contains("Team Lead"));
        // The change-password icon shows on the own profile.
        assertEquals(View.VISIBLE, again.findViewById(R.id.userProfileChangePasswordIV).getVisibility());
    }

    @Test
    public void pickedDateOfBirthShowsAfterSaving() throws Exception {
        EditUserProfileActivity editor = openEditor();
        // The date as loaded from the server, before any change.
        assertEquals("12 Apr 1985", ((TextView) editor.findViewById(R.id.editUserProfileDOBET)).getText().toString());
        editor.findViewById(R.id.editUserProfileDOBET).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 2, 5) is 5 March 1990, shown as "05 Mar
        // 1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run on the main looper before saving.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.editUserProfileSaveTV).performClick();
        TestBackend.waitFor(editor::isFinishing);

        ViewUserProfileActivity again = Robolectric.buildActivity(ViewUserProfileActivity.class).setup().get();
        View details = again.findViewById(R.id.userProfileDetailsSV);
        TestBackend.waitFor(() -> details.getVisibility() == View.VISIBLE);
        assertTrue(TestBackend.screenText(again.getWindow().getDecorView()).contains("05 Mar 1990"));
        // A fresh editor shows the saved date as well.
        assertEquals("05 Mar 1990", ((TextView) openEditor().findViewById(R.id.editUserProfileDOBET)).getText().toString());
    }

    @Test
    public void datePickerShowingWhenTheEditorIsRecreatedShowsAgain() throws Exception {
        EditUserProfileActivity editor = openEditor();
        editor.findViewById(R.id.editUserProfileDOBClearIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.editUserProfileDOBET).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is recreated while the picker is showing; the latest dialog afterwards must
        // again be a showing DatePickerDialog.
        editor.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneLetterNameShowsLengthMessageAndIsNotSent() throws Exception {
        EditUserProfileActivity editor = openEditor();
        EditText name = editor.findViewById(R.id.editUserProfileFullNameET);
        name.setText("A");
        editor.findViewById(R.id.editUserProfileSaveTV).performClick();
        // Runs posted work so the field error is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is read from the string resource rather than written out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_1025), String.valueOf(name.getError()));
        // Still open, so the one-letter name was not saved.
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void photoPickedAndCroppedIsUploaded() throws Exception {
        // an organisation that is not "EntpReg" edits the office address, which Bob has none of
        server.stop();
        server = TestBackend.start("EntpReg", "Individual");
        TestBackend.signIn("bob@example.com", "Bob12345");
        // Storage permissions are granted so the app may read the file written below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's crop app
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.android.gallery3d";
        cropApp.activityInfo.name = "com.android.gallery3d.Crop";
        // Registers a crop activity so the app finds one for the CROP intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(crop, cropApp);
        // A 200 by 200 PNG on external storage serves as both the picked and the cropped photo.
        File photo = new File(Environment.getExternalStorageDirectory(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        EditUserProfileActivity editor = openEditor();
        editor.findViewById(R.id.editUserProfilePhotoRL).performClick();
        // The second option of the photo dialog starts an activity for result, read as the picker
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.option2RL).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picker's result hands back the file's uri, after which the editor starts the crop.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // The crop returns the same file.
        shadowOf(editor).receiveResult(cropping, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        View progress = editor.findViewById(R.id.editUserProfilePhotoUploadProgressLL);
        // The upload progress view hides once the upload ends.
        TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
        String thumbnail = WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto();
        assertTrue(thumbnail != null && !thumbnail.isEmpty());
        // the server keeps the full picture as the profile photo and the small one as the thumbnail
        User fetched = TestBackend.details(2);
        assertEquals(thumbnail, fetched.getUserProfile().getThumbnailPhoto());
        assertEquals(WACApplication.getInstance().getCurrentUser().getUserProfile().getProfilePhoto(),
                fetched.getUserProfile().getProfilePhoto());
        // Back after the photo alone: no "Discard the changes?", and the profile takes the new photo
        editor.findViewById(R.id.editUserProfileBackIV).performClick();
        // lets the click debounce, which is static, enable clicks again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shadowOf(editor).getResultCode());
    }

    @Test
    public void contactProfileOfflineDoesNotShowOwnDetails() throws Exception {
        // no network: the server cannot be reached
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server is stopped as well, so no request can succeed.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewUserProfileActivity.class).putExtra("contactid", 2L);
        ViewUserProfileActivity activity = Robolectric.buildActivity(ViewUserProfileActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.userProfileLoadingPB);
        // Waits for the loading spinner to hide.
        TestBackend.waitFor(() -> loading.getVisibility() != View.VISIBLE);

        String shown = TestBackend.screenText(activity.getWindow().getDecorView());
        // Neither the phone number nor the title checked here may appear on the contact's profile.
        assertFalse(shown, shown.contains("9876500001") || shown.contains("Engineering Manager"));
        assertEquals(View.GONE, activity.findViewById(R.id.userProfileDetailsSV).getVisibility());
        // A reload icon is offered in place of the details.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userProfileReloadIV).getVisibility());
    }
}
