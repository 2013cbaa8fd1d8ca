/*
 * Shows and edits the stereotypes assigned to the current element in a tabbed property form with
 * two sections: a table of assignments with Add, Remove and Icon Stereotype buttons, and a table
 * of tag values for the one selected assignment. loadProperties fetches a reference context from
 * the server and keeps it. saveChange later sends the edited assignments together with that
 * context's contained elements pool, so a load must come before a save. The button handlers and
 * the tag value editor change the loaded StereotypeAssignmentsCTO in place, then call
 * handlePropertyChangeAndRefresh, which refreshes the form and reselects the assignment by
 * stereotype id. Each change of the assignment selection sets the button enablement and fills the
 * tag value table through completeTagValues.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.editor.AbstractExamEditor;
import de.vw.exam.client.common.properties.pages.AbstractElementListPropertySection;
import de.vw.exam.client.common.properties.pages.AbstractExamPropertySection;
import de.vw.exam.client.common.properties.providers.StereotypeAssignmentStereotypeNameLabelProvider;
import de.vw.exam.client.common.properties.providers.StereotypeLabelProvider;
import de.vw.exam.client.common.properties.swt.DeletingSelectionAdapter;
import de.vw.exam.client.common.properties.swt.ElementTableViewer;
import de.vw.exam.client.common.properties.swt.TagValueTableViewer;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTableViewer;
import de.vw.exam.client.common.ui.id.viewer.ITypedIdItem;
import de.vw.exam.client.common.ui.provider.TableCollectionContentProvider;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ecore.data.ExamProxy;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.StereotypeTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.StereotypeBrowserTO;
import de.vw.exam.shared.ws1.properties.PropertiesMeta;
import de.vw.exam.shared.ws1.properties.StereoTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.properties.TagValueTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;
import de.vw.exam.shared.ws1.types.devel.TagValueUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * An {@link AbstractExamPropertySection} for {@link StereotypeAssignmentsCTO}.
 * <p>
 * <table>
 * <caption id="fields">The form's {@link Section}s and their widgets</caption>
 * <tr>
 *  <th>headline</th><td><code>Stereotype Assignments</code></td>
 * </tr><tr>
 *  <th>{@link #stereotypeAssignmentSection}</th><td><code>All Stereotype Assignments</code></td>
 * </tr><tr>
 *  <td>{@link #assignmentViewer}</td><td>table viewer for names of the {@link StereotypeAssignmentTO}</td>
 * </tr><tr>
 *  <td>{@link #add}</td><td>button: <code>Add...</code></td>
 * </tr><tr>
 *  <td>{@link #remove}</td><td>button: <code>Remove</code></td>
 * </tr><tr>
 *  <td>{@link #iconStereotype}</td><td>push button - on press the selected {@link StereoTO} is set as icon stereotype;
 *                                        disabled if the selected {@link StereoTO} already is the icon stereotype.</td>
 * </tr><tr>
 *  <th>{@link #tagValueSection}</th><td><code>TagValues</code></td>
 * </tr><tr>
 *  <td>{@link #tagValuesViewer}</td><td>all tag values of the single selected {@link StereotypeAssignmentTO},
 *                                        including default values for tag definitions without a value</td>
 * </tr><tr>
 *  <td>{@link #restoreDefault}</td><td>button: <code>Restore Default</code></td>
 * </tr>
 * </table>
 *
 */
