/*
 * Shows the username/password login form and forwards each tap to the IAuthDelegate, except fast
 * play and forgot password, which it handles itself. Facebook and Google taps disable their button
 * until enableClick turns it back on. The layout and window width follow the orientation, and on a
 * configuration change the view tree is rebuilt in place with the typed text carried over.
 * initViews must run after each inflation, since it binds the fields and listeners to the current
 * views.
 */
package vn.sytavo.gamesdk.features.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.FastLoginFinished;
import vn.sytavo.gamesdk.common.BaseFragment;
import vn.sytavo.gamesdk.common.OpenWebviewActivity;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.helper.URLHelper;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.utils.SDKDebug;

public class LoginFragment extends BaseFragment implements IClickableDelegate {
    private View mView;
    /**
     * Set only by the one-argument constructor; every delegate-based click handler uses it.
     */
    private IAuthDelegate authDelegate;

    private AutoCompleteTextView editTextUsername;
    private EditText editTextPassword;
    private Button buttonLogin;
    private TextView textViewToRegister;
    private TextView textViewForgotPassword;

    private Button buttonLoginFacebook;
    private Button buttonLoginGoogle;

    private Button buttonFastPlay;

    /**
     * Last signed-in cache entry, used only to prefill the form.
     */
    private UserCache mUserCache;

    View.OnClickListener buttonLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SDKDebug.w("user click on button login");
            // getText().toString() gives non-null text, passed untrimmed, so spaces count as input
            // for the presenter's empty checks.
            authDelegate.onUserTapLogin("" + editTextUsername.getText().toString(),
                    "" + editTextPassword.getText().toString());
        }
    };

    View.OnClickListener buttonToRegisterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            authDelegate.onUserTapGoToRegister();
        }
    };

    View.OnClickListener buttonLoginFacebookClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled first so a repeated tap cannot start a second Facebook flow; enableClick
            // restores it.
            buttonLoginFacebook.setClickable(false);
            authDelegate.onUserTapLoginFacebook();
        }
    };

    View.OnClickListener buttonLoginGoogleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            buttonLoginGoogle.setClickable(false);
            authDelegate.onUserTapLoginGoogle();
        }
    };

    View.OnClickListener buttonFastPlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The spinner is hidden on both outcomes.
            showProgress();
            GameServices.getInstance().doFastLogin(getActivity(), new FastLoginFinished() {
                @Override
                public void onSuccess(UserSession userSession) {
                    hideProgress();
                    // Acts only while the fragment is still visible and attached, so a result
                    // arriving after the user left just hides the spinner.
                    if (isVisible() && getActivity() != null) {
                        // The auth activity is closed before the SDK-wide callback receives the
                        // session.
                        getActivity().finish();
                        MYGMobileSdk.getInstance().getOnAuthFinished().onSuccess(userSession);
                    }
                }
                @Override
                public void onFailure(SdkResult result) {
                    hideProgress();
                    new MYGToast(getActivity(), result.getMessage()).show();
                }
            });
        }
    };

    View.OnClickListener buttonForgotPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the change-password page in the SDK web view, titled from resources.
            Intent intent = new Intent(getActivity(), OpenWebviewActivity.class);
            intent.putExtra(OpenWebviewActivity.BUNDLE_HEADER_NAME, getResources().getString(R.string.myg_title_change_password));
            intent.putExtra(OpenWebviewActivity.BUNDLE_URL_WEB, URLHelper.urlChangePassword());
            startActivity(intent);
        }
    };

    public LoginFragment() {

    }

    @SuppressLint("ValidFragment")
    public LoginFragment(IAuthDelegate delegate) {
        this.authDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Landscape and portrait use separate layouts and window widths, and height always wraps
        // content; this.inflater is the BaseFragment field, not the parameter.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = this.inflater.inflate(R.layout.vn_sytavo_fragment_login_l, container, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_landscape), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mView = this.inflater.inflate(R.layout.vn_sytavo_fragment_login, container, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_portrait), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initViews(mView);
        // Previously cached usernames feed the autocomplete suggestions.
        List<String> listUsername = UserCache.getListUsername();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, listUsername);
        editTextUsername.setAdapter(adapter);
        mUserCache = UserCache.getCurrentUser();
        // Prefill needs both a current user and its session; username and password are each filled
        // only when present.
        if (mUserCache != null && mUserCache.getUserSession() != null) {
            if (mUserCache.getUserSession().getUser() != null) {
                editTextUsername.setText(mUserCache.getUserSession().getUser());
            }
            if (mUserCache.getPassword() != null) {
                editTextPassword.setText(mUserCache.getPassword());
            }
        }

        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Text is read out before the old views are thrown away, then written into the new ones.
        AndroidHelper.hideSoftKeyboard(getActivity());
        String username = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();

        // The fragment's root is reused as the container; its children are replaced instead of the
        // fragment being recreated.
        ViewGroup v = (ViewGroup) getView();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.vn_sytavo_fragment_login_l, v, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_landscape), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mView = inflater.inflate(R.layout.vn_sytavo_fragment_login, v, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_portrait), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Removing before adding leaves only the new layout; initViews then rebinds every field
        // and listener, otherwise the fields would still point at the removed views.
        v.removeAllViews();
        v.addView(mView);
        initViews(mView);
        editTextUsername.setText(username);
        editTextPassword.setText(password);
    }

    /**
     * Called after each inflation; the casts assume the layout ids match these widget types, and
     * the same listener objects are attached to whichever views are current.
     */
    public void initViews(View view) {
        editTextUsername    = (AutoCompleteTextView) view.findViewById(R.id.edit_text_username);
        editTextPassword    = (EditText) view.findViewById(R.id.edit_text_password);
        buttonLogin         = (Button) view.findViewById(R.id.button_login);
        textViewToRegister  = (TextView) view.findViewById(R.id.textview_to_register);
        buttonLoginFacebook = (Button) view.findViewById(R.id.button_login_facebook);
        buttonLoginGoogle   = (Button) view.findViewById(R.id.button_login_google);
        buttonFastPlay      = (Button) view.findViewById(R.id.button_fast_play);
        textViewForgotPassword = (TextView) view.findViewById(R.id.textview_forgot_password);
        buttonLogin.setOnClickListener(buttonLoginClick);
        textViewToRegister.setOnClickListener(buttonToRegisterClick);
        buttonLoginFacebook.setOnClickListener(buttonLoginFacebookClick);
        buttonLoginGoogle.setOnClickListener(buttonLoginGoogleClick);
        buttonFastPlay.setOnClickListener(buttonFastPlayClick);
        textViewForgotPassword.setOnClickListener(buttonForgotPasswordClick);
    }

    @Override
    public void enableClick() {
        // Undoes the setClickable(false) done by the Facebook and Google taps.
        buttonLoginFacebook.setClickable(true);
        buttonLoginGoogle.setClickable(true);
    }
}
