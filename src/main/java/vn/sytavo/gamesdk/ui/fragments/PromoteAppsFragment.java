package vn.sytavo.gamesdk.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.network.entities.mobile.PromoteApp;
import vn.sytavo.utils.SDKDebug;

/**
 * Other games tab: the promoted apps the SDK fetched at start, by name. A tap opens the app's
 * link (store page or web site) in the app that handles it.
 */
public class PromoteAppsFragment extends BaseUserFragment {

    private List<PromoteApp> mListPromoteApps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // UserActivity adds this tab only when the list is not null.
        mListPromoteApps = MYGMobileSdk.getInstance().getListPromoteApps();
        List<String> names = new ArrayList<>();
        for (PromoteApp app : mListPromoteApps) {
            names.add(app.getAppName());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(onItemAppClick);
        return listView;
    }

    AdapterView.OnItemClickListener onItemAppClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String link = mListPromoteApps.get(position).getLink();
            SDKDebug.d("PromoteAppsFragment : open " + link);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception ex) {
                SDKDebug.w(Log.getStackTraceString(ex));
            }
        }
    };
}
