/*
 * Filters files for a Swing file chooser by matching the end of each path, ignoring case, against
 * a set of extensions, and builds the chooser's label from the description and those same
 * extensions. The constructors chain into the two setters, so both fields can also be changed
 * after construction.
 */
package com.t4d.budget;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BudgetFileFilter extends FileFilter {
	// Attributes
	private String[] m_extensions = null;
	private String m_description = null;
	
	// Constructors
	public BudgetFileFilter() {
		super();
	}
	
	public BudgetFileFilter(String[] extensions) {
		this();
		
		setExtensions(extensions);
	}
	
	public BudgetFileFilter(String[] extensions, String description) {
		this(extensions);
		
		setDescription(description);
	}
	
	// Mutators
	public void setExtensions(String[] extensions) {
		// Set the extension
		m_extensions = extensions;
	}
	
	public void setDescription(String description) {
		// Set the description
		m_description = description;
	}
	
	// From FileFilter
	public boolean accept(File pathname) {
		boolean accepted = false;
		
		// With no extensions set, nothing is accepted, not even directories.
		if (m_extensions != null) {
			for (int i=0; i<m_extensions.length && !accepted; i++) {
				// The suffix is matched exactly as given, with no dot added, so the stored
				// extensions should include any dot they need.
				if (pathname.getPath().toUpperCase().endsWith(m_extensions[i].toUpperCase())) {
					accepted = true;
				}
			}
				
			// Let directories be accepted
			if (pathname.isDirectory()) {
				accepted = true;
			}
		}
		
		return accepted;
	}
	
	public String getDescription() {
		String tmp = null;
		
		if (m_description == null) {
			tmp = "";
		} else {
			tmp = m_description + " (";
		}
		
		if (m_extensions != null) {
			for (int i=0; i<m_extensions.length; i++) {
				if (i > 0) {
					tmp += ",";
				}
				// Example: description "Budget" with extensions {".bgt", ".txt"} gives "Budget
				// (*.bgt,*.txt)"; a null description gives only the pattern list.
				tmp += "*"+m_extensions[i];
			}
		}
		
		if (m_description != null) {
			tmp += ")";
		}
		
		return tmp;
	}
}
