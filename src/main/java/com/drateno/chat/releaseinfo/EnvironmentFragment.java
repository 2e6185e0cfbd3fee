/*
 * Lets a user pick one of four server environments from a spinner and save its endpoints into
 * static AppConfig fields. Choosing an item fills read-only TextViews from a matching
 * EnvironmentConfig subclass. Choosing Local instead shows editable boxes prefilled from that
 * config, so the endpoints can be changed. The save button reads whichever set of views is active
 * for the current selection and writes the ims, owb, rms and socket values, plus a derived
 * attachments path, into AppConfig before calling applyConfig. Nothing reaches AppConfig until the
 * button is tapped.
 */
package com.drateno.chat.releaseinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentFragment extends Fragment {
    /**
     * Its labels must match the case strings in the selection switch and the Local test in the
     * save handler.
     */
    Spinner environmentSpinner;

    /**
     * Editable copies of the five endpoints, shown only while Local is selected.
     */
    EditText imsUrlEditText;
    EditText owbUrlEditText;
    EditText rmsUrlEditText;
    EditText wscUrlEditText;
    EditText photoBaseUrlEditText;

    /**
     * Read-only views of the five endpoints, shown for every other choice; the save handler reads
     * these unless Local is selected.
     */
    TextView imsUrlTextView;
    TextView owbUrlTextView;
    TextView rmsUrlTextView;
    TextView wscUrlTextView;
    TextView photoBaseUrlTextView;

    /**
     * A TextView used as a button; an unknown label turns its clickability off and each known
     * label turns it back on.
     */
    TextView saveButton;

    /**
     * Registers both listeners; because it reads the view fields, it must run after onCreateView
     * has found them.
     */
    private void setupEnvironmentListeners() {
        environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String environment = parent.getItemAtPosition(position).toString();

                // Each selection first restores the read-only layout and enables save, so the
                // Local case only has to undo this and no layout from an earlier choice remains.
                imsUrlTextView.setVisibility(View.VISIBLE);
                owbUrlTextView.setVisibility(View.VISIBLE);
                rmsUrlTextView.setVisibility(View.VISIBLE);
                wscUrlTextView.setVisibility(View.VISIBLE);
                photoBaseUrlTextView.setVisibility(View.VISIBLE);
                imsUrlEditText.setVisibility(View.GONE);
                owbUrlEditText.setVisibility(View.GONE);
                rmsUrlEditText.setVisibility(View.GONE);
                wscUrlEditText.setVisibility(View.GONE);
                photoBaseUrlEditText.setVisibility(View.GONE);
                saveButton.setClickable(true);

                EnvironmentConfig environmentConfig = null;
                // A switch on a String compares with equals, so the labels must match exactly,
                // including case.
                switch (environment) {
                    case "Production":
                        environmentConfig = new ProductionEnvironment();
                        break;
                    case "Stage":
                        environmentConfig = new StageEnvironment();

                        break;
                    case "Development":
                        environmentConfig = new DevEnvironment();
                        break;
                    case "Local":
                        environmentConfig = new LocalEnvironment();

                        // Local reverses the default layout: the TextViews hide and the edit boxes
                        // appear.
                        imsUrlTextView.setVisibility(View.GONE);
                        owbUrlTextView.setVisibility(View.GONE);
                        rmsUrlTextView.setVisibility(View.GONE);
                        wscUrlTextView.setVisibility(View.GONE);
                        photoBaseUrlTextView.setVisibility(View.GONE);
                        imsUrlEditText.setVisibility(View.VISIBLE);
                        owbUrlEditText.setVisibility(View.VISIBLE);
                        rmsUrlEditText.setVisibility(View.VISIBLE);
                        wscUrlEditText.setVisibility(View.VISIBLE);
                        photoBaseUrlEditText.setVisibility(View.VISIBLE);

                        // The edit boxes are refilled with the Local defaults each time Local is
                        // chosen, which overwrites earlier edits; the hidden TextViews also get
                        // these defaults below.
                        imsUrlEditText.setText(environmentConfig.imsUrl);
                        owbUrlEditText.setText(environmentConfig.owbUrl);
                        rmsUrlEditText.setText(environmentConfig.rmsUrl);
                        wscUrlEditText.setText(environmentConfig.wscUrl);
                        photoBaseUrlEditText.setText(environmentConfig.photoBaseUrl);

                        break;
                    // Reached only by a label outside the four cases. It clears the ims and owb
                    // views and disables save, and the config stays null, so the copy below is
                    // skipped. The rms, socket and photo views keep their previous text.
                    default:
                        imsUrlEditText.setText("");
                        owbUrlEditText.setText("");
                        imsUrlTextView.setText("");
                        owbUrlTextView.setText("");
                        saveButton.setClickable(false);
                        break;
                }

                // Example: choosing Stage leaves the read-only views visible and copies the five
                // Stage endpoints into them.
                if (environmentConfig != null) {
                    imsUrlTextView.setText(environmentConfig.imsUrl);
                    owbUrlTextView.setText(environmentConfig.owbUrl);
                    rmsUrlTextView.setText(environmentConfig.rmsUrl);
                    wscUrlTextView.setText(environmentConfig.wscUrl);
                    photoBaseUrlTextView.setText(environmentConfig.photoBaseUrl);
                }
            }

            // Left empty, so with no selection the views keep their last contents.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values come from the TextViews, which the selection listener fills from the
                // chosen config, or for Local from the edited boxes. They go into the loaded hosts,
                // and applyConfig() hands them on to every name the network code reads.
                String environment = environmentSpinner.getSelectedItem().toString();
                // This flag decides where every value comes from: the edit boxes for Local, the
                // TextViews otherwise.
                boolean local = "Local".equals(environment);
                AppConfig.imsHost = (local ? imsUrlEditText : imsUrlTextView).getText().toString();
                AppConfig.owbHost = (local ? owbUrlEditText : owbUrlTextView).getText().toString();
                AppConfig.rmsHost = (local ? rmsUrlEditText : rmsUrlTextView).getText().toString();
                AppConfig.webSocketUrl = (local ? wscUrlEditText : wscUrlTextView).getText().toString();

                // The attachments path is built from the saved owb host, not from the photo field;
                // an owb host of h/owb gives h/owb/attachments/photos/.
                AppConfig.attachmentsPhotoUrl = AppConfig.owbHost + "/attachments/photos/";
                // Runs after all host fields are set, so it sees the complete new set of values.
                AppConfig.applyConfig();

                Toast.makeText(getActivity(), "Configuration Saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a new view tree and assigns the fields again, so the listeners always
        // bind to the current views.
        View rootView = inflater.inflate(R.layout.fragment_environment_details, container, false);

        environmentSpinner = (Spinner) rootView.findViewById(R.id.environmentSpinner);

        // Spinner Drop down elements
        List<String> environments = new ArrayList<String>();
        // Item order sets the spinner positions, and position 0, Production, is the starting
        // selection.
        environments.add("Production");
        environments.add("Stage");
        environments.add("Development");
        environments.add("Local");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, environments);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        environmentSpinner.setAdapter(dataAdapter);
        // Selects Production, which matches the config shown below before any selection callback
        // arrives.
        environmentSpinner.setSelection(0);

        imsUrlEditText = (EditText) rootView.findViewById(R.id.imsUrlETV);
        owbUrlEditText = (EditText) rootView.findViewById(R.id.owbUrlETV);
        rmsUrlEditText = (EditText) rootView.findViewById(R.id.rmsUrlETV);
        wscUrlEditText = (EditText) rootView.findViewById(R.id.wscUrlETV);
        photoBaseUrlEditText = (EditText) rootView.findViewById(R.id.photoBaseUrlETV);

        imsUrlTextView = (TextView) rootView.findViewById(R.id.imsUrlTV);
        owbUrlTextView = (TextView) rootView.findViewById(R.id.owbUrlTV);
        rmsUrlTextView = (TextView) rootView.findViewById(R.id.rmsUrlTV);
        wscUrlTextView = (TextView) rootView.findViewById(R.id.wscUrlTV);
        photoBaseUrlTextView = (TextView) rootView.findViewById(R.id.photoBaseUrlTV);

        saveButton = (TextView) rootView.findViewById(R.id.saveEnvInfoTV);

        // The starting layout matches the non-Local state that the selection handler sets.
        imsUrlTextView.setVisibility(View.VISIBLE);
        owbUrlTextView.setVisibility(View.VISIBLE);
        rmsUrlTextView.setVisibility(View.VISIBLE);
        wscUrlTextView.setVisibility(View.VISIBLE);
        photoBaseUrlTextView.setVisibility(View.VISIBLE);
        imsUrlEditText.setVisibility(View.GONE);
        owbUrlEditText.setVisibility(View.GONE);
        rmsUrlEditText.setVisibility(View.GONE);
        wscUrlEditText.setVisibility(View.GONE);
        photoBaseUrlEditText.setVisibility(View.GONE);

        // Only the ims and owb views are filled here; the other three stay as laid out until the
        // selection handler writes them.
        EnvironmentConfig environmentConfig = new ProductionEnvironment();
        imsUrlTextView.setText(environmentConfig.imsUrl);
        owbUrlTextView.setText(environmentConfig.owbUrl);

        setupEnvironmentListeners();

        return rootView;
    }

    /**
     * Base holder for one environment's endpoints; every field starts as an empty string, and each
     * subclass constructor overwrites all six.
     */
    public abstract class EnvironmentConfig {
        public String imsUrl = "";
        public String owbUrl = "";
        public String rmsUrl = "";
        public String wscUrl = "";
        public String photoBaseUrl = "";
        public String senderId = "";
    }

    /**
     * The subclasses differ only in the values their constructors assign; as inner classes, each
     * instance holds a reference to the enclosing fragment.
     */
    public class ProductionEnvironment extends EnvironmentConfig {
        public ProductionEnvironment() {
            imsUrl = "https://ims.messenger.example/ims";
            owbUrl = "https://owb.messenger.example/owb";
            rmsUrl = "https://rms.messenger.example/rms";
            wscUrl = "wss://rms.messenger.example/rms/chat";
            photoBaseUrl = "https://owb.messenger.example/owb/attachments/photos/";
            senderId = "PRODUCTION_SENDER_ID";
        }
    }

    public class StageEnvironment extends EnvironmentConfig {
        public StageEnvironment() {
            imsUrl = "https://stageims.messenger.example/ims";
            owbUrl = "https://stageowb.messenger.example/owb";
            rmsUrl = "https://stagerms.messenger.example/rms";
            wscUrl = "wss://stagerms.messenger.example/rms/chat";
            photoBaseUrl = "https://stageowb.messenger.example/owb/attachments/photos/";
            senderId = "TEST_SENDER_ID";
        }
    }

    public class DevEnvironment extends EnvironmentConfig {
        public DevEnvironment() {
            imsUrl = "https://devims.messenger.example/ims";
            owbUrl = "https://devowb.messenger.example/owb";
            rmsUrl = "https://devrms.messenger.example/rms";
            wscUrl = "wss://devrms.messenger.example/rms/chat";
            photoBaseUrl = "https://devowb.messenger.example/owb/attachments/photos/";
            senderId = "TEST_SENDER_ID";
        }
    }

    /**
     * Its values prefill the Local edit boxes, so they are starting points the user can change
     * before saving.
     */
    public class LocalEnvironment extends EnvironmentConfig {
        public LocalEnvironment() {
            imsUrl = "http://localhost.messenger.example/ims";
            owbUrl = "http://localhost.messenger.example/owb";
            rmsUrl = "https://localhost.messenger.example/rms";
            wscUrl = "wss://localhost.messenger.example/rms/chat";
            photoBaseUrl = "https://localhost.messenger.example/owb/attachments/photos/";
            senderId = "0";
        }
    }
}
