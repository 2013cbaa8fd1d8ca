package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.shared.ws1.properties.AttachmentDetailsPropertiesTO;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Section for Details of an attachment. Show type-text and allow editing it.
 */
public class AttachmentDetailsPropertySection extends
    AbstractDetailsPropertySection<AttachmentDetailsPropertiesTO> {

  /**
   * The value last loaded or saved. It is the baseline the widget text is compared with.
   */
  private Text typeText;
  private String typeAtBegin;
  /**
   * The result of the last synchWidgetsToModel. handlePropertyChanged reads it to decide whether
   * to notify.
   */
  private boolean isChanged;

  @Override
  protected ExamImageDescriptor getFormImageDescriptor() {
    return null;
  }

  @Override
  protected String getFormTitle() {
    return "Attachment";
  }

  @Override
  protected String getSectionTitle() {
    return "Type";
  }

  @Override
  protected int getSectionCompositeNumColumns() {
    // no more widget needed,
    return 1;
  }

  @Override
  protected void createSectionCompositeControls(Composite clientArea,
      TabbedPropertySheetWidgetFactory factory) {
    typeText = factory.createText(clientArea, null);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    typeText.setLayoutData(gd);

    // add to Widget-list
    addWidget(typeText);
  }
  
  /**
   * Enable or disable Widgets according to parameter.readOnly.
   * @param readOnly Flag to set display mode of Property-Section.
   */
  @Override
  public void enableDisableControls(boolean readOnly) {
    typeText.setEnabled(!readOnly);
  }

  @Override
  protected boolean synchWidgetsToModel(Widget trigger) {
    // Both sides go through notNull, so a null baseline and empty text are equal and count as no
    // change.
    isChanged = !Objects.equals(notNull(typeAtBegin), notNull(typeText.getText()));
    if (isChanged) {
      // Moving the baseline to the saved text makes an immediate repeat sync report no change.
      typeAtBegin = typeText.getText();
      properties.setFileType(typeAtBegin);
    }
    return isChanged;
  }

  @Override
  protected void synchNullToWidgets() {
    // Reset here so a later handlePropertyChanged cannot notify for an edit made on a previous
    // element.
    isChanged = false;
    typeAtBegin = null;
    typeText.setText("");
  }

  @Override
  protected void synchModelToWidgets() {
    isChanged = false;
    // The baseline keeps the raw value, which may be null. The widget shows notNull of it, and the
    // comparison above treats both forms alike.
    typeAtBegin = properties.getFileType();
    typeText.setText(notNull(properties.getFileType()));
    // Form has to be updated for changes in Details
    Form f = getForm();
    f.setImage(getElementImageByAdapter());
    f.redraw();
  }
  

  /**
   * Additionally to standard-property handling, if something changed, we will send the modified-event for notifications
   * of treeWidget and graph.
   * 
   * @param trigger
   *          Widget which triggered the save-process
   * @see AbstractDetailsPropertySection#handlePropertyChanged(Widget)
   */
  @Override
  protected void handlePropertyChanged(Widget trigger) {
    super.handlePropertyChanged(trigger);
    // The notification goes out only when the last synchWidgetsToModel found a differing type.
    if (isChanged) {
      ElementChangedNotifier.notifyElementModified(element);
    }
  }

}
