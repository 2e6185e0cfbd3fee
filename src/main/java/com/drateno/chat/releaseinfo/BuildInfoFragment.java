/*
 * Shows fixed build details in TextViews: build id, build number, source revision, version code,
 * version name and build type. Every value is a literal written into onCreateView, so the screen
 * shows the same data on each run. The lifecycle overrides only call super.
 */
package com.drateno.chat.releaseinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;

public class BuildInfoFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_build_info, container, false);

        String buildId = "2019-02-22_14-51-51 ";
        // With an empty id, the TextView keeps whatever text its layout sets.
        if (!"".equalsIgnoreCase(buildId)) {
            ((TextView) rootView.findViewById(R.id.buildIdTV)).setText(buildId);
        }

        String buildNumber = String.valueOf(577);
        ((TextView) rootView.findViewById(R.id.buildNumberTV)).setText(buildNumber);

        Integer svnRevision = 38991;
        // The boxed value is checked for null and for being positive; if either check fails, the
        // revision view is left as laid out.
        if (svnRevision != null && svnRevision > 0) {
            ((TextView) rootView.findViewById(R.id.svnRevisionNumberTV)).setText(String.valueOf(svnRevision));
        }

        String versionCode = String.valueOf(6);
        ((TextView) rootView.findViewById(R.id.versionNumberTV)).setText(versionCode);

        String versionName = String.valueOf("2.2");
        ((TextView) rootView.findViewById(R.id.versionNameTV)).setText(versionName);

        String buildType = "release";
        // An empty type would leave the layout's text in place.
        if (!buildType.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.buildTypeTV)).setText(buildType);
        }

        return rootView;
    }
}
