package vn.sytavo.gamesdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the SDK fragments. Keeps the inflater and container of onCreateView for subclasses
 * that inflate again later (onConfigurationChanged), and shows progress through the host
 * activity's dialog.
 */
public class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected ViewGroup container;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses call this first and inflate their own view.
        this.inflater = inflater;
        this.container = container;
        return null;
    }

    protected void showProgress() {
        // A callback can arrive after the fragment left its activity: then there is nothing to show.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    protected void hideProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }
}
