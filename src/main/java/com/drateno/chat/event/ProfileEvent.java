/*
 * Wraps one AckMessage, fixed in the constructor, so it can be posted as an event and read back
 * through getProfile.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.AckMessage;

public class ProfileEvent {

    private AckMessage profile;


    public ProfileEvent(AckMessage profile) {
        this.profile = profile;
    }

    public AckMessage getProfile() {
        return profile;
    }

}
