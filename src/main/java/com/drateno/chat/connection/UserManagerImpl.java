/*
 * Handles user account operations by pairing remote calls with local storage. Each remote call
 * builds a URL on AppConfig.BASE_URL, turns its input into JSON through userParser, sends it with
 * the GET, POST or PUT client and parses the reply through the converters. Results about the
 * signed-in user are copied into userDbHelper and into the application's current user. Sign-up,
 * both logins, updateUser and getUser for the current user then run the component injector on this
 * object and copy organization settings into preferences, which is read only after that injection.
 */
package com.drateno.chat.connection;

import android.text.format.DateUtils;

import com.drateno.chat.upload.PhotoUploader;
import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.UserConverter;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.Token;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserManagerImpl implements UserRepository {

    private UserDbHelper userDbHelper;

    /**
     * There are three HTTP clients: GET for reads and the token exchange, POST for sign-in,
     * sign-up and forgot-password, and PUT for updates.
     */
    private HttpPostRequest httpPostClient;

    private HttpGetClient httpGetClient;

    private HttpPutRequest httpPutClient;

    private UserConverter userParser;

    private OrganizationConverter organizationParser;

    /**
     * Package-private, like preferences below, so that UserManagerFieldSetter can assign them; the
     * constructor leaves both unset.
     */
    ConversationStore contactManager;

    Preferences preferences;

    public UserManagerImpl(HttpPostRequest httpPostClient, HttpPutRequest httpPutClient, HttpGetClient httpGetClient, UserConverter userParser, UserDbHelper userDbHelper, OrganizationConverter organizationParser) {
        this.httpPostClient = httpPostClient;
        this.httpPutClient = httpPutClient;
        this.httpGetClient = httpGetClient;
        this.userParser = userParser;
        this.userDbHelper = userDbHelper;
        this.organizationParser = organizationParser;
    }

    /**
     * Judges the current token by the timestamp held in its getTokenType() value. A null or empty
     * value gives LOGIN_NOT_REQUIRED, under a week left gives TOKEN_EXCHANGE_REQUIRED, more time
     * gives TOKEN_EXCHANGE_NOT_REQUIRED, and any exception gives LOGIN_REQUIRED.
     */
    private ChatStatusCodes.LoginRequirement computeTokenStatus() {

        Logger.logInfo("UserManagerImpl", "DIfference ::::::::::::entersss ");

        long timeDifference = 0;

        ChatStatusCodes.LoginRequirement response = ChatStatusCodes.LoginRequirement.LOGIN_NOT_REQUIRED;

        try {

            String tokenExpiry = WACApplication.getInstance().getCurrentUser().getToken().getTokenType();

            if (tokenExpiry != null && !tokenExpiry.isEmpty()) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date date = format.parse(tokenExpiry);
                // The difference is negative once the expiry has passed, which still counts as
                // under a week. Example: three days left is 259,200,000 ms, below 604,800,000, so
                // an exchange is required.
                timeDifference = date.getTime() - System.currentTimeMillis();

                Logger.logInfo("UserManagerImpl", "DIfference :::::::::::: " + timeDifference);

                // The token is exchanged once less than a week remains before it expires
                if (timeDifference < DateUtils.WEEK_IN_MILLIS) {
                    response = ChatStatusCodes.LoginRequirement.TOKEN_EXCHANGE_REQUIRED;
                } else {
                    response = ChatStatusCodes.LoginRequirement.TOKEN_EXCHANGE_NOT_REQUIRED;
                }

            } else {

                Logger.logInfo("UserManagerImpl", "DIfference :::::::::::: didnt get expiry date ");
            }

        } catch (Exception e) {
            // Covers both an expiry that will not parse and a missing current user or token, since
            // both throw inside the try.
            response = ChatStatusCodes.LoginRequirement.LOGIN_REQUIRED;
        }
        return response;

    }

    /**
     * Fetches an organization's public profile by id and converts it with organizationParser;
     * nothing is stored.
     */
    @Override
    public Organization getOrganisationDetails(int organizationId) {

        String url = "/organizations/public-profile/v2?id=" + organizationId;

        String json = httpGetClient.get(AppConfig.BASE_URL + url);

        return organizationParser.toOrganizationDetails(json);
    }

    /**
     * Reads from userDbHelper, not from the application's in-memory user.
     */
    @Override
    public User getCurrentUser() {
        return userDbHelper.getUser();
    }

    /**
     * Fetches any user by id and returns null when the reply does not parse. Only the signed-in
     * user's own record replaces the in-memory user, is written to the database and refreshes
     * preferences; other users are returned unstored. The id comparison needs a current user to be
     * set.
     */
    @Override
    public User getUser(long id) {

        String url = AppConfig.BASE_URL + "/users/" + id + "?details=false&tripDetail=true";

        String json = httpGetClient.get(url);
        User curUser = userParser.userFromJson(json);
        if (curUser != null) {
            if (id == WACApplication.getInstance().getCurrentUser().getUserId()) {
                // The current token is put aside and then set on the new object, so the swap keeps
                // it; the same token is also written to the database.
                Token token = WACApplication.getInstance().getCurrentUser().getToken();
                WACApplication.getInstance().setCurrentUser(curUser);
                WACApplication.getInstance().getCurrentUser().setToken(token);
                userDbHelper.updateUser(curUser, false);
                userDbHelper.updateUserProfile(curUser, false);
                userDbHelper.updateToken(WACApplication.getInstance().getCurrentUser().getUserId(), token);
                // Injection fills preferences, which the lines below write to.
                WACApplication.getInstance().getAppComponent().inject(this);
                // Organization settings are copied into preferences under these keys; signUp,
                // login and loginWithOtp write the same six keys.
                preferences.putLong("PREF_GPS_TRACT_INTERVAL_TIME", curUser.getOrganization().getGpsTrackingIntervalTime());
                preferences.putBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", curUser.getOrganization().isDeviceLocationService());
                preferences.putLong("PREF_ACCURACY_INTERVAL_TIME", curUser.getOrganization().getGpsAccuracyTrackIntervalTime());
                preferences.putInt("PREF_ACCURACY", curUser.getOrganization().getTrackingRadius());
                preferences.putBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", curUser.getOrganization().isGpsTrackingEnabled());
                preferences.putBoolean("allow.delete.message", curUser.getOrganization().isActive());
            }
            return curUser;
        }
        return null;
    }

    /**
     * Posts the sign-up with the token-carrying client. A null request body sends nothing, and a
     * null parsed user stores nothing; both cases return null.
     */
    @Override
    public User signUp(FileInfo cred) {

        String input = userParser.signUpToJson(cred);

        if (input != null) {

            String url = AppConfig.BASE_URL + "/users/mobile/signup";
            String jsObject = httpPostClient.postWithToken(url, input);
            User curUser = userParser.userFromJson(jsObject);

            Logger.logInfo("UserManagerImpl", "after login user info : " + curUser);

            if (curUser != null) {
                if (WACApplication.getInstance() != null) {

                    WACApplication.getInstance().setCurrentUser(curUser);
                }

                // User and profile are written with true here, as in login and loginWithOtp, while
                // getUser and updateUser pass false.
                userDbHelper.updateUser(curUser, true);
                userDbHelper.updateUserProfile(curUser, true);
                WACApplication.getInstance().getAppComponent().inject(this);
                preferences.putLong("PREF_GPS_TRACT_INTERVAL_TIME", curUser.getOrganization().getGpsTrackingIntervalTime());
                preferences.putBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", curUser.getOrganization().isDeviceLocationService());
                preferences.putLong("PREF_ACCURACY_INTERVAL_TIME", curUser.getOrganization().getGpsAccuracyTrackIntervalTime());
                preferences.putInt("PREF_ACCURACY", curUser.getOrganization().getTrackingRadius());
                preferences.putBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", curUser.getOrganization().isGpsTrackingEnabled());
                preferences.putBoolean("allow.delete.message", curUser.getOrganization().isActive());
                return curUser;
            }
        }

        return null;
    }

    /**
     * Signs in, makes the parsed user the current user, writes it to the database and preferences,
     * and returns it.
     */
    @Override
    public User login(User User) {

        String jsonObject = userParser.userToLoginJson(User);

        String url = AppConfig.BASE_URL + "/users/signin";

        String response = httpPostClient.postText(url, "", jsonObject);

        User user = userParser.userFromJson(response);

        Logger.logInfo("UserManagerImpl", "after login user info : " + user);

        if (WACApplication.getInstance() != null) {

            WACApplication.getInstance().setCurrentUser(user);
        }
        userDbHelper.updateUser(user, true);
        userDbHelper.updateUserProfile(user, true);
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.putLong("PREF_GPS_TRACT_INTERVAL_TIME", user.getOrganization().getGpsTrackingIntervalTime());
        preferences.putBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", user.getOrganization().isDeviceLocationService());
        preferences.putLong("PREF_ACCURACY_INTERVAL_TIME", user.getOrganization().getGpsAccuracyTrackIntervalTime());
        preferences.putInt("PREF_ACCURACY", user.getOrganization().getTrackingRadius());
        preferences.putBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", user.getOrganization().isGpsTrackingEnabled());
        preferences.putBoolean("allow.delete.message", user.getOrganization().isActive());
        return user;
    }

    /**
     * Sends the mobile number with a token PUT and returns the parsed ProfileGroup; nothing is
     * stored locally.
     */
    @Override
    public ProfileGroup verifyMobileNumber(String data) {

        ProfileGroup group;

        String url = AppConfig.BASE_URL + "/mobile-users-invitations/validate-mobilenumber";

        String jsonObject = userParser.mobileNumberToJson(data);

        String response = httpPutClient.putWithToken(url, jsonObject);

        group = userParser.verifyMobileResponseFromJson(response);

        return group;

    }

    /**
     * Writes the distance to the database only, with no server call.
     */
    @Override
    public void updateTripDistance(long distance, int userId) {
        userDbHelper.updateTripDistance(distance, userId);
    }

    /**
     * Sends the status to the user's preferences endpoint, then writes it to the database and the
     * in-memory user; the reply is not read, so the local writes happen whatever it held.
     */
    @Override
    public void updateUserStatus(String status, long userId) {

        String json = userParser.userStatusToJson(status);

        String url = AppConfig.BASE_URL + "/users/" + userId + "/preferences";

        httpPutClient.putWithToken(url, json);

        userDbHelper.updateUserStatus(status, userId);

        WACApplication.getInstance().getCurrentUser().setCustomStatus(status);

    }

    /**
     * Sends the old and new password; the reply is not read and no local state changes.
     */
    @Override
    public void changePassword(String oldValue, String newValue) {

        String input = userParser.changePasswordToJson(oldValue, newValue);

        String url = AppConfig.BASE_URL + "/users/password";

        httpPutClient.putWithToken(url, input);

    }

    /**
     * Uploads the file with the current token, then reads photo paths from the reply. Example:
     * with two or more paths, the first goes to updateUserPhoto as the thumbnail and the second as
     * the original; a null reply or fewer paths updates nothing.
     */
    @Override
    public void uploadPhoto(String filePath, String fileName, long accountId) {

        String token = WACApplication.getInstance().getCurrentUser().getToken().getValue();

        PhotoUploader photoUploader = new PhotoUploader(token, filePath, fileName);

        String response = photoUploader.upload();

        Logger.logInfo("UserManagerImpl", "upload user photo : upload photo result :" + response);

        List<String> result = null;

        if (response != null) {

            result = userParser.profilePhotoPathsFromJson(response);

            if (result != null && result.size() >= 2) {

                updateUserPhoto(result.get(0), result.get(1), accountId);
            }
        }
    }

    /**
     * Sends the tracking flag to the preferences endpoint; nothing is stored locally.
     */
    @Override
    public void updateTrackLocation(boolean trackReq, long agentId) {

        String jsonObject = userParser.trackStatusToJson(trackReq);

        String url = AppConfig.BASE_URL + "/users/" + agentId + "/preferences";

        httpPutClient.putWithToken(url, jsonObject);
    }


    /**
     * Adds the exchange step to computeTokenStatus. With an exchange due and the network up, the
     * token from exchange-token is saved to the database and the in-memory user, and
     * TOKEN_EXCHANGE_NOT_REQUIRED is returned. Without a network, TOKEN_EXCHANGE_REQUIRED comes
     * back unchanged, and other results pass through.
     */
    @Override
    public ChatStatusCodes.LoginRequirement checkLoginRequirement() {

        ChatStatusCodes.LoginRequirement response;

        response = computeTokenStatus();

        if (response == ChatStatusCodes.LoginRequirement.TOKEN_EXCHANGE_REQUIRED && WACApplication.getInstance().isNetworkAvailable()) {

            String url = AppConfig.BASE_URL + "/users/exchange-token";

            String exchangeResponse = httpGetClient.get(url);

            Token updatedToken = userParser.tokenFromJson(exchangeResponse);

            userDbHelper.updateToken(WACApplication.getInstance().getCurrentUser().getUserId(), updatedToken);

            WACApplication.getInstance().getCurrentUser().setToken(updatedToken);

            response = ChatStatusCodes.LoginRequirement.TOKEN_EXCHANGE_NOT_REQUIRED;
        }
        return response;
    }

    /**
     * Sends the edited user, then makes the argument object, not the server's reply, the in-memory
     * and stored user while keeping the existing token.
     */
    @Override
    public void updateUser(User User) {

        String input = userParser.userToJson(User);

        String url = AppConfig.BASE_URL + "/users/" + User.getUserId() + "?details=true";

        String response = httpPutClient.putWithToken(url, input);

        User saved = userParser.userFromJson(response);

        Token token = WACApplication.getInstance().getCurrentUser().getToken();

        // The token was read before this swap because afterwards getCurrentUser returns the
        // argument object.
        WACApplication.getInstance().setCurrentUser(User);

        WACApplication.getInstance().getCurrentUser().setToken(token);

        userDbHelper.updateUser(User, false);
        userDbHelper.updateUserProfile(User, false);
        userDbHelper.updateToken(WACApplication.getInstance().getCurrentUser().getUserId(), token);
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.putLong("PREF_GPS_TRACT_INTERVAL_TIME", User.getOrganization().getGpsTrackingIntervalTime());
        preferences.putBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", User.getOrganization().isDeviceLocationService());
        preferences.putLong("PREF_ACCURACY_INTERVAL_TIME", User.getOrganization().getGpsAccuracyTrackIntervalTime());
        preferences.putInt("PREF_ACCURACY", User.getOrganization().getTrackingRadius());
        preferences.putBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", User.getOrganization().isGpsTrackingEnabled());
    }

    /**
     * Posts the forgot-password request; the reply is not read.
     */
    @Override
    public void sendForgotPasswordInvitation(String data) {

        String jsonObject = userParser.forgotPasswordToJson(data);

        String url = AppConfig.BASE_URL + "/invitations/forgot-password";

        httpPostClient.postText(url, "", jsonObject);

    }

    /**
     * Signs up through the on-premise endpoint and stores the user the same way as login.
     */
    @Override
    public void loginWithOtp(String mobileNumber, String otp) {

        String proxyUrl = AppConfig.BASE_URL + "/onpremise/isec/mobile/signup";

        String inputValue = userParser.otpToJson(mobileNumber, otp);

        String authUser = httpPostClient.postText(proxyUrl, "", inputValue);

        User curUser = userParser.userFromJson((authUser));

        Logger.logInfo("UserManagerImpl", "after login user info : " + curUser);

        if (WACApplication.getInstance() != null) {

            WACApplication.getInstance().setCurrentUser(curUser);
        }
        userDbHelper.updateUser(curUser, true);
        userDbHelper.updateUserProfile(curUser, true);
        WACApplication.getInstance().getAppComponent().inject(this);
        preferences.putLong("PREF_GPS_TRACT_INTERVAL_TIME", curUser.getOrganization().getGpsTrackingIntervalTime());
        preferences.putBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", curUser.getOrganization().isDeviceLocationService());
        preferences.putLong("PREF_ACCURACY_INTERVAL_TIME", curUser.getOrganization().getGpsAccuracyTrackIntervalTime());
        preferences.putInt("PREF_ACCURACY", curUser.getOrganization().getTrackingRadius());
        preferences.putBoolean("PREF_IS_FILE_DOWNLOAD_ALLOWED", curUser.getOrganization().isGpsTrackingEnabled());
        preferences.putBoolean("allow.delete.message", curUser.getOrganization().isActive());

    }


    /**
     * Sends both URLs to the user's photo endpoint; photoUrlToJson takes the original before the
     * thumbnail. The database and in-memory profile change only when the reply is non-null.
     */
    public void updateUserPhoto(String thumbnailPhotoUrl, String originalPhotoUrl, long accountId) {

        Logger.logInfo("UserManagerImpl", "update user photo : " + thumbnailPhotoUrl + " : " + originalPhotoUrl);

        String jsonObject = userParser.photoUrlToJson(originalPhotoUrl, thumbnailPhotoUrl);

        String url = AppConfig.BASE_URL + "/users/" + accountId + "/photo";

        String response = httpPutClient.putWithToken(url, jsonObject);

        if (response != null) {

            userDbHelper.updateProfilePhoto(thumbnailPhotoUrl, originalPhotoUrl, accountId);

            User curUser = WACApplication.getInstance().getCurrentUser();

            if (curUser != null) {

                // The in-memory profile follows the database only when a current user is loaded.
                curUser.getUserProfile().setThumbnailPhoto(thumbnailPhotoUrl);

                curUser.getUserProfile().setProfilePhoto(originalPhotoUrl);

            }
        }

    }


    /**
     * Sends the journey-map flag to the preferences endpoint, then writes it locally whatever the
     * reply held.
     */
    @Override
    public void updateShareJourneyMap(boolean shareJourneyMap, long accountId) {

        String jsonObject = userParser.shareJourneyMapStatusToJson(shareJourneyMap);

        String url = AppConfig.BASE_URL + "/users/" + accountId + "/preferences";

        httpPutClient.putWithToken(url, jsonObject);

        userDbHelper.updateJourneyMapSetting(shareJourneyMap, accountId);

    }

    /**
     * Same pattern as updateShareJourneyMap, applied to the attendance-sharing flag.
     */
    @Override
    public void updateShareAttendance(boolean shareAttendanceStatus, long accountId) {

        String jsonObject = userParser.shareAttendanceStatusToJson(shareAttendanceStatus);

        String url = AppConfig.BASE_URL + "/users/" + accountId + "/preferences";

        httpPutClient.putWithToken(url, jsonObject);

        userDbHelper.updateShareAttendanceSetting(shareAttendanceStatus, accountId);
    }

}
