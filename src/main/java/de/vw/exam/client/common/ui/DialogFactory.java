package de.vw.exam.client.common.ui;

import de.vw.exam.client.common.ui.browser.BrowserContentProvider;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.ui.dialog.MoveElementWithIdRetentionDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Creates the dialogs and trees that show the model as the model browser does (open EXAM projects, then the
 * elements).
 */
public final class DialogFactory {

  private DialogFactory() {
  }

  /**
   * Creates a dialog that picks elements of the model.
   *
   * @param validator decides which selections may be chosen
   * @param typeFilter the element kinds the tree shows (the containers to walk through included)
   * @param multiSelect whether several elements may be chosen
   * @param settingsKey the dialog settings key of the dialog's size
   * @return the dialog, its input set
   */
  public static ElementTreeSelectionDialog createElementTreeSelectionDialog(Shell shell,
      ISelectionStatusValidator validator, Set<ElementKind> typeFilter, boolean multiSelect, String settingsKey) {
    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell,
        new BrowserWorkbenchAdapterLabelProvider(), new BrowserContentProvider(), settingsKey);
    dialog.setValidator(validator);
    dialog.setAllowMultiple(multiSelect);
    dialog.addFilter(BrowserTools.kindFilter(typeFilter));
    dialog.setComparator(new BrowserViewComparator());
    dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
    return dialog;
  }

  /**
   * Creates the dialog that picks the destination of a move (the caller sets the input).
   *
   * @param kinds the element kinds the tree shows
   * @param enableRetentionCheckbox whether the moved element may keep its model id
   * @param persistenceKey the dialog settings key of the dialog's size
   */
  public static MoveElementWithIdRetentionDialog createMoveElementDialog(Shell shell,
      ISelectionStatusValidator validator, Set<ElementKind> kinds, boolean enableRetentionCheckbox,
      String persistenceKey) {
    MoveElementWithIdRetentionDialog dialog = new MoveElementWithIdRetentionDialog(shell,
        new BrowserWorkbenchAdapterLabelProvider(), new BrowserContentProvider(), enableRetentionCheckbox,
        persistenceKey);
    dialog.setValidator(validator);
    dialog.addFilter(BrowserTools.kindFilter(kinds));
    return dialog;
  }

  /**
   * Creates a model browser tree in the composite.
   *
   * @param filter decides which projects and elements show
   * @param kinds the element kinds the tree shows
   */
  public static BaseTypedIdTreeViewer createBrowserTree(Composite parent, BrowserViewFilter filter,
      Set<ElementKind> kinds) {
    BaseTypedIdTreeViewer tree = new BaseTypedIdTreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL
        | SWT.V_SCROLL);
    BrowserTools.configure(tree);
    tree.addFilter(BrowserTools.kindFilter(kinds));
    tree.addFilter(filter);
    tree.setInput(ResourcesPlugin.getWorkspace().getRoot());
    return tree;
  }
}
