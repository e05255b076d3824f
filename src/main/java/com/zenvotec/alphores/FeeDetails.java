/*
 * Shows a student's fee dues and payment history fetched from the server, and lets the user pick
 * dues to pay online through PaymentOptions. onCreate reads the stored settings, wires the Dues
 * and Payments tabs and the side menu, and starts the dues request. LoadFeeDueDetailsByAdmNo and
 * PaymentDetails queue a request tagged with case 5 or 6 through setupTask, and onTaskComplete
 * uses that case to total the response and hand its Table1 array to LoadData. For dues, LoadData
 * rebuilds the rows either as checkbox rows or as rows with editable amounts, and their listeners
 * recompute nTotalAmount, Feeheadidueidpayingamount and feeheadernames, which the Pay online
 * button sends on. Returning from PaymentOptions with request code 10 reloads the dues, so every
 * total and row is rebuilt.
 */
package com.zenvotec.alphores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.unicampus.shared.AlertClass;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.AsyncTaskManager;
import com.zenvotec.unicampus.shared.ClickItemListener;
import com.zenvotec.unicampus.shared.DrawerGarment;
import com.zenvotec.unicampus.shared.ITaskCompleteListener;
import com.zenvotec.unicampus.shared.ImageAndTextAdapter;
import com.zenvotec.unicampus.shared.KYCTask;
import com.zenvotec.unicampus.shared.NetWorkStatus;
import com.zenvotec.unicampus.shared.TaskBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the fee tabs; it also receives the results of its own background requests through
 * ITaskCompleteListener.
 */
public class FeeDetails extends Activity implements ITaskCompleteListener {

	RelativeLayout ll_SubHeader;
	LinearLayout m_lvDues, m_lvPayments;
	LinearLayout ll_due;
	LinearLayout ll_payment;
	LinearLayout ll_Dues;
	LinearLayout ll_Payments;
	LinearLayout ll_Total1;
	LinearLayout ll_Total2;
	/**
	 * Owns the one running request and lets it survive a configuration change through
	 * onRetainNonConfigurationInstance.
	 */
	AsyncTaskManager mAsyncTaskManager = null;
	Button payonline;
	/**
	 * Most recent request; onTaskComplete reads the case number from this field rather than from
	 * the finished task, so it must always be the task that setupTask queued last.
	 */
	KYCTask m_task;
	AlertClass m_alert;
	AppSettings m_appSettings;
	TextView m_tvDueTotal, m_tvPayTotal;
	boolean m_bpayment = false;
	/**
	 * m_nTotalPaidAmt and m_nTotalDueAmount are rebuilt from the payments and dues responses;
	 * nTotalAmount is the amount chosen for payment, rebuilt by the row listeners and reset to 0
	 * whenever the dues are reloaded.
	 */
	double m_nTotalPaidAmt = 0.0, m_nTotalDueAmount = 0.0,
			nTotalAmount = 0.0,dEnteredAmount=0;
	/**
	 * Grows by one "index~" per built dues row, e.g. "0~1~2~" for three rows, and is emptied on
	 * each dues load.
	 */
	String all_chk_tags = "";
	Typeface m_TypeFace;
	/**
	 * m_bPayment turns true only after a payments response is drawn. is_cleared is set just before
	 * checkboxHandling forces a rebuild, and LoadData sets it back to false at its start.
	 */
	boolean m_bPayment, is_cleared = false;
    /**
     * Total fine of the selected rows as text, sent as Fine_amount; it stays "0.0" in the
     * editable-amount mode.
     */
    String m_total_fineamount="0.0";

	String m_strURL, m_strUserName, m_strAcademicYearID, m_strPartnerID,amount="";
    List<String> m_LstUserModules;
    DrawerGarment mDrawerGarment;
    /**
     * Editable-amount mode only: row index as text maps to that row's HeadName, fee entry
     * ("onefield") and typed amount ("strValue"), or to null when the row has no valid amount.
     */
    HashMap<String,HashMap<String,String>> hmap;
    
