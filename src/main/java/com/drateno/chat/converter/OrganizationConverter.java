/*
 * Parses JSON strings from the server into Organization models in two shapes. toOrganization reads
 * the summary fields, the first office and the org preference list, while toOrganizationDetails
 * reads contact data plus full office and department lists with nested sub-departments. Both
 * methods build a fresh Organization and copy only keys that are present, so absent keys leave the
 * model's defaults. Any failure to parse the top-level string is logged with the raw input and
 * rethrown as a SyncException with code 600. The two methods share no state and can be called in
 * any order.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.Department;
import com.drateno.chat.model.Office;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.SubDepartment;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.exceptions.SyncException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationConverter {

    /**
     * The conversion fails as a whole: any exception anywhere in the parse, including a wrong
     * value type for a present key, aborts it and surfaces as SyncException, so a partly filled
     * Organization is never returned.
     */
    public Organization toOrganization(String data) {

        Organization organization;
        try {
            organization = new Organization();
            // A null or non-object string throws here and lands in the catch below.
            JSONObject json = new JSONObject(data);
            if (json.has("id"))
                organization.setOrganizationId(Integer.valueOf(json.getInt("id")));

            if (json.has("organizationName"))
                organization.setOrganizationName(json.getString("organizationName"));

            if (json.has("webUrl"))
                organization.setWebUrl(json.getString("webUrl"));

            if (json.has("accountDto")) {
                // A present accountDto that is not an object throws and fails the whole
                // conversion.
                JSONObject account = json.getJSONObject("accountDto");
                if (account != null && account.has("accountType")) {
                    organization.setAccountType(account.getString("accountType"));
                }
            }
            if (json.has("orgOffices")) {
                JSONArray array = json.getJSONArray("orgOffices");
                if (array != null && array.length() > 0) {
                    // Only the first office in orgOffices fills officeName and officeAddress;
                    // later entries are ignored, and an empty array leaves both unset.
                    JSONObject toObject = array.getJSONObject(0);
                    if (toObject != null) {
                        if (toObject.has("officeName"))
                            organization.setOfficeName(toObject.getString("officeName"));
                        if (toObject.has("line1"))
                            organization.setOfficeAddress(toObject.getString("line1"));
                    }
                }
            }
            if (json.has("orgPreferences")) {
                JSONArray array = json.getJSONArray("orgPreferences");
                if (array != null && array.length() > 0) {
                    // Each entry is a preference/value pair matched case-insensitively; unknown
                    // names are passed over, and a repeated name lets the later entry overwrite
                    // the earlier one.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject subArray = array.getJSONObject(i);
                        if (subArray != null && subArray.has("preference")) {
                            String preference = subArray.getString("preference");
                            if (preference != null && "AllowFileDownload".equalsIgnoreCase(preference)) {
                                organization.setGpsTrackingEnabled(subArray.getBoolean("value"));
                            } else if (preference != null && "EnableDeviceLocationFeature".equalsIgnoreCase(preference)) {
                                organization.setDeviceLocationService(subArray.getBoolean("value"));
                            }
                            // This chain is independent of the one above, so each entry is tested
                            // against both; since all the names differ, at most one branch fires
                            // per entry.
                            if (preference != null && "AllowDeleteMessage".equalsIgnoreCase(preference)) {
                                organization.setActive(subArray.getBoolean("value"));
                            } else if (preference != null && "OrgGpsPreferences".equalsIgnoreCase(preference)) {
                                // the value is itself a JSON array encoded as a string
                                String gpsValue = subArray.getString("value");
                                // For example, a value of [{"name":"Accuracy","value":50}] sets
                                // trackingRadius to 50; value text that is not a JSON array throws
                                // and fails the whole conversion.
                                JSONArray gpsArray = new JSONArray(gpsValue);
                                if (gpsArray.length() > 0) {
                                    for (int j = 0; j < gpsArray.length(); j++) {
                                        JSONObject gpsObject = gpsArray.getJSONObject(j);
                                        if (gpsObject != null && gpsObject.has("name")) {
                                            String prefName = gpsObject.getString("name");
                                            if (prefName != null && "GPSAccuracyTrackInterval".equalsIgnoreCase(prefName)) {
                                                // getLong and getInt accept numeric strings as well
                                                // as numbers; any other value type throws.
                                                organization.setGpsAccuracyTrackIntervalTime(gpsObject.getLong("value"));
                                            } else if (prefName != null && "DeviceLocationSynchInterval".equalsIgnoreCase(prefName)) {
                                                organization.setGpsTrackingIntervalTime(gpsObject.getLong("value"));
                                            } else if (prefName != null && "Accuracy".equalsIgnoreCase(prefName)) {
                                                organization.setTrackingRadius(gpsObject.getInt("value"));
                                            }
                                        }
                                    }
                                }
                            }else if (preference != null && "ScreenCaptureRestriction".equalsIgnoreCase(preference)) {
                                organization.setScreenCaptureRestricted(subArray.getBoolean("value"));
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.logErrorMessage("OrganizationConverter", "failed to convert organization :" + data);
            // Uses the same code 600 as toOrganizationDetails and keeps the original exception as
            // the cause.
            throw new SyncException(600, "failed to convert organization :", e);
        }
        return organization;
    }

    /**
     * Unlike toOrganization, failures inside individual office or department entries are contained
     * per entry, so only a bad top-level string or a non-array orgOffices or departments value
     * throws SyncException.
     */
    public Organization toOrganizationDetails(String data) {
        Organization organization = new Organization();
        try {
            JSONObject json = new JSONObject(data);

            // These empty arrays are replaced before use when the keys exist and are otherwise
            // never read.
            JSONArray offices = new JSONArray();
            JSONArray departments = new JSONArray();
            if (json.has("id"))
                organization.setOrganizationId(json.getInt("id"));
            if (json.has("contactEmail"))
                organization.setContactEmail(json.getString("contactEmail"));
            if (json.has("contactName"))
                organization.setContactName(json.getString("contactName"));
            if (json.has("createdDate"))
                organization.setCreatedDate(json.getString("createdDate"));
            if (json.has("countryId"))
                organization.setCountryId(json.getInt("countryId"));
            if (json.has("createdById"))
                organization.setCreatedById(json.getLong("createdById"));
            if (json.has("webUrl"))
                organization.setWebUrl(json.getString("webUrl"));
            if (json.has("orgOffices")) {
                offices = json.getJSONArray("orgOffices");
                if (offices != null) {
                    List<Office> officeList = new ArrayList<Office>();
                    for (int i = 0; i < offices.length(); i++) {
                        // An entry that cannot be read as an object is logged and skipped while
                        // the remaining offices are still converted.
                        try {
                            JSONObject toObject = offices.getJSONObject(i);
                            Office office = new Office();
                            if (toObject != null) {
                                if (toObject.has("id"))
                                    office.setId(toObject.getInt("id"));
                                if (toObject.has("officeName"))
                                    office.setOfficeName(toObject.getString("officeName"));

                                officeList.add(office);
                            }
                        } catch (Exception exception) {
                            Logger.logError("OrganizationConverter", "error while converting to organization details :", exception);

                        }
                    }
                    // The list is set even when every entry failed, giving an empty list rather
                    // than leaving the field unset.
                    organization.setOrgOffices(officeList);
                }
            }
            if (json.has("departments")) {
                departments = json.getJSONArray("departments");
                if (departments != null) {
                    List<Department> departmentList = new ArrayList<>();
                    for (int i = 0; i < departments.length(); i++) {
                        try {
                            JSONObject departmentObject = departments.getJSONObject(i);
                            Department department = new Department();
                            if (departmentObject != null) {
                                if (departmentObject.has("id"))
                                    department.setId(departmentObject.getInt("id"));
                                if (departmentObject.has("departmentName"))
                                    department.setDepartmentName(departmentObject.getString("departmentName"));
                                if (departmentObject.has("organizationId"))
                                    department.setOrganizationId(departmentObject.getInt("organizationId"));
                                if (departmentObject.has("departmentEmployeeCount"))
                                    department.setEmploymentCount(departmentObject.getInt("departmentEmployeeCount"));
                                if (departmentObject.has("createdDate"))
                                    department.setCreatedDate(departmentObject.getString("createdDate"));
                                if (departmentObject.has("createdById"))
                                    department.setCreatedById(departmentObject.getInt("createdById"));
                                // Sub-department errors are not caught at this level, so one bad
                                // sub-department entry discards its whole parent department
                                // through the catch below.
                                if (departmentObject.has("subDepartments")) {
                                    JSONArray subdepartmentArrray = departmentObject.getJSONArray("subDepartments");
                                    if (subdepartmentArrray != null && subdepartmentArrray.length() > 0) {
                                        List<SubDepartment> subDepartmentList = new ArrayList<SubDepartment>();
                                        for (int j = 0; j < subdepartmentArrray.length(); j++) {
                                            JSONObject subdepartmentObject = subdepartmentArrray.getJSONObject(j);
                                            if (subdepartmentObject != null) {
                                                SubDepartment subDepartment = new SubDepartment();
                                                if (subdepartmentObject.has("id")) {
                                                    subDepartment.setId(subdepartmentObject.getInt("id"));
                                                }
                                                if (subdepartmentObject.has("departmentName")) {
                                                    // Sub-departments carry their name under
                                                    // departmentName, the same key their parent uses.
                                                    subDepartment.setSubDepartmentName(subdepartmentObject.getString("departmentName"));
                                                }
                                                if (subdepartmentObject.has("parentId")) {
                                                    subDepartment.setParentId(subdepartmentObject.getInt("parentId"));
                                                }

                                                subDepartmentList.add(subDepartment);
                                            }
                                        }
                                        // An empty subDepartments array leaves the list unset
                                        // instead of setting an empty one.
                                        department.setSubDepartments(subDepartmentList);
                                    }
                                }
                                departmentList.add(department);
                            }
                        } catch (Exception ex) {
                            // a malformed department is skipped
                        }
                    }
                    // As with offices, the list is set even if every department was skipped.
                    organization.setDepartments(departmentList);
                }
            }
        } catch (Exception e) {
            Logger.logErrorMessage("OrganizationConverter", "failed to convert organization details :" + data);
            throw new SyncException(600, "failed to convert organization details :", e);
        }

        return organization;
    }
}
