package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.common.ui.browser.BrowserTools;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * A dialog that picks elements from a model browser tree; elements match by id, and its size is remembered under
 * its settings key.
 */
public class ElementTreeSelectionDialog extends org.eclipse.ui.dialogs.ElementTreeSelectionDialog {

  private final String settingsKey;

  /**
   * @param settingsKey the name of the dialog settings section of the dialog's size
   */
  public ElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider,
      ITreeContentProvider contentProvider, String settingsKey) {
    super(parent, labelProvider, contentProvider);
    this.settingsKey = settingsKey;
  }

  @Override
  protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
    TreeViewer viewer = super.doCreateTreeViewer(parent, style);
    viewer.setComparer(BrowserTools.ID_COMPARER);
    return viewer;
  }

  @Override
  protected IDialogSettings getDialogBoundsSettings() {
    IDialogSettings settings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(getClass()))
        .getDialogSettings();
    IDialogSettings section = settings.getSection(settingsKey);
    return section != null ? section : settings.addNewSection(settingsKey);
  }
}
