/*
 * Declares the member-injection entry points for the app, with one inject overload per concrete
 * class: tasks, adapters, converters, database helpers, connection managers, receivers, services,
 * activities, fragments and utilities. The implementing class decides what each call sets on the
 * instance passed in; this interface only fixes which types may be passed. Java picks the overload
 * from the argument's static type at compile time, so an object held through an interface or
 * supertype binds to the overload for that type, if one exists. A new class is accepted only if it
 * is one of these types or a subtype of one, and then the call binds to that listed type's
 * overload.
 */
package com.drateno.chat.di;

import com.drateno.chat.adapters.ChatContactsAdapter;
import com.drateno.chat.adapters.ContactAdapter;
import com.drateno.chat.connection.AttendanceManagerImpl;
import com.drateno.chat.connection.ChatWebSocketManager;
import com.drateno.chat.connection.ContactManagerImpl;
import com.drateno.chat.connection.GroupManagerImp;
import com.drateno.chat.connection.LocationManagerImp;
import com.drateno.chat.connection.NotificationManagerImpl;
import com.drateno.chat.connection.SyncManagerImpl;
import com.drateno.chat.connection.UserManagerImpl;
import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.converter.GroupConverter;
import com.drateno.chat.converter.UserConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.receivers.BootCompletedReceiver;
import com.drateno.chat.receivers.NotificationActionReceiver;
import com.drateno.chat.receivers.NotificationReplyReceiver;
import com.drateno.chat.releaseinfo.OtherBuildDetailsFragment;
import com.drateno.chat.service.AttendenceLocationService;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.service.RegisterDeviceService;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.service.SyncDataService;
import com.drateno.chat.service.SyncLocationService;
import com.drateno.chat.service.UpdateReadStatusService;
import com.drateno.chat.service.WACFCMListenerService;
import com.drateno.chat.account.ChangePasswordTask;
import com.drateno.chat.account.ExchangeTokenTask;
import com.drateno.chat.account.ForgotPasswordInvitationTask;
import com.drateno.chat.account.GetOrganisationDetailsTask;
import com.drateno.chat.account.GetUserDetailsTask;
import com.drateno.chat.account.LoginTask;
import com.drateno.chat.account.LoginWithOtpTask;
import com.drateno.chat.account.SignUpMobileNumberTask;
import com.drateno.chat.account.UpdateContactUserDetailsTask;
import com.drateno.chat.account.UpdateShareAttendanceTask;
import com.drateno.chat.account.UpdateShareJourneyMapTask;
import com.drateno.chat.account.UpdateTrackLocationTask;
import com.drateno.chat.account.UpdateUserStatusTask;
import com.drateno.chat.account.UpdateUserTask;
import com.drateno.chat.account.UploadPhotoTask;
import com.drateno.chat.account.VerifyMobileNumberTask;
import com.drateno.chat.attachment.task.DownloadThumbnailTask;
import com.drateno.chat.attachment.task.FileDownloadTask;
import com.drateno.chat.attachment.task.GetAttachmentTask;
import com.drateno.chat.attachment.task.ShareFileTask;
import com.drateno.chat.attendance.task.GetAttendanceRegisterTask;
import com.drateno.chat.attendance.task.LoadAttendanceRegisterFromDBTask;
import com.drateno.chat.attendance.task.RegisterAttendanceTask;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.tasks.ForwardChatHistoryTask;
import com.drateno.chat.tasks.GetContactChatHistoryTask;
import com.drateno.chat.tasks.GetUnreadChatUsersCountTask;
import com.drateno.chat.tasks.LoadChatHistoryFromDBTask;
import com.drateno.chat.tasks.LoadMessageReadInfoTask;
import com.drateno.chat.tasks.LoadSingleChatHistoryTask;
import com.drateno.chat.tasks.UpdateLastMessageAsReadDBTask;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.tasks.contact.ContactSearchTask;
import com.drateno.chat.tasks.contact.ContactSyncTask;
import com.drateno.chat.tasks.contact.ContactUpdateTask;
import com.drateno.chat.tasks.contact.MessageReadInfoTask;
import com.drateno.chat.directory.LoadDirectoryTask;
import com.drateno.chat.directory.SearchDirectoryTask;
import com.drateno.chat.group.CreateGroupTask;
import com.drateno.chat.group.EditGroupTask;
import com.drateno.chat.group.GetGroupInformationTask;
import com.drateno.chat.group.UpdateGroupMemberStatusTask;
import com.drateno.chat.group.UpdateGroupStatusTask;
import com.drateno.chat.journeymap.JourneyMapDataTask;
import com.drateno.chat.journeymap.LoadJourneyMapFromDBTask;
import com.drateno.chat.lookup.GetCountriesTask;
import com.drateno.chat.lookup.GetTimeZonesTask;
import com.drateno.chat.memo.GetMemoDetailsTask;
import com.drateno.chat.memo.GetUnreadMemoCountTask;
import com.drateno.chat.memo.LoadMemoTask;
import com.drateno.chat.memo.UpdateMemoReadFlagTask;
import com.drateno.chat.tasks.startup.AppInitTask;
import com.drateno.chat.tasks.startup.CheckVersionTask;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.ui.activity.CommonActivity;
import com.drateno.chat.ui.activity.ContactSelectionActivity;
import com.drateno.chat.ui.activity.DirectoryDetailsActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.JourneyMapActivity;
import com.drateno.chat.ui.activity.ViewUserProfileActivity;
import com.drateno.chat.ui.fragments.FragmentContacts;
import com.drateno.chat.ui.fragments.SettingsFragment;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.wms.services.GetAppDataService;
import com.drateno.chat.wms.services.SendAppDataService;
import com.drateno.chat.wms.services.SendLogsIntentService;

