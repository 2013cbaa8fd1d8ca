package de.vw.exam.client.common.wizards.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page whose content is laid out on a grid of a fixed number of columns.
 */
public abstract class GridWizardPage extends AbstractEXAMWizardPage {

  private final int numColumns;

  protected GridWizardPage(String pageName, int numColumns) {
    super(pageName);
    this.numColumns = numColumns;
  }

  /**
   * Fills the page.
   *
   * @param grid the composite with a grid layout of the page's columns
   */
  protected abstract void createPageContent(Composite grid);

  @Override
  public void createControl(Composite parent) {
    initializeDialogUnits(parent);
    Composite grid = new Composite(parent, SWT.NONE);
    grid.setLayout(new GridLayout(numColumns, false));
    createPageContent(grid);
    setControl(grid);
  }
}
