/*
 * Builds a tabbed property section that shows, for each generator status scope, a table of
 * sub-generator status rows plus two change-log counters, and fills them from the connected
 * server. createControls must run first: it builds one StatusForm per scope, stores it in
 * statusForms at the scope's value index, and restores the last selected tab. refresh fetches one
 * GCGeneratorStatusCTO covering all scopes and routes each scoped status to the form of the same
 * scope. It clears every form instead when no open EXAM project is selected, no server is
 * connected or the call fails. Tab selection, column widths and per-scope column order are
 * persisted through one DialogSettingsPersistenceContext.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.properties.pages.AbstractExamPropertySection;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.persistence.DialogSettingsPersistenceContext;
import de.vw.exam.client.utilities.util.persistence.StateSavingTableColumnListener;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.generator.GCGeneratorStatusCTO;
import de.vw.exam.shared.ws1.generator.GCScopedGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.GCSubGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.GeneratorPackage;
import de.vw.exam.shared.ws1.generator.devel.GeneratorStatusScope;
import de.vw.exam.shared.ws1.model.XmModelTO;

import java.rmi.RemoteException;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.databinding.IEMFValueProperty;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Shows a table with generator status for each sub-generator and for each
 * generator-scope (domain-model, generator-configuration and user).
 * 
 */
public class GeneratorStatusPropertySection extends AbstractExamPropertySection {

	/**
	 * Name of the dialog settings section, under the plugin's settings, that holds all persisted
	 * state of this section.
	 */
	private static final String ID = "GeneratorStatusPropertySection";

	/**
	 * Persistence key. Value: type Integer. Holds the index of the selected
	 * tab.
	 */
	private static final String ACTIVE_TAB = "activeTab";
	/**
	 * persistence key prefix for persisting the order of the columns in the
	 * table. The value is stored in IDialogSettings with the key
	 * "columnOrder.<scope-literal>", where scope-literal is the literal of the
	 * form's generator status scope. Type int[]
	 */
	private static final String COLUMN_ORDER = "columnOrder";

	/**
	 * Persistence key for the Name column width. Type int. Width keys carry no scope suffix, so
	 * every tab that has a column shares one stored width for it, unlike the column order, which
	 * is kept per scope.
	 */
	private static final String NAME_COL_WIDTH = "nameColWidth";
	/**
	 * persistence key. Type int.
	 */
	private static final String ID_COL_WIDTH = "idColWidth";
	/**
	 * pending missions column width. Type int
	 */
	private static final String PENDING_MIS_COL_WIDTH = "pendingMissionsColWidth";
	/**
	 * failed missions column width. Type int
	 */
	private static final String FAILED_MIS_COL_WIDTH = "failedMissionsColWidth";
	/**
	 * pending rebuildAll-tasks column width. Type int
	 */
	private static final String PENDING_REBUILD_ALL_COL_WIDTH = "pendingRebuildAllColWidth";
	/**
	 * rebuildAll state column width. Type int
	 */
	private static final String REBUILD_ALL_COL_WIDTH = "rebuildAllColWidth";

	/**
	 * Created in createControls over this section's dialog settings; the tab folder, table setup
	 * and every column read and write through it.
	 */
	protected DialogSettingsPersistenceContext persistenceContext;

	/**
	 * the last status data fetched from the server; data of each tab are extracted from here.
	 */
	private GCGeneratorStatusCTO inputData;

