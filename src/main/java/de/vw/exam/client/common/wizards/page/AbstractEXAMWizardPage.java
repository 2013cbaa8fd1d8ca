package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;

/**
 * Base of the EXAM wizard pages: every change of a watched field runs {@link #checkConstraint(ModifyEvent)}, whose
 * result completes the page.
 */
public abstract class AbstractEXAMWizardPage extends WizardPage implements ModifyListener {

  private static final String PLUGIN_ID = "de.vw.exam.client.application.core";

  private String help;

  protected AbstractEXAMWizardPage(String pageName) {
    super(pageName);
  }

  protected AbstractEXAMWizardPage(String pageName, String title, ImageDescriptor image) {
    super(pageName, title, image);
  }

  /**
   * Checks the page's input and shows what is wrong.
   *
   * @param e the change that triggered the check, null for a check of the whole page
   * @return whether the input is complete and valid
   */
  protected abstract boolean checkConstraint(ModifyEvent e);

  /**
   * Checks the page again and completes it if the check passes; accepts null.
   */
  @Override
  public void modifyText(ModifyEvent e) {
    boolean ok = checkConstraint(e);
    if (ok) {
      setErrorMessage(null);
    }
    setPageComplete(ok);
  }

  /**
   * Shows the error of a check result.
   *
   * @return whether the result is OK
   */
  public boolean updatePageStatus(ResultModel result) {
    if (result == null || result.isOk()) {
      return true;
    }
    setErrorMessage(result.getMessage());
    return false;
  }

  /**
   * Shows the status of the field being edited; the page's overall status decides its completion.
   *
   * @param current the status of the field being edited
   * @param other the status of the whole page
   */
  public void setPageStatus(IStatus current, IStatus other) {
    setErrorMessage(current.isOK() ? null : current.getMessage());
    setPageComplete(other.isOK());
  }

  protected static Status createErrorStatus(String message) {
    return new Status(IStatus.ERROR, PLUGIN_ID, message);
  }

  /**
   * Sets the page's control and attaches the page's help to it.
   */
  @Override
  protected void setControl(Control newControl) {
    super.setControl(newControl);
    if (help != null && newControl != null) {
      RCPTools.setExamHelp(newControl, help);
    }
  }

  /**
   * @param helpId the help context id of the page
   */
  public void setHelp(String helpId) {
    this.help = helpId;
  }

  public String getHelp() {
    return help;
  }
}