public class StereotypeAssignmentsPropertySection extends
        AbstractElementListPropertySection<StereotypeAssignmentsCTO> {

    /**
     * Context returned by the last load; saveChange sends its contained elements pool along, so it
     * must be set before any save.
     */
    private RefContextTO context = null;

    /**
     * The {@link Composite} for widgets associated with {@link StereotypeAssignmentTO}s.
     * 
     */
    private Section stereotypeAssignmentSection;

    /**
     * Wraps assignmentViewer; synchModelToWidgets hands it the list to show, and the Remove button
     * is wired to it with the deleting adapter.
     */
    private ElementTableViewer assignmentList;

    /**
     * Rows are StereotypeAssignmentTO objects; the selection here drives the buttons and the tag
     * value table.
     */
    protected BaseTypedIdTableViewer assignmentViewer;

    /**
     * Buttons of the assignment section, stacked in the second grid column beside the table.
     */
    private Button add;
    private Button remove;
    private Button iconStereotype;

    // tag values of the selected assignment
    private Section tagValueSection;

    /**
     * Rows are pairs of a TagValueTO and a flag that is TRUE when the value is stored on the
     * assignment and FALSE when it is a generated default.
     */
    protected TagValueTableViewer tagValuesViewer;

    // removes the actual TagValues of the selected tag definitions
    private Button restoreDefault;

    /**
     * Kept in a field because the viewer's typed id regions look up each row's stereotype through
     * it.
     */
    protected StereotypeAssignmentStereotypeNameLabelProvider saStypNameLabelProvider;

    /**
     * Reports the element list as changeable, with no condition attached.
     */
    @Override
    public boolean isListChangeable() {
        return true;
    }

    /**
     * Stores the whole context so its pool is available when saving, and returns its resident cast
     * to StereotypeAssignmentsCTO.
     */
    @Override
    protected StereotypeAssignmentsCTO loadProperties(final Properties props) throws ExamException, RemoteException {
        this.context = props.loadAssignedStereotypes(getElement());
        return (StereotypeAssignmentsCTO)this.context.getContextResident();
    }

    /**
     * Returns null because this section persists its state only through saveChange.
     */
    @Override
    protected StereotypeAssignmentsCTO saveProperties(final Properties props) throws ExamException, RemoteException {
        // saving is done in saveChange
        return null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Saves the assigned stereotypes together with the contained elements pool of the loaded context.
     */
    @Override
    protected void saveChange() {
        // A missing server makes the save a silent no-op; remote and server errors are logged and
        // not rethrown, so the caller sees no failure.
        try{
            ExamServer server = ExamServerRepo.INSTANCE.getSafe();
            if (server == null) {
                return;
            }
            // The returned lock state is applied to the properties before listeners are told that
            // the element changed.
            final LockedObjectTO locked = server.properties().saveAssignedStereotypes(
                    this.properties, this.context.getContainedElementsPool());
            AbstractExamEditor.updateLockingStatus(this.properties, locked);
            ElementChangedNotifier.notifyElementModified(this.element);
        }catch(RemoteException | ExamException ex){
            Log.logger(this).error(ex.getMessage(), ex);
        }
    }

    /**
     * Both sections fill and grab space in both directions, so they share the form's height.
     */
    @Override
    protected void createSections(final Form form, final TabbedPropertySheetWidgetFactory factory) {

        this.createStereotypeAssignmentSection(form.getBody(), factory);
        this.stereotypeAssignmentSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.createActualTagValuesSection(form.getBody(), factory);
        this.tagValueSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @Override
    protected ExamImageDescriptor getFormImageDescriptor() {
        return ImageConstants.STEREOTYPE;
    }

    @Override
    protected int getFormNumColumns() {
        return 2;
    }

    @Override
    protected String getFormTitle() {
        return "Stereotype Assignments";
    }

    /**
     * Hook to handle changes triggered by widgets in the tab.
     * 
     * @param trigger
     *            a widget that has been changed/modified.
     * @param selectedStereotypeId
     *            for the case that the viewer has to restore the selection of an assignment
     * @param reload
     *            for reloading modifications from the server
     */
    protected void handlePropertyChangeAndRefresh(final Widget trigger, final String selectedStereotypeId,
            final boolean reload) {
        // With reload, this class's override runs (mark the change, then refresh); otherwise the
        // inherited single-argument variant runs instead.
        if (reload) {
            this.handlePropertyChangeAndRefresh(trigger);
        } else {
            super.handlePropertyChangeAndRefresh(trigger);
        }

        // Refreshing may reset the table selection, so the assignment whose stereotype id matches
        // is selected again; the first match wins, and nothing is selected when none matches.
        if (selectedStereotypeId != null) {

            for(final StereotypeAssignmentTO sa : this.properties
                    .getAssignedStereotypes()){
                if (selectedStereotypeId.equals(sa.getStereotype().getId())) {
                    this.assignmentViewer.setSelection(new StructuredSelection(sa));
                    break;
                }
            }
        }
    }

    @Override
    protected void handlePropertyChangeAndRefresh(final Widget trigger) {
        // Marks the trigger's change before the widgets are refreshed.
        this.handlePropertyChanged(trigger);
        this.refresh();
    }

    /**
     * Create the top {@link Section} displaying just all assigned {@link StereotypeTO}s.
     * 
     * @param parent
     *            {@link Composite}, the parent of this {@link Section}.
     * @param factory
     *            {@link TabbedPropertySheetWidgetFactory}, the {@link TabbedPropertySheetWidgetFactory} which creates
     *            the widgets.
     */
    private void createStereotypeAssignmentSection(final Composite parent, final TabbedPropertySheetWidgetFactory factory) {
        this.stereotypeAssignmentSection = factory.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
        this.stereotypeAssignmentSection.setText("All Stereotype Assignments");

        // The client area has two columns: the table on the left and the buttons on the right.
        final Composite clientArea = factory.createComposite(this.stereotypeAssignmentSection);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        clientArea.setLayout(layout);
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.stereotypeAssignmentSection.setClient(clientArea);

        this.assignmentViewer = createAssignmentViewer(clientArea);
        // NO_RECREATE avoids rebuilding the tooltip while the pointer stays over the same cell.
        ColumnViewerToolTipSupport.enableFor(this.assignmentViewer,
                ToolTip.NO_RECREATE);
        
        // The label provider is stored in a field because the typed id regions of
        // createAssignmentViewer read it when rows are drawn.
        this.saStypNameLabelProvider = createAssignmentLabelProvider();
        this.assignmentViewer.setLabelProvider(this.saStypNameLabelProvider);
        
        this.assignmentViewer.setContentProvider(new TableCollectionContentProvider());
        // Puts the icon stereotype's assignment at the top and sorts the rest by the default label
        // comparison. Example: rows named Zeta (icon), Beta and Alpha display as Zeta, Alpha,
        // Beta.
        this.assignmentViewer.setComparator(new ViewerComparator()  {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2) {
                if  (isIconStereotype(e1)) {
                    return -1;
                }
                
                if (isIconStereotype(e2)) {
                    return 1;
                }
                
                return super.compare(viewer, e1, e2);
            }
        });

        GridData ld = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Spanning five rows lets the three buttons stack in the second column beside the table.
        ld.verticalSpan = 5;
        this.assignmentViewer.getTable().setLayoutData(ld);
        // Each selection change, including programmatic ones, recomputes button enablement and the
        // tag value table.
        this.assignmentViewer.addSelectionChangedListener(new ISelectionChangedListener()  {

            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                assignmentSelectionChanged(event.getSelection());
            }

        });

        // Created after the viewer is configured because it wraps that viewer.
        this.assignmentList = new ElementTableViewer(this, this.assignmentViewer);

        this.add = factory.createButton(clientArea, "&Add...", SWT.PUSH);
        ld = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        this.add.setLayoutData(ld);
        this.add.addSelectionListener(createAddSelectionAdapter(parent));

        this.remove = factory.createButton(clientArea, "&Remove", SWT.PUSH);
        ld = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        this.remove.setLayoutData(ld);
        // Remove gets no listener of its own; the element list drives it with the deleting
        // adapter.
        this.assignmentList.setDeleteButton(this.remove, createDeleteSelectionAdapter());

        this.iconStereotype = factory.createButton(clientArea, "Icon Stereotype", SWT.PUSH);
        ld = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        this.iconStereotype.setLayoutData(ld);
        this.iconStereotype.addSelectionListener(createIconStereotypeSelectionAdapter());

        EXAM_FORM_TOOLKIT.paintBordersFor(clientArea);
    }
    
    /**
     * True only for a StereotypeAssignmentTO whose stereotype id equals the loaded icon stereotype
     * id. Non-assignments, assignments without a stereotype and a state with no properties loaded
     * give false.
     */
    protected boolean isIconStereotype(Object o) {
        if (!(o instanceof StereotypeAssignmentTO)) {
            return false;
        }
        final StereoTO styp = ((StereotypeAssignmentTO) o).getStereotype();

        if ((styp == null) || (this.properties == null)) {
            return false;
        }

        return Objects.equals(this.properties.getIconStereotypeId(), styp.getId());
    }
    
    /**
     * Captures the viewer when the adapter is built, but reads properties at click time, so it
     * works on whatever was loaded last.
     */
    private SelectionAdapter createIconStereotypeSelectionAdapter() {
        final BaseTypedIdTableViewer viewer = this.assignmentViewer;
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                final StereotypeAssignmentsCTO props = properties;
                final ISelection selected = viewer.getSelection();
                // With nothing selected the click is ignored. Only the first selected element is
                // used; assignmentSelectionChanged disables this button when several rows are
                // selected.
                if (selected.isEmpty()) {
                    return;
                }
                
                final IStructuredSelection strSel = (IStructuredSelection) selected;
                final Object first = strSel.getFirstElement();
                if (first instanceof StereotypeAssignmentTO) {
                    final String stypId = ((StereotypeAssignmentTO) first).getStereotype().getId();
                    // Changes the model in place, then refreshes without reload and reselects the
                    // same assignment, so its label gains the icon suffix and the row moves to the
                    // top.
                    props.setIconStereotypeId(stypId);
                    
                    // refresh all
                    handlePropertyChangeAndRefresh(viewer.getTable(), stypId, false);
                    ElementChangedNotifier.notifyElementModified(getElement());
                }
            }
        };
    }
    
    private DeletingSelectionAdapter createDeleteSelectionAdapter() {
        final BaseTypedIdTableViewer viewer = this.assignmentViewer;
        return new DeletingSelectionAdapter(viewer, this) {

            @Override
            public void deleteSelected(Object[] selected) {
                final StereotypeAssignmentsCTO prop = StereotypeAssignmentsPropertySection.this.properties;
                // Removes every selected object, by equality, from the assignment list.
                prop.getAssignedStereotypes().removeAll(Arrays.asList(selected));
                
                // if removed stereotype was also the icon stereotype of the context resident
                final String icon = prop.getIconStereotypeId();
                if (!IdUtil.isNull(icon)) {
                    for(final Object obj : selected) {
                        if ((obj instanceof StereotypeAssignmentTO) && 
                                 (icon.equals(((StereotypeAssignmentTO) obj).getStereotype().getId()))) {
                            prop.setIconStereotypeId(null);
                            break;
                        }
                    }
                }
                
                // considered as writable changes with other refresh conditions
                StereotypeAssignmentsPropertySection.this.handlePropertyChangeAndRefresh(viewer.getTable(), null, false);
            }
            
            // Refuses the whole deletion when any selected assignment is not writable, and
            // otherwise defers to the inherited checks.
            @Override
            public boolean canDelete(Object[] selected) {
                // besides read-only SAP also system SA are not removable
                for (Object o : selected) {
                    if ((o instanceof StereotypeAssignmentTO) && (!((StereotypeAssignmentTO) o).isWritable())) {
                        return false;
                    }
                }
                
                return super.canDelete(selected);
            }

            @Override
            protected void notifyDeleted(Object[] selected) {
                // Listeners learn of the change once the deletion is done.
                ElementChangedNotifier.notifyElementModified(StereotypeAssignmentsPropertySection.this.getElement());
            }
        };
    }

    /**
     * Offers the stereotypes that apply to the element's type, minus those already assigned, and
     * appends one new assignment for each stereotype chosen.
     */
    private SelectionAdapter createAddSelectionAdapter(final Composite parent) {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                super.widgetSelected(e);

                final StereotypeAssignmentsCTO props = properties;

                final ElementListSelectionDialog dlg = new ElementListSelectionDialog(parent.getShell(),
                        new StereotypeLabelProvider());
                dlg.setMultipleSelection(true);
                dlg.setTitle("Select Stereotypes");
                dlg.setEmptyListMessage("There are no stereotypes available");
                dlg.setEmptySelectionMessage("There is no stereotype selected");
                dlg.setHelpAvailable(false);

                boolean changed = false;
                String selectedId = null;
                try {
                    // Copied into a mutable list so that already assigned entries can be removed
                    // from it.
                    final List<StereotypeBrowserTO> stereos = new ArrayList<StereotypeBrowserTO>();
                    stereos.addAll(ExamServerRepo.INSTANCE.srv().model().getStereotypesApplicableFor(props.getType()));

                    for (final StereotypeAssignmentTO alreadyAssigned : props.getAssignedStereotypes()) {
                        final StereoTO stypTO = alreadyAssigned.getStereotype();
                        // Builds a browser object with the assigned stereotype's id, type and name
                        // so the matching entry can be removed; whether it matches depends on how
                        // StereotypeBrowserTO compares for equality.
                        final StereotypeBrowserTO rTO = BrowserMeta.FACTORY.createStereotypeBrowserTO();
                        rTO.setId(stypTO.getId());
                        rTO.setType(stypTO.getType());
                        rTO.setName(NameUtil.copy(stypTO.getName()));
                        stereos.remove(rTO);
                    }
                    dlg.setElements(stereos.toArray());

                    dlg.setBlockOnOpen(true);
                    // Blocks until the dialog closes; cancelling leaves the model untouched.
                    dlg.open();
                    if (dlg.getReturnCode() == Window.OK) {
                        for (final Object selectedItem : dlg.getResult()) {
                            // Each chosen item is used both as a StereotypeTO and as a
                            // BrowserElementTO, and its fields are copied into a new StereoTO.
                            StereotypeTO newStereo = (StereotypeTO) selectedItem;

                            StereoTO pStypTO = PropertiesMeta.FACTORY.createStereoTO();
                            pStypTO.setIconStereotypeId(newStereo.getIconStereotypeId());
                            pStypTO.setId(newStereo.getId());
                            pStypTO.setName(NameUtil.copy(newStereo.getName()));
                            pStypTO.setFullname(NameUtil.copy(((BrowserElementTO) selectedItem).getFullname()));
                            pStypTO.setType(newStereo.getType());
                            pStypTO.setVisible(newStereo.isVisible());

                            // The new assignment starts with no tag values; completeTagValues
                            // supplies defaults when it is displayed.
                            StereotypeAssignmentTO saTO = PropertiesMeta.FACTORY.createStereotypeAssignmentTO();
                            saTO.setStereotype(pStypTO);
                            props.getAssignedStereotypes().add(saTO);

                            // Overwritten for each item, so with several choices the last one
                            // added is the one reselected.
                            selectedId = newStereo.getId();
                            changed = true;
                            ExamProxy.setProxyURI(pStypTO);
                        }
                    }

                } catch (final Exception ex) {
                    // Any failure is logged; assignments added before it remain in the model.
                    Log.logger(this).error(ex);
                } finally {
                    // Runs even after a failure, so partly added assignments are shown, and uses
                    // the reload variant.
                    if (changed) {
                        StereotypeAssignmentsPropertySection.this.handlePropertyChangeAndRefresh(
                                StereotypeAssignmentsPropertySection.this.assignmentViewer.getTable(), selectedId, true);
                    }
                }
            }
        };
    }

    /**
     * Appends the icon suffix to the row text: an assignment of stereotype Foo that is the icon
     * stereotype reads "Foo (icon stereotype)".
     */
    private StereotypeAssignmentStereotypeNameLabelProvider createAssignmentLabelProvider() {
        return new StereotypeAssignmentStereotypeNameLabelProvider() {
            
            @Override
            public String getText(Object e) {
                final String text = super.getText(e);
                if  (isIconStereotype(e)) {
                    return text + " (" + "icon stereotype" + ")";
                }
                return text;
            }
        };
    }
    
    private BaseTypedIdTableViewer createAssignmentViewer(Composite clientArea) {
        return new BaseTypedIdTableViewer(clientArea, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL) {
            @Override
            protected Collection<TextSegment> getTypedIdRegions(ITypedIdItem item, int columnIdx) {
                final Object data = item.getData();
                final StereoTO styp = StereotypeAssignmentsPropertySection.this.saStypNameLabelProvider.getStereotype(data);
                if (styp != null) {
                    return TypedIdUtil.convertDisplayTextToSegments(styp.getName(), 0);
                }
                return null;
            }
        };
    }
    
    
    /**
     * An empty or null selection disables Remove and Icon Stereotype and clears the tag table. A
     * non-empty selection that is not structured changes nothing.
     */
    protected void assignmentSelectionChanged(final ISelection sel) {
        if ((sel != null) && (!sel.isEmpty())) {
            if (sel instanceof IStructuredSelection) {
                final IStructuredSelection strSel = (IStructuredSelection) sel;
                
                // system SA won't be removed
                boolean hasSystemStereotype = false;
                // Remove stays enabled only if every selected assignment is writable; a single
                // system assignment disables it.
                for (final Iterator<?> iter = ((IStructuredSelection) sel).iterator(); iter.hasNext();) {
                    final Object next = iter.next();
                    if ((next instanceof StereotypeAssignmentTO) && (!((StereotypeAssignmentTO)next).isWritable())) {
                        hasSystemStereotype = true;
                        break;
                    }
                }
                this.remove.setEnabled(!hasSystemStereotype);
                
                // iconStereotype attribute of selected stereotypes
                final boolean notReadOnly = !isReadOnly();
                // In this branch the size is above one, so the expression is false and Icon
                // Stereotype is disabled. The tag table is cleared because it shows only one
                // assignment.
                if (strSel.size() > 1) {
                    this.iconStereotype.setEnabled(notReadOnly && strSel.size() == 1);
                    this.tagValuesViewer.setInput(null);
                } else {
                    // For one selected assignment the button is disabled when it already is the
                    // icon stereotype, and otherwise follows read-only mode. A first element of
                    // another type leaves the button and the tag table as they were.
                    final Object first = strSel.getFirstElement();
                    if (first instanceof StereotypeAssignmentTO) {
                        final StereotypeAssignmentTO sa = (StereotypeAssignmentTO) first;
                        
                        final String iconStereotypeId = this.properties.getIconStereotypeId();
                        if (Objects.equals(sa.getStereotype().getId(), iconStereotypeId)) {
                            this.iconStereotype.setEnabled(false);
                        } else {
                            this.iconStereotype.setEnabled(notReadOnly);
                        }

                        this.tagValuesViewer.setInput(completeTagValues(sa));
                        this.tagValuesViewer.packTagValueColumns();
                    }
                }
            }
        } else {
            this.remove.setEnabled(false);
            this.iconStereotype.setEnabled(false);
            this.tagValuesViewer.setInput(null);
        }
    }
    
    /**
     * Pairs each tag definition of the assignment's stereotype with a value: stored values first,
     * in list order, flagged TRUE, then a generated default for each remaining definition, flagged
     * FALSE. Example: definitions A, B, C with stored values for C and A give (C,TRUE), (A,TRUE),
     * (B default,FALSE). A null assignment gives an empty list.
     */
    protected List<Pair<TagValueTO, Boolean>> completeTagValues(final StereotypeAssignmentTO assign) {
        final List<Pair<TagValueTO, Boolean>> ret = new ArrayList<>();
        if (assign == null) {
            return ret;
        }

        // A copy, so removing matched definitions leaves the stereotype's own list unchanged.
        final List<TagDefTO> tagDefs = new ArrayList<TagDefTO>(assign.getStereotype().getTagDefinitions());
        for(final TagValueTO tagValue : assign.getValues()){
            // A stored value whose definition is not in the list, or a second value for a
            // definition already matched, is left out of the result.
            if (tagDefs.remove(tagValue.getTagDef()) == true) {
                ret.add(new Pair<TagValueTO, Boolean>(tagValue, Boolean.TRUE));
            }
        }
        
        if (!tagDefs.isEmpty()) {
            try {
                for (final TagDefTO tagDef : tagDefs) {
                    final TagValueTO tv = TagValueUtils.createTagValueTOFor(tagDef);
                    // Defaults take their writable flag from the loaded properties.
                    tv.setWritable(this.properties.isWritable());
                    tv.setValue(TagValueUtils.createDefaultValueFor(tagDef));
                    
                    ret.add(new Pair<TagValueTO, Boolean>(tv, Boolean.FALSE));
                }
                return ret;
                
            } catch (final Exception e) {
                // If building a default fails, the error is logged and the pairs made so far are
                // returned.
                Log.logger(this).error("Error creating new TagValues", e);
            }
        }
        
        return ret;
    }

    private void createActualTagValuesSection(final Composite parent, final TabbedPropertySheetWidgetFactory factory) {
        this.tagValueSection = factory.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
        this.tagValueSection.setText("TagValues");

        final Composite clientArea = factory.createComposite(this.tagValueSection);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        clientArea.setLayout(layout);
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.tagValueSection.setClient(clientArea);
        
        this.tagValuesViewer = new TagValueTableViewer(clientArea, SWT.NONE) {

            @Override
            protected void saveValue(final Object obj, final TagValueTO tagValue, final Boolean present) {
                
                StereotypeAssignmentTO selSA = null;
                final IStructuredSelection strSel = (IStructuredSelection) StereotypeAssignmentsPropertySection.this.assignmentViewer.getSelection();
                if (!strSel.isEmpty()) {
                    final Object first = strSel.getFirstElement();
                    if (first instanceof StereotypeAssignmentTO) {
                        selSA = (StereotypeAssignmentTO)first;
                    }
                }
                
                // add the value to the selected assignment
                if (!Boolean.TRUE.equals(present)) {
                    if (obj instanceof Pair) {
                        @SuppressWarnings("unchecked")
                        final Pair<TagValueTO, Boolean> p = (Pair<TagValueTO, Boolean>) obj;
                        p.t1 = tagValue;
                        p.t2 = Boolean.TRUE;
                    }
                    
                    if (selSA != null) {
                        selSA.getValues().add(tagValue);
                    }
                }
                
                // considered as writable changes with other refresh conditions
                handlePropertyChangeAndRefresh(StereotypeAssignmentsPropertySection.this.tagValuesViewer.getTable(), (selSA == null)? null : selSA.getStereotype().getId(), false);
            }
            
        };
        
        this.tagValuesViewer.addSelectionChangedListener(new ISelectionChangedListener()  {

            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                tagValuesSelectionChanged(event.getSelection());
            }

        });
        
        this.restoreDefault = factory.createButton(clientArea, "Restore Default", SWT.PUSH);
        this.restoreDefault.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        this.restoreDefault.addSelectionListener(createRestoreDefaultSelectionAdapter());
        // Starts disabled until a tag value row is selected.
        this.restoreDefault.setEnabled(false);

        EXAM_FORM_TOOLKIT.paintBordersFor(clientArea);
    }
    
    /**
     * Follows only whether a tag value row is selected; read-only mode is not consulted here.
     */
    protected void tagValuesSelectionChanged(final ISelection sel) {
        if ((sel == null) || (sel.isEmpty())) {
            this.restoreDefault.setEnabled(false);
        } else {
            this.restoreDefault.setEnabled(true);
        }
    }
    
    /**
     * Deletes the stored values for the selected rows' definitions from the selected assignment,
     * so the next completeTagValues shows defaults for them again. Example: selecting the rows of
     * A (stored) and B (default) removes A's stored value; B had none to remove.
     */
    private SelectionAdapter createRestoreDefaultSelectionAdapter() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                
                StereotypeAssignmentTO sa = null;
                final IStructuredSelection stSel = (IStructuredSelection) assignmentViewer.getSelection();
                if (!stSel.isEmpty()) {
                    final Object first = stSel.getFirstElement();
                    if (first instanceof StereotypeAssignmentTO) {
                        sa = (StereotypeAssignmentTO) first;
                    }
                }
                // Without a selected assignment there is nothing to restore.
                if (sa == null) {
                    return;
                }
                
                // restore default on selected tag values (as new actual TagValue)
                final IStructuredSelection tvSel = (IStructuredSelection) tagValuesViewer.getSelection();
                
                // Collected by tag definition id, so rows already showing defaults add ids that
                // match no stored value.
                final List<String> removeTagDefs = new ArrayList<>(tvSel.size());
                for(final Object sel : tvSel.toList()){
                    if (sel instanceof Pair) {
                        final Object t1 = ((Pair<?,?>)sel).t1;
                        if (t1 instanceof TagValueTO) {
                            final TagValueTO tv = (TagValueTO) t1;
                            removeTagDefs.add(tv.getTagDef().getId());
                        }
                    }
                }
                
                // this removes actual TagValues (for selected TagDefs only) for restoring default (completeTagValues(..) recreates them with default values).
                for(final Iterator<TagValueTO> it = sa.getValues().iterator(); it.hasNext(); ){
                    if (removeTagDefs.contains(it.next().getTagDef().getId())) {
                        it.remove();
                    }
                }
                
                // considered as writable changes with other refresh conditions
                handlePropertyChangeAndRefresh(tagValuesViewer.getTable(), sa.getStereotype().getId(), true);
            }
            
        };
    }
    
    @Override
    protected void enableDisableControls(final boolean readOnly) {
        // Applies read-only mode to Add, the list and value editing; Remove and Icon Stereotype
        // get their state from the selection handler instead.
        final boolean enabled = !readOnly;

        this.add.setEnabled(enabled);
        
        // select to display fine remove button enablement in the viewer
        this.assignmentList.setEnabled(enabled);
        // Setting the current selection again fires the selection listener, which recomputes
        // Remove, Icon Stereotype and the tag table under the new mode.
        this.assignmentViewer.setSelection(this.assignmentViewer.getSelection());

        // see assignmentSelectionChanged for iconStereotype's enablement

        this.tagValuesViewer.setValueEditingSupportEnable(enabled);
        // In edit mode this is enabled even with no tag row selected; the handler then removes no
        // values and only refreshes.
        this.restoreDefault.setEnabled(enabled);
    }

    @Override
    protected void synchModelToWidgets() {
        final EList<StereotypeAssignmentTO> assignedStereotypes = this.properties.getAssignedStereotypes();
        
        this.assignmentList.setList(assignedStereotypes);
        //Select the first one in the Table
        if (assignedStereotypes.isEmpty() == false) {
            // Selects the first row in displayed, sorted order, which is the icon stereotype's
            // assignment when one exists, so the tag table shows that assignment.
            this.assignmentList.getViewer().setSelection(new StructuredSelection(this.assignmentList.getViewer().getElementAt(0)));
        }
    }

    @Override
    protected void synchNullToWidgets() {
        // Empties both tables.
        this.assignmentViewer.setInput(null);
        this.tagValuesViewer.setInput(null);
    }

    @Override
    protected boolean synchWidgetsToModel(final Widget trigger) {
        // modifications with handlePropertyChangeAndRefresh
        return true;
    }
    
    @Override
    public void refreshWidgets() {
        super.refreshWidgets();
        // Packs the tag value columns after each refresh so they fit the new contents.
        this.tagValuesViewer.packTagValueColumns();
    }
}
