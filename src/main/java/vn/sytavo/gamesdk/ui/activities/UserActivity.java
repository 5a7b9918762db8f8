/*
 * Hosts the user panel: a ViewPager whose tabs (profile, inbox, transactions, customer support,
 * promoted apps) are picked from the server config's TabButtons, with a row of icons that mirror
 * the pager. onCreate binds the views, builds the pager, opens the page index passed in the intent
 * and sizes the window. Each added icon is tagged with its page index, so both taps and swipes go
 * through setNavigationHighlight. Static fields keep the latest instance, its presenter, the
 * content height and the last balance, and static getters expose them. The presenter reports
 * balance refreshes back through the IUserView callbacks.
 */
package vn.sytavo.gamesdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.common.BaseActivity;
import vn.sytavo.gamesdk.common.adapter.ViewPagerAdapter;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.features.cs.CSFragment;
import vn.sytavo.gamesdk.presenter.IUserPresenter;
import vn.sytavo.gamesdk.presenter.impl.UserPresenter;
import vn.sytavo.gamesdk.ui.fragments.InboxFragment;
import vn.sytavo.gamesdk.ui.fragments.ProfileFragment;
import vn.sytavo.gamesdk.ui.fragments.PromoteAppsFragment;
import vn.sytavo.gamesdk.ui.fragments.TransactionFragment;
import vn.sytavo.gamesdk.ui.view.IUserView;
import vn.sytavo.network.entities.mobile.TabButtons;
import vn.sytavo.utils.SDKDebug;

public class UserActivity extends BaseActivity implements IUserView{
	
	/**
	 * Set to the latest instance in onCreate and returned by getActivity; nothing in this class
	 * clears it.
	 */
	private static Activity mActivity;
	/**
	 * Next page index to hand out; it goes up once per added tab, so each added icon's tag equals
	 * its page position.
	 */
	private int nextPageIndex = 0;
	private ViewPager 			viewPager;
	private ViewPagerAdapter 	adapter;
	/**
	 * Pager content height computed in setLayoutOrientation; it is 0 until the first onCreate.
	 */
	private static int layoutHeight = 0;
	private TextView textViewUsername;
	/**
	 * Last balance from onUpdateBalanceSuccess; it stays 0 until one arrives and is left unchanged
	 * on error.
	 */
	private static int mBitxu = 0;
	/**
	 * Static so the static request methods can reach it; it is assigned in onCreate, so those
	 * methods need an instance to have been created first.
	 */
	private static IUserPresenter presenter;
	
	private ImageView 	imageViewClose;
	private ImageView 	imageViewNavUser;
	private ImageView 	imageViewNavInbox;
	private ImageView 	imageViewNavTransaction;
	private ImageView 	imageViewNavNotice;
	private ImageView 	imageViewNavPromote;
	
	private TabButtons tabButtons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableCloseDialog();
		super.onCreate(savedInstanceState);
		mActivity = this;
		presenter = new UserPresenter(UserActivity.this);
		setContentView(R.layout.vn_sytavo_activity_user);
		// Views must be bound before setupViewPager, which shows and tags the icons, and
		// tabButtons must be read before it too; initForm then needs the filled adapter to select
		// a page.
		initViews();
		tabButtons = MYGMobileSdk.getInstance().getServerConfig().getButtons();
		setupViewPager();
		initForm();
		// Sizes the window and computes layoutHeight, which other code reads through
		// getLayoutHeight.
		setLayoutOrientation();
		
