/*
 * Shows a pickable list of one organisation attribute and reports the tapped entry back to
 * EditUserProfileActivity. The attribute can be the departments, the sub-departments of one
 * department, the offices, or a fixed set of blood groups. Arguments read in onCreate choose the
 * attribute type and may carry the organisation. onActivityCreated then sets the header, creates
 * the adapter, and either lists at once or starts GetOrganisationDetailsTask, whose callbacks fill
 * the list or show an error. populateAttributes turns each source item into a PageRequest row and
 * hands the batch to the adapter, which writes it into the fragment's shared attributes list,
 * while showList and showEmptyState switch between the list and a message panel with an optional
 * spinner or reload button.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.GetOrganisationDetailsTask;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.Department;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Office;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.PageRequest;
import com.drateno.chat.model.SubDepartment;
import com.drateno.chat.ui.activity.EditUserProfileActivity;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class OrgAttributesPickerFragment extends Fragment implements GetOrganisationDetailsTask.GetOrganisationDetailsListener {


    @BindView(R.id.fragmentOfficeRL)
    RelativeLayout fragmentOfficeRL;


    @BindView(R.id.officePickerRL)
    RelativeLayout officePickerRL;
    @BindView(R.id.officePickerLV)
    ListView officePickerLV;
    @BindView(R.id.officePickerErrorMessageLL)
    LinearLayout officePickerErrorMessageLL;
    @BindView(R.id.officePickerEmptyTV)
    FontTextView officePickerEmptyTV;
    @BindView(R.id.officePickerProgressPB)
    ProgressBar officePickerProgressPB;
    @BindView(R.id.officePickerReloadIV)
    ImageView officePickerReloadIV;
    @BindView(R.id.officePickerHeaderTV)
    FontTextView officePickerHeaderTV;


    private Activity activity;
    private OrgAttributesAdapter adapter;
    private Unbinder unbinder;
    private WACApplication app;
    /**
     * Backing list for the adapter; updates replace its contents in place rather than assigning a
     * new list.
     */
    private List<PageRequest> attributes = new ArrayList<>();
    private Organization organization = null;
    private int organizationId = 0;
    /**
     * Read only for type 2, to pick which department's sub-departments are listed.
     */
    private int departmentId = 0;
    /**
     * Selects what is listed: 1 department, 2 sub-department, 3 office, 4 blood group; any other
     * value, including the default 0, still fetches the organisation when online but adds no rows.
     */
    private int attributeType = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_org_attributes_picker, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for any other host, and onCreate dereferences it, so this fragment
        // must be attached to an EditUserProfileActivity.
        if (context instanceof EditUserProfileActivity) {
            this.activity = (EditUserProfileActivity) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WACApplication) activity.getApplication();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle getters give null or 0 for absent keys; without KEY_ORGANIZATION the
            // organisation is fetched later using organizationId.
            organization = bundle.getParcelable("KEY_ORGANIZATION");
            organizationId = bundle.getInt("KEY_ORGANIZATION_ID");
            departmentId = bundle.getInt("KEY_DEPARTMENT_ID");
            attributeType = bundle.getInt("KEY_ORG_ATTR_TYPE");

        }
    }

    /**
     * Called from a row click; passes the organisation currently held, from arguments or the last
     * fetch, together with the chosen row.
     */
    public void onAttributeSelected(PageRequest attribute) {
        if (activity instanceof EditUserProfileActivity) {

            ((EditUserProfileActivity) activity).onOrgAttributeSelected(organization, attribute);
        }
    }

    @Override
    public void onOrganisationLoaded(Organization organization) {
        Logger.logInfo(OrgAttributesPickerFragment.class.getSimpleName(), "onGetOrganizationDetailsSuccess :");
        // showList runs first so populateAttributes can still swap in the message panel if the
        // chosen collection is missing or empty.
        showList();
        this.organization = organization;
        populateAttributes();
    }

    @Override
    public void onError(ErrorResponse error) {
        Logger.logInfo(OrgAttributesPickerFragment.class.getSimpleName(), "onGetOrganizationDetailsFailed :" + error);

        // All UI work is skipped once the fragment is detached, since logout and getResources need
        // a live activity; a null error changes nothing, leaving the loading panel as it was.
        if (getActivity() != null) {
            if (error != null) {
                // A 401 response ends the session through AppUtils.logout; any other code is
                // mapped to a profile-specific string resource and shown with the reload button.
                if (error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    AppUtils.logout(getActivity());
                } else {
                    int code = MessageHelper.getStringResourceId("profile", error.getCode());
                    showEmptyState(getResources().getString(code), false, true);
                }
            }
        }
    }

    /**
     * Hides the list and shows msg in the message panel; callers pass (true, false) while loading
     * and (false, true) on errors, so reload appears only when a retry is offered.
     */
    public void showEmptyState(String msg, boolean showLoader, boolean showReload) {
        officePickerLV.setVisibility(View.GONE);
        officePickerEmptyTV.setText(msg);
        officePickerEmptyTV.setVisibility(View.VISIBLE);
        if (showLoader) {
            officePickerProgressPB.setVisibility(View.VISIBLE);
        } else {
            officePickerProgressPB.setVisibility(View.GONE);
        }
        if (showReload) {
            officePickerReloadIV.setVisibility(View.VISIBLE);
        } else {
            officePickerReloadIV.setVisibility(View.GONE);
        }
        officePickerErrorMessageLL.setVisibility(View.VISIBLE);
    }


    // Attribute types: 1 department, 2 sub-department, 3 office, 4 blood group
    public void populateAttributes() {
        // Each entry becomes a PageRequest used as a row holder: pageSize carries the item id,
        // keyword the display name and page the attribute type. adapter must already exist, so
        // this must not run before onActivityCreated.
        String errorMsg = "Unexpected error, Please try again";
        ArrayList<PageRequest> attributeList = new ArrayList<>();
        switch (attributeType) {
            case 1:
                // Null departments gives the generic message; an empty list gives the
                // department-specific one.
                if (organization.getDepartments() != null) {
                    if (organization.getDepartments().size() > 0) {
                        for (Department department : organization.getDepartments()) {
                            PageRequest temp = new PageRequest();
                            temp.setPageSize(department.getId());
                            temp.setKeyword(department.getDepartmentName());
                            temp.setPage(1);
                            attributeList.add(temp);
                        }
                        adapter.updateAttributes(attributeList);
                    } else {
                        showEmptyState(MessageHelper.getStringById(R.string.msg_department_not_available), false, true);
                    }

                } else {
                    showEmptyState(errorMsg, false, true);
                }

                break;
            case 2:
                // Only the department whose id equals departmentId adds rows. If that department
                // has no sub-departments the message panel is shown, and updateAttributes below
                // still runs with the empty list. If no id matches, the list is emptied with no
                // message.
                if (organization.getDepartments() != null && organization.getDepartments().size() > 0) {
                    for (Department department : organization.getDepartments()) {
                        if (department.getId() == departmentId) {
                            if (department.getSubDepartments() != null && department.getSubDepartments().size() > 0) {
                                for (SubDepartment subDepartment : department.getSubDepartments()) {
                                    PageRequest temp = new PageRequest();
                                    temp.setPageSize(subDepartment.getId());
                                    temp.setKeyword(subDepartment.getSubDepartmentName());
                                    temp.setPage(2);
                                    attributeList.add(temp);
                                }
                            } else {
                                showEmptyState(MessageHelper.getStringById(R.string.msg_sub_department_not_available), false, true);
                            }
                        }
                    }
                    adapter.updateAttributes(attributeList);
                } else {
                    showEmptyState(errorMsg, false, true);
                }
                break;
            case 3:
                if (organization.getOrgOffices() != null) {
                    if (organization.getOrgOffices().size() > 0) {
                        for (Office office : organization.getOrgOffices()) {
                            PageRequest temp = new PageRequest();
                            temp.setPageSize(office.getId());
                            temp.setKeyword(office.getOfficeName());
                            temp.setPage(3);
                            attributeList.add(temp);
                        }
                        adapter.updateAttributes(attributeList);
                    } else {
                        showEmptyState(MessageHelper.getStringById(R.string.msg_office_not_available), false, true);
                    }
                } else {
                    showEmptyState(errorMsg, false, true);
                }
                break;
            case 4:
                // The list does not depend on the organisation, and pageSize holds the array
                // index, so O+ is 0 and AB- is 7.
                String bloodGroup[] = {"O+", "O-", "A+", "A-", "B+", "B-", "AB+", "AB-"};
                if (bloodGroup.length > 0) {
                    for (int i = 0; i < bloodGroup.length; i++) {
                        PageRequest temp = new PageRequest();
                        temp.setPageSize(i);
                        temp.setKeyword(bloodGroup[i]);
                        temp.setPage(4);
                        attributeList.add(temp);
                    }
                    adapter.updateAttributes(attributeList);
                } else {
                    showEmptyState("No blood group available", false, true);
                }
                break;
        }

    }

    public void showList() {
        officePickerLV.setVisibility(View.VISIBLE);
        officePickerEmptyTV.setVisibility(View.GONE);
        officePickerProgressPB.setVisibility(View.GONE);
        officePickerReloadIV.setVisibility(View.GONE);
        officePickerErrorMessageLL.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any type outside 1 to 4 leaves the header text as inflated.
        switch (attributeType) {
            case 1:
                officePickerHeaderTV.setText(MessageHelper.getStringById(R.string.title_department));
                break;
            case 2:
                officePickerHeaderTV.setText(MessageHelper.getStringById(R.string.title_sub_department));
                break;
            case 3:
                officePickerHeaderTV.setText(MessageHelper.getStringById(R.string.title_office));
                break;

            case 4:
                officePickerHeaderTV.setText(MessageHelper.getStringById(R.string.title_blood_group));
                break;
        }

        // Created only here, after the views are bound; both populateAttributes and the fetch
        // callback rely on it.
        adapter = new OrgAttributesAdapter(activity);
        officePickerLV.setAdapter(adapter);
        // Blood groups need no organisation, so they are listed at once, even offline.
        if (4 == attributeType) {
            showList();
            populateAttributes();
        } else {
            // An organisation passed in the arguments is listed without a network call.
            if (organization != null && attributeType > 0) {
                showList();
                populateAttributes();
            } else if (4 != attributeType) {
                // When offline, no request is made and the panel is not changed here.
                if (app.isNetworkAvailable()) {
                    showEmptyState("Loading...", true, false);
                    new GetOrganisationDetailsTask(this).execute(organizationId);
                }
            }
        }

    }


    /**
     * Adapter over the fragment's attributes list; item ids are simply positions.
     */
    private class OrgAttributesAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;

        public OrgAttributesAdapter(Activity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public void updateAttributes(ArrayList<PageRequest> attributes) {
            // Writes into the outer fragment's list, which getCount, getItem and getView read,
            // then tells the ListView to redraw.
            OrgAttributesPickerFragment.this.attributes.clear();
            OrgAttributesPickerFragment.this.attributes.addAll(attributes);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return attributes.size();
        }

        @Override
        public Object getItem(int position) {
            return attributes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            AttributeViewHolder viewHolder = null;
            // Recycled rows keep their holder under the R.id.vholder tag, so inflation and
            // findViewById happen only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_country_picker_item, parent, false);
                viewHolder = new AttributeViewHolder();
                viewHolder.titleView = (FontTextView) convertView
                        .findViewById(R.id.rowCountryPickerCountryTitleTV);
                convertView.setTag(R.id.vholder, viewHolder);
            } else {
                viewHolder = (AttributeViewHolder) convertView.getTag(R.id.vholder);
            }

            final PageRequest attribute = attributes.get(i);
            viewHolder.titleView.setText(attribute.getKeyword());
            // The listener is replaced on every bind so a recycled row selects the item it now
            // shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAttributeSelected(attribute);
                }
            });
            return convertView;
        }
    }

    public static class AttributeViewHolder {
        public FontTextView titleView;
    }

    /**
     * Casts the activity without a type check and reports a selection with no organisation and no
     * attribute.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.fragmentOfficeRL)
    public void fragmentOfficeRLClicked() {
        ((EditUserProfileActivity) activity).onOrgAttributeSelected(null, null);
    }

    /**
     * Retries the fetch by organizationId, showing the loading panel while online and a toast when
     * offline.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.officePickerReloadIV)
    public void officePickerReloadIVClicked() {
        if (app.isNetworkAvailable()) {
            showEmptyState("Loading...", true, false);
            new GetOrganisationDetailsTask(this).execute(organizationId);
        } else {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
        }
    }
}