	/**
	 * Builds one tab per GeneratorStatusScope in VALUES order and keeps each form under the
	 * scope's value, which refresh and setNullInput rely on.
	 */
	@Override
	public void createControls(final Composite parent,
			final TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		IDialogSettings workbenchSettings = CorePlugin.getDefault()
				.getDialogSettings();
		// Reuses the section stored by an earlier session when present, so stored widths, column
		// order and active tab carry over.
		IDialogSettings settings = workbenchSettings
				.getSection(ID);
		if (settings == null) {
			settings = workbenchSettings.addNewSection(ID);
		}
		// Must be set before the loop below, because createTableViewer and createColumn read
		// stored widths and column order from it.
		persistenceContext = new DialogSettingsPersistenceContext(settings);
		TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage
				.getWidgetFactory();

		CTabFolder tabFolder = factory.createTabFolder(parent, SWT.BOTTOM
				| SWT.FLAT);
		tabFolder.setLayout(new GridLayout());
		for (GeneratorStatusScope scope : GeneratorStatusScope.VALUES) {
			StatusForm statusForm = createStatusForm(factory, tabFolder, scope);

			CTabItem tabItem = factory.createTabItem(tabFolder, SWT.NONE);
			tabItem.setControl(statusForm.form);
			tabItem.setText(scope.getLiteral());

			// Indexing by getValue needs scope values in the range 0 to VALUES.size()-1, the size
			// the array is built with.
			statusForms[scope.getValue()] = statusForm;
		}

		// The second argument is the fallback index, here the MODEL_CONFIG scope's value; a stored
		// value that cannot be parsed as a number is ignored and the folder keeps its current
		// selection.
		try {
			int activeTab = persistenceContext.getInt(ACTIVE_TAB,
					GeneratorStatusScope.MODEL_CONFIG.getValue());

			tabFolder.setSelection(activeTab);
		} catch (NumberFormatException e1) {
			// Nothing to do here.
		}

		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Every tab switch stores the new index, so the next createControls reopens the
				// same tab.
				persistenceContext.storeInt(ACTIVE_TAB,
						tabFolder.getSelectionIndex());
			}
		});

	}

	/**
	 * Reloads all tabs from a single server call; the refresh button of every tab calls this too.
	 * Work only happens when the first selected element is an open project with the EXAM nature.
	 */
	public void refresh() {
		Object first = getSelectionFirstElement();
		if (first != null && first instanceof IProject
				&& ProjectHelperExam.isOpenAndHasEXAMProjectNature((IProject) first)) {
			ExamServer server= ExamServerRepo.INSTANCE.get();
			try {
				if (server != null && server.isConnected()) {
					// The returned object holds the status of several scopes and is kept in
					// inputData until the next refresh or clear.
					this.inputData = server.generator().getGeneratorStatus();

					for (GCScopedGeneratorStatusTO status : inputData.getScopedGeneratorStatus()) {
						GeneratorStatusScope scope = GeneratorStatusScope.get(status.getName());
						// Skips a scope whose value lies beyond the array built in createControls.
						if (scope.getValue() >= statusForms.length) {
							// no form for this scope
							continue;
						}

						StatusForm sf = statusForms[scope.getValue()];
						if (sf == null) {
							// see comment above.
							continue;
						}

						// Throws if the form found at this index was built for another scope,
						// which would otherwise put data in the wrong tab.
						Assert.isLegal(sf.scope == scope);

						// Replaces the initial title with the display string, e.g. the scope label
						// followed by the quoted name of the current model.
						sf.form.setText("Generator Status for "
								+ getScopeDisplayString(scope));
						// The WritableList feeds the ObservableListContentProvider set in bind;
						// its rows become known elements whose observed properties drive the
						// cells.
						sf.tableViewer.setInput(new WritableList(status
								.getSubGeneratorStatus(),
								GCSubGeneratorStatusTO.class));
						sf.unprocCLEText.setText(String.valueOf(status
								.getNumUnprocessedChangeLogEntries()));
						sf.failedCLEText.setText(String.valueOf(status
								.getNumFailedChangeLogEntries()));
					}

				} else {
					// Clearing keeps a stale status from staying on screen while no server is
					// reachable.
					setNullInput();

					Log.logger(this)
							.error("No server connection available. Cannot update generator status");
				}
			} catch (RemoteException | ExamException e) {
				setNullInput();
				Log.logger(this).error(
						"Error fetching generator status from server", e);
			}
		} else {
			// no open EXAM project selected: clear the forms
			setNullInput();
		}
	}

	/**
	 * Empties every tab: the cached status is dropped, each table gets a fresh empty WritableList
	 * and both counters show blank text.
	 */
	private void setNullInput() {
		this.inputData = null;

		for (StatusForm sf : statusForms) {
			sf.tableViewer.setInput(new WritableList());
			sf.unprocCLEText.setText("");
			sf.failedCLEText.setText("");
		}
	}

	/**
	 * Assembles one tab: a form with toolbar, a titled section whose three-column grid holds the
	 * two counter rows, then the table spanning all three columns. The counter fields are created
	 * before the table so they appear above it.
	 */
	private StatusForm createStatusForm(
			TabbedPropertySheetWidgetFactory factory, Composite parent,
			GeneratorStatusScope scope) {
		StatusForm statusForm = new StatusForm();
		statusForm.scope = scope;

		Form form = factory.createForm(parent);
		statusForm.form = form;
		// Initial title only; refresh overwrites it with the display string that includes the
		// current model, configuration or user.
		form.setText("Generator Status for " + scope);
		form.setImage(ImageHelper.getImage(ImageConstants.GENERATOR));
		form.getBody().setLayout(new GridLayout());
		form.getBody()
				.setLayoutData(
						new GridData(GridData.FILL, GridData.FILL, true, true));

		addRefreshAction(form);

		Section section = factory.createSection(form.getBody(),
				Section.TITLE_BAR | Section.EXPANDED);

		section.setText("Generators");
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		Composite treeComposite = factory.createComposite(section, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		treeComposite.setLayout(gridLayout);
		treeComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		section.setClient(treeComposite);

		createCLEFields(treeComposite, factory, statusForm);
		createTableViewer(treeComposite, statusForm);
		section.setClient(treeComposite);

		return statusForm;
	}

	private void addRefreshAction(Form componentForm) {

		IToolBarManager tbm = componentForm.getToolBarManager();

		// Each form gets its own refresh action, but running it reloads every tab through refresh.
		Action refreshAction = new Action() {
			@Override
			public ImageDescriptor getImageDescriptor() {
				return ImageHelper.getImageDescriptor(ImageConstants.REFRESH);
			}

			@Override
			public String getToolTipText() {
				return "Refresh";
			}

			@Override
			public void run() {
				refresh();
			}
		};

		tbm.add(refreshAction);
		tbm.update(true);

		addHelpActionToToolBarManager(componentForm, this.getClass());

		// Runs after both the refresh and help contributions so the form's toolbar is redrawn with
		// all of them.
		componentForm.updateToolBar();

	}

	/**
	 * Creates the main table.
	 */
	private void createTableViewer(Composite parent, StatusForm statusForm) {
		statusForm.tableViewer = new TableViewer(parent, SWT.NONE);

		Table table = statusForm.tableViewer.getTable();
		// Asks the forms toolkit to paint a text-style border around the table, since the viewer
		// itself is created with SWT.NONE.
		table.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		table.setLayout(new GridLayout());
		// Spans all three columns of the parent grid, so the table takes its own row below the
		// counter rows.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Columns are created here, before the stored order is read, since setColumnOrder needs
		// the complete set of columns.
		bind(statusForm);

		int[] columnOrder = persistenceContext.getIntArray(COLUMN_ORDER + "."
				+ statusForm.scope.getLiteral());

		// A stored order is applied only if its length equals the column count, e.g. six entries
		// for the MODEL tab and four for USER; a missing or mismatched array leaves the creation
		// order.
		if (columnOrder != null
				&& columnOrder.length == statusForm.tableViewer.getTable()
						.getColumnCount()) {
			statusForm.tableViewer.getTable().setColumnOrder(columnOrder);
		}
	}

	/**
	 * Sets up data binding: each label property is observed on every element the content provider
	 * knows, giving one observable map per property. The maps come back in the order of
	 * labelProperties, so result[i] must feed the i-th column built below.
	 */
	private void bind(StatusForm statusForm) {

		IEMFValueProperty idProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__SUB_GENERATOR_ID);
		IEMFValueProperty nameProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__SUB_GENERATOR_NAME);
		IEMFValueProperty pmProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__NUM_UNPROCESSED_MISSIONS);
		IEMFValueProperty fmProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__NUM_FAILED_MISSIONS);

		IValueProperty[] labelProperties;
		// USER rows get no rebuild-all columns, so four properties are observed; every other scope
		// observes six.
		if (statusForm.scope == GeneratorStatusScope.USER) {
			labelProperties = new IValueProperty[] { nameProp, idProp, pmProp,
					fmProp };
		} else {
			IEMFValueProperty prbaProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__NUM_PENDING_REBUILD_ALL_TASKS);
			IEMFValueProperty rbaProp = EMFProperties.value(GeneratorPackage.Literals.GC_SUB_GENERATOR_STATUS_TO__REBUILD_ALL_STATE);
			labelProperties = new IValueProperty[] { nameProp, idProp, pmProp,
					fmProp, prbaProp, rbaProp };
		}

		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		statusForm.tableViewer.setContentProvider(contentProvider);
		IObservableMap[] result = Properties.observeEach(contentProvider.getKnownElements(),
				labelProperties);

		createNameColumn(statusForm, result[0]);

		createIdColumn(statusForm, result[1]);

		createPendingMissionsColumn(statusForm, result[2]);

		createFailedMissionsColumn(statusForm, result[3]);

		// Must mirror the branch above: for USER, result only has indices 0 to 3.
		if (statusForm.scope != GeneratorStatusScope.USER) {
			createPendingRebuildAllTasksColumn(statusForm, result[4]);
			createRebuildAllStateColumn(statusForm, result[5]);
		}
	}

	private TableViewerColumn createNameColumn(StatusForm statusForm, IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm, "Name",
				"Name of the SubGenerator", NAME_COL_WIDTH, 250);

		// Anonymous subclass adds the sub-generator icon after the base provider has filled the
		// cell.
		SubgeneratorLabelProvider labelProvider = new SubgeneratorLabelProvider(
				observeMap) {

			@Override
			public void update(ViewerCell cell) {
				super.update(cell);
				cell.setImage(
						ImageHelper.getImage(ImageConstants.SUBGENERATOR));
			}
		};

		col.setLabelProvider(labelProvider);
		return col;
	}

	/**
	 * Shared column setup: the width comes from the persistence key with the given default, e.g.
	 * 250 for Name, and columns can be dragged. The listener is given the width key and the
	 * scope's order key, e.g. columnOrder followed by the scope literal, so resized or moved
	 * columns can be saved.
	 */
	private TableViewerColumn createColumn(StatusForm statusForm, String label, String tooltip, String widthKey, int defaultWitdth) {
		TableViewerColumn col = new TableViewerColumn(statusForm.tableViewer,
				SWT.LEFT);
		TableColumn c = col.getColumn();
		c.setText(label);
		c.setWidth(persistenceContext.getInt(widthKey,
				defaultWitdth));
		c.setMoveable(true);
		c.setToolTipText(tooltip);
		c.addControlListener(new StateSavingTableColumnListener(persistenceContext, widthKey, COLUMN_ORDER + "." + statusForm.scope.getLiteral()));
		return col;
	}

	private TableViewerColumn createIdColumn(StatusForm statusForm, IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm, "ID",
				"ID of the SubGenerator",
				ID_COL_WIDTH, 50);

		SubgeneratorLabelProvider labelProvider = new SubgeneratorLabelProvider(
				observeMap);

		col.setLabelProvider(labelProvider);
		return col;
	}

	private TableViewerColumn createPendingMissionsColumn(
			StatusForm statusForm, IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm, "Pending Missions",
				"Current number of Missions to be executed for "
						+ getScopeDisplayString(statusForm.scope),
				PENDING_MIS_COL_WIDTH, 150);

		SubgeneratorLabelProvider labelProvider = new SubgeneratorLabelProvider(
				observeMap);

		col.setLabelProvider(labelProvider);
		return col;
	}

	private TableViewerColumn createFailedMissionsColumn(StatusForm statusForm,
			IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm, "Failed Missions",
				"Current number of Missions for "
						+ getScopeDisplayString(statusForm.scope)
						+ ", that failed to execute.",
				FAILED_MIS_COL_WIDTH, 150);

		SubgeneratorLabelProvider labelProvider = new SubgeneratorLabelProvider(
				observeMap);

		col.setLabelProvider(labelProvider);
		return col;
	}

	private TableViewerColumn createPendingRebuildAllTasksColumn(
			StatusForm statusForm, IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm,
				"Pending RebuildAll Tasks",
				"Current number of RebuildAll Tasks to be executed for "
						+ getScopeDisplayString(statusForm.scope),
				PENDING_REBUILD_ALL_COL_WIDTH, 150);

		SubgeneratorLabelProvider labelProvider = new SubgeneratorLabelProvider(
				observeMap);

		col.setLabelProvider(labelProvider);
		return col;
	}

	private TableViewerColumn createRebuildAllStateColumn(
			StatusForm statusForm, IObservableMap observeMap) {
		TableViewerColumn col = createColumn(statusForm, "RebuildAll Status",
				"Rebuild all state of the SubGenerator for "
						+ getScopeDisplayString(statusForm.scope),
				REBUILD_ALL_COL_WIDTH,	220);

		RebuildAllStateLabelProvider labelProvider = new RebuildAllStateLabelProvider(
				observeMap);

		col.setLabelProvider(labelProvider);
		return col;
	}

	/**
	 * Fills two rows of the three-column grid, each a label, a read-only text 100 pixels wide and
	 * an empty label that takes the third cell, so the next row starts at the left.
	 */
	private static void createCLEFields(Composite composite,
			TabbedPropertySheetWidgetFactory factory, StatusForm statusForm) {
		factory.createLabel(composite, "Number of unprocessed Changes"); //$NON-NLS-1$
		// Stays blank until refresh writes the count of unprocessed change log entries.
		statusForm.unprocCLEText = factory.createText(composite, "",
				SWT.BORDER | SWT.READ_ONLY);
		GridData textGd = new GridData(SWT.FILL, SWT.FILL, false, false);
		textGd.widthHint = 100;
		statusForm.unprocCLEText.setLayoutData(textGd);
		statusForm.unprocCLEText
				.setToolTipText("Current number of ChangeLogEntries to be processed for "
						+ getScopeDisplayString(statusForm.scope));
		factory.createLabel(composite, "");

		factory.createLabel(composite, "Number of Failed Changes"); //$NON-NLS-1$
		statusForm.failedCLEText = factory.createText(composite, "",
				SWT.BORDER | SWT.READ_ONLY);
		textGd = new GridData(SWT.FILL, SWT.FILL, false, false);
		textGd.widthHint = 100;
		statusForm.failedCLEText.setLayoutData(textGd);
		statusForm.failedCLEText
				.setToolTipText("Current number of ChangeLogEntries for "
						+ getScopeDisplayString(statusForm.scope)
						+ ", that failed to be processed.");
		factory.createLabel(composite, "");
	}

	/**
	 * @param generatorStatusScope
	 *            the gen-stat scope
	 * @return the scope's label, followed by the quoted name of the current
	 *         model, configuration or user if available
	 */
	private static String getScopeDisplayString(
			GeneratorStatusScope generatorStatusScope) {
		// Without a server only the enum label is returned; a null model, configuration or user
		// also adds no detail.
		String scopeDetail = "";
		ExamServer server= ExamServerRepo.INSTANCE.get();
		if (server != null) {
			// Any scope without a case keeps the empty detail.
			switch (generatorStatusScope) {
			case MODEL:
				XmModelTO examModel = server.getCurrentModel();
				// E.g. a model named Body yields a space and Body in double quotes, appended after
				// the scope label.
				scopeDetail = (examModel == null) ? "" : " \"" + examModel.getModelName() + "\"";
				break;

			case MODEL_CONFIG:
				ConfigurationTO configuration = server
						.getCurrentConfiguration();
				scopeDetail = (configuration == null) ? "" : " \"" + configuration.getName() + "\"";
				break;

				case USER:
				UserBrowserTO user = server.getCurrentUser();
				scopeDetail = (user == null) ? "" : " \"" + user.getUserId() + "\"";
				break;
			}
		}
		return EnumPresentation.getLabel(generatorStatusScope) + scopeDetail;
	}

	/**
	 * Widgets of one tab; created by createStatusForm, then filled by refresh and cleared by
	 * setNullInput.
	 */
	protected static class StatusForm {

		protected GeneratorStatusScope scope;

		protected Form form;

		protected TableViewer tableViewer;

		protected Text unprocCLEText;

		protected Text failedCLEText;
	}

	/**
	 * One slot per scope, indexed by the scope's value; as a field initializer it runs at
	 * construction, so the array exists before createControls builds the tabs.
	 */
	private StatusForm[] statusForms = new StatusForm[GeneratorStatusScope.VALUES.size()];
}