		// Keeps the icons in step when the user swipes instead of tapping.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            public void onPageSelected(int position) {
            	setNavigationHighlight(position);
            }
 
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
 
            public void onPageScrollStateChanged(int state) {
            }
        });
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, together with a new balance request, so returning from another
		// screen shows current data.
		textViewUsername.setText(UserCache.getCurrentUser().getUserSession().getUser());
		presenter.requestUpdateBalance();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	
	/**
	 * Static entry point; it only works after onCreate has set presenter.
	 */
	public static void requestUpdateBalance(){
		presenter.requestUpdateBalance();
	}
	
	public static Activity getActivity(){
		return mActivity;
	}
	
	public static int getLayoutHeight(){
		return layoutHeight;
	}
	
	public static void setLayoutHeight(int layoutHeight){
		UserActivity.layoutHeight = layoutHeight;
	}
	
	public static int getBitxu(){
		return mBitxu;
	}
	
	private void initViews(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		textViewUsername = (TextView) findViewById(R.id.text_view_user_name);
		imageViewClose = (ImageView) findViewById(R.id.image_view_close);
		imageViewNavUser = (ImageView) findViewById(R.id.image_view_nav_user);
		imageViewNavInbox = (ImageView) findViewById(R.id.image_view_nav_inbox);
		imageViewNavTransaction = (ImageView) findViewById(R.id.image_view_nav_transaction);
		imageViewNavNotice = (ImageView) findViewById(R.id.image_view_nav_notice);
		imageViewNavPromote = (ImageView) findViewById(R.id.image_view_nav_promote);
		
		imageViewClose.setOnClickListener(imageViewCloseClick);
		imageViewNavUser.setOnClickListener(imageViewNavUserClick);
		imageViewNavInbox.setOnClickListener(imageViewNavInboxClick);
		imageViewNavTransaction.setOnClickListener(imageViewNavTransactionClick);
		imageViewNavNotice.setOnClickListener(imageViewNavNoticeClick);
		imageViewNavPromote.setOnClickListener(imageViewNavPromoteClick);
	}
	
	private void initForm(){
		Intent intent = getIntent();
		// CODE_REQUEST is a page index, not a tab id. With the Inbox tab disabled, index 1 opens
		// Transaction. The intent must carry extras, or getExtras() returns null here.
		int targetForm = intent.getExtras().getInt(MYGMobileSdk.CODE_REQUEST);
		setNavigationOn(targetForm);
		setNavigationHighlight(targetForm);
	}
	
    private void setupViewPager() {
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
        }
        setupViewPager(viewPager);
    }
    
    /**
     * Rebuilds the adapter, adding tabs in a fixed order: profile, inbox, transaction, CS,
     * promote. A tab is added only when its button exists and is enabled, and the promote tab also
     * needs a non-null promote app list. A disabled tab shifts every later page down one position,
     * so page positions depend on the config.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // adding fragments
        if(tabButtons.getBtnUser() != null && tabButtons.getBtnUser().isEnabled()){
        	addFragmentViewPager(new ProfileFragment(), getString(R.string.myg_tab_title_profile),imageViewNavUser);	
        }
        if(tabButtons.getBtnInbox() != null && tabButtons.getBtnInbox().isEnabled()){
        	addFragmentViewPager(new InboxFragment(), getString(R.string.myg_tab_title_inbox),imageViewNavInbox);	
        }
        if(tabButtons.getBtnTransaction() != null && tabButtons.getBtnTransaction().isEnabled()){
        	addFragmentViewPager(new TransactionFragment(), getString(R.string.myg_tab_title_transaction),imageViewNavTransaction);	
        }
        if(tabButtons.getBtnCs() != null && tabButtons.getBtnCs().isEnabled()){
        	addFragmentViewPager(new CSFragment(), getString(R.string.myg_tab_title_cs),imageViewNavNotice);	
        }
        if(tabButtons.getBtnGame() != null && tabButtons.getBtnGame().isEnabled() && MYGMobileSdk.getInstance().getListPromoteApps() != null){
        	addFragmentViewPager(new PromoteAppsFragment(), getString(R.string.myg_tab_title_promote),imageViewNavPromote);
        }
        
        
        // setting adapter
        viewPager.setAdapter(adapter);
    }
    
    /**
     * Show button & add fragment
     * @param fragment Fragment content
     * @param fragmentTitle Tilte
     * @param imageView Icon when be selected
     */
    private void addFragmentViewPager(Fragment fragment,String fragmentTitle, ImageView imageView) {
        	// add fragment to adapter
            adapter.addFrag(fragment, fragmentTitle);
            imageView.setVisibility(View.VISIBLE);
            // Tags are Integers 0, 1, 2… in call order. For example, with profile disabled, inbox
            // gets 0 and transaction gets 1, and setNavigationHighlight and the click listeners
            // read these values back.
            imageView.setTag(nextPageIndex++);
    }
    
    private void setLayoutOrientation() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The window size comes from orientation-specific dimension resources.
			getWindow().setLayout((int)getResources().getDimension(R.dimen.myg_screen_width_landscape), (int)getResources().getDimension(R.dimen.myg_screen_height_landscape));
		}else {
			getWindow().setLayout((int)getResources().getDimension(R.dimen.myg_screen_width_portrait), (int)getResources().getDimension(R.dimen.myg_screen_height_portrait));
		}
		metrics = getResources().getDisplayMetrics();
		// Page height is the full display height minus the header and the navigation bar, e.g.
		// 1920 − 150 − 120 = 1650 pixels; it is based on the display metrics, not on the window
		// size just set.
		layoutHeight = (metrics.heightPixels - (int)getResources().getDimension(R.dimen.myg_form_header_height)-(int)getResources().getDimension(R.dimen.myg_navigation_height));
	}
    
    private void clearNavigationSelected(){
		imageViewNavUser.setImageResource(R.drawable.ic_myg_user);
		imageViewNavInbox.setImageResource(R.drawable.ic_myg_inbox);
		imageViewNavTransaction.setImageResource(R.drawable.ic_myg_transaction);
		// The CS icon reuses the inbox drawables and the promote icon uses the notice drawables,
		// here and in setNavigationHighlight alike.
		imageViewNavNotice.setImageResource(R.drawable.ic_myg_inbox);
		imageViewNavPromote.setImageResource(R.drawable.ic_myg_notice);
	}
    
    /**
     * Resets all icons, then activates the one whose tag equals position. Icons for tabs that were
     * never added have no tag, so getTag() returns null and toString() throws. Each check has its
     * own catch, so such an icon just stays inactive and the remaining icons are still checked.
     */
    private void setNavigationHighlight(int position){
		clearNavigationSelected();
		try {
			if(position == Integer.parseInt(imageViewNavUser.getTag().toString()))imageViewNavUser.setImageResource(R.drawable.ic_myg_user_active);
		} catch (Exception e) {
		}
		try {
			if(position == Integer.parseInt(imageViewNavInbox.getTag().toString()))imageViewNavInbox.setImageResource(R.drawable.ic_myg_inbox_active);
		} catch (Exception e) {
		}
		try {
			if(position == Integer.parseInt(imageViewNavTransaction.getTag().toString()))imageViewNavTransaction.setImageResource(R.drawable.ic_myg_transaction_active);
		} catch (Exception e) {
		}
		try {
			if(position == Integer.parseInt(imageViewNavNotice.getTag().toString()))imageViewNavNotice.setImageResource(R.drawable.ic_myg_inbox_active);
		} catch (Exception e) {
		}
		try {
			if(position == Integer.parseInt(imageViewNavPromote.getTag().toString()))imageViewNavPromote.setImageResource(R.drawable.ic_myg_notice_active);
		} catch (Exception e) {
		}
	}
    
    /**
     * Used both for the intent's start page and for icon taps. setCurrentItem also fires
     * onPageSelected when the page changes, so the highlight may be applied twice with the same
     * result.
     */
    private void setNavigationOn(int position){
    	viewPager.setCurrentItem(position);
    	setNavigationHighlight(position);
    }
	
    View.OnClickListener imageViewCloseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Each navigation listener opens the page whose index addFragmentViewPager stored as the
	 * icon's tag.
	 */
	View.OnClickListener imageViewNavUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());
		}
	};
	
	View.OnClickListener imageViewNavInboxClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());
		}
	};
	
	View.OnClickListener imageViewNavPaymentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());
		}
	};
	
	View.OnClickListener imageViewNavTransactionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());
		}
	};
	
	View.OnClickListener imageViewNavNoticeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());	
		}
	};
	
	View.OnClickListener imageViewNavPromoteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setNavigationOn((Integer) v.getTag());	
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-sizes the window and recomputes layoutHeight for the new orientation when the
		// activity receives the change instead of being recreated.
		setLayoutOrientation();
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Looks up the fragment on the current page; any exception is printed, and the back
			// press is then not passed on.
			Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
			if (currentFragment instanceof CSFragment) {
				CSFragment csFragment = (CSFragment) currentFragment;
				// When the CS fragment's web view goes back a page, the activity stays open and
				// the press is not passed on.
				if (csFragment.goBackInWebView() != true) {
					super.onBackPressed();
				}

			}else{
				super.onBackPressed();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same request as requestUpdateBalance and likewise needs onCreate to have run.
	 */
	public static void requestUpdateUser() {
		presenter.requestUpdateBalance();
	}

	@Override
	public void onUpdateBalanceSuccess(int balance) {
		// Stored for getBitxu; the balance is not shown here, only the username is refreshed.
		mBitxu = balance;
		textViewUsername.setText(UserCache.getCurrentUser().getUserSession().getUser());
	}

	@Override
	public void onUpadteBalanceError(String errorMessage) {
		// On failure the previous balance stays in mBitxu.
		SDKDebug.w("UserActivity : onUpadteBalanceError");
		textViewUsername.setText(UserCache.getCurrentUser().getUserSession().getUser());
	}
}
