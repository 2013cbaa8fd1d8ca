package de.vw.exam.client.common.properties.pages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Base of every EXAM property section: the shared toolkit, the help action and access to the shell and the
 * selection. It builds no widgets itself; each section fills all the space of its tab.
 */
public abstract class AbstractExamPropertySection extends AbstractPropertySection {

  /** Toolkit for painting the flat borders of form widgets. */
  protected static final FormToolkit EXAM_FORM_TOOLKIT = new FormToolkit(Display.getDefault());

  /** Prefix of the help context ids; the section's simple class name follows. */
  private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

  private TabbedPropertySheetPage page;

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
    super.createControls(parent, tabbedPropertySheetPage);
    this.page = tabbedPropertySheetPage;
  }

  @Override
  public boolean shouldUseExtraSpace() {
    return true;
  }

  /**
   * Adds the help action (help context "de.vw.exam.client.assistance.help." + simple name of the class) to the form's toolbar.
   */
  protected void addHelpActionToToolBarManager(Form form, Class<?> clazz) {
    String contextId = HELP_PREFIX + clazz.getSimpleName();
    Action help = new Action("Help") {
      @Override
      public void run() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
      }
    };
    help.setToolTipText("Help");
    help.setImageDescriptor(
        PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_LCL_LINKTO_HELP));
    form.getToolBarManager().add(help);
  }

  /** The shell of the property sheet (or of the part). */
  protected Shell getShell() {
    if (page != null && page.getControl() != null && !page.getControl().isDisposed()) {
      return page.getControl().getShell();
    }
    return getPart() != null ? getPart().getSite().getShell() : Display.getCurrent().getActiveShell();
  }

  /** The first selected object, or null. */
  protected Object getSelectionFirstElement() {
    return getSelection() instanceof IStructuredSelection ? ((IStructuredSelection) getSelection()).getFirstElement()
        : null;
  }
}
