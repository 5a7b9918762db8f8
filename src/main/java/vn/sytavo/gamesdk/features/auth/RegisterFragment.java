/*
 * Shows the registration form and forwards register, social and go-to-login taps to the
 * IAuthDelegate, while fast play is handled here through GameServices. Field validation is left to
 * the delegate side, which receives the raw text of all three fields. Layout and window width
 * follow the orientation, and a configuration change rebuilds the view tree in place, carrying the
 * typed text across. The Facebook button is disabled on tap until enableClick is called.
 */
package vn.sytavo.gamesdk.features.auth;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.FastLoginFinished;
import vn.sytavo.gamesdk.common.BaseFragment;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.entities.graph.UserSession;

public class RegisterFragment extends BaseFragment implements IClickableDelegate {

    private View mView;
    /**
     * Set only by the one-argument constructor; the register, social and go-to-login handlers use
     * it.
     */
    private IAuthDelegate authDelegate;

    private EditText editTextUsername;
    private EditText editTextPassword;
    private EditText editTextRePassword;
    private Button buttonRegister;

    private Button buttonRegisterFacebook;
    private Button buttonRegisterGoogle;

    private TextView textViewToLogin;

    private Button buttonFastPlay;

    View.OnClickListener buttonRegisterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three fields are passed as typed, including an empty confirmation, so checks
            // such as matching passwords happen in the presenter.
            authDelegate.onUserTapRegister(""+editTextUsername.getText().toString(),
                                            ""+editTextPassword.getText().toString(),
                                            ""+editTextRePassword.getText().toString());
        }
    };

    View.OnClickListener buttonRegisterFacebookClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Blocks a second Facebook tap while the flow runs; enableClick lifts it.
            buttonRegisterFacebook.setClickable(false);
            // The register screen reuses the Facebook login action; an unknown account is
            // registered after that login attempt fails with the not-registered code.
            authDelegate.onUserTapLoginFacebook();
        }
    };

    View.OnClickListener buttonRegisterGoogleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            authDelegate.onUserTapLoginGoogle();
        }
    };

    View.OnClickListener buttonToLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            authDelegate.onUserTapGoToLogin();
        }
    };

    View.OnClickListener buttonFastPlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The spinner is hidden on both outcomes; on success the activity is closed before the
            // SDK-wide callback receives the session.
            showProgress();
            GameServices.getInstance().doFastLogin(getActivity(), new FastLoginFinished() {
                @Override
                public void onSuccess(UserSession userSession) {
                    hideProgress();
                    getActivity().finish();
                    MYGMobileSdk.getInstance().getOnAuthFinished().onSuccess(userSession);
                }
                @Override
                public void onFailure(SdkResult result) {
                    hideProgress();
                    // Failures stay on this screen with a toast of the result message.
                    new MYGToast(getActivity(), result.getMessage()).show();
                }
            });
        }
    };

    public RegisterFragment() {

    }

    @SuppressLint("ValidFragment")
    public RegisterFragment(IAuthDelegate delegate) {
        this.authDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Separate layout and window width per orientation, height wrapping content; inflater is
        // the BaseFragment field.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = this.inflater.inflate(R.layout.vn_sytavo_fragment_register_l, container, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_landscape), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mView = this.inflater.inflate(R.layout.vn_sytavo_fragment_register, container, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_portrait), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initViews(mView);
        return mView;
    }

    /**
     * Binds every widget and listener to the current view tree, so it must follow each inflation.
     */
    public void initViews(View view) {
        editTextUsername    = (EditText) view.findViewById(R.id.edit_text_username);
        editTextPassword    = (EditText) view.findViewById(R.id.edit_text_password);
        editTextRePassword  = (EditText) view.findViewById(R.id.edit_text_re_password);
        buttonRegister      = (Button) view.findViewById(R.id.button_register);

        buttonRegisterFacebook  = (Button) view.findViewById(R.id.button_register_facebook);
        buttonRegisterGoogle    = (Button) view.findViewById(R.id.button_register_google);
        textViewToLogin         = (TextView) view.findViewById(R.id.text_view_to_login);
        buttonFastPlay          = (Button) view.findViewById(R.id.button_fast_play);

        buttonRegister.setOnClickListener(buttonRegisterClick);
        buttonRegisterFacebook.setOnClickListener(buttonRegisterFacebookClick);
        buttonRegisterGoogle.setOnClickListener(buttonRegisterGoogleClick);
        textViewToLogin.setOnClickListener(buttonToLoginClick);
        buttonFastPlay.setOnClickListener(buttonFastPlayClick);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidHelper.hideSoftKeyboard(getActivity());
        // All three texts are saved before the old views go away.
        String username = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();
        String repassword = editTextRePassword.getText().toString();

        ViewGroup v = (ViewGroup) getView();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mView = inflater.inflate(R.layout.vn_sytavo_fragment_register_l, v, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_landscape), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mView = inflater.inflate(R.layout.vn_sytavo_fragment_register, v, false);
            getActivity().getWindow().setLayout((int) getResources().getDimension(R.dimen.myg_screen_width_portrait), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Old children are removed before the new layout is added, and initViews rebinds the
        // fields so the restore below writes into the new views.
        v.removeAllViews();
        v.addView(mView);
        initViews(mView);
        editTextUsername.setText(username);
        editTextPassword.setText(password);
        editTextRePassword.setText(repassword);
    }

    @Override
    public void enableClick() {
        // Only the Facebook button is re-enabled, matching the only button this screen disables on
        // tap.
        buttonRegisterFacebook.setClickable(true);
    }
}
