package vn.sytavo.gamesdk.ui.fragments;

import vn.sytavo.gamesdk.common.BaseFragment;

/**
 * Base of the tabs that UserActivity hosts.
 */
public abstract class BaseUserFragment extends BaseFragment {
}
