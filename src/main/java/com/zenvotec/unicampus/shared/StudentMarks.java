/*
 * Holds one student's identifiers, name, maximum and secured marks, and a changed flag, through
 * plain getters and setters with no checks between them.
 */
package com.zenvotec.unicampus.shared;

/** One student's row on the co-scholastic marks screen. */
public class StudentMarks {

	private String m_strUserId, m_strRollNo, m_strAdmnNo, m_strName;
	/**
	 * These are boxed, so both stay null until set, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Double m_dMaxMarks, m_dSecuredMarks;
	/**
	 * Starts false and changes only through setIsChanged.
	 */
	private boolean m_bChanged;

	public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public void setRollNo(String strRollNo) {
		m_strRollNo = strRollNo;
	}

	public String getAdmnNo() {
		return m_strAdmnNo;
	}

	public void setAdmnNo(String strAdmnNo) {
		m_strAdmnNo = strAdmnNo;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public Double getMaxMarks() {
		return m_dMaxMarks;
	}

	public void setMaxMarks(Double dMaxMarks) {
		m_dMaxMarks = dMaxMarks;
	}

	public Double getSecuredMarks() {
		return m_dSecuredMarks;
	}

	public void setSecuredMarks(Double dSecuredMarks) {
		m_dSecuredMarks = dSecuredMarks;
	}

	public boolean isChanged() {
		return m_bChanged;
	}

	public void setIsChanged(boolean bChanged) {
		m_bChanged = bChanged;
	}
}
