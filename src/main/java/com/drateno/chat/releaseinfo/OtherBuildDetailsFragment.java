/*
 * Offers two debug tools: a switch that turns trace dumping on or off, and a button that copies
 * the app database to external storage in the background. The switch writes its state to a stored
 * preference and to the static AppConfig flag, so the change takes effect now and is also kept in
 * storage. The export shows a layout while a DatabaseExportTask runs, then hides it and reports
 * the result with a toast.
 */
package com.drateno.chat.releaseinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.database.WacDatabaseHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

public class OtherBuildDetailsFragment extends Fragment {
    Preferences preferences;

    /**
     * Shown while an export runs; it is a field so that the task's onPostExecute can hide it.
     */
    LinearLayout exportLayout;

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
        View rootView = inflater.inflate(R.layout.fragment_other_build_details, container, false);

        Switch dumpSwitch = (Switch) rootView.findViewById(R.id.dumpSwitch);
        TextView saveDumpTV = (TextView) rootView.findViewById(R.id.saveDumpDatabaseTV);
        exportLayout = (LinearLayout) rootView.findViewById(R.id.exportDbLL);

        // The switch starts from the in-memory flag, not from the stored preference.
        dumpSwitch.setChecked(AppConfig.dumpTrace);
        exportLayout.setVisibility(View.GONE);

        // Injection must finish before the switch listener can run, since that listener writes
        // through preferences.
        WACApplication.getInstance().getAppComponent().inject(this);

        dumpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("PREF_DUMP_TRACE", isChecked);
                AppConfig.dumpTrace = isChecked;
            }
        });

        saveDumpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportLayout.setVisibility(View.VISIBLE);
                new DatabaseExportTask().execute();
            }
        });

        return rootView;
    }

    /**
     * A non-static inner task, so it reaches the fragment's exportLayout and getActivity()
     * directly.
     */
    public class DatabaseExportTask extends AsyncTask<Void, Boolean, Boolean> {
        WacDatabaseHelper exporter;

        public DatabaseExportTask() {
            // Built on the calling thread, using getActivity() at construction before the background work
            // starts.
            exporter = new WacDatabaseHelper(getActivity());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success;
            // Any Exception from the copy is logged and becomes false, rather than ending the
            // task.
            try {
                exporter.copyDatabaseToExternalStorage();
                success = true;
            } catch (Exception e) {
                success = false;
                Logger.logError("OtherDetails", "error :", e);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean exported) {
            super.onPostExecute(exported);
            // The layout is hidden before the detach check, so it is cleared even when no toast
            // can be shown.
            exportLayout.setVisibility(View.GONE);
            // getActivity() returns null once the fragment is detached, and the toast is then
            // skipped.
            if (OtherBuildDetailsFragment.this.getActivity() == null)
                return;
            if (exported)
                Toast.makeText(OtherBuildDetailsFragment.this.getActivity(),
                        "Database exported successfully",
                        Toast.LENGTH_LONG).show();
            else
                Toast.makeText(OtherBuildDetailsFragment.this.getActivity(),
                        "Error occurred while exporting database",
                        Toast.LENGTH_LONG).show();
        }
    }
}
