/*
 * Wizard page that gathers the UserCircles a new ModelDomain is assigned to and the users, groups
 * and circles that receive access rights on it. Circles are kept in the circles map and rights in
 * the subjects map, both keyed by object id. The upper table shows the circles, and a
 * UserCirclesViewer edits the rights. Add and remove actions, rights toggled in the viewer, and
 * objects created through the nested New UserCircle or New UserGroup wizards all update these maps
 * and then call modifyText(null). checkConstraint requires view and manage rights, at least one
 * circle, and a group or circle with view permission. getCircles and getRights hand the result to
 * the caller.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.authorization.DescriptionLabelProvider;
import de.vw.exam.client.common.ui.authorization.IRightsAccess;
import de.vw.exam.client.common.ui.authorization.NameLabelProvider;
import de.vw.exam.client.common.ui.authorization.SelectAnySubjectDialog;
import de.vw.exam.client.common.ui.authorization.SelectUserCircleDialog;
import de.vw.exam.client.common.ui.authorization.UserCirclesViewer;
import de.vw.exam.client.common.ui.authorization.UserSorterFactory;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.common.ui.viewer.TableColumnSorter;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.IObjectChangedListener;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.listener.ITypeListener;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Serves three roles: a type listener, so new rights get a read default that depends on the type;
 * an object listener while a nested creation wizard is open; and the rights access that the viewer
 * asks about editability and tells about toggles.
 */
