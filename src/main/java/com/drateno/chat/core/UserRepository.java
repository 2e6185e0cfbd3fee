/*
 * User account operations: login by password or OTP, sign-up, password change and reset, profile
 * and photo updates, and per-user sharing and tracking flags. WACApplication loads getCurrentUser
 * during startup. User ids are a long in most methods, but updateTripDistance and
 * getOrganisationDetails take an int.
 */
package com.drateno.chat.core;

import com.drateno.chat.errors.ChatStatusCodes.LoginRequirement;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.User;

public interface UserRepository {

    ProfileGroup verifyMobileNumber(String mobileNumber);

    void updateTripDistance(long distance, int userId);

    User login(User user);

    Organization getOrganisationDetails(int organizationId);

    User getUser(long id);

    LoginRequirement checkLoginRequirement();

    void updateShareAttendance(boolean shareAttendance, long userId);

    User signUp(FileInfo signUpDetails);

    User getCurrentUser();

    void updateUserStatus(String status, long userId);

    void loginWithOtp(String mobileNumber, String otp);

    void changePassword(String oldPassword, String newPassword);

    void updateUser(User user);

    void updateShareJourneyMap(boolean shareJourneyMap, long userId);

    void updateTrackLocation(boolean trackLocation, long userId);

    void sendForgotPasswordInvitation(String userName);

    void uploadPhoto(String filePath, String fileName, long userId);

}
