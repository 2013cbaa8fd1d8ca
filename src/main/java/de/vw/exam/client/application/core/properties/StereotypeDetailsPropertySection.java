/*
 * Shows and edits one stereotype's appearance as an icon (icon image, background and foreground
 * colour, font), the set of element kinds it can be applied to, and a table of its tag
 * definitions, inside an Eclipse tabbed property sheet. The controls are built once in
 * createDetailsControls and createSectionCompositeControls. synchModelToWidgets then copies the
 * current properties object into the widgets and into the cached fields bgColorValue, fgColorValue
 * and fd, and synchNullToWidgets resets them. Every button listener writes straight into the view
 * data from getProp(). It calls handlePropertyChangeAndRefresh only when a value really changed,
 * and that method updates StereotypeIconCache before delegating to the superclass.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.core.stereotype.StereotypeIconCache;
import de.vw.exam.client.common.core.stereotype.StereotypeViewDataUtil;
import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.common.properties.providers.TagDefinitionTableCellLabelProvider;
import de.vw.exam.client.common.properties.swt.ElementKindChooser;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTableViewer;
import de.vw.exam.client.common.ui.id.viewer.ITypedIdItem;
import de.vw.exam.client.common.ui.provider.TableCollectionContentProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.properties.StereotypeDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereotypeTagDefinitionTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Properties pane for viewing/editing details of system or user stereotypes.
 */
public class StereotypeDetailsPropertySection extends AbstractDetailsPropertySection<StereotypeDetailsPropertiesTO> {


    /*******************************************************************************************************************
    Fields
    *******************************************************************************************************************/

    // Colors
    private Composite bgColor;
    protected Button bgColorChooserButton;
    private Button bgColorDeleteButton;
    /**
     * Colour string produced by ColorHelper.toHexColor, or taken from the view data in
     * synchModelToWidgets; null means no background colour. It seeds the ColorDialog and is
     * compared with the view data so that re-picking the stored colour triggers no refresh.
     */
    protected String bgColorValue;
    /**
     * Foreground colour swatch; like bgColor, it is handed to
     * StereotypeViewDataUtil.copyStereotypeFdToWidgets together with the icon, font and example
     * labels.
     */
    private Composite fgColor;
    protected Button fgColorChooserButton;
    private Button fgColorDeleteButton;
    /**
     * Same role as bgColorValue, but for the foreground colour.
     */
    protected String fgColorValue;

    // Font
    private CLabel fontText;
    private CLabel exampleText;
    protected Button fontChooserButton;
    private Button fontDeleteButton;
    /**
     * Font last picked in the dialog, or derived from the view data by StereotypeIconCache during
     * synchModelToWidgets; null when no font is set. It preselects the FontDialog and is passed to
     * the preview helper, so it must be current before copyStereotypeFdToWidgets runs.
     */
    protected FontData fd;

    // Icon
    private CLabel iconLabel;
    protected Button iconChooserButton;
    private Button iconDeleteButton;

    /*
     * Object kind chooser (applicableTo)
     */
    protected Section objectKindSection;
    /**
     * Lets the user move element kinds between an "Applicable to" and a "Not applicable to" list;
     * its selection is copied wholesale into the applicable-to list of the properties.
     */
    protected ElementKindChooser objectKindChooser;

    // Tag definitions table
    private Section tagDefinitionsSection;
    private BaseTypedIdTableViewer tagDefinitionsTable;
    /**
     * Serves both as the table's label provider and as the source of typed-id text regions for the
     * anonymous viewer subclass, which reads this field when it needs them.
     */
    protected TagDefinitionTableCellLabelProvider tagDefinitionTableCellLabelProvider;

    
    /*******************************************************************************************************************
    Form methods
    *******************************************************************************************************************/

    @Override
    protected ExamImageDescriptor getFormImageDescriptor() {
        
        return ImageConstants.STEREOTYPE;
    }

    @Override
    protected int getFormNumColumns() {

        // Two form columns: the object kind section takes one cell, and the tag definitions
        // section spans both.
        return 2;
    }

    @Override
    protected GridData getSectionGridData() {

        return new GridData(GridData.FILL, GridData.FILL, true, false);
    }

    @Override
    protected String getFormTitle() {
        
        return "Stereotype";
    }


