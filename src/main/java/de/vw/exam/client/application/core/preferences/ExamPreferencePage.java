package de.vw.exam.client.application.core.preferences;

import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Root preference page contributed to the Preferences dialog. It only shows a hint to
 * expand the tree for feature specific preferences and has no Default and Apply buttons.
 */

public class ExamPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage {
  
  private IWorkbench workbench;
  
  /**
   * The workbench creates the page through this constructor, with no title and no image.
   */
  public ExamPreferencePage() {
   this(null,null);
  }
  
  /**
   * @param title
   */
  public ExamPreferencePage(String title) {
    this(title,null);
  }
  
  /**
   * @param title
   * @param image
   */
  public ExamPreferencePage(String title, ImageDescriptor image) {
    super(title,image);
    // PreferencePage only honours this before its control is created, so it stays in the
    // constructor.
    noDefaultAndApplyButton();
  }
  
  @Override
  protected Control createContents(Composite parent) {
    
    Composite comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    comp.setLayout(layout);
    comp.setFont(parent.getFont());
    
    
    Label label = new Label(comp,SWT.NONE);
    try {
      label.setText("Expand the tree to edit preferences for a specific feature.");
    }
    catch (Throwable t) {
      // dont care, just leave empty
    }
    GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    label.setLayoutData(gd);
    
    // The workbench comes from init(), which the workbench calls before the contents are created.
    RCPTools.setExamHelp(workbench, getControl(), this);
    
    return comp;
    
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench wb) {
    workbench = wb;
  }
}
