/*
 * Loads and saves the signed-in user's locally stored data in two tables, "user" and
 * "user_profile", through the WacDatabaseHelper wrapper. getUser rebuilds a User with its
 * Organization and UserProfile from the first row of each table, and looks up the reporting
 * manager in the contacts table. updateUser and updateUserProfile write back only the fields that
 * are set. They either replace the whole table with one row or update the row keyed by the user
 * id. Token values pass through encryptToken and decryptToken, which call AppUtils with the user
 * id as the key, and single-column setters change one setting at a time. Every method except
 * updateTripDistance wraps failures in ValidationException with a DB_USER_ error code;
 * updateTripDistance only logs them.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.Token;
import com.drateno.chat.model.User;
import com.drateno.chat.model.UserProfile;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

/**
 * Keeps no state besides the database wrapper; every method builds its own ContentValues or
 * cursors per call.
 */
public class UserDbHelper {
    /**
     * Set once by the constructor; every query, update, insert and delete in this class goes
     * through this wrapper.
     */
    public WacDatabaseHelper database;

    public UserDbHelper(WacDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns null only when the query on "user" returns a null cursor. An empty table still
     * yields a non-null User with default fields and an empty Organization, and a missing profile
     * row leaves the UserProfile unset. Any exception, including those from the profile and
     * contacts reads, is rethrown as ValidationException with DB_USER_UPDATE_FAILED.
     */
    public User getUser() {
        Logger.logDebug(UserDbHelper.class.getSimpleName(), "getUser - Start");
        User user = null;
        int userIdTemp = 0;
        try {
            String sql = "select * from user";
            Cursor cursor = database.rawQuery(sql);

            if (cursor != null) {
                user = new User();
                String userNameTemp;
                String nameTemp;
                int countryIdTemp;
                int timezoneIdTemp;
                String emailIdTemp;
                String tokenTemp;
                String userAccountTypeNameTemp;

                // Indices are resolved once before moving the cursor. getColumnIndex gives -1 for
                // a column the table lacks, and only distance_travelled, user_category and
                // restrict_screen_capture are checked against -1 before reading.
                int userIdIdx = cursor.getColumnIndex("user_id");
                int userNameIdx = cursor.getColumnIndex("user_name");
                int nameIdx = cursor.getColumnIndex("first_name");
                int countryIdIdx = cursor.getColumnIndex("country_id");
                int timezoneIdIdx = cursor.getColumnIndex("timezone_id");
                int emailIdIdx = cursor.getColumnIndex("email_id");
                int tokenIdx = cursor.getColumnIndex("token");
                int tokenExpiryIdx = cursor.getColumnIndex("token_expiry");
                int tokenCreatedIdx = cursor.getColumnIndex("token_created");
                int userTypeIdx = cursor.getColumnIndex("user_type");
                int userAccountTypeNameIdx = cursor.getColumnIndex("user_account_type_name");
                int userOrganizationIdIdx = cursor.getColumnIndex("user_organization_id");
                int userOrganizationNameIdx = cursor.getColumnIndex("user_organization_name");
                int weeklyOffIdx = cursor.getColumnIndex("weekly_off");
                int distanceTravelledIdx = cursor.getColumnIndex("distance_travelled");
                int restrictScreenCaptureIdx = cursor.getColumnIndex("restrict_screen_capture");
                int userCatIdx = cursor.getColumnIndex("user_category");
                // Created before the row check so that it can still be attached to the user at the
                // end, even when the table has no rows.
                Organization organization = new Organization();
                // Only the first row is read, because the table is treated as holding a single
                // user (updateUser with reset deletes all rows before inserting).
                if (cursor.moveToFirst()) {

                    // The id must be set on the user before the token is read, because
                    // decryptToken below uses it as the key.
                    userIdTemp = (int) cursor.getInt(userIdIdx);
                    user.setUserId(userIdTemp);

                    userNameTemp = cursor.getString(userNameIdx);
                    user.setUserName(userNameTemp);

                    nameTemp = cursor.getString(nameIdx);
                    user.setName(nameTemp);

                    countryIdTemp = cursor.getInt(countryIdIdx);
                    user.setCountryId(countryIdTemp);

                    timezoneIdTemp = cursor.getInt(timezoneIdIdx);
                    user.setTimezoneId(timezoneIdTemp);

                    emailIdTemp = cursor.getString(emailIdIdx);
                    user.setEmail(emailIdTemp);
                    String weeklyOff =cursor.getString(weeklyOffIdx);
                    user.setWeeklyOff(weeklyOff);

                    tokenTemp = cursor.getString(tokenIdx);

                    // A null or empty stored token leaves the user without a Token object instead
                    // of creating one with an empty value.
                    if (tokenTemp != null && (!("").equalsIgnoreCase(tokenTemp))) {
                        Token token = new Token();
                        // Decrypts with the same user id that encryptToken used when the row was
                        // written, so a stored token only reads back correctly for that id.
                        token.setValue(decryptToken(user.getUserId(), tokenTemp));
                        // The refresh token lives in the token_created column and the token type
                        // in token_expiry. updateUser and updateToken write the same pairing, so
                        // the two sides must change together.
                        token.setRefreshToken(cursor.getString(tokenCreatedIdx));
                        token.setTokenType(cursor.getString(tokenExpiryIdx));
                        user.setToken(token);
                    }

                    // A missing column leaves the User's own default distance; the column is read
                    // as a long.
                    if (-1 != distanceTravelledIdx) {
                        user.setDistanceTravelled(cursor.getLong(distanceTravelledIdx));
                    }

                    if (-1 != userCatIdx) {
                        user.setUserCategory(cursor.getShort(userCatIdx));
                    }


                    userAccountTypeNameTemp = cursor.getString(userAccountTypeNameIdx);
                    organization.setAccountType(userAccountTypeNameTemp);

                    String userOrganizationNameTemp = cursor.getString(userOrganizationNameIdx);
                    organization.setOrganizationName(userOrganizationNameTemp);

                    // Defaults to 0, so a table without this column reads as not restricted.
                    byte userRestrictScreenCaptureTemp = 0;

                    if (-1 != restrictScreenCaptureIdx) {
                        userRestrictScreenCaptureTemp = (byte) cursor.getShort(restrictScreenCaptureIdx);
                    }
                    int userOrgIdTemp = cursor.getInt(userOrganizationIdIdx);
                    organization.setOrganizationId(userOrgIdTemp);
                    // Only a stored value of exactly 1 turns the restriction on. Any other value
                    // leaves the Organization's default, which updateUser writes back as 0 or 1.
                    if (1 == userRestrictScreenCaptureTemp) {
                        organization.setScreenCaptureRestricted(true);
                    }
                    cursor.close();
                }
                // Runs whether or not the "user" table had a row, so profile data can load onto a
                // User whose base fields stayed at their defaults.
                String sql2 = "select * from user_profile";
                Cursor cursor1 = database.rawQuery(sql2);

                if (cursor1 != null) {
                    String customStatusTemp;
                    String thumbnailPhotoTemp;
                    String profilePhotoTemp;
                    String designationTemp;
                    String countryTemp;
                    String timezoneTemp;
                    int departmentIdTemp;
                    String departmentNameTemp;
                    int subDepartmentIdTemp;
                    String subDepartmentNameTemp;
                    int orgOfficeIdTemp;
                    String orgOfficeNameTemp;
                    String orgOfficeAddressTemp;
                    String userOfficeAddressTemp;
                    String rMNameTemp;
                    int rMIdTemp;
                    String mobileTemp;
                    String landlineTemp;
                    String roleDescriptionTemp;
                    String organizationWebUrlTemp;
                    String organizationDateOfBirth;

                    // As above, a name the table lacks maps to -1. Only the three share_ flags are
                    // checked for -1 before they are read.
                    int customStatusIdx = cursor1.getColumnIndex("status");
                    int thumbnailPhotoIdx = cursor1.getColumnIndex("photo_url");
                    int profilePhotoIdx = cursor1.getColumnIndex("photo_profile_url");
                    int countryIdx = cursor1.getColumnIndex("country");
                    int timezoneIdx = cursor1.getColumnIndex("time_zone");
                    int designationIdx = cursor1.getColumnIndex("designation");
                    int departmentIdIdx = cursor1.getColumnIndex("department_id");
                    int departmentNameIdx = cursor1.getColumnIndex("department_name");
                    int subDepartmentIdIdx = cursor1.getColumnIndex("sub_department_id");
                    int subDepartmentNameIdx = cursor1.getColumnIndex("sub_department_name");
                    int orgOfficeIdIdx = cursor1.getColumnIndex("org_office_id");
                    int orgOfficeNameIdx = cursor1.getColumnIndex("org_office_name");
                    int orgOfficeAddressIdx = cursor1.getColumnIndex("org_office_address");
                    int userOfficeAddressIdx = cursor1.getColumnIndex("user_office_address");
                    int rMNameIdx = cursor1.getColumnIndex("reporting_manager_name");
                    int rMIdIdx = cursor1.getColumnIndex("reporting_manager_id");
                    int mobileIdx = cursor1.getColumnIndex("mobile_number");
                    int landlineIdx = cursor1.getColumnIndex("landline_number");
                    int emailTitleIdx = cursor1.getColumnIndex("role_description");
                    int organizationWebUrlIdx = cursor1.getColumnIndex("organization_website");
                    int organizationDobIdx = cursor1.getColumnIndex("dob");
                    int emergencyContactPersonIdx = cursor1.getColumnIndex("emergency_contact");
                    int emergencyContactNumberIdx = cursor1.getColumnIndex("emergency_contact_number");
                    int emergencyCountryCodeIdx = cursor1.getColumnIndex("emergency_country_code");
                    int mobileCountryCodeIdx = cursor1.getColumnIndex("mobile_country_code");
                    int landlineCountryCodeIdx = cursor1.getColumnIndex("landline_country_code");
                    int stdCodeIdx = cursor1.getColumnIndex("std_code");
                    int bloodGroupIdx = cursor1.getColumnIndex("blood_group");
                    int facebookMessengerIdx = cursor1.getColumnIndex("facebook_id");
                    int twitterMessengerIdx = cursor1.getColumnIndex("twitter_id");
                    int linkedInMessengerIdx = cursor1.getColumnIndex("linkedin_id");
                    int skypeMessengerIdx = cursor1.getColumnIndex("skype_id");
                    int journeyMapIdx = cursor1.getColumnIndex("share_journey_map");
                    int locationTrackingIdx = cursor1.getColumnIndex("share_location");
                    int attendanceIdx = cursor1.getColumnIndex("share_attendance");

                    // Again only the first row is used; updateUserProfile keys its updates on the
                    // "id" column holding the user id.
                    if (cursor1.moveToFirst()) {
                        UserProfile userProfile = new UserProfile();
                        customStatusTemp = cursor1.getString(customStatusIdx);
                        // The custom status is kept on the User itself, not on the UserProfile,
                        // even though it is stored in user_profile.
                        user.setCustomStatus(customStatusTemp);
                        thumbnailPhotoTemp = cursor1.getString(thumbnailPhotoIdx);
                        userProfile.setThumbnailPhoto(thumbnailPhotoTemp);
                        profilePhotoTemp = cursor1.getString(profilePhotoIdx);
                        userProfile.setProfilePhoto(profilePhotoTemp);
                        designationTemp = cursor1.getString(designationIdx);
                        userProfile.setDesignation(designationTemp);
                        landlineTemp = cursor1.getString(landlineIdx);
                        userProfile.setLandlineNumber(landlineTemp);
                        mobileTemp = cursor1.getString(mobileIdx);
                        userProfile.setMobileNumber(mobileTemp);
                        roleDescriptionTemp = cursor1.getString(emailTitleIdx);
                        userProfile.setRoleDescription(roleDescriptionTemp);
                        // The reporting manager is modelled as a User built from the stored id and
                        // name. The contacts lookup below only adds designation, department and
                        // photo to it.
                        User reportingManager = new User();
                        rMIdTemp = cursor1.getInt(rMIdIdx);
                        // Matches the manager's id against contact_id with chat_type 0. For
                        // example, a stored id of 42 gives "... where contact_id = 42 and
                        // chat_type = 0".
                        String myCoontactsQuery = "select * from contacts where contact_id = " + rMIdTemp + " and chat_type = 0";
                        rMNameTemp = cursor1.getString(rMNameIdx);
                        reportingManager.setName(rMNameTemp);
                        reportingManager.setUserId(rMIdTemp);
                        Cursor cursor2 = null;
                        // A failed contacts lookup is ignored, so the manager keeps just the id
                        // and name from the profile row.
                        try {
                            cursor2 = this.database.rawQuery(myCoontactsQuery);
                        } catch (Exception e) {
                            //NO-OP
                        }
                        // moveToNext on a fresh cursor lands on the first row, so only the first
                        // matching contact is used. With no match, the manager has no UserProfile.
                        if (cursor2 != null && cursor2.moveToNext()) {
                            UserProfile reportingManagerUserProfile = new UserProfile();
                            String designation = cursor2.getString(cursor2.getColumnIndex("designation"));
                            String dep = cursor2.getString(cursor2.getColumnIndex("department"));
                            String photoUrl = cursor2.getString(cursor2.getColumnIndex("contact_photo_url"));
                            reportingManagerUserProfile.setDesignation(designation);
                            reportingManagerUserProfile.setDepartmentName(dep);
                            reportingManagerUserProfile.setThumbnailPhoto(photoUrl);
                            reportingManager.setUserProfile(reportingManagerUserProfile);
                        }
                        // Attached whether or not a matching contact was found.
                        userProfile.setReportingManager(reportingManager);
                        userOfficeAddressTemp = cursor1.getString(userOfficeAddressIdx);
                        userProfile.setOfficeAddress(userOfficeAddressTemp);
                        departmentIdTemp = cursor1.getInt(departmentIdIdx);
                        userProfile.setDepartmentId(departmentIdTemp);
                        departmentNameTemp = cursor1.getString(departmentNameIdx);
                        userProfile.setDepartmentName(departmentNameTemp);

                        subDepartmentIdTemp = cursor1.getInt(subDepartmentIdIdx);
                        userProfile.setSubDepartmentId(subDepartmentIdTemp);
                        subDepartmentNameTemp = cursor1.getString(subDepartmentNameIdx);
                        userProfile.setSubDepartmentName(subDepartmentNameTemp);
                        orgOfficeIdTemp = cursor1.getInt(orgOfficeIdIdx);
                        userProfile.setOfficeId(orgOfficeIdTemp);
                        organizationDateOfBirth = cursor1.getString(organizationDobIdx);
                        userProfile.setDateOfBirth(organizationDateOfBirth);

                        String emergencyContactPerson = cursor1.getString(emergencyContactPersonIdx);
                        userProfile.setEmergencyContactPerson(emergencyContactPerson);

                        String emergencyContactNumber = cursor1.getString(emergencyContactNumberIdx);
                        userProfile.setEmergencyContactNumber(emergencyContactNumber);

                        String emergencyContactCountryCode = cursor1.getString(emergencyCountryCodeIdx);
                        userProfile.setEmergencyCountryCode(emergencyContactCountryCode);

                        String landlineCountryCode = cursor1.getString(landlineCountryCodeIdx);
                        userProfile.setLandlineCountryCode(landlineCountryCode);

                        String stdCode = cursor1.getString(stdCodeIdx);
                        userProfile.setStdCode(stdCode);

                        String mbCountryCode = cursor1.getString(mobileCountryCodeIdx);
                        userProfile.setMobileCountryCode(mbCountryCode);

                        String bloodGroup = cursor1.getString(bloodGroupIdx);
                        userProfile.setBloodGroup(bloodGroup);

                        String facebookMessenger = cursor1.getString(facebookMessengerIdx);
                        userProfile.setFacebookMessenger(facebookMessenger);

                        String twitterMessenger = cursor1.getString(twitterMessengerIdx);
                        userProfile.setTwitter(twitterMessenger);

                        String linkedInMessenger = cursor1.getString(linkedInMessengerIdx);
                        userProfile.setLinkedInMessenger(linkedInMessenger);

                        String skypeMessenger = cursor1.getString(skypeMessengerIdx);
                        userProfile.setSkypeMessenger(skypeMessenger);

                        // True only when the column exists and holds exactly 1. A missing column
                        // or 0 gives false, matching the 1/0 values written by
                        // updateJourneyMapSetting and updateShareAttendanceSetting.
                        boolean shareJourneyMap = (journeyMapIdx != -1 && cursor1.getInt(journeyMapIdx) == 1) ? true : false;
                        userProfile.setShareJourneymap(shareJourneyMap);

                        boolean shareLocation = (locationTrackingIdx != -1 && cursor1.getInt(locationTrackingIdx) == 1) ? true : false;
                        userProfile.setTrackDeviceLocation(shareLocation);

                        boolean shareAttendance = (attendanceIdx != -1 && cursor1.getInt(attendanceIdx) == 1) ? true : false;
                        userProfile.setShareAttendance(shareAttendance);

                        // Country name and timezone from user_profile go onto the User, not the
                        // profile. updateUserProfile reads them from the User when writing them
                        // back.
                        countryTemp = cursor1.getString(countryIdx);
                        user.setCountryName(countryTemp);
                        user.setUserProfile(userProfile);

                        timezoneTemp = cursor1.getString(timezoneIdx);
                        user.setTimezone(timezoneTemp);

                        // Web URL, office address and office name are stored in user_profile but
                        // returned on the Organization. updateUserProfile only writes them back
                        // when the user has an Organization.
                        organizationWebUrlTemp = cursor1.getString(organizationWebUrlIdx);
                        organization.setWebUrl(organizationWebUrlTemp);
                        orgOfficeAddressTemp = cursor1.getString(orgOfficeAddressIdx);
                        organization.setOfficeAddress(orgOfficeAddressTemp);
                        orgOfficeNameTemp = cursor1.getString(orgOfficeNameIdx);
                        organization.setOfficeName(orgOfficeNameTemp);
                    }
                }
                // Attached whenever the first cursor was non-null, even if it was empty, so
                // callers see a non-null Organization in that case.
                user.setOrganization(organization);
            }
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db update failed", e);
        }
        Logger.logDebug(UserDbHelper.class.getSimpleName(), "getUser - End");

        return user;
    }

    /**
     * Overwrites distance_travelled on the row whose user_id matches. Unlike the other writers, a
     * failure is only logged and not thrown, and the caller is not told whether any row changed.
     */
    public void updateTripDistance(long distance, long userId) {
        try {
            ContentValues userValues = new ContentValues();
            userValues.put("distance_travelled", distance);
            database.update("user", userValues, " user_id =" + userId, null);
            Logger.logDebug(UserDbHelper.class.getSimpleName(), "trip distance updated in db");
        } catch (Exception e) {
            Logger.logError(UserDbHelper.class.getSimpleName(), "trip distance not updated in db", e);
        }
    }

    /**
     * Builds ContentValues only from fields that look set: ids above 0, non-null strings, a
     * distance other than -1 and a category other than 0. On the update path, unset fields keep
     * their stored values. On the reset path, they get the table's column defaults because the
     * insert omits them. Failures are rethrown as ValidationException.
     */
    public void updateUser(User user, boolean resetUserData) {
        try {
            ContentValues values = new ContentValues();
            if (user.getUserId() > 0) {
                values.put("user_id", user.getUserId());
            }
            if (user.getUserName() != null) {
                values.put("user_name", user.getUserName());
            }
            if (user.getCountryId() > 0) {
                values.put("country_id", user.getCountryId());
            }
            if (user.getTimezoneId() > 0) {
                values.put("timezone_id", user.getTimezoneId());
            }
            if (user.getName() != null) {
                values.put("first_name", user.getName());
            }
            if (user.getEmail() != null) {
                values.put("email_id", user.getEmail());
            }
            // The token is written only on the reset path. A plain update leaves the stored token
            // alone, and updateToken is the path that changes it on an existing row.
            if (user.getToken() != null && resetUserData) {
                Token token = user.getToken();
                // Encrypted with this user's id, the same key getUser later passes to
                // decryptToken.
                String tokenValue = encryptToken(user.getUserId(), token);
                values.put("token", tokenValue);
                // Both extra columns are written only when both values are non-null, so one null
                // keeps the stored pair intact (or unset on reset).
                if (token.getTokenType() != null && token.getRefreshToken() != null) {
                    values.put("token_expiry", token.getTokenType());
                    values.put("token_created", token.getRefreshToken());
                }
            }
            if (user.getUserType() != null) {
                values.put("user_type", user.getUserType());
            }
            if (user.getOrganization() != null) {
                Organization organization = user.getOrganization();

                if (organization.getAccountType() != null) {
                    values.put("user_account_type_name", organization.getAccountType());
                }
                if (organization.getOrganizationId() > 0) {
                    values.put("user_organization_id", organization.getOrganizationId());
                }

                if (organization.getOrganizationName() != null) {
                    values.put("user_organization_name", organization.getOrganizationName());
                }
            }
            if (user.getWeeklyOff() != null) {
                values.put("weekly_off", user.getWeeklyOff());
            }
            // -1 marks "not known", so it is not written, while 0 is written and resets the stored
            // distance.
            if (-1 != user.getDistanceTravelled()) {
                values.put("distance_travelled", user.getDistanceTravelled());
            }
            // Written whenever an Organization is present, so a false flag overwrites a stored 1
            // with 0. getUser treats only 1 as restricted.
            if (user.getOrganization() != null) {
                values.put("restrict_screen_capture", user.getOrganization().isScreenCaptureRestricted() ? (byte) 1 : 0);
            }
            // A category of 0 is treated as unset and skipped.
            if (user.getUserCategory() != 0) {
                values.put("user_category", user.getUserCategory());
            }

            // Reset clears every row before inserting, so the table ends up with exactly this one
            // user, and getUser's first-row read returns it.
            if (resetUserData) {
                database.delete("user", null, null);
                database.insert("user", values);
            } else {
                // Targets the row by user id. A user id of 0 or less was not put into the values,
                // but it still appears here as "user_id=0" or similar.
                String whereParams = "user_id=" + user.getUserId();
                database.update("user", values, whereParams, null);
            }
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db update failed", e);
        }
    }

    /**
     * Unlike updateUser, this writes all three token columns unconditionally, so a null type or
     * refresh token stores NULL. The value is encrypted with the given id, which must be the id
     * getUser will later read from that row.
     */
    public void updateToken(Integer userId, Token token) {
        try {
            ContentValues values = new ContentValues();
            String tokenValue = encryptToken(userId, token);
            values.put("token", tokenValue);
            values.put("token_expiry", token.getTokenType());
            values.put("token_created", token.getRefreshToken());
            database.update("user", values, "user_id=" + userId, null);
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db token update failed", e);
        }
    }

    /**
     * Returns the encrypted value when AppUtils.encrypt gives a non-null result. Otherwise it
     * returns the raw token value, and a null value stays null.
     */
    private String encryptToken(int userId, Token token) {
        String tokenValue = null;
        // Seeded with the raw value so that it is the fallback when encryption is skipped or
        // returns null.
        tokenValue = token.getValue();
        Logger.logDebug(UserDbHelper.class.getSimpleName(), "encrypt token");
        if (token.getValue() != null) {
            String encryptedToken = AppUtils.encrypt(token.getValue(), userId);
            if (encryptedToken != null) {
                tokenValue = encryptedToken;
            }
        }
        return tokenValue;
    }

    /**
     * A null token is returned as is without calling AppUtils. Otherwise it is decrypted with the
     * user id as the key.
     */
    private String decryptToken(int userId, String token) {
        Logger.logDebug(UserDbHelper.class.getSimpleName(), "token is encrypted");
        return token != null ? AppUtils.decrypt(token, userId) : token;
    }

    /**
     * Writes the status to the user_profile row whose "id" matches. A null status stores NULL,
     * which getUser then returns as the User's custom status.
     */
    public void updateUserStatus(String customStatus, long userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", customStatus);
            database.update("user_profile", values, "id=" + userId, null);
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db update contact failed", e);
        }
    }

