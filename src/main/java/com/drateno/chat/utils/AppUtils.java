/*
 * Collects static helpers for time display, resolving content URIs to file paths, file names,
 * types and sizes, intents for calls, maps, email, files and links, permission checks, bitmap
 * decoding and AES and HMAC strings, plus instance methods for location tracking, logout cleanup
 * and queued requests. Path lookup runs getRealPath to getPathFromUri, which tries document
 * providers, copies the listed media providers' content into the cache, and otherwise reads the
 * _data column with the same cache copy as fallback. formatMessageTime and formatRelativeTime
 * render a timestamp, reparse it and pass it to dayDifference. The instance methods share fields
 * filled by injection on each call, and logout chains three of them before restarting
 * HomeActivity.
 */
package com.drateno.chat.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;
import com.drateno.chat.model.AckMessage;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Photo;
import com.drateno.chat.model.User;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.ui.activity.DownloadMemoAttachmentActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.wms.model.ApplicationData;
import com.drateno.common.ConnectivityChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Static helpers plus instance methods that rely on injected fields. Each instance method injects
 * on use, so a freshly created instance works.
 */
public class AppUtils {
    /**
     * Shared by encrypt and decrypt, so text encrypted by this class decrypts here only with the
     * same key.
     */
    private static String encryptionKey = "YOUR_ENCRYPTION_KEY";
    /**
     * Filled by inject; null until an instance method runs it.
     */
    Preferences preferences;
    /**
     * Receives the IQ messages of sendRequest and is stopped by clearAppData; both check it for
     * null after injection.
     */
    AlarmScheduler connectionManager;
    /**
     * Holds stored trip locations, which stopTrip and stopLocationService clear.
     */
    LocationDao locationDao;
    /**
     * Provides the trip notification model through getTripInfo and turns a filled model into a
     * Notification.
     */
    NotificationHelper notificationHelper;
    /**
     * clearAppData deletes all its tables during logout.
     */
    WacDatabaseHelper localDatabase;
    UserDbHelper userDbHelper;

    /**
     * Returns the signed number of calendar days from today to the parsed date: negative for past
     * days, positive for future ones, 0 for the same day. Hours are ignored, and a parse failure
     * also gives 0.
     */
    public static int dayDifference(String dateString, SimpleDateFormat sdf) {
        int differenceInDays = 0;
        try {
            // Both calendars use the default time zone, so day boundaries are local ones even when
            // the parsed string carries another offset.
            Calendar cal = Calendar.getInstance();
            Date startdate = sdf.parse(dateString);
            cal.setTime(startdate);
            Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTime(new Date());

            if (calCurrent.get(Calendar.YEAR) > cal.get(Calendar.YEAR)) {
                try {
                    // Past year: days left in the start year, plus every whole year in between,
                    // plus today's day of year, then negated. For example, start on day 364 of a
                    // 365-day year and today is day 2 of the next year: 365 - 364 + 2 = 3,
                    // returned as -3.
                    differenceInDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
                            - cal.get(Calendar.DAY_OF_YEAR);
                    // Only years strictly between the two are added whole; for adjacent years the
                    // loop body never runs.
                    for (int i = cal.get(Calendar.YEAR) + 1; i < calCurrent.get(Calendar.YEAR); i++) {
                        Calendar tempcal = Calendar.getInstance();
                        // Any date inside year i lets getActualMaximum give that year's length,
                        // 365 or 366.
                        tempcal.set(i, Calendar.FEBRUARY, 1);
                        int days = tempcal.getActualMaximum(Calendar.DAY_OF_YEAR);
                        differenceInDays += days;
                    }
                    differenceInDays += (calCurrent.get(Calendar.DAY_OF_YEAR));
                    differenceInDays *= -1;
                    return differenceInDays;
                } catch (Exception e) {
                }
            } else if (cal.get(Calendar.YEAR) > calCurrent.get(Calendar.YEAR)) {
                try {
                    // Mirror of the past-year branch for future dates, without the negation.
                    differenceInDays = calCurrent.getActualMaximum(Calendar.DAY_OF_YEAR)
                            - calCurrent.get(Calendar.DAY_OF_YEAR);

                    // For two years ahead: today is day 300 of a 365-day year, a 366-day year lies
                    // between, and the target is day 10, giving 65 + 366 + 10 = 441.
                    for (int i = calCurrent.get(Calendar.YEAR) + 1; i < cal.get(Calendar.YEAR); i++) {
                        Calendar tempcal = Calendar.getInstance();
                        tempcal.set(i, Calendar.FEBRUARY, 1);
                        int days = tempcal.getActualMaximum(Calendar.DAY_OF_YEAR);
                        differenceInDays += days;
                    }
                    differenceInDays += (cal.get(Calendar.DAY_OF_YEAR));
                    return differenceInDays;
                } catch (Exception e) {
                }
            } else {
                // Same year, so plain day-of-year subtraction: day 40 minus day 42 gives -2.
                int days = cal.get(Calendar.DAY_OF_YEAR) - calCurrent.get(Calendar.DAY_OF_YEAR);
                differenceInDays = days;
                return differenceInDays;
            }
        } catch (Exception e) {
        }

        // Reached only when parsing or a year branch throws, so a failure looks the same as a date
        // on today.
        return differenceInDays;

    }

    /**
     * Returns userId when destType is 1 or when subType is the current user's id. Otherwise it
     * returns subType, and also when there is no app instance or no signed-in user.
     */
    public static long selectIdForUser(final int subType, final int userId, final int destType) {

        // destType is tested first, so destType 1 returns userId without touching the application
        // instance.
        if (1 == destType
                || (WACApplication.getInstance() != null
                && WACApplication.getInstance().getCurrentUser() != null
                && WACApplication.getInstance().getCurrentUser().getUserId() == subType)) {

            return userId;

        } else {

            return subType;
        }
    }

    /**
     * The chat an ack or message belongs to, seen from the current user: the receiver for chat
     * type 1 (a group) and for messages the user sent, otherwise the sender.
     */
    public static long resolveContactId(final int fromId, final int toId, final int chatType) {
        // fromId goes in as subType and toId as userId. With current user 7 and chatType 0, from 7
        // to 9 gives 9, and from 9 to 7 also gives 9.
        return selectIdForUser(fromId, toId, chatType);
    }

