/*
 * Carries a list of AttendanceRecord contacts together with an ErrorResponse result. Both fields
 * start null and are filled only through setters, so a reader must null-check either one before
 * use.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.ErrorResponse;

import java.util.List;

public class ContactListEvent {

    List<AttendanceRecord> contacts;
    ErrorResponse result;

    public List<AttendanceRecord> getContacts() {
        return contacts;
    }

    public void setResult(ErrorResponse result) {
        this.result = result;
    }

    public void setContacts(List<AttendanceRecord> contacts) {
        this.contacts = contacts;
    }

    public ErrorResponse getResult() {
        return result;
    }
}
