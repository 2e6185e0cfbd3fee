/*
 * Converts between the chat app's user-related model objects and JSON strings using org.json. The
 * ...ToJson methods build request bodies: sign-up, login, profile update, password changes, OTP,
 * and single-entry preference arrays. The ...FromJson methods parse responses into User,
 * UserProfile, Token, ProfileGroup and photo-path lists. userFromJson and userProfileFromJson call
 * each other for nested managers, and userFromJson hands organizations to the injected
 * OrganizationConverter and device locations to a LocationConverter that must be set before it is
 * read. Most methods catch any exception and rethrow it as a SyncException with code 600.
 */
package com.drateno.chat.converter;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.SyncRecord;
import com.drateno.chat.model.Token;
import com.drateno.chat.model.User;
import com.drateno.chat.model.UserProfile;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.EncryptionUtil;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.exceptions.SyncException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConverter {

	/**
	 * Used only by userFromJson to turn an "organizationDto" object into an Organization; the
	 * constructor stores whatever is passed, so a null here fails only when such a response is
	 * parsed.
	 */
	private OrganizationConverter organizationConverter;
	/**
	 * Package-private so UserConverterAccessor in the same package can set it; the constructor
	 * leaves it null, and userFromJson fills it by injection before reading a "deviceLocation".
	 */
	LocationConverter locationConverter;
	public UserConverter(OrganizationConverter organizationConverter) {
		this.organizationConverter = organizationConverter;
	}

	/**
	 * Builds the sign-up body from the FileInfo's fields plus a fixed bundle id, each under the
	 * key written beside it.
	 */
	public String signUpToJson(FileInfo fileInfo)
	{
		if(fileInfo!=null)
		{
			try {

				JSONObject json = new JSONObject();
				json.put("clientKey", fileInfo.getFileName());
				json.put("mobileNumber", fileInfo.getMimeType());
				json.put("invitationId", fileInfo.getSize());
				json.put("name", fileInfo.getDownloadUrl());
				json.put("otp", fileInfo.getLocalPath());
				json.put("countryId", fileInfo.getWidth());
				json.put("timezoneId", fileInfo.getHeight());
				json.put("bundleId", "com.example.teamchat.app"); 
				return json.toString();
			} catch (Exception e) {
				throw new SyncException(600,
						"failed to convert user to json for signup", e);
			}
		}
		// A null fileInfo returns null without any exception, so callers must check for null
		// rather than only catch SyncException.
		return null;
	}

	/**
	 * Login body. When AppConfig.encryptPassword is on, the password goes through EncryptionUtil
	 * and is added only if the result is non-empty, so a failed encryption yields a body with no
	 * "password" key. "isPwdEncrypted" always reports the flag.
	 */
	public String userToLoginJson(User user) {
		try {

			JSONObject json = new JSONObject();
			json.put("username", user.getUserName());
			if(AppConfig.encryptPassword ) {
				String encrpytedPw = EncryptionUtil.encryptString(user.getPassword());
				if(encrpytedPw!=null && !encrpytedPw.isEmpty()) {
					json.put("password", encrpytedPw);
				}
			}else {
				json.put("password", user.getPassword());
			}

			json.put("authProvider", user.getLastSyncDate());
			json.put("isPwdEncrypted",AppConfig.encryptPassword);
			json.put("bundleId", "com.example.teamchat.app"); 
			
			return json.toString();
		} catch (Exception e) {
			Logger.logError("UserConverter", "Error : ", e);
			throw new SyncException(600,
					"failed to convert user to json", e);
		}

	}

	/**
	 * Nests both URLs under "photoURL", e.g. ("p.jpg","t.jpg") gives
	 * {"photoURL":{"profile":"p.jpg","thumbnail":"t.jpg"}}; with org.json a null URL leaves its
	 * key out.
	 */
	public String photoUrlToJson(String profilePhotoUrl,
			String thumbnailPhotoUrl) {
		try {
			JSONObject json = new JSONObject();
			json.put("profile", profilePhotoUrl);
			json.put("thumbnail", thumbnailPhotoUrl);

			JSONObject json2 = new JSONObject();
			json2.put("photoURL", json);
			return json2.toString();
		} catch (Exception e) {
			throw new SyncException(600,
					"failed to convert photo url info to json", e);
		}
	}

	/**
	 * Produces a one-element preference array, e.g. true gives
	 * [{"name":"ShareDeviceLocation","value":true}]; userFromJson reads the same name back into
	 * the profile's track-device flag.
	 */
	public String trackStatusToJson(boolean trackDevice){
		try{
			JSONArray json = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("name", "ShareDeviceLocation");
			json1.put("value",trackDevice);
			json.put(json1);
			return json.toString();
		}catch(Exception e){
			throw new SyncException(600,
					"failed to convert to track status:", e);
		}
	}

	/**
	 * Profile-update body with top-level account fields plus nested "userDetail",
	 * "userPreferences" and "organizationDto". A null user gives "{}", but a user whose
	 * organization or profile is null throws inside the try, and that is rethrown as SyncException
	 * 600.
	 */
	public String userToJson(User user) {
		try {

			JSONObject json = new JSONObject();

			if (user != null) {
				JSONObject userDetailjson = new JSONObject();
				JSONObject organizationJson = new JSONObject();
				JSONArray userPreferencesJson = new JSONArray(); 
				
				if(user.getUserName()!=null && !user.getUserName().isEmpty())
					json.put("username", user.getUserName());
				String fName = user.getName();
				if(fName!=null && !fName.isEmpty())
					json.put("firstName", fName);
				int uId = user.getUserId();
				// Top-level ids are sent when >= 0, so 0 is kept and only negatives are dropped;
				// the profile ids further down use > 0, so a userId of 0 is sent while a
				// departmentId of 0 is omitted.
				if(uId>=0)
					json.put("userId", uId);
				int countryId = user.getCountryId();
				if(countryId>=0)
					json.put("countryId", countryId);
				int timezoneId = user.getTimezoneId();
				if(timezoneId>=0)
					json.put("timezoneId", timezoneId);
				int organizationId = user.getOrganization().getOrganizationId();
				if(organizationId>=0)
					json.put("organizationId", organizationId);
				String email = user.getEmail();
				if(email!=null && !email.isEmpty())
					json.put("email", email);

				// use a separate object
				JSONObject photoURLJson = new JSONObject();
				// The photo object is added even when both photos are null; org.json then leaves
				// it empty, giving "photoURL":{}.
				photoURLJson.put("profile", user.getUserProfile()
						.getProfilePhoto());
				photoURLJson.put("thumbnail", user.getUserProfile()
						.getThumbnailPhoto());
				userDetailjson.put("photoURL", photoURLJson);
				String mobileNumber = user.getUserProfile().getMobileNumber();
				if(mobileNumber!=null && !mobileNumber.isEmpty())
					userDetailjson.put("mobileNumber", mobileNumber);

				String landlineNumber = user.getUserProfile().getLandlineNumber();
				if(landlineNumber!=null && !landlineNumber.isEmpty())
					userDetailjson.put("landlineNumber", landlineNumber);

				String designation = user.getUserProfile().getDesignation();
				if(designation!=null && !designation.isEmpty())
					userDetailjson.put("designation", designation);
				String roleDesc = user.getUserProfile().getRoleDescription();
				if(roleDesc!=null && !roleDesc.isEmpty())
					userDetailjson.put("roleDescription", roleDesc);

				String dob = user.getUserProfile().getDateOfBirth();
				if(dob!=null && !dob.isEmpty())
					userDetailjson.put("dateofBirth", dob);
				String fb = user.getUserProfile().getFacebookMessenger();
				if(fb!=null && !fb.isEmpty())
					userDetailjson.put("facebookMessenger", fb);
				String skype = user.getUserProfile().getSkypeMessenger();
				if(skype!=null && !skype.isEmpty())
					userDetailjson.put("skypeMessenger", skype);
				String linkedIn = user.getUserProfile().getLinkedInMessenger();
				if(linkedIn!=null && !linkedIn.isEmpty())
					userDetailjson.put("linkedInMessenger", linkedIn);
				String twitter = user.getUserProfile().getTwitter();
				if(twitter!=null && !twitter.isEmpty())
					userDetailjson.put("twitter", twitter);
				String bloodgroup = user.getUserProfile().getBloodGroup();
				if(bloodgroup!=null && !bloodgroup.isEmpty())
					userDetailjson.put("bloodGroup", bloodgroup);
				String emergencyContactPerson = user.getUserProfile().getEmergencyContactPerson();
				if(emergencyContactPerson!=null && !emergencyContactPerson.isEmpty())
					userDetailjson.put("emergencyContactPerson", emergencyContactPerson);
				String emergencyContactNumber = user.getUserProfile().getEmergencyContactNumber();
				if(emergencyContactNumber!=null && !emergencyContactNumber.isEmpty())
					userDetailjson.put("emergencyContactNumber", emergencyContactNumber);

				// Each getter's value is written under the key of the same name, whatever the
				// local variable is called.
				String mobileCountryCode = user.getUserProfile().getEmergencyCountryCode();
				if(mobileCountryCode!=null && !mobileCountryCode.isEmpty())
					userDetailjson.put("emergencyCountryCode", mobileCountryCode);
				String emergencyCountryCode = user.getUserProfile().getMobileCountryCode();
				if(emergencyCountryCode!=null && !emergencyCountryCode.isEmpty())
					userDetailjson.put("mobileCountryCode", emergencyCountryCode);
				String landlineCountryCode = user.getUserProfile().getLandlineCountryCode();
				if(landlineCountryCode!=null && !landlineCountryCode.isEmpty())
					userDetailjson.put("landlineCountryCode", landlineCountryCode);
				String stdCode = user.getUserProfile().getStdCode();
				if(stdCode!=null && !stdCode.isEmpty())
					userDetailjson.put("stdCode", stdCode);
				if(user.getUserProfile().getSubDepartmentId() > 0)
					userDetailjson.put("subDepartmentId", user.getUserProfile().getSubDepartmentId());
				if(user.getUserProfile().getDepartmentId() > 0)
					userDetailjson.put("departmentId", user.getUserProfile().getDepartmentId());	
				if(user.getUserProfile().getOfficeId() > 0)
					userDetailjson.put("officeId", user.getUserProfile().getOfficeId());
				if(user.getUserProfile().getOfficeAddress() != null)
					userDetailjson.put("address", user.getUserProfile().getOfficeAddress());
				// A manager is sent only with a positive userId; its name is optional inside the
				// nested object.
				if(user.getUserProfile().getReportingManager() !=null && user.getUserProfile().getReportingManager().getUserId()>0) 
				{
					JSONObject reportingManager = new JSONObject();
					reportingManager.put("userId", user.getUserProfile().getReportingManager().getUserId());
					String reportingManagerName = user.getUserProfile().getReportingManager().getName();
					if(reportingManagerName!=null && !reportingManagerName.isEmpty())
						reportingManager.put("name", reportingManagerName);
					userDetailjson.put("reportingManager", reportingManager);
				}

				
				// Preferences go out as name/value entries; userFromJson matches "customStatus"
				// case-insensitively against "CustomStatus" when reading it back.
				if(user.getCustomStatus() != null && !user.getCustomStatus().isEmpty()) {
					JSONObject userCustomStatus = new JSONObject();
					userCustomStatus.put("name", "customStatus");
					userCustomStatus.put("value", user.getCustomStatus());
					userPreferencesJson.put(userCustomStatus);
				}
				
				// Weekly off is sent whenever non-null, even if empty, unlike the custom status,
				// which also needs to be non-empty.
				if(user.getWeeklyOff() != null) {
					JSONObject userweeklyOff = new JSONObject();
					userweeklyOff.put("name", "User_Weekly_Off");
					userweeklyOff.put("value", user.getWeeklyOff());
					userPreferencesJson.put(userweeklyOff);
				}

				String officeId = user.getOrganization().getWebUrl();
				if(officeId!=null && !officeId.isEmpty())
					organizationJson.put("webUrl", officeId);

				String organizationName = user.getOrganization().getOrganizationName();
				if(organizationName!=null && !organizationName.isEmpty())
					organizationJson.put("organizationName", organizationName);
				if(user.getUserProfile().getOfficeId()>0) {
					userDetailjson.put("officeId", user.getUserProfile().getOfficeId());
				}
				// For a non-null user the three nested parts are always attached, even when empty,
				// e.g. "userPreferences":[] when neither status nor weekly off is set.
				json.put("userDetail", userDetailjson);
				
				json.put("userPreferences", userPreferencesJson);
				json.put("organizationDto", organizationJson);
			}
			return json.toString();
		} catch (Exception e) {
			throw new SyncException(600,
					"failed to convert user to json", e);
		}

	}

	/**
	 * Body for verifying a mobile number, with the fixed bundle id; a null number leaves its key
	 * out.
	 */
	public String mobileNumberToJson(String mobileNumber) {
		try {
			JSONObject json = new JSONObject();
			json.put("mobileNumber", mobileNumber);
			json.put("bundleId", "com.example.teamchat.app"); 
			
			return json.toString();
		} catch (Exception e) {
			Logger.logError("UserConverter", "Error : ", e);
			throw new SyncException(600,
					"failed to convert mobile number to json", e);
		}

	}
	/**
	 * Both passwords are sent as given, with no encryption regardless of
	 * AppConfig.encryptPassword.
	 */
	public String changePasswordToJson(String oldPassword,String newPassword){
		try {
			JSONObject json = new JSONObject();
			json.put("oldPassword", oldPassword);
			json.put("password", newPassword);
			
			return json.toString();
			
		} catch (Exception e) {
			throw new SyncException(600,
					"failed to convert changes password info to json", e);
		}
	}
	/**
	 * Same one-element array shape as trackStatusToJson, under "ShareAttendanceRegister", which
	 * userFromJson reads into the profile's share-attendance flag.
	 */
	public String shareAttendanceStatusToJson(boolean shareAttendance){
		try{
			JSONArray json = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("name", "ShareAttendanceRegister");
			json1.put("value",shareAttendance);
			json.put(json1);
			return json.toString();
		}catch(Exception e){
			throw new SyncException(600,
					"failed to convert to share attendance status:", e);
		}
	}

	/**
	 * The device id is looked up from the OTP itself; for an OTP not in getDeviceId's table it is
	 * null, so org.json leaves "deviceId" out and the body carries only "otp".
	 */
	public String otpToJson(String mobileNumber, String otp) {
		try {
			String deviceId = getDeviceId(otp);
			JSONObject json = new JSONObject();
			json.put("otp", otp);
			json.put("deviceId", deviceId);

			return json.toString();
		} catch (Exception e) {
			throw new SyncException(600,
					"failed to convert user to json", e);
		}
	}

	/**
	 * Same one-element array shape, under "ShareJourneyMap", which userFromJson reads into the
	 * profile's journey-map flag.
	 */
	public String shareJourneyMapStatusToJson(boolean shareJourneyMap){
		try{
			JSONArray json = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("name", "ShareJourneyMap");
			json1.put("value",shareJourneyMap);
			json.put(json1);
			return json.toString();
		}catch(Exception e){
			throw new SyncException(600,
					"failed to convert to share journey map status:", e);
		}
	}

	/**
	 * Looks up a device id in a fixed table keyed by OTP string; the map is rebuilt on every call,
	 * and any unlisted OTP, including null, returns null.
	 */
	private String getDeviceId(String otp) {
		Map<String, String> deviceIdSettings = new HashMap<String, String>();
		deviceIdSettings.put("261799", "5524ab9dfc0698e2");
		deviceIdSettings.put("933969", "a9b28a4366b608de");
		deviceIdSettings.put("549453", "62e4dc9e796adc9c");
		deviceIdSettings.put("740769","72683e1c6ee2e59b");
		deviceIdSettings.put("342543", "37c0a95e60c754ef");
		deviceIdSettings.put("646231", "2A5D863A-2713-4FBA-9C6E-2DE7DA2A689B");
		return deviceIdSettings.get(otp);
	}

	/**
	 * Parses a user response; each field is set only when its key is present, so absent keys keep
	 * User's defaults. "userDetail" is parsed before "userPreferences" because the preference
	 * flags are written into the profile and are skipped when getUserProfile() returns null.
	 */
	public User userFromJson(String jsonStr) {

		try {
			User user = new User();
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("username")){
				user.setUserName(json.getString("username"));}
			if (json.has("email"))
				user.setEmail(json.getString("email"));
			if (json.has("firstName"))
				user.setName(json.getString("firstName"));
			if (json.has("userId"))
				user.setUserId(Integer.valueOf(json.getInt("userId")));
			if (json.has("countryId"))
				user.setCountryId(Integer.valueOf(json.getInt("countryId")));
			if (json.has("countryName"))
				user.setCountryName(json.getString("countryName"));
			if (json.has("timezoneId"))
				user.setTimezoneId(Integer.valueOf(json.getInt("timezoneId")));
			if (json.has("timezone"))
				user.setTimezone(json.getString("timezone"));
			if (json.has("userDetail")) {
				UserProfile up = userProfileFromJson(json.getJSONObject(
						"userDetail").toString());
				user.setUserProfile(up);
			}
			if(json.has("userPreferences")) {
				JSONArray  jarr = json.getJSONArray("userPreferences");
				if(jarr!=null && jarr.length()>0) {
					for(int i =0;i<jarr.length();i++) {
						JSONObject jobj = jarr.getJSONObject(i);
						if(jobj!=null &&jobj.has("name")) {
							String name =  jobj.getString("name");
							// Names compare case-insensitively, so "customStatus" from userToJson
							// and "CustomStatus" from userStatusToJson both land here; entries
							// with other names are ignored.
							if(name!=null && "CustomStatus".equalsIgnoreCase(name)) {
								user.setCustomStatus(jobj.getString("value"));
							}
							else if(name!=null && "User_Weekly_Off".equalsIgnoreCase(name)) {
								user.setWeeklyOff(jobj.getString("value"));
							}
							else if(name!=null && "ShareJourneyMap".equalsIgnoreCase(name))
							{
								// The value text is parsed with Boolean.valueOf, so only "true" in
								// any letter case sets the flag and any other text clears it.
								boolean canShareJourneyMap = Boolean.valueOf(jobj.getString("value"));
								if(user.getUserProfile()!=null){
									user.getUserProfile().setShareJourneymap(canShareJourneyMap);
								}
							}
							else if(name!=null && "ShareDeviceLocation".equalsIgnoreCase(name))
							{
								boolean canShareJourneyMap = Boolean.valueOf(jobj.getString("value"));
								if(user.getUserProfile()!=null){
									user.getUserProfile().setTrackDeviceLocation(canShareJourneyMap);
								}
							}
							else if(name!=null && "ShareAttendanceRegister".equalsIgnoreCase(name))
							{
								boolean canShareAttendance = Boolean.valueOf(jobj.getString("value"));
								if(user.getUserProfile()!=null){
									user.getUserProfile().setShareAttendance(canShareAttendance);
								}
							}
							else if(name!=null && "LocationAdminSetting".equalsIgnoreCase(name))
							{
								boolean isLocationAdminSettingsOn = Boolean.valueOf(jobj.getString("value"));
								if(user.getUserProfile()!=null){
									user.getUserProfile().setLocationAdminSetting(isLocationAdminSettingsOn);
								}
							}
						}
					}
				}
			}
	
			// An "organizationDto" object takes precedence over a bare "organizationId"; the
			// latter yields an Organization carrying only the id.
			if (json.has("organizationDto")) {
				JSONObject o = json.getJSONObject("organizationDto");
				Organization or = organizationConverter.toOrganization(o
						.toString());
				user.setOrganization(or);
			} else if (json.has("organizationId")) {
				Organization or = new Organization();
				or.setOrganizationId(json.getInt("organizationId"));
				user.setOrganization(or);
			}
			if (json.has("token")) {
				Token token = tokenFromJson(json.getJSONObject("token")
						.toString());
				user.setToken(token);
			}
			// Only the first non-null role in the array is kept; the loop stops there and later
			// roles are ignored.
			if (json.has("roles")) {
				JSONArray jarr = json.getJSONArray("roles");
				if (jarr != null && jarr.length() > 0) {
					for (int j = 0; j < jarr.length(); j++) {
						String role = jarr.getString(j);
						if (role != null) {
							user.setRole(role);
							break;
						}
					}
				}
			}
			if (json.has("userType")) {
				String uType = json.getString("userType");
				user.setUserType(uType);
			}
			if(json.has("deviceLocation")){
				// injects the location converter into this instance
				WACApplication.getInstance().getAppComponent().inject(this);
				JSONObject o = json.getJSONObject("deviceLocation");
				user.setLocation(locationConverter.jsonToLocation(o.toString()));
			}
			if(json.has("isJourneyMapAccessible")) {
				user.setJourneyMapAccessible(json.getBoolean("isJourneyMapAccessible"));
			}
			if(json.has("isUserAttendanceAccessible")) {
				user.setUserAttendanceAccessible(json.getBoolean("isUserAttendanceAccessible"));
			}
			// Trip data is nested: "tripDetail" holds "uRL" and "distanceTravelled", the latter
			// read as a long.
			if(json.has("tripDetail")) {
				JSONObject obj = json.getJSONObject("tripDetail");
				if(obj.has("uRL")) {
					user.setTripUrl(obj.getString("uRL"));
				}
				if(obj.has("distanceTravelled")) {
					user.setDistanceTravelled(obj.getLong("distanceTravelled"));
				}
			}

			if (json.has("userCategory")) {
				user.setUserCategory(json.getInt("userCategory"));
			}
			return user;
		} catch (Exception e) {
			// Any parse or type error, including one from a nested userDetail, token or
			// organization, ends here, so a partially filled User is never returned.
			Logger.logErrorMessage("UserConverter", "failed to convert to user");
			throw new SyncException(600,
					"failed to convert user json to user", e);
		}

	}

	/**
	 * Fills a Token by fixed pairing: tokenStr to value, allowedIdleTime to expiresIn as a long,
	 * createdDate to refreshToken, and expiryDate to tokenType. Missing keys leave their fields
	 * unset.
	 */
	public Token tokenFromJson(String jsonStr) {
		Token token = new Token();
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("tokenStr"))
				token.setValue(json.getString("tokenStr"));
			if (json.has("allowedIdleTime"))
				token.setExpiresIn(json.getLong("allowedIdleTime"));
			if (json.has("createdDate"))
				token.setRefreshToken(json.getString("createdDate"));
			if (json.has("expiryDate"))
				token.setTokenType(json.getString("expiryDate"));
			return token;
		} catch (Exception e) {
			Logger.logErrorMessage("UserConverter", "failed to convert to token");
			throw new SyncException(600,
					"failed to convert token", e);
		}

	}

	/**
	 * Null input returns null before any parsing; otherwise it fills a new profile from a
	 * "userDetail" object, key by key.
	 */
	public UserProfile userProfileFromJson(String jsonStr) {
		UserProfile up = new UserProfile();
		if (jsonStr == null)
			return null;
		try {

			JSONObject json = new JSONObject(jsonStr);

			// "address" is read twice, into address here and into officeAddress further down, so
			// both hold the same text.
			if (json.has("address"))
				up.setAddress(json.getString("address"));
			if (json.has("dateofBirth"))
				up.setDateOfBirth(json.getString("dateofBirth"));
			if (json.has("designation"))
				up.setDesignation(json.getString("designation"));

			// Social Messaging
			if (json.has("facebookMessenger"))
				up.setFacebookMessenger(json.getString("facebookMessenger"));
			if (json.has("linkedInMessenger"))
				up.setLinkedInMessenger(json.getString("linkedInMessenger"));
			if (json.has("skypeMessenger"))
				up.setSkypeMessenger(json.getString("skypeMessenger"));
			if (json.has("twitter"))
				up.setTwitter(json.getString("twitter"));
			if (json.has("roleDescription"))
				up.setRoleDescription(json.getString("roleDescription"));
			if (json.has("landlineNumber"))
				up.setLandlineNumber(json.getString("landlineNumber"));
			if (json.has("mobileNumber"))
				up.setMobileNumber(json.getString("mobileNumber"));

			if (json.has("photoURL")) {
				JSONObject pUrlJSON = json.getJSONObject("photoURL");
				if (pUrlJSON != null) {
					if (pUrlJSON.has("profile"))
						up.setProfilePhoto(pUrlJSON.getString("profile"));
					if (pUrlJSON.has("thumbnail"))
						up.setThumbnailPhoto(pUrlJSON.getString("thumbnail"));
				}

			}
			if (json.has("departmentId"))
				up.setDepartmentId(Integer.valueOf(json.getInt("departmentId")));
			if (json.has("departmentName"))
				up.setDepartmentName(json.getString("departmentName"));
			if (json.has("subDepartmentId"))
				up.setSubDepartmentId(Integer.valueOf(json
						.getInt("subDepartmentId")));
			if (json.has("subDepartmentName"))
				up.setSubDepartmentName(json.getString("subDepartmentName"));

			if (json.has("officeId"))
				up.setOfficeId(Integer.valueOf(json.getInt("officeId")));
			if (json.has("address"))
				up.setOfficeAddress(json.getString("address"));

			// The manager is parsed as a full user by recursion into userFromJson, which can in
			// turn parse its own userDetail. "relationshipManager" is used only when
			// "reportingManager" is absent, and it fills the same reporting-manager slot.
			if (json.has("reportingManager")) {
				JSONObject rUser = json.getJSONObject("reportingManager");
				if (rUser != null) {

					User ru = userFromJson(rUser.toString());
					up.setReportingManager(ru);
				}

			} else if (json.has("relationshipManager")) {
				JSONObject rUser = json.getJSONObject("relationshipManager");
				if (rUser != null) {

					User ru = userFromJson(rUser.toString());
					up.setReportingManager(ru);
				}
			}
			if (json.has("bloodGroup"))
				up.setBloodGroup(json.getString("bloodGroup"));
			if (json.has("emergencyContactPerson"))
				up.setEmergencyContactPerson(json.getString("emergencyContactPerson"));
			if (json.has("emergencyContactNumber"))
				up.setEmergencyContactNumber(json.getString("emergencyContactNumber"));
			if (json.has("mobileCountryCode"))
				up.setMobileCountryCode(json.getString("mobileCountryCode"));
			if (json.has("landlineCountryCode"))
				up.setLandlineCountryCode(json.getString("landlineCountryCode"));
			if (json.has("emergencyCountryCode"))
				up.setEmergencyCountryCode(json.getString("emergencyCountryCode"));
			if (json.has("stdCode"))
				up.setStdCode(json.getString("stdCode"));

			return up;
		} catch (Exception e) {
			// The whole failing input is logged before the rethrow.
			Logger.logErrorMessage("UserConverter", "failed to convert to User profile "+jsonStr);
			throw new SyncException(600,
					"failed to convert userprofile json to user profile", e);
		}

	}

	/**
	 * Parses the mobile-verification response: "clientKey" becomes the group name, and each
	 * "invites" entry becomes a SyncRecord. The pairing is id to recordId, mobileNumber to
	 * description, createdById to version, name to code, invitationStatus to note, and the nested
	 * organizationDto's id and organizationName to ownerId and title.
	 */
	public ProfileGroup verifyMobileResponseFromJson(String jsonStr) {
		ProfileGroup profileGroup = new ProfileGroup();
		try {
			JSONObject json = new JSONObject(jsonStr);

			if (json.has("clientKey"))
				profileGroup.setGroupName(json.getString("clientKey"));
			if (json.has("invites")) {
				JSONArray groupInfosJson = json.getJSONArray("invites");
				List<SyncRecord> regCompanyInfoList = new ArrayList<SyncRecord>(
						groupInfosJson.length());

				// The list is attached only when the array has entries; an empty "invites" array
				// leaves the group's sync-record list unset, and null entries are skipped.
				if (groupInfosJson != null && groupInfosJson.length() > 0) {
					for (int i = 0; i < groupInfosJson.length(); i++) {
						JSONObject companyInfoJson = groupInfosJson
								.getJSONObject(i);

						if (companyInfoJson != null) {
							SyncRecord regCompanyInfo = new SyncRecord();
							if (companyInfoJson.has("id"))
								regCompanyInfo.setRecordId(companyInfoJson
										.getLong("id"));
							if (companyInfoJson.has("mobileNumber"))
								regCompanyInfo
								.setDescription(companyInfoJson
										.getString("mobileNumber"));
							if (companyInfoJson.has("createdById"))
								regCompanyInfo
								.setVersion(((long) companyInfoJson
										.getLong("createdById")));
							if (companyInfoJson.has("name"))
								regCompanyInfo.setCode(companyInfoJson
										.getString("name"));
							if (companyInfoJson.has("invitationStatus"))
								regCompanyInfo.setNote(companyInfoJson
										.getString("invitationStatus"));
							if (companyInfoJson.has("organizationDto")) {
								JSONObject orgDTOJson = companyInfoJson
										.getJSONObject("organizationDto");
								if (orgDTOJson != null) {
									if (orgDTOJson.has("id"))
										regCompanyInfo.setOwnerId(((long) orgDTOJson
												.getLong("id")));
									if (orgDTOJson
											.has("organizationName"))
										regCompanyInfo
										.setTitle(orgDTOJson
												.getString("organizationName"));
								}
							}

							regCompanyInfoList.add(regCompanyInfo);
						}
					}
					profileGroup.setSyncRecordList(regCompanyInfoList);
				}

			}

		} catch (Exception e) {
			Logger.logErrorMessage("UserConverter", "failed to convert to verifyMobileNumber:"+jsonStr);
			throw new SyncException(
					600,
					"failed to convert verifymobilenumber json to verifuMobileNumber response",
					e);
		}
		return profileGroup;
	}
	/**
	 * Reads photo paths only from an array of exactly two objects, first then second; any other
	 * length yields an empty list. An entry without a non-empty "filePath" is skipped, e.g.
	 * [{"filePath":"a"},{"filePath":""}] gives ["a"].
	 */
	public  List<String> profilePhotoPathsFromJson(String jsonStr) {
		List<String> profilePhotoUrls = new ArrayList<String>(2);

		try {
			JSONArray json = new JSONArray(jsonStr);
			if(json.length() == 2){
				JSONObject obj = json.getJSONObject(0);
				JSONObject obj2 = json.getJSONObject(1);
				if (obj != null)
				{
					if(obj.has("filePath")){
						String filePath = obj.getString("filePath");
						if(filePath!=null && !filePath.isEmpty())
							profilePhotoUrls.add(filePath);
					}
				}
				if (obj2 != null)
				{
					if(obj2.has("filePath")){
						String filePath = obj2.getString("filePath");
						if(filePath!=null && !filePath.isEmpty())
							profilePhotoUrls.add(filePath);
					}
				}
			}
			return profilePhotoUrls;

		}catch (Exception e) {
			Logger.logErrorMessage("UserConverter", "failed to convert to profile photo:"+jsonStr);
			throw new SyncException(600, "failed to convert photo url info to json", e);
		}
	}

	/**
	 * The given id is sent as "inviteeEmail" together with a fixed "ForgotPassword" invitation
	 * type.
	 */
	public String forgotPasswordToJson(String userId){
		try {
			JSONObject json = new JSONObject();

			json.put("inviteeEmail", userId);
			json.put("invitationType", "ForgotPassword");

			return json.toString();
		} catch (Exception e) {
			throw new SyncException(600,"failed to convert to forget passsword:", e);
		}

	}
	
	
	/**
	 * One-element array named "CustomStatus", the same name userFromJson reads into the user's
	 * custom status.
	 */
	public String userStatusToJson(String userStatus){
		try{
			JSONArray json = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("name", "CustomStatus");
			json1.put("value",userStatus);
			json.put(json1);
			return json.toString();
		}catch(Exception e){
			throw new SyncException(600,
					"failed to convert to user status:", e);
		}
	}
}
