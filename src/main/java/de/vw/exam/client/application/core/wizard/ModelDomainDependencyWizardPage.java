/*
 * Builds a wizard page where the user collects the model domains to depend on and can choose one
 * domain whose relations are copied. createPageContent lays out a table beside Add and Remove
 * buttons, then a copy row with a check box, a label and a Select button. The table shows the
 * selectedDomains list itself, so add, remove and typeChanged change that list and then refresh
 * the viewer. currentType, changed through typeChanged, decides which element kinds the selection
 * dialogs offer and accept. The copy source stays stored when the check box is cleared, but
 * getDomainToCopy reports it only while the box is ticked.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.listener.ITypeListener;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

/**
 * ModelDomain dependency wizard page.
 */
public class ModelDomainDependencyWizardPage extends GridWizardPage implements ITypeListener {

    /** Selected domains. */
    private final List<ModelDomainTO> selectedDomains = new ArrayList<ModelDomainTO>();

    /** Viewer. */
    protected TableViewer domainViewer;

    /** Copy button. */
    private Button copyButton;

    /** Domain to copy. */
    private ModelDomainTO domainToCopy = null;

    /** Copy label. */
    private CLabel copyLabel;

    /** Select button. */
    private Button selectButton;

    /** Current type. */
    protected ElementKind currentType = ElementKind.TEST_LOGIC;

    /**
     * Constructor.
     */
    public ModelDomainDependencyWizardPage() {
        super("Dependencies", 3);
        setDescription("Edit dependencies.");
    }

    @Override
    protected void createPageContent(final Composite grid) {
        // The calls run in this order because the grid fills its cells in creation order: the
        // table takes two cells across and two down, Add and Remove go beside it, and the copy row
        // comes after them.
        createTable(grid);
        createAddRemoveButtons(grid);
        createCopyPart(grid);
    }

