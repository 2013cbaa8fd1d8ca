/*
 * Shows and edits the settings of one selected Eclipse project in a tabbed property sheet: model
 * name, target endpoint, model configuration, code-sync directory, last sync time and four
 * code-sync checkboxes. createControls builds the form and registers the section with
 * ProjectLifecycleNotifier, and dispose removes it again. setInput stores the selected project and
 * its workbench adapter. refresh reads every value back from the project's configuration file
 * through getProjectPropertyText. Edits flow the other way: losing focus on a text field, toggling
 * a checkbox or using a chooser button writes a key to that file. A CONFIG_UUID change triggers a
 * refresh on the UI thread.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.application.core.internal.ModelConfigManager;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.properties.pages.AbstractExamPropertySection;
import de.vw.exam.client.utilities.util.file.CodeSyncDateReader;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.project.ProjectConfigurationHelper;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Property section that is shown when a <b>project</b> is selected.
 */
public class ProjectPropertySection extends AbstractExamPropertySection
 implements FocusListener, KeyListener, SelectionListener, IPropertyChangeListener {

    /**
     * The project currently shown. It is null when the selection is empty or has more than one
     * element, and then every property read returns an empty string.
     */
    protected IProject model;
    /**
     * Workbench adapter for model, used only by refresh to pick the form's title image. It is set
     * and cleared together with model in setInput.
     */
    private IWorkbenchAdapter adapter;
    private Form form;
    private Text modelName;
    private Text targetEndpoint;
    /**
     * Shows the stored configuration name with an icon chosen from the ISRELEASECONFIG property.
     * It is only changed through the Select button or by refresh.
     */
    protected CLabel mdlConfigText;
    /**
     * Set by the configuration chooser from the chosen configuration's element kind; it is true
     * only for RELEASE_CONFIGURATION.
     */
    protected boolean isReleaseConfig;
    /**
     * Holds the code-sync directory. setSyncDate reads the date from this field's current text,
     * not from the stored property.
     */
    protected Text codesynchPath;
    private Button codesynchBeforeTestrun;
    private Button codesynchAtProjectOpen;

    private Button codesynchAuto;
    private Button rememberConfig;
    /**
     * Read-only display of the last code-sync time. setSyncDate fills it and the Clear button
     * empties it.
     */
    protected Text codegenTimeStamp;

    /** selection listener that lets the user select a model configuration */
    private final SelectionAdapter mdlConfigButtonListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            // Asks the user to pick a configuration for the current project. A null result, for
            // example after a cancelled dialog, leaves the label and the flag unchanged.
            ConfigurationTO mdlCfg = ModelConfigManager.askUserToSelectModelConfig(model);
            // The field is copied to a local first, so the null check and the calls below use the
            // same widget.
            CLabel modelConfigText = mdlConfigText;
            if (mdlCfg != null && modelConfigText != null) {
                modelConfigText.setText(mdlCfg.getName());
                if (mdlCfg.getType().equals(ElementKind.RELEASE_CONFIGURATION)) {
                    isReleaseConfig = true;
                } else {
                    isReleaseConfig = false;
                }

                // Sets the label text and icon again from the stored CONFIG_NAME and
                // ISRELEASECONFIG properties. What stays visible therefore comes from the
                // configuration file, not directly from mdlCfg.
                setProjReleaseInfo(modelConfigText);
            }

        }

    };

    /**
     * Browse handler for the code-sync directory. It warns first, then lets the user pick a
     * folder, shows it, re-reads the sync date if the path changed and stores it under
     * CODESYNCHPATH.
     */
    private final SelectionAdapter codeSynchPathButtonListener = new SelectionAdapter() {

        private static final String KEY = "CODESYNCHPATH";
        private static final String MSG = "Please assure that the selected folder is empty.\nAll contents in the selected folder will be deleted!";

        @Override
        public void widgetSelected(SelectionEvent e) {

            // Warn that the contents of the selected folder will be deleted.
            MessageDialog.openWarning(getShell(), "Warning", MSG);

            Text codesyncPath = null;
            IProject project = null;
            String newValue = null;
            DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
            directoryDialog.setText("Choose a directory");

            // open returns null when the dialog is cancelled, and the check below then ends the
            // handler without any change.
            newValue = directoryDialog.open();

            codesyncPath = ProjectPropertySection.this.codesynchPath;
            project = ProjectPropertySection.this.model;

            // A missing widget or project also ends the handler, because the value could be
            // neither shown nor stored.
            if (newValue == null || codesyncPath == null || project == null) {
                return;
            }

            codesyncPath.setText(newValue);

            // The comparison is against the stored value, which getProjectPropertyText never
            // returns as null. The sync date is re-read only when the path really differs, and
            // setSyncDate then reads it from the new text just set.
            if (!newValue.equals(getProjectPropertyText(KEY))) {
                setSyncDate();
            }

            try {
                if (!ProjectHelper.isOpen(project)) {
                    // project is not open: write the new value to the config file
                    ProjectConfigurationHelper.writeExamPropertyToConfigurationFile(project, KEY, newValue);
                }

                // The path is stored in the project's settings through set and also in the
                // configuration file. An exception from either is logged and the field keeps
                // showing the new path.
                String value = codesyncPath.getText();
                ProjectConfigurationHelper.set(project, KEY, value);
                ProjectConfigurationHelper.writeExamPropertyToConfigurationFile(project, KEY, value);
            } catch (Exception ex) {
                Log.logger(this).error(ex);
            }
        }

    };

    @Override
    protected Shell getShell() {
        return super.getShell();
    }

    // ======================================
    // Overriding AbstractPropertySection
    // ======================================

    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

        TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();

        /*
         * create the top level form ...
         */
        Form newForm = factory.createForm(parent);
        this.form = newForm;
        newForm.setText("Project");
        TableWrapLayout layout = new TableWrapLayout();
        // TableWrapLayout on the form body lets the single section created below stretch to the
        // full width.
        newForm.getBody().setLayout(layout);

        // ------------------------------------
        // ...[Tool bar] create and add the tool bar with the help action button.
        // ------------------------------------
        addHelpActionToToolBarManager(newForm, this.getClass());
        newForm.updateToolBar();

        // ------------------------------------
        //  create database section
        // ------------------------------------
        createDatabaseSection(factory);
        // Registers for project lifecycle property changes. dispose removes this registration, so
        // the two calls must stay paired.
        ProjectLifecycleNotifier.addPropertyChangeListener(this);
    }

    /**
     * Reacts only to CONFIG_UUID changes. Display.getCurrent() is null on a thread other than the
     * UI thread, and SWT widgets may only be touched on the UI thread. In that case the refresh is
     * posted with asyncExec to the default display.
     */
    public void propertyChange(final PropertyChangeEvent event) {
        if ("CONFIG_UUID".equals(event.getProperty())) {
            if (Display.getCurrent() == null) {
                Display.getDefault().asyncExec(() -> refresh());
            } else {
                refresh();
            }
        }
    }

    // ======================================
    // DatabaseSection
    // ======================================
    private void createDatabaseSection(TabbedPropertySheetWidgetFactory factory) {
        /*
         * place a table wrap Section on the form ...
         */
        Section section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
        section.setText("Project");
        TableWrapData twd = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
        section.setLayoutData(twd);
        /*
         * Create a Composite inside the section ...
         */
        Composite clientArea = factory.createComposite(section);
        clientArea.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        GridLayout layout = new GridLayout();
        // Three columns: label, field and an optional button. A field without a button spans two
        // columns, so every row fills the grid.
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        clientArea.setLayout(layout);
        section.setClient(clientArea);
        factory.paintBordersFor(clientArea);

        Label label = factory.createLabel(clientArea, "Model Name:");
        label.setLayoutData(new GridData());
        this.modelName = factory.createText(clientArea, null);
        this.modelName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.modelName.addFocusListener(this);
        this.modelName.addKeyListener(this);

        // row 2
        label = factory.createLabel(clientArea, "Target Endpoint:");
        label.setLayoutData(new GridData());
        this.targetEndpoint = factory.createText(clientArea, null);
        this.targetEndpoint.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        this.targetEndpoint.addFocusListener(this);
        this.targetEndpoint.addKeyListener(this);

        // row 3
        label = factory.createLabel(clientArea, "Configuration:");
        label.setLayoutData(new GridData());
        // A CLabel instead of a Text so an icon can sit next to the configuration name.
        // focusGained only changes Text widgets, so this label is never made editable.
        this.mdlConfigText = factory.createCLabel(clientArea, null, SWT.SINGLE);
        this.mdlConfigText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.mdlConfigText.addFocusListener(this);
        this.mdlConfigText.addKeyListener(this);

        Button mdlConfigChooserButton = factory.createButton(clientArea, "Select...", SWT.PUSH);
        mdlConfigChooserButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        mdlConfigChooserButton.addSelectionListener(this.mdlConfigButtonListener);

        //Row 4
        label = factory.createLabel(clientArea, "CodeSyncPath:");
        label.setLayoutData(new GridData());
        this.codesynchPath = factory.createText(clientArea, null, SWT.NONE);
        this.codesynchPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.codesynchPath.addFocusListener(this);
        this.codesynchPath.addKeyListener(this);
        // Starts read-only. focusGained makes it editable only while the project is closed.
        this.codesynchPath.setEditable(false);

        Button codeSyncPathChooserButton = factory.createButton(clientArea,"Browse...", SWT.PUSH);
        codeSyncPathChooserButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        codeSyncPathChooserButton.addSelectionListener(this.codeSynchPathButtonListener);

        //Row 5
        label = factory.createLabel(clientArea, "TimeStampLastSync:");
        label.setLayoutData(new GridData());
        this.codegenTimeStamp = factory.createText(clientArea, null, SWT.NONE);
        this.codegenTimeStamp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The timestamp has no focus or key listeners, so its text is never written back to the
        // configuration file.
        this.codegenTimeStamp.setEditable(false);

        Button codegenTimeStampClear = factory.createButton(clientArea,"Clear", SWT.PUSH);
        codegenTimeStampClear.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        codegenTimeStampClear.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Empties the display and deletes the .codesyncdate file in the stored code-sync
                // directory.
                codegenTimeStamp.setText("");
                deleteCodeSyncDateFile();

            }
        });

        //Row 6
        label = factory.createLabel(clientArea, "CodeSynchBeforeTestrun:");
        label.setLayoutData(new GridData());
        this.codesynchBeforeTestrun = factory.createButton(clientArea, "", SWT.CHECK);
        this.codesynchBeforeTestrun.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
        this.codesynchBeforeTestrun.addSelectionListener(this);
        this.codesynchBeforeTestrun.addKeyListener(this);

        //Row 7
        label = factory.createLabel(clientArea, "CodeSynchAtProjectOpen:");
        label.setLayoutData(new GridData());
        this.codesynchAtProjectOpen = factory.createButton(clientArea, "", SWT.CHECK);
        this.codesynchAtProjectOpen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
        this.codesynchAtProjectOpen.addSelectionListener(this);
        this.codesynchAtProjectOpen.addKeyListener(this);

        //Row 8
        label = factory.createLabel(clientArea, "CodeSynchAuto:");
        label.setLayoutData(new GridData());
        this.codesynchAuto = factory.createButton(clientArea, "", SWT.CHECK);
        this.codesynchAuto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
        this.codesynchAuto.addSelectionListener(this);
        this.codesynchAuto.addKeyListener(this);

        //Row 9
        label = factory.createLabel(clientArea, "Remember Configuration:");
        label.setLayoutData(new GridData());
        this.rememberConfig = factory.createButton(clientArea, "", SWT.CHECK);
        this.rememberConfig.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
        this.rememberConfig.addSelectionListener(this);
        this.rememberConfig.addKeyListener(this);
    }

    /**
     * Re-reads every field from the configuration file. With no project or no file, the texts
     * become empty and the checkboxes take their defaults: all unchecked except Remember
     * Configuration, which defaults to checked. The form image comes from the adapter, or none
     * when no project is selected.
     */
    public void refresh() {
        setPrjText(this.modelName, "MODELNAME");
        setPrjText(this.targetEndpoint, "TARGET_ENDPOINT");
        setProjReleaseInfo(this.mdlConfigText);
        setPrjText(this.codesynchPath, "CODESYNCHPATH");
        setCheckBoxSelection(this.codesynchAtProjectOpen, "CODESYNCHATPROJECTOPEN", false);
        setCheckBoxSelection(this.codesynchBeforeTestrun, "CODESYNCHBEFORETESTRUN",false);
        setCheckBoxSelection(this.codesynchAuto, "CODESYNCHAUTO", false);
        setCheckBoxSelection(this.rememberConfig, "REMEMBERCONFIG", true);
        setSyncDate();

        this.form.setImage(this.model != null? ImageHelper.getImage(this.adapter.getImageDescriptor(this.model)) : null);
    }

    /**
     * Copies one stored property into a text widget. An absent key shows as an empty text.
     */
    private String setPrjText(final Text widget, final String key) {
        final String text = getProjectPropertyText(key);
        widget.setText(text);
        return text;
    }

    /**
     * A non-empty CONFIG_NAME gets an icon based on ISRELEASECONFIG. Boolean.valueOf accepts only
     * "true", ignoring case, so "True" picks the release icon, while an empty or other value picks
     * the model configuration icon. An empty name removes the icon.
     */
    protected String setProjReleaseInfo(final CLabel widget) {
        final String text = getProjectPropertyText("CONFIG_NAME");
        widget.setText(text);
        if(!text.isEmpty()) {
            final String propertyText = getProjectPropertyText("ISRELEASECONFIG");
            final ExamImageDescriptor descriptor;
            final Boolean isRelConfig = Boolean.valueOf(propertyText);

            if(isRelConfig) {
                descriptor = ImageConstants.RELEASE_CONFIG;
            }else{
                descriptor = ImageConstants.MODEL_CONFIG;
            }

            widget.setImage(ImageHelper.getImage(descriptor));
        } else {
            widget.setImage(null);
        }
        return text;
    }

    /**
     * An empty stored value means the key was never written, so the default applies. Otherwise
     * only the exact string "true" checks the box; "TRUE" or "yes" leave it unchecked, because
     * equals is case-sensitive.
     */
    protected void setCheckBoxSelection(final Button widget, final String key, final boolean defaultValue) {
        if(key == null) {
            return;
        }

        final String text = getProjectPropertyText(key);

        if (text.isEmpty()) {
            widget.setSelection(defaultValue);
        } else {
            widget.setSelection(text.equals(Boolean.TRUE.toString()));
        }
    }

    /**
     * Reads one key from the project's configuration file. No project or no file yields null here,
     * which StringUtil.nonNull turns into the result callers test with isEmpty, so empty means
     * "not set".
     */
    protected String getProjectPropertyText(final String key) {
        String text = null;

        final IProject project = this.model;

        if(project != null
                && ProjectConfigurationHelper.isProjectConfigurationFileExisting(project))
        {
            text = ProjectConfigurationHelper.readExamPropertyFromConfigurationFile(project, key);
        }
        return StringUtil.nonNull(text);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {

        // The selection is cast to a structured selection. Only a selection with exactly one
        // element yields a project; an empty or multi-element selection gives null.
        IStructuredSelection structuredSelection = (IStructuredSelection) selection;
        IProject project= structuredSelection == null
                ? null
                : structuredSelection.size() != 1
                ? null
                : (IProject) structuredSelection.getFirstElement();

        // nothing selected or multiple element selected
        if (project == null) {
            // Clears the inherited input and both fields, so later reads in refresh return empty
            // values and the form image is removed.
            super.setInput(part, null);
            this.model = null;
            this.adapter = null;
            return;
        }

        super.setInput(part, selection);

        // model adaption
        this.model = project;
        // looking for an adapter for the model
        this.adapter = ExamAdapterManager.getAdapter(this.model, IWorkbenchAdapter.class);
    }

    // ======================================
    // Implementation of FocusListener
    // ======================================
    public void focusGained(FocusEvent e) {
        // A Text field becomes editable when it gains focus only if the project is closed. For an
        // open project the focused field is made read-only.
        if (e.widget instanceof Text) {
            if (ProjectHelper.isOpen(this.model)){
                ((Text)e.widget).setEditable(false);
            } else {
                ((Text)e.widget).setEditable(true);
            }
        }
    }
    /**
     * Writes the field that lost focus to the configuration file under its key. Then it reloads
     * everything from the file, which replaces any unsaved text in the other fields.
     */
    public void focusLost(FocusEvent e) {
        String key = null;
        String value = null;

        if(e.widget == this.codesynchPath )
        {
            key = "CODESYNCHPATH";
            value = this.codesynchPath.getText();

            // For a closed project, a typed path that differs from the stored one makes
            // setSyncDate read the date from the new path before it is saved.
            if(!ProjectHelper.isOpen(this.model) && !this.codesynchPath.getText().equals(getProjectPropertyText(key))){
                setSyncDate();
            }
        }

        if (e.widget == this.modelName) {
            key = "MODELNAME";
            value = this.modelName.getText();
        }

        if (e.widget == this.targetEndpoint) {
            key = "TARGET_ENDPOINT";
            value = this.targetEndpoint.getText();
        }

        // Other widgets, such as the configuration label, leave key null. Nothing is written, but
        // the refresh below still runs.
        if (key != null) {
            ProjectConfigurationHelper.writeExamPropertyToConfigurationFile(this.model, key, value);
        }

        refresh();

    }

    // ======================================
    // Implementation of KeyListener
    // ======================================
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        // Escape throws away typed changes by reloading every field from the configuration file.
        if (e.character == SWT.ESC) {
            refresh();
        }
    }

    // ======================================
    // Implementation of SelectionListener
    // ======================================
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent event) {

        // Maps the toggled checkbox to its key and stores "true" or "false". Any other widget
        // leaves key null, and nothing is stored.
        String key = null;
        String value = null;
        if (event.widget == this.codesynchAtProjectOpen ) {
            key = "CODESYNCHATPROJECTOPEN";
            value = Boolean.toString(this.codesynchAtProjectOpen.getSelection());
        }

        if (event.widget == this.codesynchBeforeTestrun) {
            key = "CODESYNCHBEFORETESTRUN";
            value = Boolean.toString(this.codesynchBeforeTestrun.getSelection());
        }

        if (event.widget == this.codesynchAuto) {
            key = "CODESYNCHAUTO";
            value = Boolean.toString(this.codesynchAuto.getSelection());
        }

        if (event.widget == this.rememberConfig) {
            key = "REMEMBERCONFIG";
            value = Boolean.toString(this.rememberConfig.getSelection());
        }

        if (key != null) {
                try {
                    // Stores the value in the project settings first. The configuration file is
                    // written below even if set throws a CoreException.
                    ProjectConfigurationHelper.set(this.model,key,value);
                } catch (CoreException e) {
                }

            ProjectConfigurationHelper.writeExamPropertyToConfigurationFile(this.model, key, value);
        }

    }

    /**
     * Uses the stored CODESYNCHPATH, not the text currently in the field, to find the
     * .codesyncdate file.
     */
    protected void deleteCodeSyncDateFile() {

        String codePath = getProjectPropertyText("CODESYNCHPATH");
        File dateFile = new File(codePath + File.separator + ".codesyncdate");

        if(dateFile.exists()) {

            // delete fails, for example, while another program holds the file open. The warning is
            // logged and deletion is scheduled for JVM exit instead.
            boolean deleted = dateFile.delete();

            if(!deleted) {
                Log.logger(this).warn("Could not delete file '" + dateFile.getAbsolutePath()
                        + "'. Please close all applications that use this file "
                        + "and restart EXAM for your changes to become effective.");

                dateFile.deleteOnExit(); // schedule for deletion on VM termination
            }

        }
    }

    /**
     * Shows the formatted sync date read from the directory in the codesynchPath field for the
     * stored CONFIG_UUID. Without a UUID, or on any exception while reading, the field is left
     * empty.
     */
    protected void setSyncDate(){

        try {
            String configUUID = getProjectPropertyText("CONFIG_UUID");

            // without a configuration UUID there is no sync date to show
            if(configUUID.isEmpty()) {
                this.codegenTimeStamp.setText("");
                return;
            }

            String syncDate = CodeSyncDateReader.readFormatted(this.codesynchPath.getText(),configUUID);
            this.codegenTimeStamp.setText(syncDate);
        }catch(Exception e) {
            // reset the timestamp if the sync date cannot be read
            this.codegenTimeStamp.setText("");
        }
    }

    @Override
    public void dispose() {
        // Removes the registration made in createControls, so a disposed section gets no further
        // refresh calls.
        ProjectLifecycleNotifier.removePropertyChangeListener(this);
    }

}
