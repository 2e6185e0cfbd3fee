/*
 * Holds an organization's name, two address lines, city, zip code, state, country and employee
 * count as plain fields with no validation. Only country and employeeCount have getters, so the
 * other values can be set here but not read back through this class.
 */
package com.drateno.chat.model;

public class Organization2 {
    private String organizationName;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String zipCode;
    private String state;
    private String country;
    private int employeeCount;

    public String getCountry()
    {
        return country;
    }

    public void setEmployeeCount(int employeeCount)
    {
        this.employeeCount = employeeCount;
    }


    public void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    public int getEmployeeCount()
    {
        return employeeCount;
    }

    public void setAddressLine1(String addressLine1)
    {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2)
    {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setZipCode(String zipCode)
    {
        this.zipCode = zipCode;
    }

    /**
     * The parameter is named countryCode, but it is stored in country and returned by getCountry.
     */
    public void setCountry(String countryCode)
    {
        this.country = countryCode;
    }
}