    /**
     * Create dependencies table.
     *
     * @param parent
     *            Parent.
     */
    private void createTable(final Composite parent) {
        final Composite tableComp = new Composite(parent, SWT.NONE);
        // Spanning two rows lets the Add and Remove buttons stack beside the table, one per row.
        tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));
        final TableColumnLayout layout = new NotGrowingTableColumnLayout();
        tableComp.setLayout(layout);

        // SWT.MULTI lets remove() drop several selected rows in one click.
        final Table table = new Table(tableComp, SWT.MULTI | SWT.BORDER);
        table.setLinesVisible(false);
        table.setHeaderVisible(false);
        domainViewer = new TableViewer(table);
        domainViewer.setContentProvider(ArrayContentProvider.getInstance());

        TableViewerColumn col = new TableViewerColumn(domainViewer, SWT.NULL);
        col.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
        // The single column has weight 1, so it takes the whole table width.
        layout.setColumnData(col.getColumn(), new ColumnWeightData(1));

        // The viewer holds the list itself, not a copy, so later edits to selectedDomains appear
        // only after refresh().
        domainViewer.setInput(selectedDomains);
    }

    /**
     * Create add/remove buttons.
     *
     * @param parent
     *            Parent.
     */
    private void createAddRemoveButtons(final Composite parent) {
        Button add = new Button(parent, SWT.NONE);
        add.setText("Add...");
        add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        add.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                add();
            }
        });

        Button remove = new Button(parent, SWT.NONE);
        remove.setText("Remove");
        remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        remove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                remove();
            }
        });
    }

    /**
     * Create copy part.
     *
     * @param parent
     *            Parent.
     */
    private void createCopyPart(final Composite parent) {
        copyButton = new Button(parent, SWT.CHECK);
        copyButton.setText("Copy relations from");
        copyButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        copyButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                copyPressed();
            }
        });

        copyLabel = new CLabel(parent, SWT.BORDER);
        copyLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        selectButton = new Button(parent, SWT.PUSH);
        selectButton.setText("Select...");
        selectButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        selectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                select();
            }
        });

        // Runs once after the widgets exist, so the label and Select button start in the state
        // that matches the unticked check box.
        copyPressed();
    }

    /**
     * Copy pressed.
     */
    protected void copyPressed() {
        // The label and Select button are usable only while the box is ticked; updateCopyLabel
        // runs here because the image switches between the normal and the cut icon on this state.
        boolean copyActive = copyButton.getSelection();

        copyLabel.setEnabled(copyActive);
        selectButton.setEnabled(copyActive);

        updateCopyLabel();
        if (copyActive) {
            // Null brings back the default colour; when the box is cleared the label text is
            // greyed instead.
            copyLabel.setForeground(null);
        } else {
            copyLabel.setForeground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
        }
    }

    /**
     * Select domain to copy.
     */
    protected void select() {
        // A single-choice dialog limited to PACKAGE and currentType, with the validator flag set
        // to true, so only one domain can be picked.
        final ElementTreeSelectionDialog dlg = DialogFactory.createElementTreeSelectionDialog(getShell(),
                new ModelDomainValidator(currentType, true), createFilter(true), false, this.getClass()
                        .getSimpleName());
        dlg.setTitle("Select ModelDomain");

        if (dlg.open() == Dialog.OK) {
            Object result = dlg.getFirstResult();
            // A result that is not a ModelDomainTO, such as a package, leaves the earlier copy
            // source in place.
            if (result instanceof ModelDomainTO) {
                domainToCopy = (ModelDomainTO) result;
            }
            updateCopyLabel();
        }
    }

    /**
     * Add selected domains.
     */
    protected void add() {
        // A multi-choice dialog whose filter also offers LIBRARY when the current type is
        // TEST_LOGIC.
        final ElementTreeSelectionDialog dlg = DialogFactory.createElementTreeSelectionDialog(getShell(),
                new ModelDomainValidator(currentType), createFilter(false), true, this.getClass().getSimpleName());
        dlg.setTitle("Select ModelDomains");

        if (dlg.open() == Dialog.OK) {
            for (Object o : dlg.getResult()) {
                // Each candidate is checked by ID_COMPARER against the list as it grows, so a
                // domain already listed, or picked twice in one dialog, is added only once.
                if (o instanceof ModelDomainTO
                        && selectedDomains.stream().noneMatch(d -> BrowserTools.ID_COMPARER.equals(d, o))) {
                    selectedDomains.add((ModelDomainTO) o);
                }
            }
            domainViewer.refresh();
        }
    }

    /**
     * Create filter for selection dialog.
     *
     * @param allowSameTypeOnly
     *            True, if only the same type is allowed.
     * @return Set of types.
     */
    private Set<ElementKind> createFilter(final boolean allowSameTypeOnly) {
        // Example: TEST_LOGIC with allowSameTypeOnly false gives {PACKAGE, TEST_LOGIC, LIBRARY},
        // with true it gives {PACKAGE, TEST_LOGIC}, and LIBRARY gives {PACKAGE, LIBRARY} in both
        // cases.
        EnumSet<ElementKind> types = EnumSet.of(ElementKind.PACKAGE, currentType);
        if (currentType == ElementKind.TEST_LOGIC && !allowSameTypeOnly) {
            types.add(ElementKind.LIBRARY);
        }

        return types;
    }

    /**
     * Remove domain from selection.
     */
    protected void remove() {
        final IStructuredSelection selection = (IStructuredSelection) domainViewer.getSelection();
        for (Object obj : selection.toArray()) {
            // List.remove(Object) matches by equals rather than ID_COMPARER and removes only the
            // first equal entry.
            selectedDomains.remove(obj);
        }
        domainViewer.refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void typeChanged(final ElementKind newType) {
        // Only a switch to LIBRARY prunes anything; a switch to TEST_LOGIC keeps every entry,
        // because the TEST_LOGIC filter offers both kinds.
        currentType = newType;
        if (currentType == ElementKind.LIBRARY) {
            // The iterator's own remove is used so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<ModelDomainTO> it = selectedDomains.iterator();
            while (it.hasNext()) {
                ModelDomainTO dom = it.next();
                if (dom.getType() == ElementKind.TEST_LOGIC) {
                    it.remove();
                }
            }
            domainViewer.refresh();

            // A TEST_LOGIC copy source is cleared the same way, and the label is redrawn so it no
            // longer names it.
            if (domainToCopy != null && domainToCopy.getType() == ElementKind.TEST_LOGIC) {
                domainToCopy = null;
                updateCopyLabel();
            }
        }
    }

    /**
     * Update copy label.
     */
    private void updateCopyLabel() {
        if (domainToCopy != null) {
            // The label shows the domain's display name, or is emptied when there is no copy
            // source.
            copyLabel.setText(domainToCopy.getName().getDisplayText());
        } else {
            copyLabel.setText("");
        }

        copyLabel.setImage(getCopyImage());
    }

    /**
     * Get copy image.
     *
     * @return The image.
     */
    private Image getCopyImage() {
        // Without a copy source the label has no image.
        if (domainToCopy == null) {
            return null;
        }

        Image result = null;
        // A ticked box shows the normal icon and a cleared box shows the cut one; any type other
        // than TEST_LOGIC gets the library icon.
        if (copyButton.getSelection()) {
            if (domainToCopy.getType() == ElementKind.TEST_LOGIC) {
                result = ImageHelper.getImage(ImageConstants.DOMAIN_TESTLOGIC);
            } else {
                result = ImageHelper.getImage(ImageConstants.DOMAIN_LIBRARY);
            }
        } else {
            if (domainToCopy.getType() == ElementKind.TEST_LOGIC) {
                result = ImageHelper.getImage(ImageConstants.DOMAIN_TESTLOGIC_CUT);
            } else {
                result = ImageHelper.getImage(ImageConstants.DOMAIN_LIBRARY_CUT);
            }
        }

        return result;
    }

    @Override
    protected boolean checkConstraint(final ModifyEvent e) {
        // Always returns true, so text changes never block this page.
        return true;
    }

    public List<ModelDomainTO> getSelectedDomains() {
        // Returns the live list, so a caller's changes also change what the table holds.
        return selectedDomains;
    }

    public ModelDomainTO getDomainToCopy() {
        // A domain picked earlier is still kept here, but it counts only while the box is ticked,
        // otherwise null is returned.
        if (copyButton.getSelection()) {
            return domainToCopy;
        } else {
            return null;
        }
    }
}
