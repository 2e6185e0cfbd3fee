package com.drateno.chat.group;

import com.drateno.chat.core.SessionDao;

public final class UpdateGroupMemberStatusTaskInjector {

    /**
     * Sets the service the task updates the member status with.
     * @param target       the task to inject into
     * @param groupService the service instance the task uses
     */
    public static void injectService(UpdateGroupMemberStatusTask target, SessionDao groupService) {
        // Writes the field directly, replacing any service already set on the task.
        target.groupService = groupService;
    }
}
