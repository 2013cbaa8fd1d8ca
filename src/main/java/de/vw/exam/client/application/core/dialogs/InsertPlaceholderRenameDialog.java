package de.vw.exam.client.application.core.dialogs;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.PlaceholderTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class InsertPlaceholderRenameDialog is used to show an
 * input dialog with a name text field and a little browser tree
 * to insert a placeholder reference via the browser tree.
 * The renamed name may contain a reference to a placeholder attribute.
 * 
 * <br/><br/><em>The super type of this class is RenameDialog.</em>
 */
public class InsertPlaceholderRenameDialog extends RenameDialog {

  /** The browser tree. */
  protected BaseTypedIdTreeViewer browserTree;

  /** The insert placeholder button. */
  protected Button insertButton;

  /** The selected model element  */
  protected ModelElementTO selected;

  /** The Constant DEBUG. */
  private static final boolean DEBUG = false;


  /**
   * Instantiates a new InsertPlaceholderRenameDialog.
   *
   * @param parentShell the parent shell
   * @param dialogTitle the dialog title
   * @param oldName the old name
   * @param validator the validator
   */
  public InsertPlaceholderRenameDialog(final Shell parentShell, final String dialogTitle,
      final NameTO oldName, final IInputValidator validator) {
    super(parentShell, dialogTitle, oldName, validator);
  }

  /** {@inheritDoc} */
  @Override
  protected void todoAsyncExecClickOn(final BrowserElementTO element) {
    // Clicking a reference in the name text selects that element in the tree. JFace then notifies
    // the selection listener below, which updates the selected element and the Insert button.
    browserTree.setSelection(new StructuredSelection(element));
  }

  /** {@inheritDoc} */
  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // create insert button:
    insertButton = createButton(parent, 2, "Insert", false);
    // Insert is created before the standard buttons, so it comes first in the button bar. The
    // super call also moves the focus to the rename text.
    super.createButtonsForButtonBar(parent);
    insertButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // The button is disabled until a placeholder is selected, but a click must still never act
        // on a missing element.
        if (selected == null) {
          return;
        }
        char sym = '@';

        // The visible reference is the element id wrapped in '@' on both sides, e.g. id 42 gives
        // "@42@". RenameDialog.buttonPressed looks for that '@' to build a PlaceholderNameTO
        // instead of a simple name.
        ExpandedReferencingStringTO referenceText = TypedIdUtil.createSingleReferenceText(sym + selected.getId() + sym, TypedIdUtil.createElementLink(selected).getFragments());

        renameText.handlePasteOrDrop(referenceText);
      }
    });
    // Stays disabled until the tree listener finds exactly one placeholder.
    insertButton.setEnabled(false);
  }

  /** {@inheritDoc} */
  @Override
  protected boolean selectAllByDefault() {
    // do not select all,
    // this default selection
    // would be inserted when the user clicks to another element of the viewer !!!
    return false;
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite
   * )
   */
  @Override
  protected Control createDialogArea(final Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    // The label field is only created by RenameDialog.createDialogArea, so this must follow the
    // super call.
    super.label.setText("New name with placeholder");

    browserTree =
        DialogFactory.createBrowserTree(composite, new BrowserViewFilter() {

          private static final long serialVersionUID = -136048341108532050L;

          /** Shows only projects, packages and placeholders. */
          public boolean select(final Viewer viewer, final Object parentElement, final Object element) {

            // Projects and packages are kept so that the placeholders nested inside them stay
            // reachable in the tree.
            if (element instanceof IProject || element instanceof PackageTO
                || element instanceof PlaceholderTO) {
              return true;
            }

            return false;

          }
        }, ElementKindUtil.ELEMENT_ALL);

    /* Spread the dialog vertically: */
    GridData gridData = new GridData(GridData.FILL_BOTH);
    // Keeps the tree at least 300 pixels high so it stays usable.
    gridData.minimumHeight = 300;
    browserTree.getTree().setLayoutData(gridData);

    // listen for selection:
    browserTree.addSelectionChangedListener(new ISelectionChangedListener() {

      /** {@inheritDoc} */
      @Override
      public void selectionChanged(final SelectionChangedEvent event) {
        IStructuredSelection sel = (IStructuredSelection) browserTree.getSelection();
        int size = sel.size();

        /* If one and only one placeholder is selected enable the insert button: */
        selected = null;
        // A multi-selection, or any element that is not a placeholder, leaves the selected element
        // null. Insert can then never use a stale element.
        if (size == 1) {
          Object obj = sel.getFirstElement();
          if (obj instanceof PlaceholderTO) {
            selected = (PlaceholderTO) obj;
          }
        }

        boolean hasSelected = (selected != null);
        if (!hasSelected) {
          // This message replaces any result from the name validator while no placeholder is
          // selected.
          setErrorMessage("Please select a placeholder attribute!");
        } else {
          // Swaps the placeholder hint for the validator's verdict on the current name text.
          validateInput();
        }

        insertButton.setEnabled(hasSelected);
      }
    });

    return composite;
  }

}