/**
 * Each overload takes the target object and returns nothing, so the result is whatever state the
 * implementation leaves on that object. Two overloads with the same parameter type would not
 * compile, so each listed class appears once.
 */
public interface AppComponent2 {
    /**
     * The contact tasks come first; every method in this interface follows the same one-argument
     * shape.
     */
    void inject(ContactSearchTask contactSearchTask);

    void inject(ContactListTask contactListTask);

    void inject(ContactSyncTask contactSyncTask);

    void inject(ContactUpdateTask contactUpdateTask);

    void inject(MessageReadInfoTask messageReadInfoTask);

    /**
     * Startup tasks. Like every other target here, they are handed in already constructed, so any
     * dependencies they get from this call arrive after their constructor has run.
     */
    void inject(AppInitTask appInitTask);

    void inject(CheckVersionTask checkVersionTask);

    void inject(DownloadThumbnailTask downloadThumbnailTask);

    void inject(FileDownloadTask fileDownloadTask);

    void inject(GetAttachmentTask getAttachmentTask);

    void inject(ShareFileTask shareFileTask);

    void inject(GetAttendanceRegisterTask getAttendanceRegisterTask);

    void inject(LoadAttendanceRegisterFromDBTask loadAttendanceRegisterFromDBTask);

    void inject(RegisterAttendanceTask registerAttendanceTask);

    /**
     * Chat history and connection tasks. Each class has its own overload, so passing one of them
     * never selects another's overload, even when the names overlap, as with
     * LoadMessageReadInfoTask and MessageReadInfoTask.
     */
    void inject(ChatConnectionTask chatConnectionTask);

    void inject(ForwardChatHistoryTask forwardChatHistoryTask);

    void inject(GetContactChatHistoryTask getContactChatHistoryTask);

    void inject(GetUnreadChatUsersCountTask getUnreadChatUsersCountTask);

    void inject(LoadChatHistoryFromDBTask loadChatHistoryFromDBTask);

    void inject(LoadMessageReadInfoTask loadMessageReadInfoTask);

    void inject(LoadSingleChatHistoryTask loadSingleChatHistoryTask);

    void inject(UpdateLastMessageAsReadDBTask updateLastMessageAsReadDBTask);

    void inject(LoadDirectoryTask loadDirectoryTask);

    void inject(SearchDirectoryTask searchDirectoryTask);

    void inject(GetCountriesTask getCountriesTask);

    void inject(GetTimeZonesTask getTimeZonesTask);

    void inject(CreateGroupTask createGroupTask);

    void inject(EditGroupTask editGroupTask);

    void inject(GetGroupInformationTask getGroupInformationTask);

    void inject(UpdateGroupMemberStatusTask updateGroupMemberStatusTask);

    void inject(UpdateGroupStatusTask updateGroupStatusTask);

    void inject(JourneyMapDataTask journeyMapDataTask);

    void inject(LoadJourneyMapFromDBTask loadJourneyMapFromDBTask);

    void inject(GetMemoDetailsTask getMemoDetailsTask);

    void inject(GetUnreadMemoCountTask getUnreadMemoCountTask);

    void inject(LoadMemoTask loadMemoTask);

    void inject(UpdateMemoReadFlagTask updateMemoReadFlagTask);

    /**
     * Account tasks, from login and token exchange through profile, photo and sharing-flag
     * updates. Each is a separate class and so a separate overload.
     */
    void inject(ChangePasswordTask changePasswordTask);

    void inject(UpdateUserTask updateUserTask);

    void inject(UploadPhotoTask uploadPhotoTask);

    void inject(VerifyMobileNumberTask verifyMobileNumberTask);

    void inject(ExchangeTokenTask exchangeTokenTask);

    void inject(ForgotPasswordInvitationTask forgotPasswordInvitationTask);

    void inject(GetOrganisationDetailsTask getOrganisationDetailsTask);

    void inject(GetUserDetailsTask getUserDetailsTask);

    void inject(LoginTask loginTask);

    void inject(LoginWithOtpTask loginWithOtpTask);

    void inject(SignUpMobileNumberTask signUpMobileNumberTask);

    void inject(UpdateContactUserDetailsTask updateContactUserDetailsTask);

