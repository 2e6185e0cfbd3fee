/*
 * Lets GroupManagerImp's package-private recordDao be set from outside its constructor, as the
 * lazy injection in applyMemberStatus needs.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.RecordDao;

public final class GroupManagerSetters {
    /**
     * Sets the RecordDao that applyMemberStatus reads after injection.
     */
    public static void inject(GroupManagerImp instance, RecordDao recordDao) {
        instance.recordDao = recordDao;
    }
}
