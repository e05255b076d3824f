/*
 * Runs a screen for entering co-scholastic marks through a chain of four pick lists: class,
 * section, field, then descriptor. Each pick sends a server request through setupTask, tagged with
 * a case code from "5" to "10". onTaskComplete branches on that code, either filling the next
 * list's names and name-to-row maps or, for case 9, building the student rows that ExamsAdapter
 * shows for editing. The selected ids, the maximum marks and the student list live in shared
 * fields that later steps read. The save button sends one case "10" request for each edited row
 * with marks above zero.
 */
package com.zenvotec.alphores;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.unicampus.shared.AlertClass;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.AsyncTaskManager;
import com.zenvotec.unicampus.shared.ITaskCompleteListener;
import com.zenvotec.unicampus.shared.KYCTask;
import com.zenvotec.unicampus.shared.NetWorkStatus;
import com.zenvotec.unicampus.shared.StudentMarks;
import com.zenvotec.unicampus.shared.TaskBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ITaskCompleteListener so the AsyncTaskManager created in onCreate can hand each
 * finished request back to onTaskComplete.
 */
public class CoScholasticMarks extends Activity implements
		ITaskCompleteListener {

	AppSettings m_appSettings;
	AlertClass m_alert;
	/**
	 * The four pick lists start disabled and with TYPE_NULL input, so they are never typed into;
	 * each is enabled only once its list has loaded.
	 */
	AutoCompleteTextView m_AutoClass, m_AutoSection, m_AutoField,
			m_AutoDescriptor;
	ListView m_ListView;
	Typeface m_TypeFace;
	/**
	 * Read once from AppSettings in onCreate, although the requests read SettingURL again each
	 * time they are sent.
	 */
	String m_strURL = "", m_strUserName = "", m_strPartnerID = "",
			m_strAcademicYearID = "";
	String m_strClass = "", m_strSection = "", m_strField = "",
			m_strDescriptor = "";
	/**
	 * Each id is looked up in the matching Items map when a name is picked, and is then sent in
	 * every later request in the chain.
	 */
	String m_strClassId = "", m_strSectionId = "", m_strFieldId = "",
			m_strDescriptorId = "";
	RelativeLayout ll_List;
	List<StudentMarks> m_LstStudentMarks;
	ExamsAdapter m_ExamsAdapter;
	TextView m_tvDescriptor;
	/**
	 * The Names lists back the dropdown adapters directly, and the Items maps link each name to
	 * the full server row with every column as a string; only the first row for a repeated name is
	 * kept.
	 */
	List<String> m_lstClassNames, m_lstSectionNames, m_lstFieldNames,
			m_lstDescriptorNames;
	HashMap<String, HashMap<String, String>> m_lstClassItems,
			m_lstSectionItems, m_lstFieldItems, m_lstDescriptorItems;
	/**
	 * Taken from the chosen descriptor's MaximumMarks and stays 0.0 until one parses; while it is
	 * 0.0, isInRange accepts only 0 as an entry.
	 */
	Double m_fMaxMarks = 0.0;

	// for keyboard
	InputMethodManager inputManager;

	Dialog m_AlertDialog;
	/**
	 * The most recently started task; onTaskComplete reads the case code from this field.
	 */
	KYCTask m_task;
	AsyncTaskManager mAsyncTaskManager = null;
	/**
	 * Scratch map that every parsed row and every pick overwrites, so its contents are only
	 * meaningful right after it is assigned.
	 */
	HashMap<String, String> m_hshMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.co_scholastic_marks);

		m_alert = new AlertClass(CoScholasticMarks.this);
		m_appSettings = new AppSettings(CoScholasticMarks.this);
		m_TypeFace = Typeface.createFromAsset(CoScholasticMarks.this
				.getAssets(), "fonts/Roboto-Light_1.ttf");

		inputManager = (InputMethodManager) CoScholasticMarks.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		m_strURL = m_appSettings.getAppSetting("SettingURL");
		m_strUserName = m_appSettings.getAppSetting("USERNAME");
		m_strPartnerID = m_appSettings.getAppSetting("PartnerID");
		m_strAcademicYearID = m_appSettings
				.getAppSetting("AcademicYearID");
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("Co-Scholastic Marks");

		m_AutoClass = (AutoCompleteTextView) findViewById(R.id.auto_class);
		m_AutoClass.setTypeface(m_TypeFace);
		m_AutoClass.setEnabled(false);
		m_AutoClass.setInputType(InputType.TYPE_NULL);

		m_AutoSection = (AutoCompleteTextView) findViewById(R.id.auto_section);
		m_AutoSection.setTypeface(m_TypeFace);
		m_AutoSection.setEnabled(false);
		m_AutoSection.setInputType(InputType.TYPE_NULL);

		m_AutoField = (AutoCompleteTextView) findViewById(R.id.auto_exam);
		m_AutoField.setTypeface(m_TypeFace);
		m_AutoField.setEnabled(false);
		m_AutoField.setInputType(InputType.TYPE_NULL);

		m_AutoDescriptor = (AutoCompleteTextView) findViewById(R.id.auto_subjects);
		m_AutoDescriptor.setTypeface(m_TypeFace);
		m_AutoDescriptor.setEnabled(false);
		m_AutoDescriptor.setInputType(InputType.TYPE_NULL);

		m_ListView = (ListView) findViewById(R.id.listView1);
		ll_List = (RelativeLayout) findViewById(R.id.ll_list);
		// The student list stays hidden until a case 9 reply brings at least one row.
		ll_List.setVisibility(View.GONE);

		// Setup our AsyncTaskManager
		mAsyncTaskManager = new AsyncTaskManager(this, this);
		// Re-attach a task retained across a configuration change
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
		m_lstClassNames = new ArrayList<String>();
		m_lstSectionNames = new ArrayList<String>();
		m_lstFieldNames = new ArrayList<String>();
		m_lstDescriptorNames = new ArrayList<String>();

		m_lstClassItems = new HashMap<String, HashMap<String, String>>();
		m_lstSectionItems = new HashMap<String, HashMap<String, String>>();
		m_lstFieldItems = new HashMap<String, HashMap<String, String>>();
		m_lstDescriptorItems = new HashMap<String, HashMap<String, String>>();

		m_LstStudentMarks = new ArrayList<StudentMarks>();

		TextView text_sno = (TextView) findViewById(R.id.text_sno);
		text_sno.setTypeface(m_TypeFace);

		TextView text_sub = (TextView) findViewById(R.id.text_sub);
		text_sub.setTypeface(m_TypeFace);

		TextView text_exam = (TextView) findViewById(R.id.text_exam);
		text_exam.setTypeface(m_TypeFace);

		TextView text_marks = (TextView) findViewById(R.id.text_marks);
		text_marks.setTypeface(m_TypeFace);

		// This finds the same view as text_marks, so the marks column header later shows the
		// chosen descriptor's name once students load.
		m_tvDescriptor = (TextView) findViewById(R.id.text_marks);
		m_tvDescriptor.setTypeface(m_TypeFace);

		// Classes are requested only if the network is up at creation; otherwise every list stays
		// disabled and only a toast appears.
		if (NetWorkStatus.getNetWorkStatus()) {
			GetClasses();
		} else {
			m_alert.ShowToast(getString(R.string.netwrk_alert));
		}

		Button button1 = (Button) findViewById(R.id.button1);
		button1.setTypeface(m_TypeFace);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every non-null row is checked. When online, a row is sent only if its secured
				// marks are above 0 and it was edited, so a row cleared to 0 is never sent. When
				// offline, each non-null row shows its own toast; for example, three rows give
				// three toasts.
				for (int i = 0; i < m_LstStudentMarks.size(); i++) {
					StudentMarks studentMarks = m_LstStudentMarks.get(i);
					if (studentMarks != null) {

						if (NetWorkStatus.getNetWorkStatus()) {
							if (studentMarks.getSecuredMarks() != null
									&& studentMarks.getSecuredMarks() > 0 && studentMarks.isChanged()) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("userId", studentMarks.getUserId());
								hashMap.put("classId", m_strClassId);
								hashMap.put("sectionId", m_strSectionId);
								hashMap.put("descriptorid", m_strDescriptorId);
								hashMap.put("fieldId", m_strFieldId);
								hashMap.put("secMarks", String.valueOf(studentMarks.getSecuredMarks()));
								hashMap.put("maxMarks", String.valueOf(m_fMaxMarks));
								hashMap.put("partnerId", m_strPartnerID);
								hashMap.put("academicYearId",m_strAcademicYearID);
								// Case code "10" routes the reply to the non-JSON branch of
								// onTaskComplete, where the success text is checked.
								String[] strings = {"10",
										m_appSettings.getAppSetting("SettingURL")
												+ "updateCoscholasticMarks/?",
										hashMap.toString() };
								// setupTask resets the manager's current task before starting this
								// one, once for each qualifying row.
								setupTask(strings);
							}
						} else {
							ShowToast(getString(R.string.netwrk_alert));
						}
					}
				}
			}
		});
	}

	/**
	 * Does nothing when given a null view.
	 */
	public void closeKeyBoard(View v) {
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Starts the chain; the reply comes back as case 5 and fills the class list.
	 */
	private void GetClasses() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("PartnerID", m_strPartnerID);
		String[] strings = {
				"5",
				m_appSettings.getAppSetting("SettingURL") + "LoadClasses/?",
				hashMap.toString() };
		setupTask(strings);
	}

	/*
	 * Return our currently running task on configuration change
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the running task over across a configuration change; onCreate picks it up again
		// through handleRetainedTask.
		return mAsyncTaskManager.retainTask();
	}

	@SuppressWarnings("rawtypes")
	public void setupTask(String[] args) {
		// Clears the manager's previous task first, then wraps the code, URL and parameter text in
		// a new KYCTask and stores it in m_task.
		mAsyncTaskManager.resetTask();
		m_task = new KYCTask(getResources(), args);
		mAsyncTaskManager.setupTask(m_task);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onTaskComplete(TaskBase<?, ?> taskBase) {
		if (taskBase.isCancelled() == true) {
			ShowToast(getString(R.string.task_cancelled));
		} else {

			try {

				// The case comes from m_task, the last task set up, not from the taskBase passed
				// in.
				int nCase = m_task.m_nCase;
				String strResult = m_appSettings
						.convertStandardJSONString(taskBase.get().toString());

				// A null or empty reply gives "Server Problem", non-JSON text is shown as a
				// message, and any exception thrown below, such as a missing column, also ends in
				// "Server Problem".
				if ((strResult == null)
						|| (strResult.equalsIgnoreCase(""))) {
					m_alert.showAlert("Alert", "Server Problem");
				} else if (m_appSettings.isJSONValid(strResult)) {
					JSONObject jObj = new JSONObject(strResult);
					// Case 5 clears the section data as well as the classes, since sections depend
					// on the chosen class. For example, rows A with IsCCE "True", A again, and B
					// with IsCCE "False" leave only A, linked to its first row.
					if (nCase == 5) {
						if (m_lstClassNames != null)
							m_lstClassNames.clear();

						if (m_lstClassItems != null)
							m_lstClassItems.clear();

						if (m_lstSectionNames != null)
							m_lstSectionNames.clear();

						if (m_lstSectionItems != null)
							m_lstSectionItems.clear();

						JSONArray jsonArray = jObj.getJSONArray("Table1");
						for (int nIndex = 0; nIndex < jsonArray.length(); nIndex++) {
							// A fresh map for each row, so every stored entry keeps its own
							// columns.
							m_hshMap = new HashMap<String, String>();
							jObj = jsonArray.getJSONObject(nIndex);
							Iterator myiterator = jObj.keys();

							String key;
							String strValue;
							while (myiterator.hasNext()) {
								key = (String) myiterator.next();
								strValue = jObj.getString(key);

								m_hshMap.put(key, strValue);
							}
							if (!m_lstClassNames.contains(jObj
									.getString("ClassName"))
									&& jObj.has("IsCCE")
									&& jObj.getString("IsCCE").equalsIgnoreCase(
											"True")) {
								m_lstClassNames.add(jObj
										.getString("ClassName"));
								m_lstClassItems.put(
										jObj.getString("ClassName"), m_hshMap);
							}
						}

						// With no matching classes the class list stays disabled and nothing
						// further can be picked.
						if (m_lstClassNames.size() > 0) {
							m_AutoClass.setEnabled(true);
							spinnerClassValues();
						}
					} else if (nCase == 6) {
						if (m_lstSectionNames != null)
							m_lstSectionNames.clear();

						if (m_lstSectionItems != null)
							m_lstSectionItems.clear();

						JSONArray jsonArray = jObj.getJSONArray("Table1");
						for (int nIndex = 0; nIndex < jsonArray.length(); nIndex++) {
							m_hshMap = new HashMap<String, String>();
							jObj = jsonArray.getJSONObject(nIndex);
							Iterator myiterator = jObj.keys();

							String key;
							String strValue;
							while (myiterator.hasNext()) {
								key = (String) myiterator.next();
								strValue = jObj.getString(key);

								m_hshMap.put(key, strValue);
							}
							if (!m_lstSectionNames.contains(jObj
									.getString("SectionName"))) {
								m_lstSectionNames.add(jObj
										.getString("SectionName"));
								m_lstSectionItems.put(
										jObj.getString("SectionName"),
										m_hshMap);
							}
						}

						if (m_lstSectionNames.size() > 0) {
							m_AutoSection.setEnabled(true);
							spinnerSectionValues();
						}

					} else if (nCase == 7) {
						if (m_lstFieldNames != null)
							m_lstFieldNames.clear();

						if (m_lstFieldItems != null)
							m_lstFieldItems.clear();

						JSONArray jsonArray = jObj.getJSONArray("Table");
						for (int nIndex = 0; nIndex < jsonArray.length(); nIndex++) {
							m_hshMap = new HashMap<String, String>();
							jObj = jsonArray.getJSONObject(nIndex);
							Iterator myiterator = jObj.keys();

							String key;
							String strValue;
							while (myiterator.hasNext()) {
								key = (String) myiterator.next();
								strValue = jObj.getString(key);

								m_hshMap.put(key, strValue);
							}
							if (!m_lstFieldNames.contains(jObj
									.getString("FieldName"))) {
								m_lstFieldNames
										.add(jObj.getString("FieldName"));
								m_lstFieldItems.put(
										jObj.getString("FieldName"), m_hshMap);
							}
						}

						if (m_lstFieldNames.size() > 0) {
							m_AutoField.setEnabled(true);
							spinnerFieldValues();
						}

					} else if (nCase == 8) {
						if (m_lstDescriptorNames != null)
							m_lstDescriptorNames.clear();

						if (m_lstDescriptorItems != null)
							m_lstDescriptorItems.clear();

						JSONArray jsonArray = jObj.getJSONArray("Table");
						for (int nIndex = 0; nIndex < jsonArray.length(); nIndex++) {
							m_hshMap = new HashMap<String, String>();
							jObj = jsonArray.getJSONObject(nIndex);
							Iterator myiterator = jObj.keys();

							String key;
							String strValue;
							while (myiterator.hasNext()) {
								key = (String) myiterator.next();
								strValue = jObj.getString(key);

								m_hshMap.put(key, strValue);
							}

							if (!m_lstDescriptorNames.contains(jObj
									.getString("DescriptorName"))) {
								m_lstDescriptorNames.add(jObj
										.getString("DescriptorName"));
								m_lstDescriptorItems.put(
										jObj.getString("DescriptorName"),
										m_hshMap);
							}
						}

						if (m_lstDescriptorNames.size() > 0) {
							m_AutoDescriptor.setEnabled(true);
							spinnerDescriptorValues();
						}

					} else if (nCase == 9) {
						JSONArray jsonArray = jObj.getJSONArray("");
						// The previous students are dropped before parsing. Each new row gets roll
						// number "0", the current m_fMaxMarks and a cleared changed flag, so rows
						// the user does not touch are skipped on save.
						if (m_LstStudentMarks != null)
							m_LstStudentMarks.clear();

						if (jsonArray != null && jsonArray.length() > 0) {
							String strGrade = "";
							for (int nIndex = 0; nIndex < jsonArray.length(); nIndex++) {
								jObj = jsonArray.getJSONObject(nIndex);
								jObj.keys();

								StudentMarks studentMarks = new StudentMarks();

								studentMarks.setUserId(jObj
										.getString("User Name"));
								studentMarks.setRollNo("0");
								studentMarks.setAdmnNo(jObj
										.getString("Admission No"));
								studentMarks.setName(jObj
										.getString("Student Name"));
								studentMarks.setMaxMarks(m_fMaxMarks);
								studentMarks.setIsChanged(false);

								// The grade is read from the column named after the selected
								// descriptor. An empty value gives 0.0. A non-numeric value
								// throws, ending parsing here without setting the adapter, and
								// the reply is reported as a server problem.
								if(!m_strDescriptor.equalsIgnoreCase(""))
								strGrade = jObj.getString(m_strDescriptor);

								if (strGrade != null
										&& !strGrade.equalsIgnoreCase("")) {
									double fSecuredMarks = Double
											.parseDouble(strGrade);
									studentMarks
											.setSecuredMarks(fSecuredMarks);
								} else
									studentMarks.setSecuredMarks(0.0);

								m_LstStudentMarks.add(studentMarks);
							}
						}
						// A new adapter is set on each load; if there are no rows, the list is
						// hidden instead.
						if (m_LstStudentMarks.size() > 0) {
							m_tvDescriptor.setText(m_strDescriptor);
							ll_List.setVisibility(View.VISIBLE);
							m_ExamsAdapter = new ExamsAdapter();
							m_ListView.setAdapter(m_ExamsAdapter);
						} else
							ll_List.setVisibility(View.GONE);
					}

				} else {
					// Case 10 replies show nothing while the custom dialog is already open. For
					// example, after saving three rows, the first success reply opens the dialog
					// and the next two are dropped while it shows. Only a reply containing the
					// exact success phrase opens that dialog.
					if (nCase == 10) {
						if ((m_AlertDialog == null)
								|| (!m_AlertDialog.isShowing())) {
							if(strResult!=null && strResult.contains("Co-Scholastic Marks updated successfully"))
								showAlert(strResult);
							else
								m_alert.showAlert("Alert", strResult);
						}
					} else {
						m_alert.showAlert("Alert", strResult);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				m_alert.showAlert("Alert", "Server Problem");
			}
		}

	}

	/**
	 * Shows a non-cancellable dialog with its title hidden; tapping OK dismisses it and ends this
	 * activity.
	 */
	public void showAlert(String strMessage) {

		m_AlertDialog = new Dialog(CoScholasticMarks.this,
				R.style.LightThemeSelector);

		m_AlertDialog.setCancelable(false);
		m_AlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.custom_alert, null, false);
		m_AlertDialog.setCanceledOnTouchOutside(false);

		m_AlertDialog.setContentView(mView);
		m_AlertDialog.getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.transparent)));

		final TextView txt_title = (TextView) m_AlertDialog
				.findViewById(R.id.textView3);
		txt_title.setVisibility(View.GONE);

		final TextView txt_message = (TextView) m_AlertDialog
				.findViewById(R.id.textView1);
		txt_message.setText(strMessage);
		txt_message.setTypeface(m_TypeFace);

		final TextView txt_ok = (TextView) m_AlertDialog
				.findViewById(R.id.textView2);
		txt_ok.setText(getResources().getString(R.string.common_ok)
				.toUpperCase());
		txt_ok.setTypeface(m_TypeFace);

		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_AlertDialog.dismiss();
				finish();
			}
		});

		m_AlertDialog.show();
		return;
	}

	/**
	 * The adapter wraps m_lstClassNames itself, so the list must not be replaced, only cleared and
	 * refilled.
	 */
	public void spinnerClassValues() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CoScholasticMarks.this, R.layout.spinner_row,
				R.id.textView1, m_lstClassNames);

		m_AutoClass.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setNotifyOnChange(true);

		m_AutoClass.setThreshold(1);
		m_AutoClass.setSingleLine();
		m_AutoClass.setAdapter(adapter);
		m_AutoClass.setTypeface(m_TypeFace);
		m_AutoClass.setTextColor(getResources().getColor(R.color.black));
		m_AutoClass.setFocusableInTouchMode(true);
		m_AutoClass.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching opens the full dropdown; returning false lets the touch be handled
				// normally as well.
				m_AutoClass.showDropDown();
				return false;
			}
		});
		m_AutoClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Picking a class clears the three lower selections and disables field and
				// descriptor, while section stays enabled until case 6 refills it. The student
				// list is hidden and sections are requested for the new class id.
				m_strClass = m_lstClassNames.get(position);
				if (m_AutoSection != null) {
					m_AutoSection.setText("");
				}
				if (m_AutoField != null) {
					m_AutoField.setText("");
					m_AutoField.setEnabled(false);
				}
				if (m_AutoDescriptor != null) {
					m_AutoDescriptor.setText("");
					m_AutoDescriptor.setEnabled(false);
				}
				// If the name is missing from the map, m_strClassId keeps the previous class's id.
				if (m_lstClassItems.containsKey(m_strClass)) {
					m_hshMap = m_lstClassItems.get(m_strClass);
					if (m_hshMap != null) {
						m_strClassId = m_hshMap.get("ClassId");
					}
				}

				ll_List.setVisibility(View.GONE);
				if (NetWorkStatus.getNetWorkStatus()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ClassId", m_strClassId);
					hashMap.put("PartnerID", m_strPartnerID);
					String[] strings = {
							"6",
							m_appSettings.getAppSetting("SettingURL")
									+ "LoadSections/?", hashMap.toString() };
					setupTask(strings);
				} else {
					ShowToast(getString(R.string.netwrk_alert));
				}
			}
		});
	}

	public void spinnerSectionValues() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CoScholasticMarks.this, R.layout.spinner_row,
				R.id.textView1, m_lstSectionNames);
		m_AutoSection.setThreshold(1);
		m_AutoSection.setSingleLine();
		m_AutoSection.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		m_AutoSection.setAdapter(adapter);
		m_AutoSection.setTypeface(m_TypeFace);
		m_AutoSection.setTextColor(getResources().getColor(R.color.black));
		m_AutoSection.setFocusableInTouchMode(true);
		m_AutoSection.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_AutoSection.showDropDown();
				return false;
			}
		});

		m_AutoSection
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a section clears the field text without disabling it, clears and
						// disables the descriptor, then requests the field list.
						m_strSection = m_lstSectionNames.get(position);
						if (m_AutoField != null) {
							m_AutoField.setText("");
						}
						if (m_AutoDescriptor != null) {
							m_AutoDescriptor.setText("");
							m_AutoDescriptor.setEnabled(false);
						}
						if (m_lstSectionItems.containsKey(m_strSection)) {
							m_hshMap = m_lstSectionItems.get(m_strSection);
							if (m_hshMap != null) {
								m_strSectionId = m_hshMap.get("SectionId");
							}
						}

						ll_List.setVisibility(View.GONE);
						if (NetWorkStatus.getNetWorkStatus()) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("partnerId", m_strPartnerID);
							String[] strings = {
									"7",
									m_appSettings.getAppSetting("SettingURL")
											+ "fields/?", hashMap.toString() };
							setupTask(strings);
						} else {
							ShowToast(getString(R.string.netwrk_alert));
						}

					}
				});

	}

	public void spinnerFieldValues() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CoScholasticMarks.this, R.layout.spinner_row,
				R.id.textView1, m_lstFieldNames);
		m_AutoField.setEnabled(true);
		m_AutoField.setThreshold(1);
		m_AutoField.setSingleLine();
		m_AutoField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		m_AutoField.setAdapter(adapter);
		m_AutoField.setFocusable(false);
		m_AutoField.setTypeface(m_TypeFace);
		m_AutoField.setTextColor(getResources().getColor(R.color.black));
		m_AutoField.setFocusableInTouchMode(true);
		m_AutoField.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_AutoField.showDropDown();
				return false;
			}
		});

		m_AutoField
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The name comes from the adapter's item at this position rather than from
						// the backing list by index.
						m_strField = (String) parent.getItemAtPosition(position);
						if (m_AutoDescriptor != null) {
							m_AutoDescriptor.setText("");
						}

						if (m_lstFieldItems.containsKey(m_strField)) {
							m_hshMap = m_lstFieldItems.get(m_strField);
							if (m_hshMap != null) {
								m_strFieldId = m_hshMap.get("FieldId");
							}
						}

						ll_List.setVisibility(View.GONE);
						if (NetWorkStatus.getNetWorkStatus()) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("fieldId", m_strFieldId);
							hashMap.put("partnerId", m_strPartnerID);
							hashMap.put("academicYearId", m_strAcademicYearID);
							String[] strings = {
									"8",
									m_appSettings.getAppSetting("SettingURL")
											+ "getDescriptors/?",
									hashMap.toString() };
							setupTask(strings);

						} else {
							ShowToast(getString(R.string.netwrk_alert));
						}

					}
				});

	}

	public void spinnerDescriptorValues() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CoScholasticMarks.this, R.layout.spinner_row,
				R.id.textView1, m_lstDescriptorNames);
		m_AutoDescriptor.setEnabled(true);
		m_AutoDescriptor.setThreshold(1);
		m_AutoDescriptor.setSingleLine();
		m_AutoDescriptor.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		m_AutoDescriptor.setAdapter(adapter);
		m_AutoDescriptor.setFocusable(false);
		m_AutoDescriptor.setTypeface(m_TypeFace);
		m_AutoDescriptor.setTextColor(getResources().getColor(R.color.black));
		m_AutoDescriptor.setFocusableInTouchMode(true);
		m_AutoDescriptor.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_AutoDescriptor.showDropDown();
				return false;
			}
		});

		m_AutoDescriptor
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The descriptor name is also the JSON column that case 9 reads grades
						// from, and the text shown in the marks header.
						m_strDescriptor = (String) parent
								.getItemAtPosition(position);
						if (m_lstDescriptorItems.containsKey(m_strDescriptor)) {
							m_hshMap = m_lstDescriptorItems.get(m_strDescriptor);
							if (m_hshMap != null) {
								m_strDescriptorId = m_hshMap.get("PartnerDescriptorId");
								// This max drives both the range check in each row and the
								// maxMarks sent on save. Without a numeric MaximumMarks the
								// students are hidden and the request below is not sent.
								try {
									m_fMaxMarks = Double.parseDouble(m_hshMap.get("MaximumMarks"));
								} catch (Exception e) {
									ll_List.setVisibility(View.GONE);
									return;
								}
							}
						}

						// If the name was not found in the map, the id and maximum from the
						// previous descriptor are sent unchanged.
						ll_List.setVisibility(View.GONE);
						if (NetWorkStatus.getNetWorkStatus()) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("classId", m_strClassId);
							hashMap.put("sectionId", m_strSectionId);
							hashMap.put("fieldId", m_strFieldId);
							hashMap.put("descriptorid", m_strDescriptorId);
							hashMap.put("partnerId", m_strPartnerID);
							hashMap.put("academicYearId", m_strAcademicYearID);
							String[] strings = {
									"9",
									m_appSettings.getAppSetting("SettingURL")
											+ "getCoShalsticMarks/?",
									hashMap.toString() };
							setupTask(strings);

						} else {
							ShowToast(getString(R.string.netwrk_alert));
						}

					}
				});
	}


	/**
	 * Reads m_LstStudentMarks directly, so the list must be filled before setAdapter is called.
	 */
	public class ExamsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_LstStudentMarks.size();
		}

		@Override
		public StudentMarks getItem(int position) {
			return m_LstStudentMarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view, holder and watcher are made on every call; convertView is not
			// reused.
			LayoutInflater layoutInflater = getLayoutInflater();
			View myView = null;
			final MarksHolder mHolder = new MarksHolder();
			myView = layoutInflater.inflate(R.layout.cce_update_row, null,
					true);

			mHolder.tv_sno = (TextView) myView.findViewById(R.id.text_sno);
			mHolder.tv_admno = (TextView) myView.findViewById(R.id.text_adm);
			mHolder.tv_name = (TextView) myView.findViewById(R.id.text_name);
			mHolder.et_marks = (EditText) myView.findViewById(R.id.text_marks);

			try {
				mHolder.marks = m_LstStudentMarks.get(position);
				mHolder.tv_sno.setText(mHolder.marks.getUserId());
				mHolder.tv_sno.setTypeface(m_TypeFace);
				mHolder.tv_admno.setText(mHolder.marks.getAdmnNo());
				mHolder.tv_admno.setTypeface(m_TypeFace);
				mHolder.tv_name.setText(mHolder.marks.getName());
				mHolder.tv_name.setTypeface(m_TypeFace);
				// The stored mark appears only as a hint, for example "7.5", so the box starts
				// empty and a value is stored only after the user types.
				mHolder.et_marks.setHint("" + mHolder.marks.getSecuredMarks());
				mHolder.et_marks.setTypeface(m_TypeFace);
				// Limit input length to the number of digits in the max marks
				InputFilter[] inputfilters = new InputFilter[] { new InputFilter.LengthFilter(String.valueOf(mHolder.marks.getMaxMarks().intValue()).length()) };
				// For example, a maximum of 25.0 gives an int of 25, which is "25", so the box
				// takes 2 characters and a three-character entry such as "7.5" cannot be typed.
				mHolder.et_marks.setFilters(inputfilters);

				mHolder.et_marks.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						try {
							// An empty field counts as 0 and passes the range check, so clearing
							// the box stores 0 and the row is not sent on save.
							double fEnteredMarks = !s.toString().equalsIgnoreCase("") ? Double
									.parseDouble(s.toString()) : 0;
							mHolder.marks = m_LstStudentMarks.get(position);
							// Over the maximum, the last character is removed and the text is set
							// again, which runs this watcher once more with the shorter value. For
							// example, with a maximum of 10, typing "1" then "5" gives "15", which
							// is cut back to "1", and 1 is stored.
							if (!isInRange(0, m_fMaxMarks, fEnteredMarks)) {

								mHolder.marks.setIsChanged(true);
								s = s.subSequence(0, s.length() - 1);
								mHolder.et_marks.setText(s);
								mHolder.et_marks.setSelection(s.length());
								m_alert.ShowToast("Entered marks greater than Max marks");
							} else {
								mHolder.marks.setIsChanged(true);
								mHolder.marks.setSecuredMarks(fEnteredMarks);
							}
						} catch (NumberFormatException e) {
							// Text that does not parse, such as a lone ".", is only logged, and
							// the stored mark is left as it was.
							Log.e("ERROR", "error reading double value: "
									+ s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myView;
		}

		/**
		 * Both ends are inclusive, and min and max may come in either order; when they are equal
		 * the else branch runs, so only that exact value passes.
		 */
		private boolean isInRange(double min, double max, double value) {
			if (max > min)
				return (value >= min && value <= max) ? true : false;
			else
				return (value >= max && value <= min) ? true : false;
		}

		/**
		 * One holder per row, captured by that row's watcher so edits reach the right
		 * StudentMarks.
		 */
		public class MarksHolder {
			TextView tv_sno, tv_admno, tv_name;
			EditText et_marks;
			StudentMarks marks;
		}
	}

	/**
	 * Shows a short toast through the activity directly, separate from m_alert.ShowToast, which is
	 * used elsewhere.
	 */
	public void ShowToast(String Message) {
		Toast toast = Toast.makeText(this, Message, Toast.LENGTH_SHORT);
		toast.show();
	}

}
