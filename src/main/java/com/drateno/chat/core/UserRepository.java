package com.drateno.chat.core;

import com.drateno.chat.errors.ChatStatusCodes.LoginRequirement;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.User;

public interface UserRepository {

    ProfileGroup verifyMobileNumber(String token);

    void updateTripDistance(long id, int statusUnknown);

    User login(User user);

    Organization getOrganisationDetails(int activeStatus);

    User getUser(long id);

    LoginRequirement checkLoginRequirement();

    void updateShareAttendance(boolean prevAppWidget, long id);

    User signUp(FileInfo accountSwitchLaunchModeNever);

    /**
     * WACApplication.onCreate calls this at startup. If it throws, the remaining preference and
     * service steps there are skipped.
     */
    User getCurrentUser();

    void updateUserStatus(String authoritysb, long l);

    void loginWithOtp(String key, String value);

    void changePassword(String param, String value);

    void updateUser(User user2);

    void updateShareJourneyMap(boolean val, long param2);

    void updateTrackLocation(boolean val, long param1);

    void sendForgotPasswordInvitation(String status);

    void uploadPhoto(String param, String value, long toEpochSecond);

}
