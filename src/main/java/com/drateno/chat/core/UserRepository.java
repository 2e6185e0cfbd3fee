package com.drateno.chat.core;

import com.drateno.chat.errors.ChatStatusCodes.LoginRequirement;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.User;

public interface UserRepository {

    ProfileGroup getProfile(String token);

    void updateStatus(long id, int statusUnknown);

    User saveUser(User user);

    Organization getAccount(int activeStatus);

    User getUser(long id);

    LoginRequirement getSettings();

    void setActive(boolean prevAppWidget, long id);

    User getUserByType(FileInfo accountSwitchLaunchModeNever);

    /**
     * WACApplication.onCreate calls this at startup. If it throws, the remaining preference and
     * service steps there are skipped.
     */
    User getCurrentUser();

    void setTimestamp(String authoritysb, long l);

    void updateProfile(String key, String value);

    void setValue(String param, String value);

    void updateUser(User user2);

    void setOnline(boolean val, long param2);

    void setFlag(boolean val, long param1);

    void deleteUser(String status);

    void setValueAt(String param, String value, long toEpochSecond);

}
