/*
 * Holds one phone number of a directory entry as Gson reads it from JSON. The extension, number,
 * country code and stdCode are all kept as strings, so leading zeros and plus signs survive.
 */
package com.drateno.chat.model;

import com.google.gson.annotations.SerializedName;

public class DirectoryNumber {

    private long dirEntityId;

    @SerializedName("ext")
    private String dirExtention;

    @SerializedName("number")
    private String dirNumber;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("stdCode")
    private String stdCode;

    public String getDirExtention() {
        return dirExtention;
    }

    public void setDirExtention(String dirExtention) {
        this.dirExtention = dirExtention;
    }

    public String getDirNumber() {
        return dirNumber;
    }

    public void setDirNumber(String dirNumber) {
        this.dirNumber = dirNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStdCode() {
        return stdCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }
}
