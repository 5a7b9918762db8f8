/*
 * Shows the signed-in user's profile and lets the user edit it, add and activate a mobile number,
 * change the password, switch or add accounts, and log out. All server work goes through a
 * ProfilePresenter created in onCreate. Click listeners send requests to it, and it answers
 * through the IProfileView callbacks, which update the views. The loaded UserProfileData is kept
 * in mUserProfileData, and its confirm code picks one of three mobile display states; several
 * handlers do nothing until it is set. The password error callbacks write into fields that exist
 * only after the change-password dialog has been built.
 */
package vn.sytavo.gamesdk.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.viewscustom.MYGToast;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.features.auth.AuthActivity;
import vn.sytavo.gamesdk.presenter.IProfilePresenter;
import vn.sytavo.gamesdk.presenter.impl.ProfilePresenter;
import vn.sytavo.gamesdk.ui.adapter.SpinnerAdapter;
import vn.sytavo.gamesdk.ui.dialog.ListAccountDialog;
import vn.sytavo.gamesdk.ui.dialog.LogoutDialog;
import vn.sytavo.gamesdk.ui.view.IProfileView;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.utils.SDKDebug;

public class ProfileFragment extends BaseUserFragment implements IProfileView {

	/**
	 * Delay in milliseconds before onStart scrolls the profile back to the top.
	 */
	private final int DURATION_SMOOTH_TO_TOP = 200;
	/**
	 * Root of the inflated layout. setupConfiguration assigns it and initViews reads every view
	 * field from it, so inflation has to happen first.
	 */
	private View mView;
	private ScrollView scrollViewProfile;

	private ImageView imageViewAvatar;
	private TextView textViewAccount;
	private EditText editTextName, editTextEmail, editTextBirthday,
			editTextMobile, editTextAddress;
	private Spinner spinnerGender;
	private Button buttonEdit, buttonUpdate, buttonCancel, buttonAddAcount,
			buttonSwitchAccount, buttonChangePassword, buttonLogout;

	// textview dưới textview điện thoại
	TextView textViewEnterMobile, textViewEnterAccept, textViewActiveMobile,textViewMobileDone;
	ImageView imageViewMobileDone;

	private IProfilePresenter presenter;

	/**
	 * Set to today's date each time the birthday picker opens, so the picker always starts at the
	 * current day and not at the date already in the field.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Selected spinner position, which is also sent to the server as the gender value in decimal
	 * form. It is set from the loaded profile and by the spinner listener.
	 */
	private int mGender = 0;

	/**
	 * Last profile the presenter delivered. It stays null until onRequestProfileFinish, and the
	 * edit, cancel and activation handlers check it before use.
	 */
	UserProfileData mUserProfileData;

	/**
	 * Built once here from the gender string array; each setUpSpinnerAdapter call wraps it in a
	 * new SpinnerAdapter.
	 */
	private ArrayAdapter<CharSequence> adapterGender;

	private String[] arr_gender;
	
	
	
	

	/**
	 * Created in showChangePasswordDialog. The three password fields below belong to that dialog
	 * and are replaced each time it is shown.
	 */
	AlertDialog dialogChangePassword;
	EditText editTextOldPassword;
	EditText editTextNewPassword;
	EditText editTextReNewPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// presenter and adapterGender have to exist before onCreateView, which uses both.
		presenter = new ProfilePresenter(this);
		arr_gender = getResources()
				.getStringArray(R.array.myg_array_gender);
		adapterGender = new ArrayAdapter<CharSequence>(getActivity(),
				R.layout.vn_sytavo_item_gender, arr_gender);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// setupConfiguration assigns mView, then initViews binds the fields. The spinner setup
		// needs spinnerGender to be bound already, and the answer to requestProfile arrives in
		// onRequestProfileFinish.
		setupConfiguration(container);

		initViews(mView);

