/*
 * Hosts the sign-in screen: a pager with the login page at position 0 and the register page at
 * position 1, each built with this activity as its delegate. Each login or register tap shows
 * progress and hands the input to the presenter, which answers through onSuccess, onFailure or
 * onOpenRegisterOAuthForm. Facebook sign-in runs through the SDK's login manager and a callback
 * manager; on success a Graph "me" request fetches the profile and passes it to the presenter. The
 * close icon and back both report a cancel to the SDK's auth-finished listener, and each success
 * or failure reply also signs out of Facebook.
 */
package vn.sytavo.gamesdk.features.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONObject;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseActivity;
import vn.sytavo.gamesdk.common.adapter.ViewPagerAdapter;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.utils.SDKDebug;

public class AuthActivity extends BaseActivity implements IAuthDelegate, AuthContract.View, GoogleApiClient.OnConnectionFailedListener  {

    private static final String TAG = AuthActivity.class.getSimpleName();

    private Activity mActivity;
    private AuthContract.Presenter presenter;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ImageView imageViewClose;

    IClickableDelegate loginDelegate;
    IClickableDelegate registerDelegate;

    private CallbackManager callbackManager;
    /**
     * Request code kept for Google sign-in results; onActivityResult sends every other code to the
     * Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableCloseDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vn_sytavo_activity_auth);

        mActivity = this;
        // The presenter is set before the pages are built, so any forwarded tap finds it.
        setPresenter(new AuthPresenter(this, this));
        initViews();
        setupViewPager();
        // The SDK is initialised and callbackManager is created in onCreate, so the field is ready
        // before any Facebook tap or activity result uses it.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        initForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen comes back to the foreground.
        AndroidHelper.hideSoftKeyboard(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKDebug.w(TAG, "on Stop");
    }

    @Override
    protected void onDestroy() {
        SDKDebug.w(TAG, "on Destroy");
        // The presenter cleans up before its reference is dropped; the fields are then nulled so
        // the activity stops holding them.
        presenter.onDestroy();
        presenter = null;
        callbackManager = null;
        adapter = null;
        mActivity = null;
        super.onDestroy();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        imageViewClose = (ImageView) findViewById(R.id.image_view_close);
        imageViewClose.setOnClickListener(imageViewCloseClick);
    }

    private void initForm() {
        Intent intent = getIntent();
        // Precondition: the launching intent must carry extras, because getExtras() is used
        // directly. A missing CODE_REQUEST key reads as 0.
        int targetForm = intent.getExtras().getInt(MYGMobileSdk.CODE_REQUEST);
        // Only 1 opens the register page; 0 and any other value, such as 5, open the login page.
        switch (targetForm) {
            case 0 :
                targetForm(0);
                break;
            case 1 :
                targetForm(1);
                break;
            default:
                /*Show login form is default*/
                targetForm(0);
                break;
        }
    }
    private void targetForm(int form_position) {
        // Positions follow the order of the addFrag calls in setupViewPager: 0 is login and 1 is
        // register.
        viewPager.setCurrentItem(form_position);
    }

    private void setupViewPager(){
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
        }
        setupViewPager(viewPager);
    }

    //region ================IMPLEMENT AUTH VIEW==========
    public void setupViewPager(ViewPager viewPager) {

        LoginFragment loginFragment = new LoginFragment(this);
        RegisterFragment registerFragment = new RegisterFragment(this);

        // The fragments are kept as click delegates so clickableButtonFacebook can re-enable the
        // buttons on whichever page is showing.
        loginDelegate = loginFragment;
        registerDelegate = registerFragment;

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(loginFragment, getString(R.string.myg_tab_title_login));
        adapter.addFrag(registerFragment, getString(R.string.myg_tab_title_register));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed()
    {
        // Backing out counts as a cancelled sign-in. The SDK's auth-finished listener, when one is
        // set, receives onCancel.
        super.onBackPressed();
        if(MYGMobileSdk.getInstance().getOnAuthFinished() != null){
            MYGMobileSdk.getInstance().getOnAuthFinished().onCancel();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKDebug.e("LoginFragment : onActivityResult");
        //on click facebook
        if (requestCode != RC_SIGN_IN) {
            // The callback manager then hands Facebook login results to facebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserTapLogin(String username, String password) {
        SDKDebug.w("AuthActivity:onUserTapLogin call presenter");
        // Progress is shown before the request; onSuccess and onFailure hide it again.
        showProgress();
        presenter.requestLogin(username, password);
    }
    @Override
    public void onUserTapRegister(String username, String password, String re_password) {
        showProgress();
        presenter.requestRegister(username, password, re_password);
    }

    @Override
    public void onUserTapGoToRegister() {
        // 1 is the register page's position in the pager.
        targetForm(1);
    }
    @Override
    public void onUserTapGoToLogin() {
        targetForm(0);
    }
    @Override
    public void onUserTapLoginGoogle(){
        //TODO: check google login
        presenter.requestLoginGoogle("","","");
    }
    @Override
    public void onUserTapLoginFacebook(){
        // The login result arrives later through onActivityResult, so facebookCallback, registered
        // just after the login starts, still receives it.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    public void setPresenter(AuthContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A failed reply hides progress, shows the message as a toast, re-enables the current page's
     * buttons and signs out of Facebook before the next attempt.
     */
    @Override
    public void onFailure(String message) {
        hideProgress();
        new MYGToast(this, message).show();
        clickableButtonFacebook();
        logoutOAuth();
    }

    @Override
    public void onSuccess() {
        hideProgress();
        logoutOAuth();
        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onOpenRegisterOAuthForm() {
        // Asks for a username to finish an OAuth registration. The dialog ignores back and outside
        // taps, so it closes only through OK, Cancel or its close icon.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.vn_sytavo_dialog_register_oauth, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final EditText editTextUsername = (EditText) dialogView.findViewById(R.id.edit_text_user_name_oauth);
        final ImageView imageViewClose = (ImageView) dialogView.findViewById(R.id.image_view_close);

        dialogBuilder.setPositiveButton(getResources().getString(R.string.myg_ok), new DialogInterface.OnClickListener() {
            // OK sends the typed text unchanged to the presenter, shows progress and signs out of
            // Facebook at once; the presenter's reply comes later.
            public void onClick(DialogInterface dialog, int whichButton) {
                /*on register oauth*/
                presenter.requestRegisterOAuth(editTextUsername.getText().toString());
                showProgress();
                logoutOAuth();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.myg_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                hideProgress();
                logoutOAuth();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // The close icon only dismisses the dialog and hides progress; unlike Cancel, it does not
        // sign out of Facebook.
        imageViewClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                hideProgress();
            }
        });
        dialog.show();

    }
    //endregion

   //region =============ON CLICK EVENT=============

    View.OnClickListener imageViewCloseClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The same cancel report as in onBackPressed, this time for the close icon.
            if(MYGMobileSdk.getInstance().getOnAuthFinished() != null){
                MYGMobileSdk.getInstance().getOnAuthFinished().onCancel();
            }
            finish();
        }
    };


    //region FACEBOOK LOG IN IMPLEMENT FACEBOOK LOGIN RESPONE
    //region Implement Facebook call back
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            try {
                AccessToken accessToken = loginResult.getAccessToken();
                // Fetches the signed-in user's own Graph profile asynchronously; onCompleted runs
                // when the response arrives.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                        // Every field defaults to an empty string, so a missing name, email or
                        // picture still leads to a login request with the other values filled in.
                        String fb_email = "",fb_id = "",fb_name="", fb_avatar="";
                        // A null user skips the login request entirely and leaves progress and
                        // buttons as they are.
                        if (user != null) {
                            try {
                                fb_id = user.getString("id");
                                if(user.has("picture")){
                                    fb_avatar = user.getJSONObject("picture").getJSONObject("data").getString("url");
                                    SDKDebug.w("url avatar: " + fb_avatar);
                                }
                                if(user.has("name")) fb_name = user.getString("name");
                                if(user.has("email")) fb_email = user.getString("email");
                            } catch (Exception e) {
                                SDKDebug.w(Log.getStackTraceString(e));
                            }
                            SDKDebug.w(TAG, "Get facebook info success, call do login oauth");
                            showProgress();
                            clickableButtonFacebook();
                            presenter.requestLoginFacebook(fb_email, fb_name, fb_id, fb_avatar);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for the picture at large size; the nested picture.data.url path read above
                // comes from this field.
                parameters.putString("fields", "id, name, email, picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }catch (Exception ex){
                SDKDebug.e(Log.getStackTraceString(ex));
                new MYGToast(mActivity, "Login Facebook Failed.").show();
            }

        }

        @Override
        public void onCancel() {
            SDKDebug.i("facebook cancel");
            // A cancelled Facebook login only re-enables the buttons, with no toast.
            clickableButtonFacebook();
        }

        @Override
        public void onError(FacebookException exception) {
            hideProgress();
            clickableButtonFacebook();
            SDKDebug.e(exception.toString());
            new MYGToast(mActivity, "Login Facebook Failed: " + exception.toString()).show();
        }
    };

    /// GÁN LẠI LICK CHO BUTTON FACEBOOK, GOOGLE KHI KHỞI ĐỘNG LẠI
    private void clickableButtonFacebook(){
        // Re-enables only the buttons of the page now showing; the other page is left as it is.
        int currentPosition = viewPager.getCurrentItem();
        switch (currentPosition) {
            case 0 :
                loginDelegate.enableClick();
                break;
            case 1 :
                registerDelegate.enableClick();
                break;
        }
    }

    private void logoutOAuth(){
        // LoginManager is used only after the Facebook SDK reports it is initialised.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }
    //endregion
   //endregion
}