    /**
     * Stores 1 or 0, the values getUser compares against 1 when it rebuilds the profile.
     */
    public void updateJourneyMapSetting(boolean shareJourneyMap, long userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("share_journey_map", shareJourneyMap ? 1 : 0);
            database.update("user_profile", values, "id=" + userId, null);
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db  updateJourneyMapSettingInDB failed", ex);
        }
    }

    /**
     * Returns true only when the update changed at least one row, so an unknown id gives false
     * rather than an exception. Both photo columns are overwritten, nulls included, and database
     * errors are rethrown with DB_USER_PROFILE_UPDATE_FAILED.
     */
    public boolean updateProfilePhoto(String profilePhoto, String photoUrl, long userId) {
        boolean status = false;
        String selection = " id = " + userId;

        ContentValues values = new ContentValues();
        values.put("photo_profile_url", profilePhoto);
        values.put("photo_url", photoUrl);
        try {
            int rows = database.update("user_profile", values, selection, null);
            if (rows > 0) {
                status = true;
            }
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_PROFILE_UPDATE_FAILED.getCode(), "db user profile photo update failed", ex);
        }
        return status;
    }

    /**
     * Mirrors updateUser for the user_profile table: only set fields are written, keyed by "id"
     * equal to the user id. A null UserProfile still writes the id, country, timezone and
     * organization fields. Failures are rethrown with DB_USER_PROFILE_UPDATE_FAILED.
     */
    public void updateUserProfile(User user, boolean resetUserData) {
        try {
            ContentValues values = new ContentValues();
            if (user.getUserId() > 0) {
                values.put("id", user.getUserId());
            }

            // Written even when the user has no profile. ContentValues holds one value per key, so
            // the matching puts inside the profile block store the same values.
            if (user.getCountryName() != null) {
                values.put("country", user.getCountryName());
            }
            if (user.getTimezone() != null) {
                values.put("time_zone", user.getTimezone());
            }
            // May be null; the profile block and the office fields below check for that before
            // using it.
            UserProfile userProfile = user.getUserProfile();

            if (user.getUserProfile() != null) {
                if (userProfile.getMobileNumber() != null) {
                    values.put("mobile_number", userProfile.getMobileNumber());
                }
                if (userProfile.getLandlineNumber() != null) {
                    values.put("landline_number", userProfile.getLandlineNumber());
                }
                if (user.getCountryName() != null) {
                    values.put("country", user.getCountryName());
                }
                if (user.getTimezone() != null) {
                    values.put("time_zone", user.getTimezone());
                }
                // The status comes from the User, not the profile, and is written only when a
                // profile is present.
                if (user.getCustomStatus() != null) {
                    values.put("status", user.getCustomStatus());
                }

                if (userProfile.getDesignation() != null) {
                    values.put("designation", userProfile.getDesignation());
                }

                if (userProfile.getRoleDescription() != null) {
                    values.put("role_description", userProfile.getRoleDescription());
                }
                if (userProfile.getThumbnailPhoto() != null) {
                    values.put("photo_url", userProfile.getThumbnailPhoto());
                }
                if (userProfile.getProfilePhoto() != null) {
                    values.put("photo_profile_url", userProfile.getProfilePhoto());
                }

                if (userProfile.getDepartmentId() > 0) {
                    values.put("department_id", userProfile.getDepartmentId());
                }
                if (userProfile.getDepartmentName() != null) {
                    values.put("department_name", userProfile.getDepartmentName());
                }


                if (userProfile.getSubDepartmentId() > 0) {
                    values.put("sub_department_id", userProfile.getSubDepartmentId());
                }
                if (userProfile.getSubDepartmentName() != null) {
                    values.put("sub_department_name", userProfile.getSubDepartmentName());
                }
                // When a manager is present, both columns are written, so a null manager name
                // stores NULL. getUser reads the id back to look up the contact.
                if (userProfile.getReportingManager() != null) {
                    User reportingManager = userProfile.getReportingManager();
                    values.put("reporting_manager_id", reportingManager.getUserId());
                    values.put("reporting_manager_name", reportingManager.getName());
                }

                if (userProfile.getDateOfBirth() != null) {
                    values.put("dob", userProfile.getDateOfBirth());
                }
                if (userProfile.getFacebookMessenger() != null) {
                    values.put("facebook_id", userProfile.getFacebookMessenger());
                }
                if (userProfile.getLinkedInMessenger() != null) {
                    values.put("linkedin_id", userProfile.getLinkedInMessenger());
                }
                if (userProfile.getTwitter() != null) {
                    values.put("twitter_id", userProfile.getTwitter());
                }
                if (userProfile.getSkypeMessenger() != null) {
                    values.put("skype_id", userProfile.getSkypeMessenger());
                }

                if (userProfile.getEmergencyContactPerson() != null) {
                    values.put("emergency_contact", userProfile.getEmergencyContactPerson());
                }

                if (userProfile.getEmergencyContactNumber() != null) {
                    values.put("emergency_contact_number", userProfile.getEmergencyContactNumber());
                }
                if (userProfile.getEmergencyCountryCode() != null) {
                    values.put("emergency_country_code", userProfile.getEmergencyCountryCode());
                }
                if (userProfile.getStdCode() != null) {
                    values.put("std_code", userProfile.getStdCode());
                }
                if (userProfile.getMobileCountryCode() != null) {
                    values.put("mobile_country_code", userProfile.getMobileCountryCode());
                }
                if (userProfile.getLandlineCountryCode() != null) {
                    values.put("landline_country_code", userProfile.getLandlineCountryCode());
                }

                if (userProfile.getBloodGroup() != null) {
                    values.put("blood_group", userProfile.getBloodGroup());
                }
                // Written whenever a profile is present, so false values overwrite stored ones.
                // getUser reads these columns as integers and compares them with 1.
                values.put("share_journey_map", userProfile.isShareJourneymap());
                values.put("share_location", userProfile.isTrackDeviceLocation());
                values.put("share_attendance", userProfile.isShareAttendance());

            }

            // Organization-level values share the user_profile row. getUser reads them back onto
            // the Organization, apart from the office id and user office address, which belong to
            // the profile.
            if (user.getOrganization() != null) {
                Organization organization = user.getOrganization();

                if (organization.getWebUrl() != null) {
                    values.put("organization_website", organization.getWebUrl());
                }

                // The profile's office id and office address are written only when an Organization
                // is also present, even though they come from the profile.
                if (userProfile != null && userProfile.getOfficeId() > 0) {
                    values.put("org_office_id", userProfile.getOfficeId());
                }
                if (organization.getOfficeName() != null) {
                    values.put("org_office_name", organization.getOfficeName());
                }
                if (organization.getOfficeAddress() != null) {
                    values.put("org_office_address", organization.getOfficeAddress());
                }
                if (userProfile != null && userProfile.getOfficeAddress() != null)
                    values.put("user_office_address", userProfile.getOfficeAddress());

            }

            // As in updateUser, reset leaves the table with just this row, and omitted columns
            // take their defaults.
            if (resetUserData) {
                database.delete("user_profile", null, null);
                database.insert("user_profile", values);
            } else {
                String whereParams = "id=" + user.getUserId();
                database.update("user_profile", values, whereParams, null);

            }
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_PROFILE_UPDATE_FAILED.getCode(), "db user profile update failed", e);
        }
    }

    /**
     * Stores 1 or 0 like the journey-map setting, and getUser treats only 1 as sharing. Failures
     * use DB_USER_UPDATE_FAILED even though the column is in user_profile.
     */
    public void updateShareAttendanceSetting(boolean shareAttendance, long userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("share_attendance", shareAttendance ? 1 : 0);
            database.update("user_profile", values, "id=" + userId, null);
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.DB_USER_UPDATE_FAILED.getCode(), "db  updateShareAttendanceSettingInDB failed", ex);
        }
    }


}
