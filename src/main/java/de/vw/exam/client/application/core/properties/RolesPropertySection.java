/*
 * Shows a read-only table of the roles of the user currently logged in to the server, inside a
 * tabbed property sheet. createControls builds a form with one section that holds a two-column
 * table viewer. setInput loads the current user and that user's role properties from the server
 * into fields, and refresh hands the loaded roles to the viewer. The viewer must exist before
 * refresh is called, and setInput must run first for the table to show anything. When no server is
 * reachable or loading fails, properties stay null and refresh empties the table.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.pages.AbstractExamPropertySection;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class RolesPropertySection extends AbstractExamPropertySection
{

    // *****************************************************************************
    // INSTANCE ATTRIBUTES
    // *****************************************************************************

    private Form         form;
    private Section      section;
    private TableViewer viewer;

    /**
     * Taken from the server's current user, never from the workbench selection, and reset to null
     * at the start of each setInput call.
     */
    private UserBrowserTO               user;
    /**
     * Role properties of the current user; null when no server is available or the remote call
     * failed, which refresh treats as no input.
     */
    private AUUserRolesPropertiesTO properties;

    // *****************************************************************************
    // STATIC ATTRIBUTES
    // *****************************************************************************

    private final static String FORM_TITLE           = "User roles of current user";
    private final static String SECTION_TITLE        = "Roles";
    private final static String ROLE_COLUMN_HEADER   = "Role";
    private final static String E_READ_ROLES_FAILED =
            "Unable to read user roles from server.";

    // *****************************************************************************
    // CONSTRUCTION & INITIALIZING
    // *****************************************************************************

    public RolesPropertySection()
    {}

    // *****************************************************************************
    // CONSTRUCTION HELPER
    // *****************************************************************************

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        super.createControls(parent, tabbedPropertySheetPage);

        TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory();

        this.form = factory.createForm(parent);
        this.form.setText(FORM_TITLE);
        this.form.setImage(ImageHelper.getImage(ImageConstants.USER));

        GridLayout layout = new GridLayout();
        this.form.getBody().setLayout(layout);

        // updateToolBar is needed after adding the help action so the form's toolbar shows it.
        this.addHelpActionToToolBarManager(this.form, this.getClass());
        this.form.updateToolBar();

        // The form body uses a GridLayout, so the section fills the body through the GridData set
        // below.
        this.section = factory.createSection(this.form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
        this.section.setText(SECTION_TITLE);
        this.section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.createSectionControls(factory);
    }

    private void createSectionControls(TabbedPropertySheetWidgetFactory factory)
    {
        TableColumnLayout layout = new NotGrowingTableColumnLayout();

        Composite client = factory.createComposite(this.section);
        this.section.setClient(client);
        client.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        factory.paintBordersFor(client);
        // The client must use the column layout because the two setColumnData calls at the end
        // size the columns through it.
        client.setLayout(layout);

        final Table table = factory.createTable(client, SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // A checkbox click flips the item's state before this listener runs. The listener cancels
        // the event and flips the state back, so a click never changes the displayed assignment.
        table.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                // SWT sets detail to CHECK only when the checkbox itself was clicked; plain row
                // selection passes through untouched.
                if( event.detail == SWT.CHECK )
                {
                    event.detail = SWT.NONE;
                    event.type = SWT.None;
                    event.doit = false;

                    try
                    {
                        // revert the toggled checkbox, the roles are read-only
                        table.setRedraw(false);

                        TableItem item = (TableItem) event.item;
                        item.setChecked(!item.getChecked());
                    }
                    finally
                    {
                        // Redraw is switched back on in finally so the table is never left frozen
                        // if reverting the item throws.
                        table.setRedraw(true);
                    }
                }
            }
        });

        this.viewer = new TableViewer(table);
        // The input is expected to be an array or collection of AURoleTO; a null input gives a
        // table with no rows.
        this.viewer.setContentProvider(ArrayContentProvider.getInstance());

        TableViewerColumn checkboxColumn = new TableViewerColumn(this.viewer, SWT.NONE);
        // This column has no header text; its label provider renders the per-role checkbox.
        checkboxColumn.setLabelProvider(new RolesCheckboxLabelProvider());

        TableViewerColumn roleColumn = new TableViewerColumn(this.viewer, SWT.NONE);
        roleColumn.getColumn().setText(ROLE_COLUMN_HEADER);
        roleColumn.setLabelProvider(new CellLabelProvider()
        {
            @Override
            public void update(ViewerCell cell)
            {
                // The cast requires every element returned by getRoles to be an AURoleTO,
                // otherwise the cell update throws.
                AURoleTO role = (AURoleTO) cell.getElement();
                cell.setText(EnumPresentation.getLabel(role.getRole()));

                // All roles are listed: assigned ones in the default colour (null resets it) and
                // unassigned ones in grey.
                if( role.isAssigned() )
                {
                    cell.setForeground(null);
                }
                else
                {
                    cell.setForeground(ColorHelper.get("COLOR_GREY"));
                }
            }
        });

        // The widths are split by weight 1 to 99, so at 400 pixels the checkbox column gets about
        // 4 and the role column about 396, before any minimum widths apply.
        layout.setColumnData(checkboxColumn.getColumn(), new ColumnWeightData(1));
        layout.setColumnData(roleColumn.getColumn(), new ColumnWeightData(99));
    }

    // *****************************************************************************
    // ABSTRACTEXAMPROPERTYSECTION INTERFACE
    // *****************************************************************************

    @Override
    public void refresh()
    {
        // Null properties give a null input, which clears any rows left from an earlier user or
        // load.
        Object roles = (this.properties == null) ? null : this.properties.getRoles();
        this.viewer.setInput(roles);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection)
    {
        // Both fields are cleared first so that an early return or a failed load never leaves data
        // from the previous call.
        this.user = null;
        this.properties = null;

        ExamServer server = ExamServerRepo.INSTANCE.getSafe();

        if( server == null )
        {
            // Without a server the section gets a null selection, and properties stays null for
            // refresh.
            super.setInput(part, null);
            return;
        }

        super.setInput(part, selection);

        // The roles always belong to the logged-in user; the selection passed in does not choose
        // whose roles are loaded.
        this.user = server.getCurrentUser();

        try
        {
            this.properties = server.auth().loadRoleProperties(this.user.getId());
        }
        catch( RemoteException | ExamException e )
        {
            // The failure is only logged; properties stays null and the table will show no roles.
            Log.logger(this).error(E_READ_ROLES_FAILED, e);
        }
    }
}