    @Override
    protected String getSectionTitle() {
        
        return "Appearance as Icon Stereotype";
    }

    @Override
    protected int getSectionCompositeNumColumns() {
        
        // Four columns match each appearance row: a caption label, a choose button, a clear button
        // and a preview control. The example text spans all four.
        return 4;
    }

    
    /*******************************************************************************************************************
    Logic
    *******************************************************************************************************************/

    @Override
    protected void handlePropertyChangeAndRefresh(final Widget trigger) {

        // The icon cache is refreshed from the view data that the calling listener has already
        // edited, and only afterwards is the superclass asked to process the change and refresh.
        StereotypeIconCache.INSTANCE.updateCache(
                ExamServerRepo.INSTANCE.get(),
                properties.getViewData());
        super.handlePropertyChangeAndRefresh(trigger);
    }


    /*******************************************************************************************************************
    UI Widget creation methods
    *******************************************************************************************************************/

    @Override
    protected void createDetailsControls(
            final Composite parent,
            final TabbedPropertySheetPage tabbedPropertySheetPage) {
        
        // The superclass must build the form first, because both extra sections below are added to
        // getForm().getBody().
        super.createDetailsControls(parent, tabbedPropertySheetPage);

        TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory();


        // Object types
        objectKindSection = factory.createSection(getForm().getBody(), Section.TITLE_BAR | Section.EXPANDED);
        objectKindSection.setText("Object types the stereotype can be applied to");
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
        objectKindSection.setLayoutData(gd);

        objectKindChooser =
                new ElementKindChooser(factory, objectKindSection, "Applicable to", "Not applicable to");
        // Only element kinds in ELEMENTS_WITH_STEREOTYPEASSIGNMENTS can be offered as targets for
        // the stereotype.
        objectKindChooser.setAllowedSet(ElementKindUtil.ELEMENTS_WITH_STEREOTYPEASSIGNMENTS);

        objectKindChooser.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The applicable-to list is cleared and refilled from the chooser's full selection
                // rather than patched, so after each selection event the model mirrors the chooser
                // exactly.
                StereotypeDetailsPropertiesTO props = getProp();
                props.getApplicableTo().clear();
                props.getApplicableTo().addAll(objectKindChooser.getSelectedSet());
                handlePropertyChangeAndRefresh(objectKindSection);
            }
        });


        // Tag definitions
        createTagDefinitionsSection(factory, getForm().getBody());
    }


    private void createTagDefinitionsSection(final TabbedPropertySheetWidgetFactory factory, final Composite parent) {

        tagDefinitionsSection = factory.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
        tagDefinitionsSection.setText("Tag Definitions");
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Spans both form columns and grabs vertical space, so the table takes the remaining
        // height of the form.
        gd.horizontalSpan = 2;
        tagDefinitionsSection.setLayoutData(gd);

        Composite clientArea = factory.createComposite(tagDefinitionsSection);

        GridLayout layout = new GridLayout();
        clientArea.setLayout(layout);
        tagDefinitionsSection.setClient(clientArea);
        factory.paintBordersFor(clientArea);

        // Single-selection, scrollable viewer whose typed-id regions come from the label provider;
        // the three offset overrides return the same fixed values for every column index.
        tagDefinitionsTable = new BaseTypedIdTableViewer(clientArea, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL) {

            @Override
            protected Collection<TextSegment> getTypedIdRegions(
                    final ITypedIdItem item,
                    final int columnIdx) {
                
                // tagDefinitionTableCellLabelProvider is only assigned after this viewer has been
                // constructed, so this method relies on not being called before the provider is
                // set.
                return tagDefinitionTableCellLabelProvider.getColumnTypedIdRegions(item.getEntityFromData(), columnIdx);
            }

            @Override
            protected int getFixOffsetTextBoundsX(int columnIdx) {
                return -1;
            }

            @Override
            protected int getFixOffsetTextBoundsY(int columnIdx) {
                return -2;
            }

            @Override
            protected int getFixUnderlineOffset(int columnIdx) {
                return 1;
            }
        };
        Table table = tagDefinitionsTable.getTable();
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Keeps the table at least 33 pixels high when the form is short.
        gd.minimumHeight = 33;
        table.setLayoutData(gd);

        tagDefinitionsTable.setContentProvider(new TableCollectionContentProvider());
        tagDefinitionTableCellLabelProvider = new TagDefinitionTableCellLabelProvider();
        tagDefinitionsTable.setLabelProvider(tagDefinitionTableCellLabelProvider);
        // Rows are ordered by BrowserViewComparator rather than by the order of the input list.
        tagDefinitionsTable.setComparator(new BrowserViewComparator());

        // Columns are created in this order. synchModelToWidgets depends on index 0 being "Name"
        // and index 2 being "Definition or Default Value" when it clamps their widths.
        TableColumn column = new TableColumn(table, 4);
        column.setText("Name");
        column = new TableColumn(table, 4);
        column.setText("Type");
        column = new TableColumn(table, 4);
        column.setText("Definition or Default Value");
        column = new TableColumn(table, 4);
        column.setText("Full Name");

        table.setHeaderVisible(true);
        table.setLinesVisible(true);
    }


    @Override
    protected void createSectionCompositeControls(final Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {

        // Call order sets the row order of the four-column grid. The icon, background, foreground
        // and font parts each add exactly four controls, so each fills one row, and the example
        // text then fills a final full row.
        createIconPart(clientArea, factory);
        createBgColorPart(clientArea, factory);
        createFgColorPart(clientArea, factory);
        createFontPart(clientArea, factory);
        createExamplePart(clientArea, factory);
    }


    private void createExamplePart(final Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {

        // A fixed sample with umlauts and brackets, used to preview the chosen font and colours.
        exampleText = factory.createCLabel(clientArea,
                "Example Text with Umlauts: \u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df/(){}[]");
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gd.horizontalSpan = 4;
        exampleText.setLayoutData(gd);
    }


    private void createFontPart(
            final Composite clientArea,
            final TabbedPropertySheetWidgetFactory factory) {
        
        CLabel label = factory.createCLabel(clientArea, "Font:");
        label.setLayoutData(new GridData());

        fontChooserButton = factory.createButton(clientArea, "Choose...", SWT.PUSH);
        fontChooserButton.setLayoutData(new GridData());
        fontChooserButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                FontDialog fontDialog = new FontDialog(getShell());
                // The dialog preselects the current font only when one is set; otherwise it opens
                // with its own default.
                if (fd != null) {
                    fontDialog.setFontList(new FontData[]{fd});
                }
                FontData newValue = fontDialog.open();
                // cancel
                if (newValue == null) {
                    return;
                }
                // fd is updated even when the view data already matches, so the next dialog opens
                // on the last choice.
                fd = newValue;
                // copyFdToStereotype returns true only if name, style or size differed, so an
                // unchanged font causes no refresh.
                if (copyFdToStereotype(
                        newValue,
                        getProp().getViewData())) {
                    handlePropertyChangeAndRefresh(fontChooserButton);
                }
            }
        });

        fontDeleteButton = factory.createButton(clientArea, "Clear", SWT.PUSH);
        fontDeleteButton.setLayoutData(new GridData());
        fontDeleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // Clearing sets the font name to null and style and size to zero in the view data.
                // A refresh happens only if at least one of them held another value.
                fd = null;
                if (copyFdToStereotype(
                        null,
                        getProp().getViewData())) {
                    // The clear button reports the chooser button as the trigger, as the colour
                    // and icon clear buttons also do.
                    handlePropertyChangeAndRefresh(fontChooserButton);
                }
            }
        });

        fontText = factory.createCLabel(clientArea, "");
        fontText.setLayoutData(new GridData());
    }


    private void createFgColorPart(final Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {

        CLabel label = factory.createCLabel(clientArea, "Fg Color:");
        label.setLayoutData(new GridData());

        fgColorChooserButton = factory.createButton(clientArea, "Choose...", SWT.PUSH);
        fgColorChooserButton.setLayoutData(new GridData());
        fgColorChooserButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                ColorDialog colorDialog = new ColorDialog(getShell());
                // The dialog starts from the cached foreground colour converted back to RGB.
                colorDialog.setRGB(ColorHelper.toRGBColor(fgColorValue));
                RGB rgb = colorDialog.open();
                // cancel
                if (rgb == null) return;
                // The picked RGB becomes a colour string. For example, confirming the colour
                // already stored gives an equal string, so the view data is left alone and nothing
                // is refreshed.
                fgColorValue = ColorHelper.toHexColor(rgb);
                StereotypeViewDataTO viewData = getProp().getViewData();
                if (!Objects.equals(fgColorValue, viewData.getFgColor())) {
                    viewData.setFgColor(fgColorValue);
                    handlePropertyChangeAndRefresh(fgColorChooserButton);
                }
            }
        });

        fgColorDeleteButton = factory.createButton(clientArea, "Clear", SWT.PUSH);
        fgColorDeleteButton.setLayoutData(new GridData());
        fgColorDeleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                fgColorValue = null;
                StereotypeViewDataTO viewData = getProp().getViewData();
                // fgColorValue is already null here, so this tests whether the model still had a
                // foreground colour; only then is it cleared and refreshed.
                if (!Objects.equals(fgColorValue, viewData.getFgColor())) {
                    viewData.setFgColor(null);
                    handlePropertyChangeAndRefresh(fgColorChooserButton);
                }
            }
        });

        fgColor = factory.createComposite(clientArea);
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        gd.heightHint = 16;
        fgColor.setLayoutData(gd);
    }


    private void createBgColorPart(final Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {

        CLabel label = factory.createCLabel(clientArea, "Bg Color:");
        label.setLayoutData(new GridData());

        bgColorChooserButton = factory.createButton(clientArea, "Choose...", SWT.PUSH);
        bgColorChooserButton.setLayoutData(new GridData());
        bgColorChooserButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                ColorDialog colorDialog = new ColorDialog(getShell());
                // The dialog starts from the cached background colour converted back to RGB.
                colorDialog.setRGB(ColorHelper.toRGBColor(bgColorValue));
                RGB rgb = colorDialog.open();
                // cancel
                if (rgb == null) return;
                // As with the foreground colour, the refresh runs only when the new string differs
                // from the stored one.
                bgColorValue = ColorHelper.toHexColor(rgb);
                StereotypeViewDataTO viewData = getProp().getViewData();
                if (!Objects.equals(bgColorValue, viewData.getBgColor())) {
                    viewData.setBgColor(bgColorValue);
                    handlePropertyChangeAndRefresh(bgColorChooserButton);
                }
            }
        });

        bgColorDeleteButton = factory.createButton(clientArea, "Clear", SWT.PUSH);
        bgColorDeleteButton.setLayoutData(new GridData());
        bgColorDeleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                bgColorValue = null;
                StereotypeViewDataTO viewData = getProp().getViewData();
                // A refresh runs only if the model actually held a background colour before the
                // clear.
                if (!Objects.equals(viewData.getBgColor(), null)) {
                    viewData.setBgColor(null);
                    handlePropertyChangeAndRefresh(bgColorChooserButton);
                }
            }
        });

        // for color preview
        bgColor = factory.createComposite(clientArea);
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        // The swatch has a fixed height of 16 pixels; its width comes from the grid, since it
        // grabs horizontal space.
        gd.heightHint = 16;
        bgColor.setLayoutData(gd);
    }


    private void createIconPart(final Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {

        CLabel label = factory.createCLabel(clientArea, "Icon:");
        label.setLayoutData(new GridData());

        iconChooserButton = factory.createButton(clientArea, "Browse...", SWT.PUSH);
        iconChooserButton.setLayoutData(new GridData());
        iconChooserButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                FileDialog fileDialog = new FileDialog(getShell());
                // Only the extensions listed by StereotypeIconCache are offered in the file
                // dialog.
                fileDialog.setFilterExtensions(StereotypeIconCache.ICONFILE_EXTENSIONS);
                fileDialog.setText("Choose an icon");
                String filePath = fileDialog.open();
                // A null path means the dialog was cancelled, and nothing changes.
                if (filePath != null) {
                    // new icon file selected
                    if (loadIconData(
                            getProp().getViewData(),
                            filePath)) {
                        handlePropertyChangeAndRefresh(iconChooserButton);
                    }
                }
            }
        });

        iconDeleteButton = factory.createButton(clientArea, "Clear", SWT.PUSH);
        iconDeleteButton.setLayoutData(new GridData());
        iconDeleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // A null path tells loadIconData to clear the icon. It reports a change only when
                // Util.equalsBytes finds the stored icon data different from null.
                if (loadIconData(
                        getProp().getViewData(),
                        null)) {
                    handlePropertyChangeAndRefresh(iconChooserButton);
                }
            }
        });

        // Created without text; it is one of the controls passed to the preview helper in
        // copyStereotypeFdToWidgets.
        iconLabel = factory.createCLabel(clientArea, null);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        iconLabel.setLayoutData(gd);
    }


    @Override
    protected void enableDisableControls(final boolean readOnly) {

        // Read-only mode disables every edit button and the kind chooser. The tag definitions
        // table is left as it is.
        boolean enabled = !readOnly;

        bgColorChooserButton.setEnabled(enabled);
        bgColorDeleteButton.setEnabled(enabled);

        fgColorChooserButton.setEnabled(enabled);
        fgColorDeleteButton.setEnabled(enabled);

        fontChooserButton.setEnabled(enabled);
        fontDeleteButton.setEnabled(enabled);

        iconChooserButton.setEnabled(enabled);
        iconDeleteButton.setEnabled(enabled);

        objectKindChooser.setEnabled(enabled);
    }


    /*******************************************************************************************************************
    Helpers
    *******************************************************************************************************************/

    @Override
    @SuppressWarnings("WeakerAccess")
    protected Shell getShell() {
        // Plain delegation to the superclass; the anonymous listeners in this class call it to
        // parent their colour, font and file dialogs.
        return super.getShell();
    }


    /**
     * Nothing is pulled from the widgets here, because every listener writes its value into the
     * view data before triggering a refresh.
     */
    @Override
    protected boolean synchWidgetsToModel(final Widget trigger) {

        // nothing to do in this pane
        return true;
    }


    @Override
    protected void synchModelToWidgets() {

        // stereotype data fields
        StereotypeDetailsPropertiesTO props = getProp();

        // text title
        String title;
        // The form title depends only on the system-stereotype flag of the properties.
        if (props.isSystemStereotype()) title = "System Stereotype";
        else title = "User-Defined Stereotype";
        getForm().setText(title);

        // object kinds
        objectKindChooser.refresh(props.getApplicableTo());

        // Colors
        bgColorValue = props.getViewData().getBgColor();
        // Caching both colours lets the dialogs open on the current value and lets the listeners
        // detect changes that change nothing.
        fgColorValue = props.getViewData().getFgColor();

        // Font
        fd = StereotypeIconCache.getFontDescriptorFromStereotype(props.getViewData());
        // fd is assigned first because the preview helper receives this.fd rather than reading the
        // font from the view data.
        copyStereotypeFdToWidgets(props.getViewData());

        // tag definitions
        List<StereotypeTagDefinitionTO> tagDefinitions = props.getTagDefinitions();
        // The tag definitions are shown as given; sorting comes from the viewer's comparator.
        tagDefinitionsTable.setInput(tagDefinitions);

        // resize columns (otherwise, text will be cut off)
        TableColumn[] columns = tagDefinitionsTable.getTable().getColumns();
        // Each column is packed to the width of its widest content before the limits below are
        // applied.
        for (TableColumn column : columns) {
            column.pack();
        }

        // additional rules for columns 0 and 2
        if (columns[0].getWidth() < 130) {
            columns[0].setWidth(130);
        }
        if (columns[2].getWidth() > 300) {
            columns[2].setWidth(300);
        }
    }


    @Override
    protected void synchNullToWidgets() {

        // text title
        getForm().setText("Stereotype");

        // Passing null resets the kind chooser, since there is no stereotype whose kinds it could
        // show.
        objectKindChooser.refresh(null);

        // Colors
        bgColorValue = null;
        fgColorValue = null;

        // Font
        fd = null;
        // A freshly created, empty view data object drives the previews, so they stop showing the
        // previous stereotype's icon, colours and font.
        copyStereotypeFdToWidgets(TypesMeta.FACTORY.createStereotypeViewDataTO());

        // tag definitions
        tagDefinitionsTable.setInput((List<?>) null);

        // resize columns (otherwise, text will be cut off)
        TableColumn[] columns = tagDefinitionsTable.getTable().getColumns();
        // Columns are repacked for the empty table; the width limits used in synchModelToWidgets
        // are not applied here.
        for (TableColumn column : columns) {
            column.pack();
        }
    }


    protected void copyStereotypeFdToWidgets(StereotypeViewDataTO stereotype) {
        
        // The cached font and the five preview controls go to the helper in a fixed order: icon
        // label, font text, example text, background swatch and foreground swatch.
        StereotypeViewDataUtil.copyStereotypeFdToWidgets(
                stereotype,
                this.fd,
                new Control[] {iconLabel, fontText, exampleText, bgColor, fgColor});
    }


    /**
     * Boxed zero is the cleared value for font style and size, so that Objects.equals compares two
     * Integer objects.
     */
    private final static Integer INTEGER_0 = 0;


    /**
     * Sets the given FontData object as font data of given {@link StereotypeViewDataTO}.
     *
     * @param fd         the FontData object
     * @param stereotype the stereotype
     * @return 'true' if the font data has been re-set, else 'false'
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    protected static boolean copyFdToStereotype(
            final FontData fd,
            final StereotypeViewDataTO stereotype) {
        
        // changed collects the result of three independent comparisons; each field that differs is
        // written, and the others are left as they are.
        boolean changed = false;
        if (fd != null) {
            // For example, if the stored font matches the chosen one in name and size but not in
            // style, only setFontStyle runs and the method returns true.
            if (!Objects.equals(stereotype.getFontName(), fd.getName())) {
                changed = true;
                stereotype.setFontName(fd.getName());
            }
            if (!Objects.equals(stereotype.getFontStyle(), fd.getStyle())) {
                changed = true;
                stereotype.setFontStyle(fd.getStyle());
            }
            // FontData height, the point size, is stored as the stereotype's font size.
            if (!Objects.equals(stereotype.getFontSize(), fd.getHeight())) {
                changed = true;
                stereotype.setFontSize(fd.getHeight());
            }
        } else {
            // With no font data, the name is reset to null and the style and size to INTEGER_0,
            // each only if it differs from that value.
            if (!Objects.equals(stereotype.getFontName(), null)) {
                changed = true;
                stereotype.setFontName(null);
            }
            if (!Objects.equals(stereotype.getFontStyle(), INTEGER_0)) {
                changed = true;
                stereotype.setFontStyle(INTEGER_0);
            }
            if (!Objects.equals(stereotype.getFontSize(), INTEGER_0)) {
                changed = true;
                stereotype.setFontSize(INTEGER_0);
            }
        }
        return changed;
    }


    protected static boolean loadIconData(
            final StereotypeViewDataTO viewData,
            final String iconPath) {
        
        // Without view data there is nothing to change, so false is returned.
        if (viewData == null) return false;

        byte[] newData = null;
        // A null or empty path leaves newData null, which clears the icon in the comparison below.
        if ((iconPath != null) && !iconPath.isEmpty()) {
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                Dimension dim = new Dimension(16, 16);

                // ImageIO.read returns null when no registered reader handles the file's format.
                BufferedImage read = ImageIO.read(new File(iconPath));
                if (read == null) return false; // no reader for the file's format
                // TODO: scale preserving aspect ratio
                Image newImg = read.getScaledInstance(dim.width, dim.height, Image.SCALE_SMOOTH);
                // The image is scaled to exactly 16 by 16 pixels into an ARGB buffer with
                // premultiplied alpha. A 64 by 32 source, for example, ends up as a 16 by 16
                // square.
                BufferedImage buffImage =
                        new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB_PRE);
                buffImage.createGraphics().drawImage(newImg, 0, 0, null);
                // The scaled image is encoded as PNG, and those bytes become the candidate icon
                // data.
                ImageIO.write(buffImage, "PNG", bos);
                newData = bos.toByteArray();
            } catch (SWTException e) {
                // An SWTException is only printed. Execution then continues to the comparison,
                // with newData holding whatever it held when the exception occurred.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, whether reading, writing or closing the stream, abandons the
                // change and reports no change.
                return false;
            }
        }

        // only sets if it is really changed
        if (!Util.equalsBytes(viewData.getIconData(), newData)) {
            viewData.setIconData(newData);
            return true;
        }
        return false;
    }
}