    /**
     * Feeheadidueidpayingamount joins one entry per selected row with "#"; feeheadernames joins
     * the matching head names with "-".
     */
    String Feeheadidueidpayingamount ="",
    			feeheadernames ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fees);
		m_TypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light_1.ttf");
		m_bPayment = false;
		mAsyncTaskManager = new AsyncTaskManager(this, this);
		// Reattaches a request retained across a configuration change, so its result still reaches
		// this activity.
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
		m_alert=new AlertClass(FeeDetails.this);
		m_appSettings = new AppSettings(FeeDetails.this);
		m_strURL=m_appSettings.getAppSetting("SettingURL");
		m_strAcademicYearID = m_appSettings
				.getAppSetting("AcademicYearID");
		m_strPartnerID = m_appSettings.getAppSetting("PartnerID");
		m_strUserName = m_appSettings.getAppSetting("USERNAME");
		hmap = new HashMap<String,HashMap<String,String>>();
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getString(R.string.fee_details));
		ll_Dues = (LinearLayout) findViewById(R.id.ll_Duemain);
		ll_Payments = (LinearLayout) findViewById(R.id.ll_Paymain);
		ll_Payments.setVisibility(View.GONE);
		ll_Total1 = (LinearLayout) findViewById(R.id.ll_total1);
		ll_Total1.setVisibility(View.GONE);
		ll_Total2 = (LinearLayout) findViewById(R.id.ll_total2);
		ll_Total2.setVisibility(View.GONE);
		m_lvDues = (LinearLayout) findViewById(R.id.due_listView);
		m_lvPayments = (LinearLayout) findViewById(R.id.pay_listView);
		ll_due = (LinearLayout) findViewById(R.id.ll_due);
		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		ll_due.setBackgroundResource(R.color.header_bg);
		ll_payment.setBackgroundResource(R.color.gray);
		// The Dues tab reloads from the server on every tap, and this discards any amounts entered
		// or boxes checked.
		ll_due.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				ll_due.setBackgroundResource(R.color.header_bg);
				ll_payment.setBackgroundResource(R.color.gray);
				ll_Payments.setVisibility(View.GONE);
				ll_Dues.setVisibility(View.VISIBLE);
				 
				// Unlike the initial load and the Payments tab, this call does not check the
				// network first.
				LoadFeeDueDetailsByAdmNo();
				 
				 			
			}
		});
		ll_payment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_due.setBackgroundResource(R.color.gray);
				ll_payment.setBackgroundResource(R.color.header_bg);

				ll_Dues.setVisibility(View.GONE);
				ll_Payments.setVisibility(View.VISIBLE);
				payonline.setVisibility(View.GONE);
				// m_bPayment is set only once a payments response is handled. After that the tab
				// just shows again.
				if(!m_bPayment){
					if (NetWorkStatus.getNetWorkStatus()) {
						
						PaymentDetails();
					} else {
						m_alert.ShowToast(getString(R.string.netwrk_alert));
					}
				}
			}
		});
		
		// The first dues load runs only with a network; otherwise the dues area stays empty until
		// the Dues tab is tapped.
		if (NetWorkStatus.getNetWorkStatus()) {
			
			LoadFeeDueDetailsByAdmNo();
			 
			 
		} else {
			
			m_alert.ShowToast(getString(R.string.netwrk_alert));
		}
		  
		
		mDrawerGarment = new DrawerGarment(FeeDetails.this,R.layout.menuslide);
		ListView lv = (ListView)findViewById(R.id.list1);
		 
	 // Module 0 gets the fullest menu, module 6 gets events and attendance, and any other value
	 // gets events and fee management; each list ends with fixed entries.
	 int userType = m_appSettings.getModule("MODULE");
	 
	 List<String> selMenu = new ArrayList<String>();
	 List<Integer> iconIds = new ArrayList<Integer>();
		
		 m_LstUserModules = new ArrayList<String>();
		 // Must run before the menu is built, since every conditional entry below depends on the
		 // module names it loads.
		 getUserModules();
		 
		 if(m_LstUserModules!=null)
		 {
		 if(userType == 0)
		 {
			
			 
			 if(m_LstUserModules.contains("Alerts"))
			 {
				 // Each menu label is added together with its icon, so selMenu and iconIds stay
				 // the same length and in matching order for the adapter.
				 selMenu.add(getString(R.string.txt_dash_al));
				 iconIds.add(R.drawable.alerts_ic);
			 }
			 if(m_LstUserModules.contains("Home Work"))
			 {
				 selMenu.add(getString(R.string.txt_dash_hw));
				 iconIds.add(R.drawable.home_work_ic);
			 }
			 if(m_LstUserModules.contains("Fee Details"))
			 {
				 selMenu.add(getString(R.string.txt_dash_fd));
				 iconIds.add(R.drawable.fee_ic);
			 }
			 
			 if(m_LstUserModules.contains("Events"))
			 {
				 selMenu.add(getString(R.string.txt_dash_ev));
				 iconIds.add(R.drawable.events_ic);
			 }
			 
			 if(m_LstUserModules.contains("Attendance"))
			 {
				 selMenu.add(getString(R.string.txt_dash_at));
				 iconIds.add(R.drawable.attendance_ic);
			 }
			 if(m_LstUserModules.contains("Time Table"))
			 {
				 selMenu.add(getString(R.string.txt_dash_tt));
				 iconIds.add(R.drawable.time_table_ic);
			 }
			 if(m_LstUserModules.contains("Examination"))
			 {
				 selMenu.add(getString(R.string.txt_dash_ex));
				 iconIds.add(R.drawable.exams_ic);
			 }
			 if(m_LstUserModules.contains("Feed Back"))
			 {
				 selMenu.add(getString(R.string.txt_dash_fb));
				 iconIds.add(R.drawable.feedback_ic);
			 }
			 
		 
		 
		 
			 selMenu.add(getString(R.string.txt_dash_ma));
			 iconIds.add(R.drawable.my_account_ic);
			 selMenu.add(getString(R.string.txt_dash_lg));
			 iconIds.add(R.drawable.logout_ic);
			 selMenu.add(getString(R.string.txt_dash_ol));
			 iconIds.add(R.drawable.online_class_ic);
		 
		 
		 }
		 else if(userType == 6)
		 {
			 
			 if(m_LstUserModules.contains("Events"))
			 {
				 selMenu.add(getString(R.string.txt_dash_ev));
				 iconIds.add(R.drawable.events_ic);
			 }
			 
			 if(m_LstUserModules.contains("Attendance"))
			 {
				 selMenu.add(getString(R.string.txt_dash_sat));
				 iconIds.add(R.drawable.attendance_ic);
			 }
			 
			 
		 
		 
			 selMenu.add(getString(R.string.txt_dash_ma));
			 iconIds.add(R.drawable.my_account_ic);
			 selMenu.add(getString(R.string.txt_dash_lg));
			 iconIds.add(R.drawable.logout_ic);
		 
		 
		 }
		 else
		 { 
			 
			 if(m_LstUserModules.contains("Events"))
			 {
				 selMenu.add(getString(R.string.txt_dash_ev));
				 iconIds.add(R.drawable.events_ic);
			 }
			 
			 if(m_LstUserModules.contains("Fee Management"))
			 {
				 selMenu.add(getString(R.string.txt_dash_fm));
				 iconIds.add(R.drawable.fee_ic);
			 }
			 
		 
		 	
			 selMenu.add(getString(R.string.txt_dash_lg));
			 iconIds.add(R.drawable.logout_ic);
		 
		 
		 }
		 }
		 // An empty module list still yields the fixed entries, as only the conditional entries
		 // test the list.
		 ImageAndTextAdapter adapter = new ImageAndTextAdapter(FeeDetails.this,R.layout.custom_listview, selMenu, iconIds);
 		 lv.setAdapter(adapter);
 	 	 OnItemClickListener itmListener = new ClickItemListener(FeeDetails.this, false, mDrawerGarment,5,getString(R.string.txt_dash_fd));
 		 lv.setOnItemClickListener(itmListener);		
 
		 ViewGroup rltop = (ViewGroup)findViewById(R.id.tabBar);
		 ViewGroup header = (ViewGroup)rltop.findViewById(R.id.header);
		 ImageView iv_Menu = (ImageView)header.findViewById(R.id.menu);
		 
 		TextView tvBack = (TextView) findViewById(R.id.options);
		tvBack.setTypeface(m_TypeFace);
		tvTitle.setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.tv_image)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.tv_payment)).setTypeface(m_TypeFace);
		ImageView home = (ImageView) findViewById(R.id.home);
		
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeeDetails.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		iv_Menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerGarment.openDrawer();
			}
		});
		((TextView) findViewById(R.id.text_feehead1)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_amount1)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_duedate)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_total)).setTypeface(m_TypeFace);
		m_tvDueTotal = (TextView) findViewById(R.id.text_totalvalue);
		m_tvDueTotal.setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_feehead2)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_amount2)).setTypeface(m_TypeFace);
		((TextView) findViewById(R.id.text_paydate)).setTypeface(m_TypeFace);

		((TextView) findViewById(R.id.text_paytotal)).setTypeface(m_TypeFace);
		m_tvPayTotal = (TextView) findViewById(R.id.text_paytotalvalue);
		m_tvPayTotal.setTypeface(m_TypeFace);

		payonline=(Button) findViewById(R.id.payonline);
		// Stays hidden until LoadData builds the dues rows, and the Payments tab hides it again.
		payonline.setVisibility(View.GONE);
		
	}
	
	
	@Override
	protected void onStop() {
		// Closes an open drawer when the screen stops, so the screen does not come back with the
		// menu still open.
		if (mDrawerGarment!=null && mDrawerGarment.isDrawerOpened()) {
			mDrawerGarment.closeDrawer();
		}
		super.onStop();
	}
	
	/**
	 * Loads the module names stored under "<username>_MODULES". A colon-separated value such as
	 * "Alerts: Fee Details" becomes ["Alerts", "Fee Details"], each part trimmed. A value with no
	 * colon is added whole and untrimmed, and a null or empty value leaves the list empty. The
	 * list is cleared first, so repeated calls do not duplicate entries.
	 */
	public void getUserModules() {
			if(m_LstUserModules!=null)
			m_LstUserModules.clear();
			String modules = m_appSettings.getAppSetting(m_strUserName+"_MODULES");
			if(modules!=null && !modules.equalsIgnoreCase(""))
			{
				if(modules.contains(":"))
				{
					String[] strMods = modules.trim().split(":");
					if(strMods!=null && strMods.length>0)
					{
						for (String strModName : strMods) {
							m_LstUserModules.add(strModName.trim());								
						}	
					}	
				}
				else
				{
					m_LstUserModules.add(modules);
				}
				
			}
		}

	/**
	 * Queues the dues request as case 5. The admission number, partner and academic year travel as
	 * the map's toString form, "{key=value, ...}", whose key order HashMap does not fix. The base
	 * address is read from settings again here.
	 */
	public void LoadFeeDueDetailsByAdmNo() {
		String strURL="LoadFeeDueDetailsByAdmNo/?";
		HashMap<String, String> postDataParams = new HashMap<String, String>();
		postDataParams.put("AdminNo", m_appSettings.getAppSetting("AdmissionNo"));
		postDataParams.put("PartnerID", m_strPartnerID);
		postDataParams.put("AcademicYearID", m_strAcademicYearID);
		setupTask(new String[] { "5",
				(m_appSettings.getAppSetting("SettingURL"))+strURL,
				postDataParams.toString(), });
	}

	/**
	 * Queues the payments request as case 6, or only shows a toast when there is no network.
	 */
	public void PaymentDetails() {
		// get json data from server
		String strURL = "GetFeePayments/?";
		HashMap<String, String> postDataParams = new HashMap<String, String>();
		postDataParams.put("UserId", m_strUserName);
		postDataParams.put("partnerId", m_strPartnerID);
		postDataParams.put("acdemicId", m_strAcademicYearID);

		if (NetWorkStatus.getNetWorkStatus()) {
			setupTask(new String[] {
					"6",
					m_appSettings.getAppSetting("SettingURL") + strURL,
					postDataParams.toString(), });
		} else {
			m_alert.ShowToast(getString(R.string.netwrk_alert));
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return mAsyncTaskManager.retainTask();
	}

	/**
	 * Resets any earlier request before queuing the new one, so a late result of an older request
	 * is not handled as the current one.
	 */
	public void setupTask(String[] str) {

		mAsyncTaskManager.resetTask();
		m_task = new KYCTask(this.getResources(), str);
		mAsyncTaskManager.setupTask(m_task);
	}

	@Override
	public void onTaskComplete(TaskBase<?, ?> task) {
		if (task.isCancelled()) {
			m_alert.ShowToast(getString(R.string.task_cancelled));
		} else {
			try {
				int nCase = m_task.m_nCase;
				String strBuild = m_appSettings.convertStandardJSONString(task.get().toString());
						if(strBuild == null || strBuild.equalsIgnoreCase("")){
					m_alert.showAlert("Alert", "Server Problem");
					return;
				}
				if (m_appSettings.isJSONValid(strBuild)) {
					JSONObject json = new JSONObject(strBuild);
				switch (nCase) {
					case 5:
						// Due total is the sum of HeadAmount − AmountPaid over all rows, a missing
						// key counting as 0. For example, rows (1000, 400) and (500, 0) give 600 +
						// 500 = "1100.0".
						m_nTotalDueAmount = 0.00;
						JSONArray jArr5 = json.getJSONArray("Table1");
						for (int i = 0; i < jArr5.length(); i++) {
							JSONObject rootObj = jArr5.getJSONObject(i);
							double dHeadAmount =rootObj.has("HeadAmount") ? rootObj.getDouble("HeadAmount"): 0.00;
							 
							double dPaidAmount = rootObj.has("AmountPaid") ? rootObj.getDouble("AmountPaid"): 0.00;
							m_nTotalDueAmount = m_nTotalDueAmount
									+ (dHeadAmount - dPaidAmount);
						}
						m_tvDueTotal.setText(String.valueOf(m_nTotalDueAmount));
						
						LoadData(jArr5, m_lvDues, 0);
						break;
					case 6:
						// The paid total restarts at 0.0, so a repeated load does not add to the
						// last one.
						m_nTotalPaidAmt = 0.0;
						JSONArray jArr6 = json.getJSONArray("Table1");
						for (int i = 0; i < jArr6.length(); i++) {
							JSONObject rootObj = jArr6.getJSONObject(i);
							// PaidAmount is read as a string and parsed. A non-numeric value ends
							// this case in the catch below, so neither the total nor the list is
							// drawn, and the next tap on the tab loads the payments again.
							double dPaidAmount = Double.parseDouble(rootObj
									.getString("PaidAmount"));
							m_nTotalPaidAmt = m_nTotalPaidAmt + dPaidAmount;
						}
						m_tvPayTotal.setText(String.valueOf(m_nTotalPaidAmt));
						ll_Total2.setVisibility(View.VISIBLE);
						LoadData(jArr6, m_lvPayments, 1);
						// Set only after the list is drawn, so a failed load leaves the Payments
						// tab free to try again.
						m_bPayment = true;
						break;

					default:
						break;
				}
				} else {
					m_alert.showAlert("Alert", strBuild);
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_alert.showAlert("Alert", "Server Problem");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Check if the key event was the Back button
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	if (mDrawerGarment!=null && mDrawerGarment.isDrawerOpened()) {
				mDrawerGarment.closeDrawer();
				return false;
			}
	    	FeeDetails.this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
	        
	        return super.onKeyDown(keyCode, event);
	    }
	  
	    return false;
	}
	
	/**
	 * Draws a Table1 array into a row container. Case 0 (dues) resets the totals and selection and
	 * delegates row building by the partial-payment privilege; case 1 (payments) draws read-only
	 * rows of head, paid amount and last paid date. The Pay online button is looked up,
	 * relabelled, hidden and given a new click listener on every call.
	 */
	public void LoadData(final JSONArray jArr, LinearLayout ll_List, int nCase) {
		
		 
		
			payonline=(Button) findViewById(R.id.payonline);
			payonline.setText("Pay online" );
			payonline.setVisibility(View.GONE);
		 

		is_cleared=false;
		payonline.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				// Only a positive selection opens PaymentOptions. The trailing "#" and "-" are
				// trimmed here because partial_heads_total leaves them in place, while
				// GetTotalAmount trims them itself.
				if (nTotalAmount>0) {
				
					if(Feeheadidueidpayingamount.contains("#") && Feeheadidueidpayingamount.endsWith("#"))
					{
						Feeheadidueidpayingamount =""+ Feeheadidueidpayingamount.substring(0, Feeheadidueidpayingamount.lastIndexOf("#"));
			    	
					}
					if(feeheadernames.contains("-") && feeheadernames.endsWith("-"))
					{
						feeheadernames =""+ feeheadernames.substring(0, feeheadernames.lastIndexOf("-"));
					}
					System.out.println("Feeheadidueidpayingamount robin "+Feeheadidueidpayingamount);
					System.out.println("Feeheadidueidpayingamount robin "+nTotalAmount);
					Intent intent = new Intent(FeeDetails.this,
							PaymentOptions.class);
					// Sent as text, e.g. "1500.0"; request code 10 makes onActivityResult reload
					// the dues on return.
					intent.putExtra("amount", nTotalAmount+"");
					intent.putExtra("Fine_amount", m_total_fineamount);
					intent.putExtra("fee_header", feeheadernames);
					intent.putExtra("Feeheadidueidpayingamount", Feeheadidueidpayingamount);
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				else{
					m_alert.ShowToast("Enter amount for payments");
				}
			}
		});
		
		 
		 // The dues case clears the old rows, the entered amounts and the running total before rows
		 // are rebuilt.
		 if(nCase == 0){
			 all_chk_tags = "";
			if (ll_List != null)
				ll_List.removeAllViews();
			payonline.setVisibility(View.VISIBLE);
			dEnteredAmount =0;
			 amount="";
			nTotalAmount=0;
			hmap.clear();
			// "true", in any letter case, gives checkbox rows, where amounts come only from
			// ticking; any other value gives rows where the user types each amount.
			String strPartialPrivilege= m_appSettings.getAppSetting("PARTIAL_FEE_PAYMENTS_PRIVILEGE");
			
			if(strPartialPrivilege.equalsIgnoreCase("true")){
				checkboxpayment(jArr,ll_List);
			}else{	
				partial_payment(jArr,ll_List);
				
			}

		}	else {

		    // The payments branch; a row is added only if every key it reads is present, since the
		    // empty catch skips a row that throws before addView.
		    for (int i = 0; i < jArr.length(); i++) {
				LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View customView =layoutInflater.inflate(R.layout.fees_row,null, true);
				TextView tv_heads = (TextView) customView.findViewById(R.id.text_head);
				TextView tv_amount =(TextView) customView.findViewById(R.id.text_amount);
				TextView tv_duedate =(TextView) customView.findViewById(R.id.text_date);
				// Odd rows are shaded so neighbouring rows differ.
				if(i%2== 1){
					tv_heads.setBackgroundColor(Color.parseColor("#EAEAEA"));
					tv_amount.setBackgroundColor(Color.parseColor("#EAEAEA"));
					tv_duedate.setBackgroundColor(Color.parseColor("#EAEAEA"));
				}
				try {

					JSONObject jObj = jArr.getJSONObject(i);
					if(nCase == 0){
						tv_heads.setText(jObj.getString("FEEHEADNAME"));
						tv_amount.setText(jObj.getString("AmountDue"));
						tv_duedate.setText(jObj.getString("DUEDATE"));
						
					}
					else{
						tv_heads.setText(jObj.getString("FeeHeadName"));
						tv_amount.setText(jObj.getString("PaidAmount"));
						tv_duedate.setText(jObj.getString("LastPaidDate"));
					}
					tv_heads.setTypeface(m_TypeFace);
					tv_amount.setTypeface(m_TypeFace);
					tv_duedate.setTypeface(m_TypeFace);

					ll_List.addView(customView);
					// A spacer view follows the first row only, so the container then holds one
					// child more than the array.
					if(i==0){
						LayoutInflater layoutspace = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						ll_List.addView(layoutspace.inflate(R.layout.spaceview, null, true));
							
					}

					if (nCase == 0) {
						customView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(FeeDetails.this,
										PaymentOptions.class);
								intent.putExtra("amount", nTotalAmount);
								intent.putExtra("Fine_amount", m_total_fineamount);
								intent.putExtra("fee_header", "Total paying Amount");
								intent.putExtra("Feeheadidueidpayingamount", Feeheadidueidpayingamount);
								startActivity(intent);
							}
						});
					}

				} catch (Exception e) {
				}
			}

		}

	}

	@SuppressWarnings("static-access")
	private void checkboxHandling(JSONArray jArr, LinearLayout ll_List,
			String strDueDate, boolean isChecked, String strFine, int nPosition)
	{
				try 
				{
					for (int i = 0; i < jArr.length(); i++) 
					{
						JSONObject jObj = jArr.getJSONObject(i);
						
						LinearLayout ll_layout  = (LinearLayout) ll_List.getChildAt(i);
						CheckBox ckbx=(CheckBox) ll_layout.findViewById(R.id.ckbox);
						if(jObj.getString("Duedate").equalsIgnoreCase(strDueDate))
						{
							if(isChecked != ckbx.isChecked())
							{
								ckbx.setChecked(isChecked);
							}
						}
						else
						{
								// dues must be checked in order: earlier ones first, later ones unchecked first
								if(isChecked && i< nPosition )
								{ 
									if(!ckbx.isChecked()){
									
									m_alert.ShowToast("Please check Previous Dues");
									is_cleared=true;
									// The rebuild replaces every child, so the loop must stop here
									// rather than read views that no longer exist.
									LoadData(jArr, ll_List,0);
									break;
									}
								}
								if(!isChecked && i> nPosition)
								{ 
									if(ckbx.isChecked()){
									
									m_alert.ShowToast("Please check Previous Dues");
									is_cleared=true;
									LoadData(jArr, ll_List,0);
									break;
									}
								}
							 
						}
							 
					}
				} catch (JSONException e) 
				{
					
					e.printStackTrace();
				}
		
	}

	@SuppressWarnings("static-access")
	public void GetTotalAmount(LinearLayout  ll_List, final JSONArray jArr) throws JSONException {
		
		nTotalAmount = 0.0;
		Feeheadidueidpayingamount = "";
		feeheadernames = "";
		double nTotalFine = 0;
		if(ll_List!=null){
			if(jArr!=null){
				if(jArr.length()>0){
				
		for (int i = 0; i < ll_List.getChildCount(); i++) {
			 	JSONObject jObj = jArr.getJSONObject(i);	
				
				View vChild =  ll_List.getChildAt(i);
		                if (vChild != null) 
		                {
		                	EditText edt =(EditText)vChild.findViewById(R.id.tv_amountPaid);
		                	if(edt==null)
		                		edt=(EditText)vChild.findViewWithTag(i);
		                	if(edt!=null)
			                {String strValue =edt.getText().toString();
			                if(strValue!=null && !strValue.equalsIgnoreCase("")) 
				                	{
				                	nTotalAmount =nTotalAmount+Double.parseDouble(strValue);
				                	        // Each row carries its own fine, its trailing ".0" cut, so
				                	        // "150.0" becomes "150" and "12.5" stays.
				                	        String fine_Amount = getfineAmount(jObj);
				                	        nTotalFine = nTotalFine+Double.parseDouble(fine_Amount);
				                	        String value =fine_Amount.endsWith(".0") ? fine_Amount.substring(0,fine_Amount.length()-2) : fine_Amount;
				                        // HeadID-FeeDueID-amount-0-fine-fine
				                        String strFeeEntry =
				                        		""+jObj.getString("HeadID")+"-"+jObj.getString("FeeDueID")+"-"+strValue+"-0-"+value+"-"+value;
										Feeheadidueidpayingamount = ""+
												Feeheadidueidpayingamount+strFeeEntry+"#"  ;
										feeheadernames =feeheadernames+
												jObj.getString("HeadName")+"-";
				                	}
				                else
				                {
				                	nTotalAmount=nTotalAmount+0;
				                }
			                }
		                
		                // Rewritten for every child, so the label finally shows the full total,
		                // e.g. "Pay online 700.0".
		                payonline.setText("Pay online "+nTotalAmount );
		 	        	
					}
		}
			}
		  	
		   }  		

			
		}
		m_total_fineamount = ""+nTotalFine;
		// Entries always end in "#" once one is added, so this drops only that last separator; the
		// same holds for "-" below.
		if(Feeheadidueidpayingamount.contains("#"))
			{
				Feeheadidueidpayingamount =""+ Feeheadidueidpayingamount.substring(0, Feeheadidueidpayingamount.lastIndexOf("#"));
		    	
			}
			if(feeheadernames.contains("-"))
			{
				feeheadernames =""+ feeheadernames.substring(0, feeheadernames.lastIndexOf("-"));
			}
			System.out.println("Feeheadidueidpayingamount robin "+Feeheadidueidpayingamount);
			System.out.println("Feeheadidueidpayingamount robin "+nTotalAmount);
	}

	
	@SuppressWarnings("static-access")
	public void GetTotalAmount_partial(LinearLayout  ll_List, final JSONArray jArr) throws JSONException {
		
		nTotalAmount = 0.0;
		Feeheadidueidpayingamount = "";
		feeheadernames = "";
		m_total_fineamount = "0.0";
		if(ll_List!=null){
			if(jArr!=null){
				if(jArr.length()>0){
				
		for (int i = 0; i < jArr.length(); i++) {
			                JSONObject jObj = jArr.getJSONObject(i);

		                	// Rows are not paired with children, as a spacer may follow the first
		                	// row. Each amount field's id and tag were set to its row index in
		                	// partial_payment, so the list finds it. The tag is the fallback lookup.
		                	EditText edt =(EditText)ll_List.findViewById(i);
		                	if(edt==null)
		                		edt=(EditText)ll_List.findViewWithTag(i);
		                	if(edt!=null){
		                		
		                		String strValue =edt.getText().toString();
			                
				            double newHeadAmount = (jObj.has("HeadAmount") ? jObj.getDouble("HeadAmount"):0.00)- (jObj.has("AmountPaid") ? jObj.getDouble("AmountPaid"):0.00);
					       try {
						 
							// A value over the remaining due is cleared: with 600 due, "650" is
							// cleared with a toast. A value starting with "0", including "0.5", is
							// cleared as zero. An empty field makes parseDouble throw, and the
							// catch leaves strValue empty.
							if(newHeadAmount<Double.parseDouble(strValue)){
								edt.setText("");
								m_alert.ShowToast("Amount should be less than or equal to "+newHeadAmount);
								strValue="";
							}
							 else if(strValue.startsWith("0") || Double.parseDouble(strValue)==0) {
								 edt.setText("");
								 m_alert.ShowToast("Amount should not be Zero");
									strValue="";	
							}
							} catch (Exception e) {
								e.printStackTrace();
							}	
							
					  String   fine_Amount = getfineAmount(jObj);
						if(strValue!=null && !strValue.equalsIgnoreCase("")) 
							{
							
						HashMap <String,String> rowValues = new HashMap<String,String>();
			                        // The fine goes into the entry with a trailing ".0" cut,
			                        // "100.0" becoming "100", but it is not added to
			                        // m_total_fineamount in this mode.
			                        String value =fine_Amount.endsWith(".0") ? fine_Amount.substring(0,fine_Amount.length()-2) : fine_Amount;
									String strFeeEntry =
			                        		""+jObj.getString("HeadID")+"-"+jObj.getString("FeeDueID")+"-"+strValue+"-0-"+value+"-"+value;
									
									rowValues.put("HeadName", jObj.getString("HeadName"));	
									rowValues.put("onefield", strFeeEntry);	
									rowValues.put("strValue", strValue);	
								  hmap.put(""+i, rowValues);
							}
						else
						{
							hmap.put(""+i, null);
							 
						}
		                
			                }
		                 		  		                 		        
		                 // Runs after each row, so the totals are complete only once the last row
		                 // has been stored.
		                 partial_heads_total();
		 	        	payonline.setText("Pay online "+nTotalAmount );
				}
			}
				
			 
			}
			
		} 

	}
	/**
	 * Rebuilds the total and both joined strings from hmap's non-null rows, e.g. {"0": strValue
	 * "500", "2": null} gives 500.0 and one entry ending in "#". HashMap iteration order is not
	 * fixed, so entries need not follow row order, and the trailing "#" and "-" are left for the
	 * Pay online click to trim.
	 */
	private void partial_heads_total()
	{
		nTotalAmount =0;
		Feeheadidueidpayingamount = "";
		feeheadernames = "";

		if(hmap!=null)
		{
			for (String strkey : hmap.keySet()) 
			{   
				HashMap<String,String> values =hmap.get(strkey);
				if(values!=null)
				{
					System.out.println("strkey : "+strkey);  
					nTotalAmount =nTotalAmount+Double.parseDouble(values.get("strValue"));
					Feeheadidueidpayingamount = ""+
							Feeheadidueidpayingamount+values.get("onefield")+"#"  ;
					
					feeheadernames =feeheadernames+
							values.get("HeadName")+"-";
				}
			}
		} 
		
		
	}

	 /**
	  * Equal values return true. Otherwise each value's Double.toString form loses its last two
	  * characters, "150.0" becoming "150", and result is reassigned at every index the two strings
	  * share, so the last shared index decides the outcome.
	  */
	 private boolean numberComparison(double number1 , double number2) {

	 String n1, n2;

	n1 = Double.toString(number1); 
	if (n1.length()>=2)
	n1 = n1.substring(0, n1.length()-2);
	n2 = Double.toString(number2);
	if (n2.length()>=2)
	n2 = n2.substring(0, n2.length()-2);
	boolean result = true;
	if (number1!=number2) {
	result = false;
	for (int i=0; i<n1.length(); i++)
	if (i<n2.length())	result = n1.charAt(i)==n2.charAt(i);
	}
	return result;
	}
	
	
	/**
	 * When Fine_Process is "true": fine = whole days overdue / FineDays, rounded down, × the row's
	 * FineAmount. For example, 25 days late with FineDays 10 and FineAmount 50 gives 2 × 50 =
	 * "100.0". Empty FineDays counts as 1, a missing FineAmount as 0. Zero or negative FineDays, or
	 * a due date not yet passed, means no fine. A due date that fails to parse gives "0.0".
	 */
	private String getfineAmount(JSONObject jObj) 
	{
		
		double FineAmount =0;
		try {
			if(m_appSettings.getAppSetting("Fine_Process").equalsIgnoreCase("true"))
			{
				
				

			      Date date = new Date();
			      // The current date is formatted and parsed back with the same pattern, which
			      // drops the time of day, so the difference covers whole calendar days; Duedate
			      // must use this pattern in the default locale or the parse fails.
			      SimpleDateFormat sdf=new SimpleDateFormat("MMM dd yyyy");
			 	  String Current_date = sdf.format(date);
			      String dueDate = jObj.optString("Duedate");
			        
			      Date currentdate =sdf.parse(Current_date);
			      Date duedate=sdf.parse(dueDate);
			      
	        long diff = currentdate.getTime() - duedate.getTime();
			    // The conversion truncates, so 25.9 days of milliseconds count as 25 days.
			    long days=TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);

	          
	        String strFineDays = "1";
			if(!m_appSettings.getAppSetting("FineDays").isEmpty())
			{
				strFineDays =m_appSettings.getAppSetting("FineDays");
			}
			// A FineDays value that is not an integer throws NumberFormatException, which is not
			// the ParseException caught below, so it reaches the caller.
			int NoofDays=Integer.parseInt(strFineDays);
			if(days>0 && NoofDays!=0)
			{
			// check no of days using fine days from settings
				if(NoofDays>0)
				{
				// The integer cast drops the remainder before multiplying: 25 days over FineDays
				// 10 gives 2 periods, not 2.5.
				FineAmount = ((int)(days/NoofDays)*jObj.optDouble("FineAmount",0));
				
			}
			
			}
				
			}
	       
			return ""+FineAmount;
		} catch (ParseException e) 
		{
			e.printStackTrace(); 
		}
		 
		return "0.0";
		
	}
	
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 10 reloads the dues, so rows, totals and selection are
		// rebuilt after PaymentOptions returns.
		if(requestCode==10){
			LoadFeeDueDetailsByAdmNo();
		}
	}
   
   /**
    * Adapter over a fees array that maps case 0 to the dues keys and any other case to the payment
    * keys, as LoadData does.
    */
   public  class ListAdapter extends BaseAdapter {
	   JSONArray jArr;
	   int nCase;
	   
		public ListAdapter(JSONArray jArr, int nCase) {

			this.nCase = nCase;
			this.jArr = jArr;
		}

		@Override
		public int getCount() {
			// One item per array row; the item and its id are both just the position.
			return jArr.length();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View customView = getLayoutInflater().inflate(
					R.layout.fees_row, null, true);

			TextView tv_heads = (TextView) customView
					.findViewById(R.id.text_head);
			TextView tv_amount = (TextView) customView
					.findViewById(R.id.text_amount);
			TextView tv_duedate = (TextView) customView
					.findViewById(R.id.text_date);
			try {

				JSONObject jObj = jArr.getJSONObject(position);

				if (nCase == 0) {
					tv_heads.setText(jObj.getString("FEEHEADNAME"));
					tv_amount.setText(jObj.getString("AmountDue"));
					tv_duedate.setText(jObj.getString("DUEDATE"));

				} else {
					tv_heads.setText(jObj.getString("FeeHeadName"));
					tv_amount.setText(jObj.getString("PaidAmount"));
					tv_duedate.setText(jObj.getString("LastPaidDate"));
				}

				tv_heads.setTypeface(m_TypeFace);
				tv_amount.setTypeface(m_TypeFace);
				tv_duedate.setTypeface(m_TypeFace);

			} catch (Exception e) {
			}

			return customView;
		}
	}
   
   /**
    * Sets a ListView's height to fit every item, so the list need not scroll inside a scrolling
    * parent. Each item is measured at the list's width with unspecified height, and the heights
    * are added with the dividers between them: three 40 px items with a 1 px divider give 120 + 2
    * = 122 px. The loop passes the previous item back as convertView for reuse.
    */
   public  void setListViewHeightBasedOnChildren(ListView listView) 
   {
       BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
       if (listAdapter == null) {
           // pre-condition
           return;
       }

       int totalHeight = 0;
       int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
       View listItem =null;
       for (int i = 0; i < listAdapter.getCount(); i++) {
           listItem = listAdapter.getView(i, listItem, listView);
           if (i == 0) {
               listItem.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));
           }
           listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
           totalHeight += listItem.getMeasuredHeight();
       }

       LayoutParams params = listView.getLayoutParams();
       params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
       listView.setLayoutParams(params);
       listView.requestLayout();
   }
   
   /**
    * Builds editable dues rows. The field's id and tag are both set to its row index, which
    * GetTotalAmount_partial relies on to find it. Focus changes and every edit recompute the
    * selection.
    */
   private void partial_payment(final JSONArray jArr, final LinearLayout ll_List){
	   
	   
	   for (int i = 0; i < jArr.length(); i++) {
			try{
			JSONObject jObj = jArr.getJSONObject(i);
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View customView =layoutInflater.inflate(R.layout.fee06_partial,null);
			TextView tv_head = (TextView) customView.findViewById(R.id.tv_feeHead);
			final EditText tv_amount = (EditText) customView.findViewById(R.id.tv_amountPaid);
			TextView tv_duedate =(TextView) customView.findViewById(R.id.tv_paymentDate);
			tv_amount.setEnabled(true);
			tv_amount.setTag(i);
			tv_amount.setId(i);
			LinearLayout ll_chk= (LinearLayout)customView.findViewById(R.id.ll_chk);
			// The checkbox container is hidden in this mode, so amounts are entered by typing.
			ll_chk.setVisibility(View.GONE);
			final CheckBox ckbox=(CheckBox)customView.findViewById(R.id.ckbox);
			ckbox.setTag("CheckBox"+i);
			all_chk_tags =all_chk_tags+i+"~";
			
			tv_amount.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						GetTotalAmount_partial(ll_List,jArr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			 	 
			 tv_amount.addTextChangedListener(new TextWatcher() {
		            @Override
		            public void onTextChanged(CharSequence s, int start, int before, int count) {
		               
		            }
		           
		            @Override
		            public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {
		            }
		           
		            @Override
		            public void afterTextChanged(Editable s) {
		                
		            	try {
							GetTotalAmount_partial(ll_List,jArr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		                
		            }
		        });
			
			ckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						
						
						// The tag set at build time, e.g. "CheckBox3", gives row 3 back.
						String strTag =ckbox.getTag().toString().replace("CheckBox", "");
						int nPos = Integer.parseInt(strTag);
						JSONObject jObj = jArr.getJSONObject(nPos);
					    double newHeadAmount = (jObj.has("HeadAmount") ? jObj.getDouble("HeadAmount"):0.00);
					    double newPaidAmount = (jObj.has("AmountPaid") ? jObj.getDouble("AmountPaid"):0.00);
					    double fineAmount =0;
						try {
							// Same fine rule as getfineAmount, computed inline.
							if(m_appSettings.getAppSetting("Fine_Process").equalsIgnoreCase("true"))
							{
								
								

							      Date date = new Date();
							      SimpleDateFormat sdf=new SimpleDateFormat("MMM dd yyyy");
							 	  String Current_date = sdf.format(date);
							      String dueDate = jObj.optString("Duedate");
							        
							      Date currentdate =sdf.parse(Current_date);
							      Date duedate=sdf.parse(dueDate);
							      
					        long diff = currentdate.getTime() - duedate.getTime();
							    long days=TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);

					          
					        String strFineDays = "1";
							if(!m_appSettings.getAppSetting("FineDays").isEmpty())
							{
								strFineDays =m_appSettings.getAppSetting("FineDays");
							}
							int NoofDays=Integer.parseInt(strFineDays);
							if(days>0 && NoofDays!=0)
							{
							// check no of days using fine days from settings
								if(NoofDays>0)
								{
								fineAmount = ((int)(days/NoofDays)*jObj.optDouble("FineAmount",0));
								
							}
							
							} }} catch (ParseException e) 
							{
								e.printStackTrace(); 
							}
					    // Filling the field from the box uses HeadAmount − AmountPaid + fine: 1000
					    // − 400 + 100 gives "700.0".
					    double dueamount =newHeadAmount-newPaidAmount+fineAmount;
					    String strDue ="" +dueamount;
					    if(isChecked){
							
							tv_amount.setText(strDue);}
						else{
							tv_amount.setText("");
						
				            }

						String	strDueDate= jObj.getString("Duedate");
						 	if(!is_cleared)
							GetTotalAmount_partial(ll_List, jArr);
							 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
						
			if(i%2== 1){
				tv_head.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tv_amount.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tv_duedate.setBackgroundColor(Color.parseColor("#EAEAEA"));
			}
			 double newPaidAmount = jObj.has("AmountPaid") ? jObj.getDouble("AmountPaid"):0.00;
			 double newHeadAmount = jObj.has("HeadAmount") ? jObj.getDouble("HeadAmount"):0.00;
			 double dueamount =newHeadAmount-newPaidAmount;
			 // Each row label shows the head name and its remaining due without fine, e.g.
			 // "Library 600.0".
			 tv_head.setText(jObj.getString("HeadName")+" "+dueamount);
			 tv_duedate.setText(jObj.getString("Duedate"));
			 // maxlength counts the digits before the decimal point of the due: "1250.0" gives 4.
			 int maxlength=0;
			 String strDue =""+dueamount;
			if(strDue!=null && !strDue.equalsIgnoreCase(""))
			  {
				  if(strDue.contains("."))
				  {
					  String[] parts =strDue.split("\\.");
					  if(parts!=null)
						  maxlength =parts[0].length();
				  }
				  else
				  {
					  maxlength = strDue.length();
				  }
			  }
			 InputFilter[] FilterArray = new InputFilter[1];
	           FilterArray[0] = new InputFilter.LengthFilter(maxlength);
	     
			ll_List.addView(customView);
			// A spacer follows the first row only when that head is the tuition fee, under either
			// spelling, so children and array rows can be offset by one in this mode.
			if(i==0 && (jObj.getString("HeadName").equalsIgnoreCase("TUTION FEE") || jObj.getString("HeadName").equalsIgnoreCase("TUITION FEE") )){
				LayoutInflater layoutspace = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ll_List.addView(layoutspace.inflate(R.layout.spaceview, null, true));	}
			}catch(JSONException e){
				e.printStackTrace();
			}
	          
		}
	   
   }
   
/**
 * Builds checkbox dues rows whose amount fields cannot be edited; ticking a box fills in its due
 * plus any fine and applies checkboxHandling's order rule before GetTotalAmount totals the rows.
 * No spacer is added, which keeps child i aligned with array row i.
 */
private void checkboxpayment(final JSONArray jArr, final LinearLayout ll_List){
	  
	   for (int i = 0; i < jArr.length(); i++) {
			try{
			final JSONObject jObj = jArr.getJSONObject(i);
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View customView =layoutInflater.inflate(R.layout.fee06_customlist,null);
			TextView tv_head = (TextView) customView.findViewById(R.id.tv_feeHead);
			final EditText tv_amount = (EditText) customView.findViewById(R.id.tv_amountPaid);
			TextView tv_duedate =(TextView) customView.findViewById(R.id.tv_paymentDate);
			// Disabled because in this mode the amount comes only from the checkbox listener
			// below.
			tv_amount.setEnabled(false);
			 tv_amount.setTag(i);
			tv_amount.setId(i);
			
			final CheckBox ckbox=(CheckBox)customView.findViewById(R.id.ckbox);
			ckbox.setTag("CheckBox"+i);
			all_chk_tags =all_chk_tags+i+"~";
			
			ckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
					
					
					try {
						
						
						String strTag =ckbox.getTag().toString().replace("CheckBox", "");
						int nPos = Integer.parseInt(strTag);
						JSONObject jObj = jArr.getJSONObject(nPos);
					    double newHeadAmount = (jObj.has("HeadAmount") ? jObj.getDouble("HeadAmount"):0.00);
					    double newPaidAmount = (jObj.has("AmountPaid") ? jObj.getDouble("AmountPaid"):0.00);
					    double fineAmount =0;
						try {
							if(m_appSettings.getAppSetting("Fine_Process").equalsIgnoreCase("true"))
							{
								
								

							      Date date = new Date();
							      SimpleDateFormat sdf=new SimpleDateFormat("MMM dd yyyy");
							 	  String Current_date = sdf.format(date);
							      String dueDate = jObj.optString("Duedate");
							        
							      Date currentdate =sdf.parse(Current_date);
							      Date duedate=sdf.parse(dueDate);
							      
					        long diff = currentdate.getTime() - duedate.getTime();
							    long days=TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);

					          
					        String strFineDays = "1";
							if(!m_appSettings.getAppSetting("FineDays").isEmpty())
							{
								strFineDays =m_appSettings.getAppSetting("FineDays");
							}
							int NoofDays=Integer.parseInt(strFineDays);
							if(days>0 && NoofDays!=0)
							{
							// check no of days using fine days from settings
								if(NoofDays>0)
								{
								fineAmount = ((int)(days/NoofDays)*jObj.optDouble("FineAmount",0));
								
							}
							
							} }} catch (ParseException e) 
							{
								e.printStackTrace(); 
							}
					    // Due plus fine, e.g. 1000 − 400 + 100 = "700.0", is written into the
					    // field, and GetTotalAmount then reads it back as the amount to pay.
					    double dueamount =newHeadAmount-newPaidAmount+fineAmount;
					    String strDue ="" +dueamount;
					    if(isChecked){
							
							tv_amount.setText(strDue);}
						else{
							tv_amount.setText("");
						
				            }

						String	strDueDate= jObj.getString("Duedate");
					 
						 	// Both follow-up steps are skipped while a forced rebuild is flagged;
						 	// LoadData clears the flag, so they run again once the rebuilt rows
						 	// exist.
						 	if(!is_cleared)
						 		checkboxHandling(jArr,ll_List,strDueDate, isChecked,""+fineAmount,nPos);
			  
							if(!is_cleared)
							GetTotalAmount(ll_List, jArr);
							 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
						
			if(i%2== 1){
				tv_head.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tv_amount.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tv_duedate.setBackgroundColor(Color.parseColor("#EAEAEA"));
			}
			 double newPaidAmount = jObj.has("AmountPaid") ? jObj.getDouble("AmountPaid"):0.00;
			 double newHeadAmount = jObj.has("HeadAmount") ? jObj.getDouble("HeadAmount"):0.00;
			 double dueamount =newHeadAmount-newPaidAmount;
			 tv_head.setText(jObj.getString("HeadName")+" "+dueamount);
			 tv_duedate.setText(jObj.getString("Duedate"));
			 int maxlength=0;
			 String strDue =""+dueamount;
			if(strDue!=null && !strDue.equalsIgnoreCase(""))
			  {
				  if(strDue.contains("."))
				  {
					  String[] parts =strDue.split("\\.");
					  if(parts!=null)
						  maxlength =parts[0].length();
				  }
				  else
				  {
					  maxlength = strDue.length();
				  }
			  }
			 InputFilter[] FilterArray = new InputFilter[1];
	           FilterArray[0] = new InputFilter.LengthFilter(maxlength);
	      
			ll_List.addView(customView);
			}catch(JSONException e){
				e.printStackTrace();
			}
	          
		}
	   
}



	/**
	 * Inclusive range test that accepts the bounds in either order: (10, 5, 7) and (5, 10, 7) are
	 * both true, and equal bounds (5, 5, 5) reach the second branch and give true.
	 */
	private boolean isInRange(double dStartRange,double dEndRange,double dEnteredValue)
	{
		
		boolean blnSucess =false;
		try{
			if(dEndRange >dStartRange)
					{
					
					if(dEnteredValue>=dStartRange && dEnteredValue<=dEndRange )
					{
						blnSucess =true;
					}
					
				}
				else
				{
					
						if(dEnteredValue>=dEndRange && dEnteredValue<=dStartRange )
						{
							blnSucess = true;
						}
				}
			}

				catch (Exception e) 
		{
			e.printStackTrace();
			
		}
		return blnSucess;
	
	}
}