    void inject(UpdateShareAttendanceTask updateShareAttendanceTask);

    void inject(UpdateShareJourneyMapTask updateShareJourneyMapTask);

    void inject(UpdateTrackLocationTask updateTrackLocationTask);

    void inject(UpdateUserStatusTask updateUserStatusTask);

    /**
     * Two list adapters. They can be injected like the tasks because they are plain parameter
     * types here.
     */
    void inject(ChatContactsAdapter chatContactsAdapter);

    void inject(ContactAdapter contactAdapter);

    /**
     * WACApplication is also the type AppModule's constructor takes and keeps in its app field,
     * the only place where that module reads an application instance.
     */
    void inject(WACApplication wACApplication);

    /**
     * AppModule builds ContactConverter and GroupConverter with no arguments. UserConverter is
     * built around an OrganizationConverter, so of these three it is the only one that receives a
     * collaborator through its constructor.
     */
    void inject(ContactConverter contactConverter);

    void inject(GroupConverter groupConverter);

    void inject(UserConverter userConverter);

    /**
     * AppModule builds ChatDbHelper from a WacDatabaseHelper and an AttachmentConverter.
     * GroupDbHelper, ContactDBHelper, ChatManagerImpl and NotificationManagerImpl are then built
     * with a ChatDbHelper as an argument.
     */
    void inject(ChatDbHelper chatDbHelper);

    /**
     * Connection managers; most are also built in AppModule, for example ChatWebSocketManager by
     * provideAlarmScheduler.
     */
    void inject(AttendanceManagerImpl attendanceManagerImpl);

    /**
     * AppModule returns ChatWebSocketManager as AlarmScheduler and AttendanceManagerImpl as
     * ConversationDao. Code holding only those interface references needs the concrete type to
     * reach these overloads.
     */
    void inject(ChatWebSocketManager chatWebSocketManager);

    /**
     * AppModule returns ContactManagerImpl as ConversationStore, so the same static-type rule
     * applies to it.
     */
    void inject(ContactManagerImpl contactManagerImpl);

    /**
     * AppModule returns GroupManagerImp as SessionDao.
     */
    void inject(GroupManagerImp groupManagerImp);

    /**
     * AppModule returns LocationManagerImp as LocationDao.
     */
    void inject(LocationManagerImp locationManagerImp);

    /**
     * AppModule returns NotificationManagerImpl as NotificationHelper.
     */
    void inject(NotificationManagerImpl notificationManagerImpl);

    /**
     * AppModule returns SyncManagerImpl as UsageTracker.
     */
    void inject(SyncManagerImpl syncManagerImpl);

    /**
     * AppModule returns UserManagerImpl as UserRepository.
     */
    void inject(UserManagerImpl userManagerImpl);

    /**
     * Broadcast receivers follow. Like the services and screens below, they get their dependencies
     * from these calls rather than from any provider in AppModule, which builds none of them.
     */
    void inject(BootCompletedReceiver bootCompletedReceiver);

    void inject(NotificationActionReceiver notificationActionReceiver);

    void inject(NotificationReplyReceiver notificationReplyReceiver);

    void inject(OtherBuildDetailsFragment otherBuildDetailsFragment);

    /**
     * Background services. None of these types has a provide method in AppModule, so this overload
     * is their only dependency route declared in this package.
     */
    void inject(AttendenceLocationService attendenceLocationService);

    void inject(LocationForegroundService locationForegroundService);

    void inject(RegisterDeviceService registerDeviceService);

    void inject(SendMsgToServerService sendMsgToServerService);

    void inject(SyncDataService syncDataService);

    void inject(SyncLocationService syncLocationService);

    void inject(UpdateReadStatusService updateReadStatusService);

    void inject(WACFCMListenerService wACFCMListenerService);

    /**
     * Screens and fragments. Each has its own overload, so a subclass passed through its own
     * static type never reaches a parent screen's overload by accident.
     */
    void inject(ChatActivity chatActivity);

    void inject(CommonActivity commonActivity);

    void inject(ContactSelectionActivity contactSelectionActivity);

    void inject(DirectoryDetailsActivity directoryDetailsActivity);

    void inject(HomeActivity homeActivity);

    void inject(JourneyMapActivity journeyMapActivity);

    void inject(ViewUserProfileActivity viewUserProfileActivity);

    void inject(FragmentContacts fragmentContacts);

    void inject(SettingsFragment settingsFragment);

    /**
     * Utility classes are passed as instances, so each object that needs its dependencies set has
     * to be passed in itself.
     */
    void inject(BadgeManager badgeManager);

    void inject(Logger logger);

    void inject(AppUtils appUtils);

    /**
     * The wms services close the list. They are distinct from WmsManagerImpl, which AppModule
     * builds and returns as WmsApi.
     */
    void inject(GetAppDataService getAppDataService);

    void inject(SendAppDataService sendAppDataService);

    void inject(SendLogsIntentService sendLogsIntentService);
}