    /**
     * Copies the stream into fileName under the app cache directory, overwriting any existing
     * file. Returns null for a null stream. The caller owns and closes inputStream.
     */
    private static File copyStreamToCache(InputStream inputStream, String fileName)
            throws IOException {

        File result;

        if (inputStream != null) {

            int read;
            // Copies in 8 KB chunks, so memory use does not grow with the file size.
            byte[] bytes = new byte[8192];

            // Needs the application instance to find the cache directory; the same file name
            // always maps to the same cache file.
            File cacheDir = WACApplication.getInstance().getCacheDir();
            result = new File(cacheDir, fileName);

            // The canonical-path check rejects names that resolve outside the cache directory,
            // such as "../x". The appended separator stops a sibling like "cache2" from passing
            // the prefix test, and stops a name that resolves to the cache directory itself.
            if (!result.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {

                throw new IOException("Invalid file name: " + fileName);
            }

            // FileOutputStream truncates an existing file, so a repeated name replaces the earlier
            // copy.
            OutputStream outputStream = new FileOutputStream(result);

            while ((read = inputStream.read(bytes)) != -1) {

                outputStream.write(bytes, 0, read);
            }

            outputStream.flush();

            try {

                // A failed close is only logged, and the file is still returned.
                outputStream.close();

            } catch (IOException e) {

                Logger.logError("UTIL", "IOException", e);
            }
        } else {

            return null;
        }

        return result;
    }

    /**
     * Draws 20 characters from 62 letters and digits with java.util.Random, so every id is 20
     * characters long; the catch would leave an empty string.
     */
    public static String generateRandomId() {
        String retVal = "";
        try {
            char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
                    .toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 20; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            retVal = sb.toString();
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Shows "Now" under one minute old, the time of day for today, and otherwise the day and
     * month. A diff of exactly 0 skips "Now". Future timestamps give a negative diff and also show
     * "Now". Any failure gives an empty string.
     */
    public static String formatMessageTime(long timestamp) {
        String display = "";
        String formatedDate_store = "";
        try {
            SimpleDateFormat dateStyle = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat timeStyleNow = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat dateStyleNow = new SimpleDateFormat("dd MMM");
            // The calendar only turns the millis into a Date; all three formats use the default
            // zone too.
            GregorianCalendar gmtTime = new GregorianCalendar(TimeZone.getDefault());
            gmtTime.setTimeInMillis(timestamp);
            // The timestamp is formatted and reparsed with the same pattern so dayDifference can
            // parse the identical string. Keeping milliseconds and the zone leaves the instant
            // unchanged.
            formatedDate_store = dateStyle.format(gmtTime.getTime());
            Date date = dateStyle.parse(formatedDate_store);
            long diff = System.currentTimeMillis() - date.getTime();
            // A timestamp 30000 ms old gives diff 30000 and "Now"; one 90000 ms old falls through
            // to the day check.
            if (diff != 0 && diff < 60000) {
                display = "Now";
            } else if (dayDifference(formatedDate_store, dateStyle) == 0) {
                // hh with a gives a 12-hour clock with an AM or PM marker.
                display = timeStyleNow.format(date);

            } else {
                display = dateStyleNow.format(date);
            }
        } catch (Exception e) {
            Logger.logError("UTIL", "Error ", e);
        }

        return display;
    }

    /**
     * Prefers the provider's DISPLAY_NAME for content URIs and falls back to the last path
     * segment. Returns null when neither exists.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;

        // A URI without a scheme throws NullPointerException here.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {

            Cursor cursor =
                    context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {

                try {

                    // Only the first row is read.
                    if (cursor.moveToFirst()) {

                        result = cursor.getString(
                                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {

                    if (cursor != null) cursor.close();
                }
            }
        }

        if (result == null) {
            String path = uri.getPath();

            if (path != null) {

                // "/external/images/IMG_1.jpg" gives "IMG_1.jpg"; a path ending in "/" gives an
                // empty name rather than null.
                int cut = path.lastIndexOf('/');

                if (cut != -1) result = path.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * The checks run in a fixed order: document URIs, then the two listed media providers, then
     * any other content URI, then file URIs. Any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri, String fileName) {

        String uriString = null;

        // The version check guards the API 19 DocumentsContract calls made by isDocumentUri and
        // getDocumentPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDocumentUri(context, uri)) {

            uriString = getDocumentPath(context, uri);

        } else if (isCustomMediaProvider(uri)) {
            // These providers expose no file path, so their content is copied into the cache.
            // Without a file name nothing is copied and the result is null.
            if (fileName != null) {

                uriString = getCachedPathFromUri(uri, fileName);
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // Exceptions from the query are not caught on this path and reach the caller.
            uriString = getDataColumn(context, uri, null, null);

            if (uriString == null) {

                // Falls back to a cache copy when the provider has no _data value. A null fileName
                // makes the copy throw, which is caught and yields null.
                uriString = getCachedPathFromUri(uri, fileName);
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {

            uriString = uri.getPath();
        }


        return uriString;
    }

    public static String getFilePath(Context context, Uri uri, String fileName) {
        return getPathFromUri(context, uri, fileName);
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        // Only the _data column is requested.
        String columnIndexName = MediaStore.Files.FileColumns.DATA;
        String[] projection = {columnIndexName};
        Cursor cursor = null;
        try {
            // Query exceptions are not caught here; the downloads branch of getDocumentPath
            // catches them, while other callers let them through.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // Only the first row counts, and a cursor with no rows leads to null.
            if (cursor != null && cursor.moveToFirst()) {

                final int column_index = cursor.getColumnIndex(columnIndexName);

                if (column_index != -1) {
                    return cursor.getString(column_index);
                }
                // When the _data column is absent, the path is taken from "/storage" onward, but
                // only if that text does not start the path. For example,
                // "/root/storage/emulated/0/a.jpg" gives "/storage/emulated/0/a.jpg".
                String uritemp = uri.getPath();
                int i = uritemp.indexOf("/storage");
                if (i > 0) {
                    return uri.getPath().substring(i);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String getCachedPathFromUri(Uri uri, String fileName) {
        // A URI without an authority cannot be opened through a content resolver, so null is
        // returned.
        if (uri.getAuthority() == null) {
            return null;
        }

        InputStream inputStream = null;

        // Any failure is logged and gives null. This method, not copyStreamToCache, closes the
        // stream.
        try {

            // If the resolver gives a null stream, copyStreamToCache returns null and
            // file.getPath() throws; the last catch turns that into a null result.
            inputStream = WACApplication.getInstance().getContentResolver().openInputStream(uri);

            File file = copyStreamToCache(inputStream, fileName);

            return file.getPath();

        } catch (FileNotFoundException fileNotFoundException) {

            Logger.logError("UTIL", "FileNotFoundException",
                    fileNotFoundException);

        } catch (IOException ioException) {

            Logger.logError("UTIL", "IOException", ioException);

        } catch (Exception exception) {

            Logger.logError("UTIL", "Exception", exception);

        } finally {

            if (inputStream != null) {

                try {

                    inputStream.close();

                } catch (IOException ioException) {

                    Logger.logError("UTIL", "IOException", ioException);
                }
            }
        }

        return null;
    }

    /**
     * Takes the first character of the first two space-separated words, uppercased: "ada lovelace"
     * gives "AL". A leading space makes the first word empty and gives "". A double space drops
     * the second initial.
     */
    public static String getInitials(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        String retVal = "";
        try {
            // Splits on single spaces only, so tabs do not separate words.
            String[] augmentedUserName = name.split(" ");
            if (augmentedUserName.length > 0 && augmentedUserName[0] != null
                    && !augmentedUserName[0].isEmpty()) {
                retVal = retVal + augmentedUserName[0].charAt(0);
                if (augmentedUserName.length > 1 && augmentedUserName[1] != null
                        && !augmentedUserName[1].isEmpty()) {
                    retVal = retVal + augmentedUserName[1].charAt(0);
                }
                // toUpperCase uses the default locale.
                retVal = retVal.toUpperCase();
            }
        } catch (Exception e) {
            Logger.logError("UTIL", "Error ", e);
        }
        return retVal;
    }

    /**
     * Null or empty input gives "". Failures are logged and also give "".
     */
    public static String encrypt(String args, long timestamp) {
        if (args == null || args.isEmpty()) {
            return "";
        }
        String retVal = "";
        try {
            // Encrypts with the class key through the AESCrypt library; decrypt reverses it with
            // the same key.
            retVal = com.scottyab.aescrypt.AESCrypt.encrypt(encryptionKey, args);
        } catch (Exception e) {
            Logger.logError("UTIL", "Error ", e);
        }
        return retVal;
    }

    /**
     * Parses in the default time zone. Text after the seconds, such as milliseconds, is ignored by
     * parse. A null input or an unparsable date gives null. An invalid output pattern throws
     * instead of returning null.
     */
    public static String formatDate(String dateRef, String format) {
        String actualDate;
        if (dateRef == null) {
            return null;
        }

        // The input pattern has no zone, so the text is read as local time.
        SimpleDateFormat DateFormatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date;
        try {
            date = DateFormatIn.parse(dateRef);
            // The output format also uses the default zone, so hours and minutes come out as
            // written, without any shift.
            actualDate = new SimpleDateFormat(format).format(date);

        } catch (ParseException e) {
            Logger.logError("UTIL", "error while parse date : ", e);
            actualDate = null;
        }
        return actualDate;
    }

    @SuppressWarnings("deprecation")
    public static void logout(final Activity activity) {
        // A null activity does nothing.
        if (activity != null) {
            // An exception in any step ends logout there without a message, and the later steps do
            // not run.
            try {
                // Each step uses a fresh instance because every instance method injects its own
                // fields; data is wiped and tracking stopped before the restart.
                new AppUtils().clearAppData();
                new AppUtils().stopLocationService();
                new AppUtils().removePreference("PREF_DEVICE_ID");
                // NEW_TASK with CLEAR_TASK drops every existing activity, and HomeActivity
                // receives redirect_to_login as true.
                final Intent nxtActivity = new Intent(activity, HomeActivity.class);
                nxtActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                nxtActivity.putExtra("redirect_to_login", true);

                activity.startActivity(nxtActivity);
                activity.finish();
            } catch (Exception ex) {
            }
        }

    }

    public static void startLocationService(final int eventType, final int type, final String title) {

        Logger.logDebug("UTIL", "startLocationService : " + eventType + " : " + type);

        // The intent is built on the application context, so no activity is needed.
        final Intent mService = new Intent(WACApplication.getInstance(),
                LocationForegroundService.class);

        // The service reads the event and data types from these extras; stopTrip sends event type
        // 2 through the same keys.
        mService.putExtra("KEY_GPS_EVENT_TYPE", eventType);
        mService.putExtra("KEY_LOCATION_DATA_TYPE", type);
        // The title extra is added only when non-empty, so the service sees it as absent
        // otherwise.
        if (!AppUtils.isNullOrEmpty(title)) {
            mService.putExtra("KEY_TRIP_NAME", title);
        }
        WACApplication.getInstance().startService(mService);
    }

    public static void callPhone(final Activity activity, final int chatType,
                                 final String phNumberString) {
        // Nothing happens for a null or empty number or a null activity.
        if (phNumberString != null
                && !phNumberString.isEmpty() && activity != null) {
            try {
                String phNumber = phNumberString;
                final int permisscheck = ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.CALL_PHONE);

                if (permisscheck == PackageManager.PERMISSION_GRANTED) {

                    // ACTION_CALL places the call at once, which is why CALL_PHONE is checked
                    // first.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // For chatType 1, a number without a leading "0" or "+" gets "+": "919..."
                    // becomes "+919...".
                    if (chatType == 1 && !phNumber.startsWith("0") && !phNumber.startsWith("+")) {

                        phNumber = "+" + phNumber;
                    }
                    callIntent.setData(Uri.parse("tel:" + phNumber));
                    activity.startActivity(callIntent);
                } else if (permisscheck != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, a toast shows, request code 1 is sent and no call is
                    // placed; the caller must call again after the grant.
                    Toast.makeText(activity, "Call permission denied",
                            Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
            } catch (SecurityException e) {
                // Only SecurityException is caught; other failures propagate.
                Logger.logError("UTIL", "Error ", e);
            }
        }
    }

    public static void openGoogleMap(Context context, String locString) {
        // The URL is the google_map_url string resource with locString as its first argument.
        final String locUrl = MessageHelper.getFormattedString(R.string.google_map_url, new Object[]{locString});

        // If no app can view the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(locUrl)));
    }

    /**
     * Searches the maps for a place by its text, when no coordinates are known.
     */
    public static void searchMap(Context context, String locString) {
        openGoogleMap(context, locString);
    }

    public static void sendEmail(final Context context, final String address,
                                 final String subject, final String body) {

        // ACTION_SENDTO with a mailto URI limits the choice to email apps; resolveActivity falls
        // back to a toast when none is installed.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", address, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {

            context.startActivity(Intent.createChooser(emailIntent, "Send email"));

        } else {

            Toast.makeText(context, "Plese install Email Application",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The extension is the text after the last dot, lowercased. A path with no dot uses the whole
     * path. An unknown extension leaves the MIME type null.
     */
    public static void openFile(final String downloadedFilePath, final Activity activity) {

        try {

            StringBuffer sb = new StringBuffer(downloadedFilePath);
            // "/x/report.PDF" gives "PDF", lowercased below to "pdf".
            String fileType = sb.substring(sb.lastIndexOf(".") + 1, sb.length());
            if (fileType != null && !fileType.isEmpty()) {
                fileType = fileType.toLowerCase();
            }
            File cachedFile = new File(downloadedFilePath);
            // The authority must be the package name plus ".provider". A file outside the
            // provider's configured paths throws, which is caught and shown as the open-failed
            // toast.
            Uri path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", cachedFile);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
            Intent intent = new Intent();
            // The read grant lets the viewing app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(path, mimeType);
            activity.startActivity(intent);

        } catch (Exception exp) {
            Logger.logError("UTIL", "Error : ", exp);
            MessageHelper.showToastFromResource(WACApplication.getInstance(),
                    R.string.err_file_open_failed);
        }
    }

    public static void openUrl(String url, Context context) {
        try {
            if (url != null && !url.isEmpty()) {

                String finalUrl = url.trim();

                // Other schemes and bare host names are ignored without feedback.
                if (finalUrl.startsWith("http://") || finalUrl.startsWith("https://") || finalUrl.startsWith("www.")) {

                    if (finalUrl.startsWith("www.")) {

                        finalUrl = "http://" + finalUrl;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(finalUrl));
                    // Opening only when some activity resolves avoids ActivityNotFoundException;
                    // otherwise nothing happens.
                    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

                    if (list != null && list.size() > 0) {

                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void openMemoAttachment(final String memoId, final String fileName,
                                          final String fileSize, final String fileType,
                                          final Activity activity) {

        // Built from BASE_URL at call time, so it needs applyConfig to have run; memoId is
        // appended as given.
        final String url = AppConfig.BASE_URL + "/attachments/v2/memo/" + memoId;

        if (activity != null) {

            // DownloadMemoAttachmentActivity receives the URL and the file details as extras.
            final Intent intent = new Intent(activity, DownloadMemoAttachmentActivity.class);

            intent.putExtra("KEY_URL", url);
            intent.putExtra("KEY_FILE_TYPE", fileType);
            intent.putExtra("KEY_FILE_SIZE", fileSize);
            intent.putExtra("KEY_FILE_NAME", fileName);

            activity.startActivity(intent);
        }
    }

    /**
     * Returns true only when both read and write are granted. Otherwise it requests the first
     * missing one (read with code 2, write with code 3) and returns false. The caller must check
     * again after the permission result.
     */
    public static boolean checkStoragePermissions(final Activity activity,
                                                  final boolean isReading) {
        try {
            final boolean readStorage = PermissionUtils.hasPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            final boolean writeStorage = PermissionUtils.hasPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Read is checked first, so with both missing only read is requested now and write
            // follows on a later call.
            if (readStorage) {

                if (writeStorage) {

                    return true;
                }
                Toast.makeText(activity, R.string.permission_write_storage,
                        Toast.LENGTH_SHORT).show();

                PermissionUtils.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);

            } else {
                Toast.makeText(activity, R.string.permission_read_storage,
                        Toast.LENGTH_SHORT).show();

                PermissionUtils.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }
        } catch (SecurityException ex) {
            Logger.logError("UTIL", "Error : ", ex);
            return false;
        }
        // Reached after any permission request, so false here means a request is pending.
        return false;
    }

    public static boolean checkStoragePermission(final Activity activity,
                                                 final boolean isReading) {
        return checkStoragePermissions(activity, isReading);
    }

    public static boolean isCustomMediaProvider(final Uri uri) {

        // The first authority is compared ignoring case, the second exactly.
        return ("com.whatsapp.provider.media".equalsIgnoreCase(uri.getAuthority()))
                || ("com.google.android.apps.photos.contentprovider".equals(uri.getAuthority()));
    }

    /**
     * Requires a signed-in user.
     */
    public static boolean isCurrentUser(final AckMessage ack) {
        return WACApplication.getInstance()
                .getCurrentUser().getUserId() == ack.getFrom();
    }

    /**
     * Only read acks of the current user's own messages (from is the sender, to the reader) change
     * the ticks of the messages shown. Requires a signed-in user.
     */
    public static boolean isValidAcknowledgement(final AckMessage ack) {
        // The null check comes first, so isCurrentUser never sees a null ack.
        return ack != null && isCurrentUser(ack);
    }

    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            // matches() needs the whole text to be one address, so surrounding spaces fail.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static Bitmap decodeBitmap(File file) {

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options bOptions = new BitmapFactory.Options();
            // Decodes at full size with default options, so a large image needs its full pixel
            // memory.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bOptions);

        } catch (OutOfMemoryError outOfMemoryError) {

            Logger.logErrorMessage("UTIL", "Error : " + outOfMemoryError);

            // Out of memory clears the whole cache directory, including files copied there by
            // copyStreamToCache, and null is returned.
            DeviceUtils.clearDirectory(WACApplication.getInstance().getCacheDir().getAbsolutePath());

        } catch (Exception exception) {

            Logger.logError("UTIL", "Error : ", exception);

        }

        return bitmap;
    }

    /**
     * Like formatMessageTime, plus "Yesterday" for a gap of -1. Every other gap, past or future,
     * shows the full day, month and time.
     */
    public static String formatRelativeTime(long timestamp) {
        String display = "";
        String formatedDate_store = "";
        try {
            SimpleDateFormat dateStyle = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat timeStyleCalendar = new SimpleDateFormat("dd MMM, hh:mm a");
            SimpleDateFormat timeStyleNow = new SimpleDateFormat("hh:mm a");
            GregorianCalendar gmtTime = new GregorianCalendar(TimeZone.getDefault());
            gmtTime.setTimeInMillis(timestamp);
            formatedDate_store = dateStyle.format(gmtTime.getTime());
            Date date = dateStyle.parse(formatedDate_store);
            // Computed before the Now test from the same reparsed string.
            int dayGap = dayDifference(formatedDate_store, dateStyle);
            long diff = System.currentTimeMillis() - date.getTime();
            if (diff != 0 && diff < 60000) {
                display = "Now";
            } else if (dayGap == 0) {
                display = timeStyleNow.format(date);
            } else if (dayGap == -1) {
                // past days have a negative day difference
                display = "Yesterday, " + timeStyleNow.format(date);
            } else {
                // Any future timestamp gives a negative diff and already shows "Now", so this
                // branch sees only past timestamps two or more days back.
                display = timeStyleCalendar.format(date);
            }
        } catch (Exception e) {
            Logger.logError("UTIL", "Error ", e);
        }
        return display;
    }

    public static String getRealPath(final Context context, final Uri uri) {

        // The provider's display name also names the cache copy when one is needed.
        return getPathFromUri(context, uri, getFileName(context, uri));
    }

    /**
     * Zero or negative input gives 0. For example, 1500 gives 1.5.
     */
    public static float millisToSeconds(final long millis) {

        float retVal = 0f;

        if (millis > 0) {

            // Divides as double and narrows to float, so very large values lose precision.
            retVal = (float) (((double) millis) / 1000);
        }

        return retVal;
    }

    private static boolean isExternalStorageDocument(Uri uri) {

        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isValidUrl(final String url) {

        boolean retVal = false;

        if (url != null && !url.isEmpty()) {
            // WEB_URL must match the whole string, and it does not require a scheme.
            retVal = Patterns.WEB_URL.matcher(url).matches();
        }

        return retVal;
    }

    /**
     * Decoded with the platform default charset. Returns null on IOException.
     */
    public static String readAsset(Context context, String filename) {
        String retVal;
        try {
            InputStream is = context.getAssets().open(filename);
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            retVal = new String(buffer);
        } catch (IOException exception) {
            // The failure goes to printStackTrace rather than Logger, and null is returned.
            exception.printStackTrace();
            return null;
        }
        return retVal;
    }

    /**
     * Two passes: the first decodes bounds only, and the second decodes with a power-of-two sample
     * size. Each pass opens a new stream because the first one is consumed.
     */
    public static Bitmap decodeSampledBitmap(final File file) {

        final int reqWidth = 70;

        final int reqHeight = 70;

        Bitmap retBitmap = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);

            int scale = 1;
            // The scale doubles while halving again keeps both sides at least 70. For 1000x800:
            // 500/400, then 250/200, then 125/100 all pass, 62 fails, so the scale is 8 and the
            // result is about 125x100.
            while (options.outWidth / scale / 2 >= reqWidth
                    && options.outHeight / scale / 2 >= reqHeight) {
                scale *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The sample size is always a power of two, as the loop only doubles it.
            options2.inSampleSize = scale;

            retBitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options2);

        } catch (final FileNotFoundException fileNotFoundException) {

            // A missing file gives null. A file that is not an image leaves outWidth at -1, so
            // scale stays 1 and the second decode also returns null.
            return null;
        }

        return retBitmap;
    }

    public static Bitmap decodeScaledBitmap(final File file) {

        return decodeSampledBitmap(file);
    }

    /**
     * Null or empty input gives "". Failures are logged and also give "".
     */
    public static String decrypt(String args, long timestamp) {
        if (args == null || args.isEmpty()) {
            return "";
        }
        String retVal = "";
        try {
            // Reverses encrypt with the same class key; a wrong key or malformed text is caught
            // and gives "".
            retVal = com.scottyab.aescrypt.AESCrypt.decrypt(encryptionKey, args);
        } catch (Exception e) {
            Logger.logError("UTIL", "Error : ", e);
        }
        return retVal;
    }

    /**
     * Key and message use platform-default bytes. Any failure, including null input, returns null.
     */
    public static String hmacSha256(String secret, String message) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            // The 32-byte SHA-256 MAC is Base64-encoded with the Java-WebSocket helper, giving 44
            // characters that end in one "=".
            return org.java_websocket.util.Base64.encodeBytes(sha256_HMAC.doFinal(message.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    public static void openMapNavigation(Context context, String latitude, String longitude,
                                       String locale) {

        // The coordinates set the map point, and locale becomes the search text after ?q=.
        Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + locale);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricted to the maps app package. Without that app, startActivity throws.
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
    }

    public static boolean isLocationEnabled() {
        // From API 28 the system location switch decides. Before that, both the GPS and network
        // providers must be enabled.
        if (Build.VERSION.SDK_INT >= 28) {
            final LocationManager locationMgr = (LocationManager) WACApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);
            return locationMgr.isLocationEnabled();
        }
        final LocationManager locationMgr = (LocationManager) WACApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            // Each provider has its own try, so a failure on one still lets the other be read, and
            // the failed one counts as disabled.
            gps_enabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Both must be on: GPS alone returns false.
        if (gps_enabled && network_enabled) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {

        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static Bitmap getVideoThumbnail(String filePath) {

        MediaMetadataRetriever mediaMetadataRetriever = null;

        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            // A missing or unreadable file throws here; the error is logged and null returned.
            mediaMetadataRetriever.setDataSource(filePath);

            // The time is in microseconds, so this asks for the frame nearest 100 µs. The
            // retriever is always released.
            return mediaMetadataRetriever.getFrameAtTime(100,
                    MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (Exception ex) {
            Logger.logError("UTIL", "Exception", ex);
        } finally {

            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    Logger.logError("UTIL", "Exception", e);
                }
            }
        }

        return null;
    }

    /**
     * Maps the three known document providers to file paths. Any other provider gives null.
     */
    @TargetApi(19)
    private static String getDocumentPath(Context context, Uri uri) {

        String selection = null;

        String[] selectionArgs = null;

        if (isExternalStorageDocument(uri)) {

            final String docId = DocumentsContract.getDocumentId(uri);

            final String[] split = docId.split(":");

            // Only the "primary" volume maps to external storage. For example,
            // "primary:DCIM/a.jpg" becomes <external>/DCIM/a.jpg. Other volumes give null.
            if ("primary".equalsIgnoreCase(split[0])) {

                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }

        } else if (isDownloadsDocument(uri)) {

            final String id = DocumentsContract.getDocumentId(uri);

            try {

                final Uri cntUri = Uri.parse("content://downloads/public_downloads");

                // A non-numeric document id makes Long.valueOf throw, and the catch below then
                // queries the original URI instead.
                Uri documentUri = ContentUris.withAppendedId(cntUri, Long.valueOf(id));

                String downlPath = getDataColumn(context, documentUri, null, null);

                if (downlPath == null) {

                    // When that row has no _data, the original document URI is queried instead.
                    return getDataColumn(context, uri, null, null);
                }

                return downlPath;

            } catch (Exception exp) {

                return getDataColumn(context, uri, null, null);
            }

        } else if (isMediaDocument(uri)) {

            final String docId = DocumentsContract.getDocumentId(uri);

            final String[] split = docId.split(":");

            // The prefix before ":" picks the media collection, and the part after it is the row
            // _id.
            final String type = split[0];

            Uri cntUri = null;

            if ("image".equals(type)) {

                cntUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            } else if ("video".equals(type)) {

                cntUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            } else if ("audio".equals(type)) {

                cntUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            if (cntUri == null) {

                return null;
            }

            selection = "_id=?";
            // "image:42" queries the images collection for _id 42.
            selectionArgs = new String[]{split[1]};

            return getDataColumn(context, cntUri, selection, selectionArgs);

        }

        return null;
    }

    public static String getFileExtension(String name) {
        String retVal = "";
        // Names shorter than two characters, with no dot, with the only dot first (".bashrc") or
        // with a trailing dot give "". "a.tar.gz" gives "gz".
        if (name == null || name.isEmpty() || name.length() < 2) {
            return retVal;
        }

        int index = name.lastIndexOf(".");
        if (index > 0) {
            retVal = name.substring(index + 1, name.length());
        }
        return retVal;
    }


    public static String appendTimestampToName(String fileName, long timestamp) {
        // A null fileName throws NullPointerException, which the catch below does not handle.
        String fname = fileName;
        try {
            // "photo.jpg" with timestamp 1000 gives "photo_1749.jpg". A name with no dot throws
            // here and is returned unchanged.
            fname = fileName.substring(0, fileName.lastIndexOf("."));
            // The added amount is fixed, so every caller passing the same value gets the same
            // name.
            timestamp += 749L;
            fname = fname + "_" + timestamp + "." + AppUtils.getFileExtension(fileName);

        } catch (IndexOutOfBoundsException ex) {
        }
        return fname;
    }

    /**
     * The local name of an attachment: its file name with the attachment id appended, the same
     * name the download and thumbnail tasks write.
     */
    public static String getAttachmentFileName(String fileName, long attachmentId) {
        return appendTimestampToName(fileName, attachmentId);
    }

    public static void openMapInBrowser(Context context, String latitude, String longitude,
                                   String locale) {

        // Only the coordinates go into the web query; the URL opens in whatever app handles it.
        final String url = "http://maps.google.com/maps?q=" + latitude
                + ","
                + longitude;

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean isMediaDocument(Uri uri) {

        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean doesFileExist(final String path) {

        // Unlike checkFileExists, a SecurityException here reaches the caller, and a null path
        // throws.
        File f = new File(path);
        if (f.exists())
            return true;
        else
            return false;
    }

    public static boolean fileExists(final String path) {
        // Delegates to checkFileExists, which treats a SecurityException as a missing file.
        return checkFileExists(path);
    }

    /**
     * Overwrites destPath and returns true only after every byte is copied. Out of memory returns
     * false.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        try {
            File sourceLocation = new File(sourcePath);

            File targetLocation = new File(destPath);
            InputStream is = new FileInputStream(sourceLocation);
            OutputStream os = new FileOutputStream(targetLocation);
            // Copies in 1 KB chunks; read returns -1 at the end of the file, which stops the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            is.close();
            os.close();
            // Returns true only after both streams close without error.
            return true;
        } catch (FileNotFoundException ex) {
            Logger.logErrorMessage("UTIL", "Error: " + ex);
        } catch (IOException ex) {
            Logger.logErrorMessage("UTIL", "Error: " + ex);
        } catch (Exception ex) {
            Logger.logErrorMessage("UTIL", "Error: " + ex);
        } catch (OutOfMemoryError outOfMemoryError) {
            Logger.logErrorMessage("UTIL", "Error: " + outOfMemoryError);
        }
        return false;
    }

    /**
     * Truncates to whole KB or MB: under 1024 bytes gives "0 KB", and 3145728 gives 3072 KB, then
     * "3 MB". Zero, negative, and 1024 MB or more give "".
     */
    public static String formatFileSize(long file_size) {
        String hrSize = "";
        if (file_size > 0) {
            // Integer division truncates: 1536 bytes gives 1 KB, and 1048575 gives 1023 KB.
            int i = (int) (file_size / 1024);
            if (i < 1024) {
                hrSize = i + " KB";
            } else if ((i = i / 1024) < 1024) {
                hrSize = i + " MB";
            } else {
                return hrSize;
            }
        }
        return hrSize;
    }

    @TargetApi(19)
    private static boolean isDocumentUri(Context context, Uri uri) {

        return DocumentsContract.isDocumentUri(context, uri);
    }

    /**
     * Needs at least one digit and one letter, and other characters are allowed: "abc" is false,
     * "a1!" is true.
     */
    public static boolean isAlphanumeric(final String input) {

        boolean retVal = false;

        // matches() needs the whole string to match, hence .* on both sides of each character
        // class.
        if (input != null
                && input.matches(".*[0-9].*")
                && input.matches(".*[a-zA-Z].*")) {

            retVal = true;
        }
        return retVal;
    }

    public static String formatByteSize(long bytes) {
        String[] dictionary = {"Bytes", "KB", "MB", "GB"};
        // bytes || KB || MB || GB
        int index = 0;
        long rem = 0;
        for (index = 0; index < dictionary.length; index++) {
            if (bytes > 1023) {
                // rem keeps only the truncated tenths of the last division: 1536 gives rem
                // 512*10/1024 = 5 and bytes 1, printed "1.5 KB"; 1572864 passes twice and gives
                // "1.5 MB".
                rem = (bytes % 1024) * 10 / 1024;
                bytes = bytes / 1024;
            } else
                break;
        }
        // Below 1024 the loop breaks at once: 500 gives "500.0 Bytes".
        String res = bytes + "." + rem + " " + dictionary[index];
        return res;
    }

    /**
     * True when the first '<' comes before the first '>': "a<b>" is true, "a>b<c>" is false. Null
     * throws.
     */
    public static boolean containsHtmlTag(String message) {
        int firstIndexOpen = message.indexOf("<");
        int firstIndexClose = message.indexOf(">");

        // With no '>' firstIndexClose is -1, so the test fails.
        if (firstIndexOpen >= 0 && firstIndexOpen < firstIndexClose) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Encodes with the platform default charset, then decodes strictly as US-ASCII. Any non-ASCII
     * byte makes decode throw, which gives false.
     */
    public static boolean isAscii(String value) {

        boolean isAscii = false;
        byte[] bytes = value.getBytes();
        final Charset asciiCharset = Charset.forName("US-ASCII");
        final CharsetDecoder decoder = asciiCharset.newDecoder();
        try {
            // A strict ASCII decoder reports any byte above 127 as malformed input.
            decoder.decode(ByteBuffer.wrap(bytes)).toString();
            isAscii = true;
        } catch (Exception ex) {
            isAscii = false;
        }
        return isAscii;
    }

    /**
     * Every field is fixed except the user id and organization id of the signed-in user.
     * MIN_APP_VERSION must parse as an int.
     */
    public static ApplicationData buildClientInfo() {
        final String appName = String.valueOf("com.example.chatapp");
        final int minAppVersion = Integer.parseInt(AppConfig.MIN_APP_VERSION);
        final String host = String.valueOf(577);
        final ApplicationData clientInfo = new ApplicationData();
        clientInfo.setAppName(appName);
        clientInfo.setMinVersion(minAppVersion);
        clientInfo.setRetentionDays(6);
        clientInfo.setContact("2.2");
        clientInfo.setHost(host);
        // The user id goes into setMaxItems and the organization id into setPriority; without a
        // signed-in user both stay unset.
        if (WACApplication.getInstance().getCurrentUser() != null) {
            final User callUser = WACApplication.getInstance().getCurrentUser();
            clientInfo.setMaxItems(callUser.getUserId());
            if (callUser.getOrganization() != null) {
                clientInfo.setPriority(callUser.getOrganization().getOrganizationId());
            }
        }
        // Device details come from DeviceUtils.buildDeviceInfo on every call.
        clientInfo.setDevice(DeviceUtils.buildDeviceInfo());
        return clientInfo;
    }

    /**
     * Uses the first whitespace-separated word: "Ann Lee" gives "Ann is typing...". Leading
     * whitespace makes that word empty, so the whole message is used.
     */
    public static String getTypingText(String message) {
        String result = "";
        try {
            // A null message throws in split, which is caught and logged, giving "".
            String[] augmentedUserName = message.split("\\s+");
            if (augmentedUserName != null && augmentedUserName.length > 0
                    && augmentedUserName[0] != null && !augmentedUserName[0].isEmpty()) {
                result = augmentedUserName[0] + " is typing...";
            } else {
                result = message + " is typing...";
            }
        } catch (Exception e) {
            Logger.logError("UTIL", "Error ", e);
        }
        return result;
    }

    public static boolean isNullOrEmpty(final String value) {
        return (value == null || value.isEmpty());
    }

    public static boolean checkFileExists(final String filePath) {
        try {
            File f = new File(filePath);
            // Only SecurityException is caught; it counts as not existing.
            if (f.exists()) {
                return true;
            }
        } catch (SecurityException s) {
        }
        return false;
    }


    /**
     * Matches the lowercased type against the resource list, so entries there must be lowercase.
     * Null throws.
     */
    public static boolean isSupportedFileType(final String type) {

        // The list is read from resources on every call.
        final List<String> rejectedFormats = Arrays.asList(
                WACApplication.getInstance()
                        .getResources()
                        .getStringArray(R.array.unsupported_file_extensions));

        // A type found in the list is rejected: if the list held "exe", both "exe" and "EXE" give
        // false.
        return !rejectedFormats.contains(type.toLowerCase());
    }

    /**
     * No extension gives "text/plain". An unknown extension gives "application/" plus the
     * extension in its original case.
     */
    public static String getMimeType(String fileName) {
        String retVal = "text/plain";
        String suffix = getFileExtension(fileName);
        if (suffix != null && !suffix.isEmpty()) {
            // The lookup is lowercased: "a.JPG" finds image/jpeg, while an unknown "a.Qqq" gives
            // "application/Qqq".
            retVal = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase());
            if (retVal == null || retVal.isEmpty()) {
                retVal = "application/" + suffix;
            }
        }
        return retVal;
    }

    /**
     * MIME checks run first, so image, audio and video win over the extension list. The result is
     * never empty, because a missing extension still ends in "other".
     */
    public static String getFileType(final String name) {

        // getFileExtension never returns null, so the extension branch always runs when no MIME
        // test matches.
        final String type = getFileExtension(name);
        final String mime = getMimeType(name);
        String fileCategory = "";

        // "a.mp4" has a video MIME type and gives "video"; "a.pdf" has no media MIME type, so the
        // extension list gives "pdf".
        if (isImageMime(mime)) {
            fileCategory = "image";
        } else if (isAudioMime(mime)) {
            fileCategory = "audio";
        } else if (isVideoMime(mime)) {
            fileCategory = "video";
        } else if (type != null) {
            if (type.equalsIgnoreCase("ppt") || type.equalsIgnoreCase("pptx")) {
                fileCategory = "ppt";
            } else if (type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx")) {
                fileCategory = "xls";
            } else if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx")) {
                fileCategory = "doc";
            } else if (type.equalsIgnoreCase("pdf")) {
                fileCategory = "pdf";
            } else if (type.equalsIgnoreCase("txt")) {
                fileCategory = "txt";
            }
            else if( type.equalsIgnoreCase("zip")){
                fileCategory = "zip";
            }
            else if( type.equalsIgnoreCase("postscript")){
                fileCategory = "postscript";
            }
            else{
                fileCategory="other";
            }
        }

        return fileCategory;
    }

    private static boolean isVideoMime(final String mimeType) {

        // Substring match, so any MIME type containing the word counts.
        return mimeType.contains("video");
    }

    private static boolean isAudioMime(String mimeType) {

        return mimeType.contains("audio");
    }

    private static boolean isImageMime(String mimeType) {

        return mimeType.contains("image");
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A null
     * directory is ignored.
     */
    void deleteRecursively(File directory) {
        if (directory == null) return;

        // listFiles returns null for a plain file, so files go straight to delete.
        File[] fileList = directory.listFiles();
        if (fileList != null) {
            for (File child : fileList) {
                deleteRecursively(child);
            }
        }

        directory.delete();
    }

    /**
     * Injection fills the fields on every call. With no queue, the request is logged and dropped.
     */
    public void sendRequest(String action, JSONObject arg
    ) {
        IQMessage iq = new IQMessage();
        iq.setType(4);
        iq.setSubtype(0);
        iq.setAction(action);
        if (arg != null) {
            iq.setParam(arg);
        }
        // Injection runs before the null check, because connectionManager is set only by it.
        WACApplication.getInstance().getAppComponent().inject(this);
        if (connectionManager != null) {
            connectionManager.sendMessage(iq);
        } else {
            Logger.logDebug("UTIL", "manager is null");
        }
    }

    /**
     * The data type read here is the value before the change below. Type 2 is cleared, type 3
     * drops back to 1, and type 1 is left as is.
     */
    public void stopTrip(boolean redirect) {
        Logger.logDebug("UTIL", "stopTrip enters");
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.remove("PREF_TRIP_MANAGER_STATUS");
        // Type 3 becomes 1 in preferences, yet with redirect the service still receives 3.
        int type = preferences.getInt("PREF_LOCATION_DATA_TYPE", 0);
        if (type == 2) {
            preferences.remove("PREF_LOCATION_DATA_TYPE");
        } else if (type == 3) {
            preferences.putInt("PREF_LOCATION_DATA_TYPE", 1);
        }

        // With tracking still active and a redirect requested, the service receives event type 2
        // and the old type. Otherwise the trip data is cleared locally.
        if (type > 0 && redirect) {
            Intent mService = new Intent(WACApplication.getInstance(), LocationForegroundService.class);
            mService.putExtra("KEY_GPS_EVENT_TYPE", 2);

            mService.putExtra("KEY_LOCATION_DATA_TYPE", type);

            WACApplication.getInstance().startService(mService);
        } else {

            // Also reached for type 0, whether or not redirect is set.
            locationDao.clearLocations();
            preferences.remove("PREF_LAST_LOCATION");
            preferences.remove("PREF_TRIP_START_TIME");
            preferences.remove("PREF_TRIP_NAME");
            preferences.remove("PREF_TRIP_DISTANCE");

        }
    }

    /**
     * Removes every tracking and trip key and clears stored locations before stopping the service.
     */
    public void stopLocationService() {
        Logger.logDebug("UTIL", "stopLocationService enters");
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.remove("PREF_TRIP_MANAGER_STATUS");
        preferences.remove("PREF_LOCATION_TRACKER_SETTING");
        preferences.remove("PREF_LOCATION_DATA_TYPE");
        preferences.remove("PREF_LAST_LOCATION");
        preferences.remove("PREF_GPS_LAST_LOCATION");
        preferences.remove("PREF_TRIP_START_TIME");
        preferences.remove("PREF_TRIP_NAME");
        preferences.remove("PREF_TRIP_DISTANCE");
        locationDao.clearLocations();
        Intent mService = new Intent(WACApplication.getInstance(), LocationForegroundService.class);
        // stopService on a service that is not running has no effect.
        WACApplication.getInstance().stopService(mService);
    }

    /**
     * The tracker setting is always removed. The data type becomes 2 while the trip manager is
     * active and is removed otherwise, and that decides whether the service stops or only its
     * notification is refreshed.
     */
    public void updateLocationTracking() {

        WACApplication.getInstance().getAppComponent().inject(this);

        preferences.remove("PREF_LOCATION_TRACKER_SETTING");

        if (preferences.getBoolean("PREF_TRIP_MANAGER_STATUS", false)) {
            preferences.putInt("PREF_LOCATION_DATA_TYPE", 2);
        } else {
            preferences.remove("PREF_LOCATION_DATA_TYPE");
        }

        // The value read here is the one just written, so this test repeats the manager check
        // above.
        if (preferences.getInt("PREF_LOCATION_DATA_TYPE", 0) == 0) {
            Intent mService = new Intent(WACApplication.getInstance(), LocationForegroundService.class);
            WACApplication.getInstance().stopService(mService);
            preferences.remove("PREF_LAST_LOCATION");
            preferences.remove("PREF_TRIP_START_TIME");
            preferences.remove("PREF_TRIP_NAME");
            preferences.remove("PREF_TRIP_DISTANCE");
        } else {
            WACApplication.getInstance().getAppComponent().inject(this);
            Photo model = notificationHelper.getTripInfo();
            // Per buildTripNotification's rule, selected false leaves the trip row unfilled in the
            // refreshed notification.
            model.setSelected(false);
            notificationHelper.buildTripNotification(model);
        }
        // The last GPS location is removed in both branches.
        preferences.remove("PREF_GPS_LAST_LOCATION");

    }

    /**
     * Cancels queued requests, wipes preferences except the database versions, the application id
     * and the log level, deletes all tables, drops the current user, then removes the app
     * directory on external storage.
     */
    public void clearAppData() {
        WACApplication.getInstance().getAppComponent().inject(this);
        if (connectionManager != null) {
            connectionManager.stop();
        }
        if (preferences != null) {
            Logger.logDebug("UTIL", "deleting preferences");
            //Not clearing DB Version
            int databaseVersion = preferences.getInt("wac_dbv", 0);
            int brandDbVersion = preferences.getInt("pb_dbv", 0);
            String wmsAppId = preferences.getString("PREF_WMS_APPLICATION_ID", "");
            //Not clearing the logLevel
            String logLevel = preferences.getString("PREF_LOG_LEVEL", "");
            preferences.clear();
            preferences.putInt("wac_dbv", databaseVersion);
            preferences.putInt("pb_dbv", brandDbVersion);
            preferences.putString("PREF_WMS_APPLICATION_ID", wmsAppId);
            preferences.putString("PREF_LOG_LEVEL", logLevel);
        }

        if (localDatabase != null) {
            localDatabase.deleteAllTables();
        }

        WACApplication.getInstance().setCurrentUser((User) null);
        // The path joins AppConfig.APP_DIRECTORY, so before applyConfig it ends in "/null".
        File dir = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.APP_DIRECTORY);
        // The directory is deleted only when write permission is held; otherwise its files remain.
        if (dir.exists() && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deleteRecursively(dir);
        }

    }

    /**
     * Returns null when no location data type is stored. Otherwise it fills the notification model
     * from the trip preferences.
     */
    public Notification buildTripNotification() {
        Notification retVal = null;

        WACApplication.getInstance().getAppComponent().inject(this);

        // Type 0 means no stored tracking mode, so no notification is built.
        int type = preferences.getInt("PREF_LOCATION_DATA_TYPE", 0);
        if (type == 0) {
            return retVal;
        }

        // The Photo model carries trip data: distance in ratio, place text in url, elapsed millis
        // in timestamp and the trip name in title.
        long mDistanceTravelled = preferences.getLong("PREF_TRIP_DISTANCE", 0);

        Photo model = notificationHelper.getTripInfo();

        model.setRatio(mDistanceTravelled);

        String location = "";
        // Stored as the JSON form of DeviceLocation.
        final String l = preferences.getString("PREF_GPS_LAST_LOCATION", null);
        DeviceLocation mLocation = null;
        if (l != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                mLocation = gson.fromJson(l, DeviceLocation.class);
            } catch (com.google.gson.JsonSyntaxException ex) {
            }
        }
        // Joins area, location and city with ", ", skipping empty parts. Malformed stored JSON
        // leaves mLocation null and shows the unavailable text.
        if (mLocation != null) {
            if (!isNullOrEmpty(mLocation.getArea())) {
                location = mLocation.getArea();
            }
            if (!isNullOrEmpty(mLocation.getLocation())) {
                if (!location.isEmpty()) {
                    location += ", ";
                }
                location += mLocation.getLocation();
            }
            if (!isNullOrEmpty(mLocation.getCity())) {
                if (!location.isEmpty()) {
                    location += ", ";
                }
                location += mLocation.getCity();
            }
        }

        if (location == null || location.isEmpty()) {
            location = MessageHelper.getStringById(R.string.loc_unavaiable);
        }

        model.setUrl(location);
        long currentTime = System.currentTimeMillis();
        // A missing start time defaults to now, giving 0. A start time in the future is clamped to
        // 0.
        long elapsedTime = (currentTime - preferences.getLong("PREF_TRIP_START_TIME", currentTime));
        // A start 5000 ms ago gives 5000.
        elapsedTime = (elapsedTime < 0) ? 0 : elapsedTime;

        model.setTimestamp(elapsedTime);
        String name = preferences.getString("PREF_TRIP_NAME", null);

        model.setTitle((name != null) ? name : MessageHelper.getStringById(R.string.unnamed_trip));

        // Selected fills and wires the trip row, hidden the location row: type 1 (tracker) sets
        // hidden only, type 2 (trip) selected only, and type 3 sets both.
        if (type == 1) {
            model.setHidden(true);
        } else if (type == 2) {
            model.setSelected(true);
        } else if (type == 3) {
            model.setHidden(true);
            model.setSelected(true);
        }

        // The model's hidden and selected flags decide which rows the notification shows.
        retVal = notificationHelper.buildTripNotification(model);

        return retVal;
    }

    /**
     * Wi-Fi always allows downloads. Otherwise the stored preference decides, defaulting to false,
     * and injection runs only in that case.
     */
    public boolean isFileDownloadAllowed() {
        boolean allow = ConnectivityChecker.isWifiConnected();
        if (!allow) {
            WACApplication.getInstance().getAppComponent().inject(this);
            // The fallback preference defaults to false when it was never set.
            allow = preferences.getBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", false);
        }
        return allow;
    }

    /**
     * Whether attachments may be opened now: the same rule as isFileDownloadAllowed.
     */
    public boolean isAuthorized() {
        return isFileDownloadAllowed();
    }

    public void removePreference(String key) {
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.remove(key);
    }
}