		// An exception here is only logged, so the view is still returned even if loading fails to
		// start.
		try {
			setUpSpinnerAdapter(false);
			presenter.requestProfile();
		} catch (Exception e) {
			SDKDebug.e(Log.getStackTraceString(e));
		}

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posting on the scroll view runs the scroll after the given delay, once the view is on
		// screen.
		scrollViewProfile.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollViewProfile.smoothScrollTo(0, 0);
			}
		}, DURATION_SMOOTH_TO_TOP);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AndroidHelper.hideSoftKeyboard(getActivity());

		// Current texts are read before the layout is inflated again so they can be written back
		// into the same fields afterwards.
		String account = textViewAccount.getText().toString();
		String fullName = editTextName.getText().toString();
		String email = editTextEmail.getText().toString();
		String birthday = editTextBirthday.getText().toString();
		String mobile = editTextMobile.getText().toString();
		String address = editTextAddress.getText().toString();

		ViewGroup v = (ViewGroup) getView();
		setupConfiguration(v);

		textViewAccount.setText(account + "");
		editTextName.setText(fullName + "");
		editTextEmail.setText(email + "");
		editTextBirthday.setText(birthday + "");
		editTextMobile.setText(mobile + "");
		editTextAddress.setText(address + "");
	}

	private void setupConfiguration(ViewGroup container) {

		// Inflates the profile layout into mView without attaching it to container, using the
		// inflater field that is not declared in this class.
		mView = inflater.inflate(R.layout.vn_sytavo_fragment_profile_l, container,false);

	}

	@Override
	public void onRequestProfileFinish(UserProfileData userProfileData) {
		// Stored before display so later handlers can read the confirm code and account name. A
		// failure while filling the views is only logged.
		mUserProfileData = userProfileData;

		try {

			setupUserProfile(userProfileData);

		} catch (Exception ex) {
			SDKDebug.e(Log.getStackTraceString(ex));
		}

	}

	@Override
	public void onUpdateProfileFinish(String message) {
		new MYGToast(getActivity(), message).show();
		// The typed number becomes the stored mobile. With a non-empty field, the activate link
		// shows unless the confirm code is 2 or 5; an empty field leaves the link as it was.
		mUserProfileData.setMobile(editTextMobile.getText().toString());
		if(!TextUtils.isEmpty(editTextMobile.getText().toString())){
			if(mUserProfileData.getConfirmCode() == 2 || mUserProfileData.getConfirmCode() == 5){
				textViewActiveMobile.setVisibility(View.GONE);
			}else textViewActiveMobile.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShowListUsers(List<UserCache> listUserCache) {
		// A null list shows nothing. Otherwise the dialog receives the presenter, so picking an
		// account goes back through it.
		if (listUserCache != null) {
			ListAccountDialog.show(getActivity(), listUserCache, presenter);
		}
	}

	@Override
	public void onSwitchUserSuccess() {
		// Finishing the host activity closes the profile screen after a successful switch.
		getActivity().finish();
	}

	@Override
	public void onSwitchUserFailure(boolean isShowAuthForm, String message) {

		new MYGToast(getActivity(), message).show();
		SDKDebug.d("ProfileFragment : onSwitchUserFailure : msg : " + message);

		// The sign-in screen opens only when asked, with request code 0, the same request the
		// add-account button sends.
		if (isShowAuthForm == true) {
			Intent intent = new Intent(getActivity(), AuthActivity.class);
			intent.putExtra(MYGMobileSdk.CODE_REQUEST, 0);
			startActivity(intent);
		}
	}

	@Override
	public void onOldPasswordEmpty() {
		// Each validation callback first clears all three errors, so only the latest message
		// shows. These callbacks rely on the change-password dialog having been shown, because the
		// fields come from it.
		clearErrorChangePassword();
		editTextOldPassword
				.setError(getString(R.string.myg_err_password_old_empty));

	}

	@Override
	public void onNewPasswordLengthError() {
		clearErrorChangePassword();
		editTextNewPassword
				.setError(getString(R.string.myg_err_password_new_length_error));

	}

	@Override
	public void onReNewPasswordLengthError() {
		clearErrorChangePassword();
		editTextReNewPassword
				.setError(getString(R.string.myg_err_password_re_new_length_error));

	}

	@Override
	public void onRePasswordNotSame() {
		clearErrorChangePassword();
		editTextReNewPassword
				.setError(getString(R.string.myg_err_re_password_not_same));
	}

	@Override
	public void onChangePasswordSuccess(String message) {
		// Success dismisses the dialog and shows a fixed success string in place of the server
		// message. On error the dialog stays open for another try.
		dialogChangePassword.dismiss();
		new MYGToast(getActivity(),
				getString(R.string.myg_msg_password_change_success)).show();
	}

	@Override
	public void onChangePasswordError(String message) {
		new MYGToast(getActivity(), message).show();

	}

	@Override
	public void onLogoutFinish(UserSession userSession) {
		// The activity finishes, the widget is hidden, and then the host app's widget callback
		// receives the session.
		getActivity().finish();
		MYGMobileSdk.getInstance().doHideWidget();
		MYGMobileSdk.getInstance().getWidgetCallback().onLogout(userSession);
	}

	@Override
	public void showProgressDialog() {
		showProgress();
	}

	@Override
	public void hideProgressDialog() {
		hideProgress();
	}

	@Override
	public void onUpdateMobileNumberSuccess() {
		// Ends the progress that textViewEnterAcceptClick started; onFailure ends it on the error
		// path.
		hideProgress();
		// The stored mobile, if the profile was loaded, is updated locally and the field is locked.
		// The activate link is shown because the new number still needs activation.
		if (mUserProfileData != null) mUserProfileData.setMobile(editTextMobile.getText().toString());
		textViewActiveMobile.setVisibility(View.VISIBLE);
		editTextMobile.setVisibility(View.VISIBLE);
		editTextMobile.setEnabled(false);
		textViewEnterAccept.setVisibility(View.GONE);
		textViewEnterMobile.setVisibility(View.GONE);
		textViewMobileDone.setVisibility(View.GONE);
		imageViewMobileDone.setVisibility(View.GONE);

	}

	@Override
	public void onFailure(String message) {
		// Also ends progress started before a request, then shows the server message.
		hideProgress();
		new MYGToast(getActivity(), message).show();

	}

	private void setupUserProfile(UserProfileData userProfileData) {
		if (userProfileData != null) {
			SDKDebug.w(userProfileData.toString());
			textViewAccount.setText(userProfileData.getAccountName());

			if (userProfileData.getName() != null) {

				// Name and address are parsed as HTML, so entities or tags in the server value
				// display as formatted text. A null value gives an empty field.
				editTextName.setText(Html.fromHtml(userProfileData.getName()));
			} else
				editTextName.setText("");

			if (userProfileData.getAddress() != null) {

				editTextAddress.setText(Html.fromHtml(userProfileData
						.getAddress()));
			} else
				editTextAddress.setText("");

			// A null, empty or "01/01/0001" birthday is shown as "01/01/1975", so the field is
			// never blank after loading.
			if (userProfileData.getBirthday() != null
					&& !userProfileData.getBirthday().equals("01/01/0001")&& !userProfileData.getBirthday().equals("")) {
				editTextBirthday.setText(userProfileData.getBirthday());

			} else editTextBirthday.setText("01/01/1975");
			
			if (userProfileData.getEmail() != null) {
				editTextEmail.setText(userProfileData.getEmail());
			} else
				editTextEmail.setText("");

			displayMobileByStatus(userProfileData.getMobile(),
					userProfileData.getConfirmCode());

			// The avatar is loaded with Picasso only for a non-null, non-empty URL. Otherwise the
			// layout's own image stays.
			if (userProfileData.getPicture() != null
					&& !TextUtils.equals("", userProfileData.getPicture())) {
				Picasso.with(getActivity())
						.load(userProfileData.getPicture()).into(imageViewAvatar);

			}
			
			// The server gender is used directly as the spinner position; for example, 1 selects
			// the second entry of the gender array.
			mGender = userProfileData.getGender();
			SDKDebug.w("value of gender from server: "+mGender);
			 spinnerGender.setSelection(mGender);
		}

	}

	/**
	 * Switches the form between view mode and edit mode. The five text fields, the spinner, and
	 * the edit button versus the update/cancel pair are toggled together.
	 */
	private void setEditableState(boolean editable) {
		editTextName.setEnabled(editable);
		editTextEmail.setEnabled(editable);
		editTextBirthday.setEnabled(editable);
		editTextMobile.setEnabled(editable);
		editTextAddress.setEnabled(editable);

		// Replaces the spinner adapter and sets the enabled state; see setUpSpinnerAdapter.
		setUpSpinnerAdapter(editable);

		if (editable) {
			buttonEdit.setVisibility(View.GONE);
			buttonUpdate.setVisibility(View.VISIBLE);
			buttonCancel.setVisibility(View.VISIBLE);
		} else {
			buttonEdit.setVisibility(View.VISIBLE);
			buttonUpdate.setVisibility(View.GONE);
			buttonCancel.setVisibility(View.GONE);

		}
	}
	
	
	View.OnClickListener buttonEditClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Does nothing until the profile is loaded. Codes 2 and 5 keep the number hidden and
			// uneditable, and any other code lets the user edit it.
			if (mUserProfileData == null) return;
			if (mUserProfileData.getConfirmCode() == 2|| mUserProfileData.getConfirmCode() == 5) {
				textViewMobileDone.setVisibility(View.VISIBLE);
				imageViewMobileDone.setVisibility(View.VISIBLE);
				editTextMobile.setVisibility(View.GONE);
				textViewEnterMobile.setVisibility(View.GONE);
				textViewEnterAccept.setVisibility(View.GONE);
			} else {
				editTextMobile.setVisibility(View.VISIBLE);
				editTextMobile.setEnabled(true);
				textViewEnterMobile.setVisibility(View.GONE);
				textViewEnterAccept.setVisibility(View.GONE);
				textViewMobileDone.setVisibility(View.GONE);
				imageViewMobileDone.setVisibility(View.GONE);
			}
			 // The rest of the form is unlocked after the mobile views are set. This call also
			 // enables editTextMobile when it is hidden for codes 2 and 5.
			 setEditableState(true);
		}
	};

	View.OnClickListener buttonUpdateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Only the mobile field is checked, for a length of 10 to 12 characters inclusive. A
			// 10-character number passes; a 9-character or empty one shows the error toast and
			// nothing is sent.
			if(editTextMobile.getText().toString().length() >= 10 && editTextMobile.getText().toString().length() <= 12)
			{
				// Argument order is name, gender position as a string, address, mobile, email,
				// birthday. The result arrives in onUpdateProfileFinish.
				presenter.requestupdateProfile(editTextName.getText()
						.toString(), String.valueOf(mGender), editTextAddress
						.getText().toString(), editTextMobile.getText()
						.toString(), editTextEmail.getText().toString(),
						editTextBirthday.getText().toString());
						// The form locks right after sending, without waiting for the result.
						setEditableState(false);
			} else {new MYGToast(getActivity(),"Số điện thoại không hợp lệ.").show();}
		}

	};

	View.OnClickListener buttonCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setEditableState(false);
			if(mUserProfileData != null){
				// With no stored number, cancel shows the enter-mobile link again and hides the
				// empty field.
				if (TextUtils.isEmpty(mUserProfileData.getMobile())) {
					textViewEnterMobile.setVisibility(View.VISIBLE);
					editTextMobile.setVisibility(View.GONE);
				}
			}
		}

	};

	View.OnClickListener addAcountClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), AuthActivity.class);
			// Request code 0 opens the auth screen for signing in another account.
			intent.putExtra(MYGMobileSdk.CODE_REQUEST, 0);
			getActivity().startActivity(intent);
		}
	};

	View.OnClickListener switchAccountClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The presenter answers through onShowListUsers with the cached accounts.
			presenter.requestShowListUsers();
		}
	};

	View.OnClickListener changePasswordClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showChangePasswordDialog();
		}
	};
	
	View.OnClickListener logoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// The logout dialog receives the presenter, and a confirmed logout ends in
				// onLogoutFinish.
				LogoutDialog.show(getActivity(), presenter);
			} catch (Exception ex) {
				SDKDebug.e(Log.getStackTraceString(ex));
			}
		}
	};

	View.OnClickListener editTextBirthDayClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Pads the day and the 1-based month to two digits. For example, day
							// 5, monthOfYear 0 and year 1990 give "05/01/1990"; DatePicker months
							// are 0-based, hence the +1.
							String birthDay = ((dayOfMonth < 10) ? "0"
									+ dayOfMonth : "" + dayOfMonth)
									+ "/"
									+ (((monthOfYear + 1) < 10) ? "0"
											+ (monthOfYear + 1)
											: "" + (monthOfYear + 1)) + "/"
									+ year;

							editTextBirthday.setText(birthDay + "");

						}
					}, mYear, mMonth, mDay);
			datePickerDialog.show();
		}
	};

	@SuppressLint("Recycle")
	View.OnClickListener textViewEnterMobileClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Shows the empty mobile field with its accept link and hides the enter, activate and
			// done views.
			textViewEnterAccept.setVisibility(View.VISIBLE);
			editTextMobile.setVisibility(View.VISIBLE);
			editTextMobile.setEnabled(true);
			textViewEnterMobile.setVisibility(View.GONE);
			textViewActiveMobile.setVisibility(View.GONE);
			textViewMobileDone.setVisibility(View.GONE);
			imageViewMobileDone.setVisibility(View.GONE);
			
			// The Handler posts to the thread that ran the click. The down and up events, at
			// coordinates 0,0 with the same timestamps, are sent 200 ms later.
			final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
				        //simulate a tap so the mobile field takes focus
				        editTextMobile.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				        editTextMobile.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
						
					}

				}, 200);
			
			
		}
	};

	View.OnClickListener textViewEnterAcceptClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		
			
			// Applies the same 10 to 12 character check. The progress shown here is ended by
			// onUpdateMobileNumberSuccess or onFailure.
			if(editTextMobile.getText().toString().length() >= 10 && editTextMobile.getText().toString().length() <= 12){
				showProgress();
				presenter.requestUpdateMobileNumber(editTextMobile.getText().toString());
			} else new MYGToast(getActivity(),"Số điện thoại không hợp lệ.").show();
			
		}
	};

	View.OnClickListener textViewActiveMobileClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Nothing opens until the profile has loaded; see showActiveMobileNumberDialog.
			showActiveMobileNumberDialog();

		}
	};

	/**
	 * Builds a non-cancelable dialog from the change-password layout and puts its three fields in
	 * the class fields, so the presenter's validation callbacks can mark them. Only Close or a
	 * successful change dismisses it.
	 */
	private void showChangePasswordDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(
				R.layout.vn_sytavo_dialog_change_password, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(false);

		editTextOldPassword = (EditText) dialogView
				.findViewById(R.id.edit_text_old_password);
		editTextNewPassword = (EditText) dialogView
				.findViewById(R.id.edit_text_new_password);
		editTextReNewPassword = (EditText) dialogView
				.findViewById(R.id.edit_text_re_new_password);
		Button buttonUpdate = (Button) dialogView
				.findViewById(R.id.button_update);
		Button buttonClose = (Button) dialogView
				.findViewById(R.id.button_close);

		// Listeners are attached after show, on views the dialog now holds.
		dialogChangePassword = dialogBuilder.create();
		dialogChangePassword.show();

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogChangePassword.dismiss();
			}
		});

		buttonUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends all three values unchanged. Checks for empty, length and match are left to
				// the presenter, which answers through the error callbacks above.
				presenter.requestChangePassword(editTextOldPassword.getText()
						.toString(), editTextNewPassword.getText().toString(),
						editTextReNewPassword.getText().toString());

			}
		});

	}

	AlertDialog dialogActiveMobile;

	private void showActiveMobileNumberDialog() {
		// The dialog opens only once the profile has loaded, because the account name comes from
		// mUserProfileData.
		if (mUserProfileData != null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View dialogView = inflater.inflate(
					R.layout.vn_sytavo_dialog_active_mobile, null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setCancelable(false);

			TextView textViewUseMobileNumber = (TextView) dialogView
					.findViewById(R.id.text_view_user_number);
			TextView textViewActiveUsername = (TextView) dialogView
					.findViewById(R.id.text_view_active_username);
			ImageView imageViewClose = (ImageView) dialogView
					.findViewById(R.id.image_view_close);
			TextView textViewTitleHeader = (TextView) dialogView
					.findViewById(R.id.text_view_title_header_regular);
			textViewTitleHeader.setText("Kích hoạt Số điện thoại");

			// Shows the number currently in the mobile field, which can differ from the stored
			// one.
			textViewUseMobileNumber
					.setText(String
							.format(getString(R.string.myg_use_mobile_number),
									editTextMobile.getText().toString()));
			textViewActiveUsername.setText(String.format(
					getString(R.string.myg_username_active),
					mUserProfileData.getAccountName()));

			dialogActiveMobile = dialogBuilder.create();
			dialogActiveMobile.show();

			textViewActiveUsername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the username opens an SMS composer with a fixed recipient and the
					// body "MG ACTIVE " plus the account name. An exception from startActivity,
					// such as no app handling the intent, is only logged.
					String message = "MG ACTIVE " + mUserProfileData.getAccountName();
					String mobile = "8138";

					try {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.putExtra("address", mobile);
						smsIntent.putExtra("sms_body", message);
						startActivity(smsIntent);
					} catch (Exception ex) {
						SDKDebug.w(Log.getStackTraceString(ex));
					}
				}
			});

			imageViewClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogActiveMobile.dismiss();

				}
			});
		}

	}

	/**
	 * Binds every view field from the given root and attaches the click listeners. It has to run
	 * after mView is inflated and before any other method touches the views.
	 */
	private void initViews(View view) {
		textViewEnterMobile = (TextView) view
				.findViewById(R.id.text_view_enter_mobile);
		textViewEnterAccept = (TextView) view
				.findViewById(R.id.text_view_enter_accept);
		textViewActiveMobile = (TextView) view
				.findViewById(R.id.text_view_active_mobile);
		textViewMobileDone = (TextView) view
				.findViewById(R.id.text_view_mobile_done);
		imageViewMobileDone = (ImageView) view
				.findViewById(R.id.image_view_mobile_done);
		
		scrollViewProfile = (ScrollView) view
				.findViewById(R.id.scroll_view_profile);
		imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
		textViewAccount = (TextView) view.findViewById(R.id.text_view_account);
		editTextName = (EditText) view.findViewById(R.id.edit_text_name);
		editTextEmail = (EditText) view.findViewById(R.id.edit_text_email);
		editTextBirthday = (EditText) view
				.findViewById(R.id.edit_text_birthday);
		editTextMobile = (EditText) view.findViewById(R.id.edit_text_mobile);

		editTextAddress = (EditText) view.findViewById(R.id.edit_text_address);
		spinnerGender = (Spinner) view.findViewById(R.id.spinner_gender);

		// Sự kiện click sua,cap nhat,huy profile
		buttonEdit = (Button) view.findViewById(R.id.button_edit_profile);
		buttonUpdate = (Button) view.findViewById(R.id.button_edit_update);
		buttonCancel = (Button) view.findViewById(R.id.button_edit_cancel);

		buttonEdit.setOnClickListener(buttonEditClick);
		buttonUpdate.setOnClickListener(buttonUpdateClick);
		buttonCancel.setOnClickListener(buttonCancelClick);

		// change account button
		buttonAddAcount = (Button) view.findViewById(R.id.button_add_account);
		buttonSwitchAccount = (Button) view
				.findViewById(R.id.button_switch_account);
		buttonChangePassword = (Button) view.findViewById(R.id.button_change_password);
		buttonLogout = (Button) view.findViewById(R.id.button_logout);

		// Attaches the remaining listeners; edit, update and cancel were wired just above.
		button_click_listener();

	}

	private void button_click_listener() {
		buttonAddAcount.setOnClickListener(addAcountClick);

		buttonSwitchAccount.setOnClickListener(switchAccountClick);

		buttonChangePassword.setOnClickListener(changePasswordClick);
		
		buttonLogout.setOnClickListener(logoutClick);

		editTextBirthday.setOnClickListener(editTextBirthDayClick);

		textViewEnterMobile.setOnClickListener(textViewEnterMobileClick);

		textViewEnterAccept.setOnClickListener(textViewEnterAcceptClick);

		
		textViewActiveMobile.setOnClickListener(textViewActiveMobileClick);
	}

	/**
	 * Three states: an empty number shows only the enter link; codes 2 or 5 show the done text and
	 * icon with the field hidden; any other code shows the field and the activate link.
	 */
	private void displayMobileByStatus(String mobileNumber, int status) {
		if (TextUtils.isEmpty(mobileNumber)) {
			textViewEnterMobile.setVisibility(View.VISIBLE);
			textViewEnterAccept.setVisibility(View.GONE);
			textViewActiveMobile.setVisibility(View.GONE);
			textViewMobileDone.setVisibility(View.GONE);
			imageViewMobileDone.setVisibility(View.GONE);
			editTextMobile.setVisibility(View.GONE);

		} else {

			editTextMobile.setVisibility(View.VISIBLE);
			// The text is set even when the field is hidden next, so later reads of editTextMobile
			// still see the number.
			editTextMobile.setText(mobileNumber);
			if (status == 2 || status == 5) {
				textViewMobileDone.setVisibility(View.VISIBLE);
				imageViewMobileDone.setVisibility(View.VISIBLE);
				textViewEnterMobile.setVisibility(View.GONE);
				textViewEnterAccept.setVisibility(View.GONE);
				textViewActiveMobile.setVisibility(View.GONE);
				editTextMobile.setVisibility(View.GONE);
			} else {
				// số ở trạng thái chưa xác thực
				editTextMobile.setVisibility(View.VISIBLE);
				textViewActiveMobile.setVisibility(View.VISIBLE);
				textViewEnterMobile.setVisibility(View.GONE);
				textViewMobileDone.setVisibility(View.GONE);
				imageViewMobileDone.setVisibility(View.GONE);

			}

		}

	}

	/**
	 * Khởi tạo dữ liệu gán cho spinner
	 */
	private void setUpSpinnerAdapter(boolean isEditable) {
		// The enabled and clickable flags follow edit mode, so the gender can only be picked while
		// editing.
		spinnerGender.setPrompt(getResources().getString(
				R.string.myg_myg_choose_gender));
		spinnerGender.setEnabled(isEditable);
		spinnerGender.setClickable(isEditable);
		
		// A new adapter is built on each call. The selection is restored from mGender before the
		// listener is reattached, so switching modes keeps the chosen gender.
		SpinnerAdapter adapter= new SpinnerAdapter(adapterGender , R.layout.vn_sytavo_item_gender, getActivity());
		spinnerGender.setAdapter(adapter);
		
		
		spinnerGender.setSelection(mGender);
		
		spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
			{
				// The position becomes the gender value sent with the next update.
				mGender = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void clearErrorChangePassword() {
		// Null removes each field's error so a fresh message can be shown alone.
		editTextOldPassword.setError(null);
		editTextNewPassword.setError(null);
		editTextReNewPassword.setError(null);
	}

}