public class ModelDomainRightsWizardPage extends GridWizardPage
		implements ITypeListener, IObjectChangedListener, IRightsAccess {

	protected TableViewer circleViewer;
	private static final String SECTION = "NewDomainWizardSection";
	private static final String SORT_COLUMN = "SORT_COLUMN";
	private static final String SORT_DIRECTION = "SORT_DIRECTION";

	/**
	 * Assigned UserCircles keyed by id, so adding the same circle twice leaves one entry; the
	 * circle table is fed from its values.
	 */
	private final Map<String, AdminBrowserTO> circles = new HashMap<>();
	/**
	 * Kind of the domain being created, defaulting to TEST_LOGIC; it decides whether newly added
	 * subjects also get the read right.
	 */
	private ElementKind currentType = ElementKind.TEST_LOGIC;
	protected UserCirclesViewer ucv;

	/**
	 * Rights per subject id; its live values view is the rights viewer's input, so removals show
	 * after a refresh without a new setInput.
	 */
	private final Map<String, AUUserRightTO> subjects = new HashMap<>();
	protected IDialogSettings settings;
	private Object data;

	public ModelDomainRightsWizardPage() {
		super("Rights", 1);
		setDescription("Select UserCircles and configure access rights.");
		// Loads the plugin's dialog settings section and creates it on first use; it holds the
		// stored circle sort column and direction and is also handed to the rights viewer.
		IDialogSettings pluginSettings = CorePlugin.getDefault().getDialogSettings();
		settings = pluginSettings.getSection(SECTION);
		if (settings == null) {
			settings = pluginSettings.addNewSection(SECTION);
		}
	}

	@Override
	protected void createPageContent(Composite grid) {

		ExamServer server = ExamServerRepo.INSTANCE.get();
		UserBrowserTO currentUser = (server != null ? server.getCurrentUser() : null);
		UserBrowserTO user = BrowserMeta.FACTORY.createUserBrowserTO();
		if (currentUser != null) {
			user.setUserId(currentUser.getUserId());
			user.setId(currentUser.getId());
			user.setDescription(currentUser.getDescription());
		} else {
			user.setUserId("No server connection.");
		}

		this.createCirclesPart(grid);

		this.createAccessRightsPart(grid);

		// Both maps are still empty at this point, so the page starts incomplete.
		this.setPageComplete(false);
	}

	private void createCirclesPart(Composite parent) {
		Composite inner = createGroupWithLabel(parent, "UserCircles", "Assigned UserCircles *");
		Composite tableComp = new Composite(inner, SWT.NONE);
		// Spans one column and three rows, so the three buttons added next stack in the second
		// column beside the table.
		tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		
		TableColumnLayout layout = new NotGrowingTableColumnLayout();
		tableComp.setLayout(layout);
		Table table = new Table(tableComp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.circleViewer = new TableViewer(table);
		circleViewer.setContentProvider(ArrayContentProvider.getInstance());
		circleViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					removeCircle();
				}
			}
		});
		createColumns(layout);
		createButtonsCircleComp(inner);
	}

	private void createColumns(TableColumnLayout layout) {

		// Index order matters: the stored SORT_COLUMN value picks 0 for the name sorter or 1 for
		// the description sorter.
		TableColumnSorter[] sorter = new TableColumnSorter[2];

		TableViewerColumn nameCol = new TableViewerColumn(this.circleViewer, SWT.NONE);
		nameCol.getColumn().setText("Name");
		nameCol.setLabelProvider(new NameLabelProvider());
		layout.setColumnData(nameCol.getColumn(), new ColumnWeightData(5));
		sorter[0] = UserSorterFactory.createCircleNameSorter(circleViewer, nameCol.getColumn());

		TableViewerColumn descCol = new TableViewerColumn(this.circleViewer, SWT.NONE);
		descCol.getColumn().setText("Description");
		descCol.setLabelProvider(new DescriptionLabelProvider());
		layout.setColumnData(descCol.getColumn(), new ColumnWeightData(10));
		sorter[1] = UserSorterFactory.createDescriptionSorter(circleViewer, descCol.getColumn());

		try {
			// Restores the stored sort; getInt throws NumberFormatException when no value was
			// stored, as on first use.
			sorter[settings.getInt(SORT_COLUMN)].activate(settings.getInt(SORT_DIRECTION));
		} catch (NumberFormatException e) {
			// Falls back to sorting by name with direction 1.
			sorter[0].activate(1);
		}
	}

	private void createButtonsCircleComp(Composite parent) {
		Button add = new Button(parent, SWT.PUSH);
		add.setText("Add...");
		add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		add.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				addCircle();

			}

		});
		Button remove = new Button(parent, SWT.PUSH);
		remove.setText("Remove");
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		remove.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				removeCircle();

			}

		});
		Button newCircle = new Button(parent, SWT.NONE);
		newCircle.setText("New UserCircle...");
		newCircle.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		newCircle.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				createUserCircle();

			}

		});
	}

	protected void createUserCircle() {
		createObject("newWizard.administration.createUserCircle", "New UserCircle");
	}

	protected void createGroup() {
		createObject("newWizard.administration.createUserGroup", "New UserGroup");
	}

	private void createObject(String newWizardId, String name) {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(newWizardId);

		// The listener is attached only while the blocking wizard dialog is open and is detached
		// in finally even when wizard creation throws, so objectCreated picks up objects made in
		// that dialog.
		ObjectChangedNotifier.addObjectChangedListener(this);
		try {
			// With no wizard registered under the id, nothing opens and nothing is logged.
			if (descriptor != null) {
				IWorkbenchWizard wizard = descriptor.createWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection());
				WizardDialog wd = new WizardDialog(this.getShell(), wizard);
				wd.setBlockOnOpen(true);
				wd.open();
			}
		} catch (CoreException e) {
			Log.logger(this)
					.error("Unable to open " + name + " Wizard. " + e.getMessage(), e);
		} finally {
			ObjectChangedNotifier.removeObjectChangedListener(this);
		}
	}

	private void createAccessRightsPart(Composite parent) {
		Composite inner = createGroupWithLabel(parent, "Access rights", "Users, Groups, Circles *");
		createTable(inner);
	}

	private void createTable(Composite parent) {
		// The anonymous subclass hooks this page's add and remove handlers onto the viewer's
		// buttons after the base buttons exist, then appends the New UserGroup button. Passing
		// this lets the viewer call canWrite and rightChanged.
		this.ucv = new UserCirclesViewer(parent, this.settings, this) {
			@Override
			protected void createButtons(Composite parentComp) {
				super.createButtons(parentComp);
				addAddSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						addSubject();
					}
				});
				addRemoveSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						removeSubject();
					}

				});
				createNewGroupButton(parentComp);
			}
		};

		this.ucv.getViewer().getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					removeSubject();
				}
			}
		});
		// Passes the live values view of subjects rather than a copy.
		this.ucv.setInput(subjects.values());
	}

	protected void createNewGroupButton(Composite parent) {
		Button newGroup = new Button(parent, SWT.NONE);
		newGroup.setText("New UserGroup...");
		newGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		newGroup.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				createGroup();
			}

		});
	}

	private static Composite createGroupWithLabel(Composite parent, String groupTitle, String label) {
		Group grp = new Group(parent, SWT.NONE);
		grp.setText(groupTitle);

		grp.setLayout(new GridLayout());
		grp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite inner = new Composite(grp, SWT.NONE);
		// Two columns: the caller puts its table in the first and its buttons in the second, while
		// the label spans both.
		GridLayout layout = new GridLayout(2, false);
		inner.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		inner.setLayoutData(data);

		Label l = new Label(inner, SWT.NONE);
		l.setText(label);
		l.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		return inner;
	}

	protected void addCircle() {
		SelectUserCircleDialog dlg = new SelectUserCircleDialog(getShell(), true, null);

		if (dlg.open() != Window.OK) {
			return;
		}

		Collection<UserCircleBrowserTO> selected = dlg.getSelectedCircles();
		selected = new ArrayList<>(selected);
		boolean changed = false;
		for (UserCircleBrowserTO obj : selected) {
			// addCircleRight skips ids already assigned. If every selected circle was already
			// present, for example when the single existing circle is chosen again, changed stays
			// false and the table input is left alone.
			if (addCircleRight(obj)) {
				changed = true;
			}
		}
		if (changed) {
			Collection<AdminBrowserTO> circleTOs = new ArrayList<>();
			for (AdminBrowserTO subj : getCircles()) {
				circleTOs.add(subj);
			}
			this.circleViewer.setInput(circleTOs);
		}
		// Constraints are rechecked even when no circle was new.
		modifyText(null);
	}

	private boolean addCircleRight(AdminBrowserTO obj) {
		if (!containsRightFor(obj)) {
			this.circles.put(obj.getId(), obj);
			return true;
		}
		return false;
	}

	protected void addSubject() {
		// The dialog receives the assigned circle ids, the ids that already hold rights, and the
		// circle objects themselves.
		List<String> context = new ArrayList<>(this.circles.keySet());
		List<AdminBrowserTO> currentCircles = new ArrayList<>();

		for (AdminBrowserTO subj : circles.values()) {
			currentCircles.add(subj);
		}
		SelectAnySubjectDialog dlg = new SelectAnySubjectDialog(getShell(), context, subjects.keySet(), currentCircles);

		if (dlg.open() != Window.OK) {
			return;
		}

		List<AdminBrowserTO> selected = dlg.getSelectedObjects();

		for (AdminBrowserTO obj : selected) {
			// New rights carry no inherited flags, always grant view, and grant read only when the
			// domain type is TEST_LOGIC; write and manage are not set here.
			AUAssignedRightTO right = AuthorizationMeta.FACTORY.createAUAssignedRightTO();
			right.setSubject(obj);
			right.setViewInherited(false);
			right.setReadInherited(false);
			right.setWriteInherited(false);
			right.setManageInherited(false);
			right.setView(true);
			right.setRead(this.currentType == ElementKind.TEST_LOGIC);
			// Keyed by subject id, so choosing a subject that already has a right replaces that
			// right.
			this.subjects.put(obj.getId(), right);
			ucv.setInput(this.subjects.values());
		}
		ucv.refresh();
		modifyText(null);
	}

	protected boolean containsRightFor(AdminBrowserTO obj) {
		// Only the circle map is consulted, not the subject rights.
		return this.circles.containsKey(obj.getId());
	}

	protected void removeCircle() {
		IStructuredSelection selection = (IStructuredSelection) circleViewer.getSelection();
		List<?> toRemove = selection.toList();

		// Refuses to empty the table. With two circles both selected, the error dialog opens and
		// nothing is removed; with one of the two selected, that one is removed. An empty
		// selection skips the check and only resets the input.
		if (!toRemove.isEmpty() && toRemove.size() == this.circles.size()) {
			MessageDialog.openError(getShell(), "Operation not allowed.",
					"A ModelDomain must have at least one UserCircle!");
			return;
		}

		for (Object obj : toRemove) {
			this.circles.remove(((AdminBrowserTO) obj).getId());
		}
		
		// The table gets a fresh copy of the remaining circles.
		Collection<AdminBrowserTO> circleTOs = new ArrayList<>();
		for (AdminBrowserTO subj : getCircles()) {
			circleTOs.add(subj);
		}
		
		this.circleViewer.setInput(circleTOs);
	}

	protected void removeSubject() {
		IStructuredSelection selection = (IStructuredSelection) this.ucv.getViewer().getSelection();
		List<AUAssignedRightTO> toRemove = selection.toList();

		// The same rule applies to rights: selecting every row is refused, so at least one subject
		// stays.
		if (!toRemove.isEmpty() && toRemove.size() == this.subjects.size()) {
			MessageDialog.openError(getShell(), "Operation not allowed.",
					"A Model Domain must have at least one User/Group/Circle with access rights!");
			return;
		}
		for (AUAssignedRightTO subject : toRemove) {
			// Rows map back to the map entry through their subject's id.
			this.subjects.remove(subject.getSubject().getId());
		}
		// A refresh is enough because the viewer's input is the live values view of subjects.
		this.ucv.refresh();
		modifyText(null);
	}
  
	// CHECKSTYLE:OFF
	@Override
	protected boolean checkConstraint(ModifyEvent e) {
		 // Rules are checked in order, and the first failure sets the page status message;
		 // checkSubjects covers the view and manage rights across all subjects.
		 if (!checkSubjects()) {
	            return false;
	        }

	        if (this.circles.size() <= 0) {
	            updatePageStatus(new ResultModel("At least one UserCircle required."));
	            return false;
	        }

	        if (this.subjects.size() <= 0) {
	            updatePageStatus(new ResultModel("At least one User or Group or Circle with view permission required."));
	            return false;
	        }
		

		// Reads the rows as the rights viewer shows them, not the map, and looks for a row whose
		// right grants view to a UserCircle or UserGroup.
		TableItem[] items = this.ucv.getViewer().getTable().getItems();

		boolean groupOrCircleContained = false;
		itemLoop: for (TableItem item : items) {
			Object itemData = item.getData();
			if ((itemData instanceof AUAssignedRightTO) && (((AUAssignedRightTO) itemData).isView())) {
				AdminBrowserTO subject = ((AUAssignedRightTO) itemData).getSubject();
				if ((subject instanceof UserCircleBrowserTO) || (subject instanceof UserGroupBrowserTO)) {
					groupOrCircleContained = true;
					break itemLoop;
				}
			}
		}

		// Example: a single user holding view and manage passes checkSubjects but ends here with
		// the group or circle message.
		if (!groupOrCircleContained) {
			updatePageStatus(new ResultModel("At least one Group or Circle with view permission required."));
		}
		return groupOrCircleContained;
	}
	// CHECKSTYLE:ON

	private boolean checkSubjects() {
		
		// View and manage may come from different subjects: user A with manage only plus circle B
		// with view only passes.
		boolean manage = false;
        boolean view = false;
        
        for (AUUserRightTO right : this.subjects.values()) {
        	if (right.isManage()) {
                manage = true;
            }
        	
        	if (right.isView()) {
                view = true;
            }
        	
        	// Stops early once both rights have been seen.
        	if (view && manage) {
        		return true;
        	}
        	
        }

        // With no subjects both flags stay false, and the view message wins.
        if (!view) {
            updatePageStatus(new ResultModel("At least one User or Group or Circle with view permission required."));
            return false;
        }

        if (!manage) {
            updatePageStatus(new ResultModel("At least one User or Group or Circle with manage permission required."));

            return false;
        }
        
        return true;
	}
	
	@Override
	public void typeChanged(ElementKind newType) {
		// Affects only the read default of subjects added afterwards; rights already in the map
		// keep their read flag.
		this.currentType = newType;
	}

	public void objectCreated(ObjectTO object) {
		// Every object reported here is cast to AdminBrowserTO.
		AdminBrowserTO subject = (AdminBrowserTO) object;
		ElementKind type = subject.getType();
		// A new circle is assigned as a circle only, without a right, and the table input becomes
		// the live values view of circles.
		if (type == ElementKind.USER_CIRCLE) {
			if (!this.circles.containsKey(subject.getId())) {
				this.circles.put(subject.getId(), subject);
				this.circleViewer.setInput(this.circles.values());
			}
		} else if (type == ElementKind.USER || type == ElementKind.USER_GROUP) {
			// Users and groups get view, plus read for TEST_LOGIC, as in addSubject but without
			// setting the inherited flags.
			AUUserRightTO right = AuthorizationMeta.FACTORY.createAUAssignedRightTO();
			right.setSubject(subject);
			right.setView(true);
			right.setRead(this.currentType == ElementKind.TEST_LOGIC);

			// An id that already holds a right keeps its existing right.
			if (!this.subjects.containsKey(subject.getId())) {
				this.subjects.put(subject.getId(), right);
				this.ucv.setInput(this.subjects.values());
			}
		}
		// Other kinds add nothing, but the constraints are rechecked anyway.
		modifyText(null);
	}

	public void objectDeleted(ObjectTO object) {
	}

	public void objectModified(ObjectTO object) {
	}

	public Collection<AdminBrowserTO> getCircles() {
		// Returns the live values view, so later changes on the page show through it.
		return this.circles.values();
	}

	public Collection<AUUserRightTO> getRights() {

		// Returns a separate list, so callers can change the list without touching the page's map.
		Collection<AUUserRightTO> assignedRights = new ArrayList<>();

		for (AUUserRightTO right : subjects.values()) {
			assignedRights.add(right);
		}
		return assignedRights;
	}

	@Override
	public boolean canWrite() {
		// Rights in the viewer are always editable on this page.
		return true;
	}

	@Override
	public void rightChanged(AUUserRightTO subject, AuthRight right, boolean value) {
		// Any toggled right triggers a recheck of the constraints.
		modifyText(null);
	}

}
