/*
 * Maps one directory entry from JSON through Gson. Each @SerializedName ties a JSON key to a field
 * whose name differs, such as name to dirEntityName and numbers to directoryNumbers. Gson fills
 * the fields directly, so keys missing from the JSON leave the defaults 0, null and false. The
 * accessors then expose the entry and its nested DirectoryNumber list to the rest of the app.
 */
package com.drateno.chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectoryEntry {

    @SerializedName("id")
    private long dirEntityId;

    @SerializedName("name")
    private String dirEntityName;

    @SerializedName("organizationId")
    private long dirOrgId;

    @SerializedName("description")
    private String dirEntityDesc;

    @SerializedName("contactPerson")
    private String contactPerson;

    /**
     * The JSON key email fills this capitalised field, which is read and written through
     * getContactEmail and setContactEmail.
     */
    @SerializedName("email")
    private String ContactEmail;

    @SerializedName("entryType")
    private String directoryEntityType;

    @SerializedName("numbers")
    private List<DirectoryNumber> directoryNumbers;

    /**
     * The JSON key active fills this flag. There is no setter, so on an instance built without
     * parsing it stays false.
     */
    @SerializedName("active")
    private boolean isActive;

    public long getDirEntityId() {
        return dirEntityId;
    }

    public void setDirEntityId(long dirEntityId) {
        this.dirEntityId = dirEntityId;
    }

    public void setDirEntityName(String dirEntityName) {
        this.dirEntityName = dirEntityName;
    }

    public void setDirectoryNumbers(List<DirectoryNumber> directoryNumbers) {
        this.directoryNumbers = directoryNumbers;
    }

    public String getDirEntityName() {
        return dirEntityName;
    }

    public void setDirOrgId(long dirOrgId) {
        this.dirOrgId = dirOrgId;
    }

    public void setDirEntityDesc(String dirEntityDesc) {
        this.dirEntityDesc = dirEntityDesc;
    }

    public String getDirEntityDesc() {
        return dirEntityDesc;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public List<DirectoryNumber> getDirectoryNumbers() {
        return directoryNumbers;
    }

    public void setContactEmail(String contactEmail) {
        this.ContactEmail = contactEmail;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setDirectoryEntityType(String directoryEntityType) {
        this.directoryEntityType = directoryEntityType;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getDirectoryEntityType() {
        return directoryEntityType;
    }
}
