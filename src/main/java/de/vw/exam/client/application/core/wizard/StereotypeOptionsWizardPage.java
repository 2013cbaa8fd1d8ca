/*
 * Builds a wizard page that collects how a stereotype is shown (icon, background and foreground
 * colour, font) and which element kinds it can be applied to. createControl(parent) builds a form
 * with two parts: a general section of chooser buttons and preview widgets, and an object section
 * holding a two-list element-kind picker. initControls then fills viewData with defaults. The icon
 * and colour listeners write into the shared viewData and then repaint every preview from viewData
 * and fd. The font listener replaces fd and hands it to StereotypeIconCache.applyFontDescription.
 * Callers read the result through getViewData and getAssignedTo once the page is built.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.core.stereotype.StereotypeIconCache;
import de.vw.exam.client.common.core.stereotype.StereotypeViewDataUtil;
import de.vw.exam.client.common.properties.swt.DialogPageWidgetFactory;
import de.vw.exam.client.common.properties.swt.DoubleListOfElementKind;
import de.vw.exam.client.common.wizards.page.AbstractEXAMWizardPage;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Wizard page allowing you to enter the following informations:
 * <li>Particular information regarding stereotypes</li>
 * <li>General information regarding stereotypes</li>
 */
@SuppressWarnings("restriction")
public class StereotypeOptionsWizardPage extends AbstractEXAMWizardPage {

	/**
	 * Defaults applied by initControls after conversion to hex strings: a white background and a
	 * pure blue foreground (0, 0, 0xFF).
	 */
	private static final RGB DEFAULT_BG_COLOR = new RGB(0xFF, 0xFF, 0xFF);
	private static final RGB DEFAULT_FG_COLOR = new RGB(0, 0, 0xFF);

	/**
	 * One instance shared by initControls, every chooser listener and getViewData, so whatever the
	 * user picks is visible to the wizard through this object.
	 */
	protected final StereotypeViewDataTO viewData = TypesMeta.FACTORY.createStereotypeViewDataTO();

	/**
	 * Used as a colour swatch; the background colour dialog starts from this composite's current
	 * background, so it must have been painted by copyStereotypeFdToWidgets first.
	 */
	protected Composite bgColor;

	private Button bgColorChooserButton;

	/**
	 * Foreground swatch; the foreground colour dialog is seeded from its background colour in the
	 * same way.
	 */
	protected Composite fgColor;

	private Button fgColorChooserButton;

	protected CLabel fontText;

	protected CLabel exampleText;

	private Button fontChooserButton;

	private Button iconChooserButton;

	protected CLabel iconLabel;

	private Group objectSection;

	/**
	 * Current font; initControls sets Arial 10 bold, only a confirmed font dialog replaces it, and
	 * it is passed along with viewData whenever the previews are repainted.
	 */
	protected FontData fd;

	private Composite fParent;

	/**
	 * Created on first use by getFormToolkit and reused afterwards.
	 */
	private DialogPageWidgetFactory formToolkit = null;

	private Form form;

	/**
	 * Null until createObjectSection runs, so getAssignedTo works only after the control has been
	 * created.
	 */
	private DoubleListOfElementKind dl;

	public StereotypeOptionsWizardPage() {
		super("Set Stereotype-specific properties.", "Stereotype", null);
		setDescription("Set Stereotype-specific properties.");
		// The page counts as complete from the start because checkConstraint accepts any input.
		setPageComplete(true);
	}

	@Override
	protected boolean checkConstraint(final ModifyEvent e) {
		return true;
	}

	@Override
	public void createControl(final Composite parent) {
		initializeDialogUnits(parent);
		this.fParent = parent;
		// The widgets must exist before setControl and initControls; initControls writes straight
		// into iconLabel, fontText, exampleText and the two swatches.
		createControl();
		setControl(this.form);
		initControls();
		RCPTools.setExamHelp(getControl(), getHelp());
	}

	/**
	 * Relies on fParent having been stored by createControl(parent) before this is called.
	 */
	public void createControl() {
		final DialogPageWidgetFactory toolkit = getFormToolkit();

		this.form = toolkit.createForm(this.fParent);

		final GridLayout layout = new GridLayout();
		// A single column stacks the general section above the object section.
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;

		this.form.getBody().setLayout(layout);

		createGeneralSection(toolkit, this.form.getBody());

		createObjectSection(toolkit, this.form.getBody());
	}

	private void createObjectSection(final TabbedPropertySheetWidgetFactory toolkit, final Composite parent) {
		this.objectSection = toolkit.createGroup(parent, "Object types the stereotype is applicable to");
		// Only this section grabs extra vertical space; the general section passes false for
		// vertical grab, so added height goes to the element-kind lists.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.objectSection.setLayoutData(gd);

		final GridLayout layout = new GridLayout();
		layout.numColumns = 3;

		this.objectSection.setLayout(layout);
		// The picker is built straight into the three-column group; its selection is what
		// getAssignedTo returns.
		this.dl = new DoubleListOfElementKind(this.objectSection, "not applicable to", "applicable to",
				ElementKindUtil.ELEMENTS_WITH_STEREOTYPEASSIGNMENTS);
	}

	private void createGeneralSection(final TabbedPropertySheetWidgetFactory toolkit, final Composite parent) {
		final Group generalSection = toolkit.createGroup(parent, "Properties as Icon Stereotype");
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		generalSection.setLayoutData(gd);
		TableWrapLayout layout = new TableWrapLayout();
		// Each row is made of three widgets: a caption label, a Select button and a preview, so
		// the creation order below defines the rows.
		layout.numColumns = 3;
		generalSection.setLayout(layout);

		Label label;

		label = toolkit.createLabel(generalSection, "Icon:");
		label.setLayoutData(new TableWrapData());

		createIconChooserButton(toolkit, generalSection);
		this.iconLabel = toolkit.createCLabel(generalSection, null);
		TableWrapData twd = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		this.iconLabel.setLayoutData(twd);

		label = toolkit.createLabel(generalSection, "BgColor:");
		label.setLayoutData(new TableWrapData());

		createBgColorChooserButton(toolkit, generalSection);
		this.bgColor = toolkit.createComposite(generalSection);
		twd = new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP);
		// The swatch composite has no content, so this height hint is what gives it a visible
		// size.
		twd.heightHint = 16;
		this.bgColor.setLayoutData(twd);

		label = toolkit.createLabel(generalSection, "FgColor:");
		label.setLayoutData(new TableWrapData());

		createFgColorChooserButton(toolkit, generalSection);
		this.fgColor = toolkit.createComposite(generalSection);
		twd = new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP);
		twd.heightHint = 16;
		this.fgColor.setLayoutData(twd);

		label = toolkit.createLabel(generalSection, "Font:");
		label.setLayoutData(new TableWrapData());
		createFontChooserButton(toolkit, generalSection);
		this.fontText = toolkit.createCLabel(generalSection, "");
		this.fontText.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL));

		this.exampleText = toolkit.createCLabel(generalSection, "Example Text with Umlauts: "
				+ "ÄÖÜäöüß/(){}[]");
		// A row span of 1 and a column span of 3 put the sample text on a full row of its own
		// under the font row.
		twd = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL, 1, 3);
		twd.heightHint = 30;
		this.exampleText.setLayoutData(twd);

	}

	private void createFontChooserButton(final TabbedPropertySheetWidgetFactory toolkit, final Group generalSection) {
		this.fontChooserButton = toolkit.createButton(generalSection, "S&elect...", SWT.PUSH);
		this.fontChooserButton.setLayoutData(new TableWrapData());
		this.fontChooserButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent e) {
				final FontDialog fontDialog = new FontDialog(getShell());
				// Preselects the current font in the dialog when one is set.
				if (StereotypeOptionsWizardPage.this.fd != null) {
					fontDialog.setFontList(new FontData[] { StereotypeOptionsWizardPage.this.fd });
				}
				// The dialog returns null on cancel, and the early return keeps fd and the
				// previews as they were.
				final FontData newValue = fontDialog.open();
				if (newValue == null) {
					return;
				}
				// important setting, this removes strikeout/underlined and
				// keeps bold/italics working
				newValue.setStyle(newValue.getStyle() & (SWT.BOLD | SWT.ITALIC));
				StereotypeOptionsWizardPage.this.fd = newValue;
				StereotypeIconCache.applyFontDescription(StereotypeOptionsWizardPage.this.fd, StereotypeOptionsWizardPage.this.fontText,
						StereotypeOptionsWizardPage.this.exampleText, StereotypeOptionsWizardPage.this.viewData);
			}
		});

	}

	private void createFgColorChooserButton(final TabbedPropertySheetWidgetFactory toolkit, final Group generalSection) {
		this.fgColorChooserButton = toolkit.createButton(generalSection, "Select...", SWT.PUSH);
		this.fgColorChooserButton.setLayoutData(new TableWrapData());
		this.fgColorChooserButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent e) {
				final ColorDialog colorDialog = new ColorDialog(getShell());
				// Starts the dialog from the swatch's current colour rather than from viewData's
				// hex string.
				colorDialog.setRGB(StereotypeOptionsWizardPage.this.fgColor.getBackground().getRGB());
				final RGB rgb = colorDialog.open();
				if (rgb == null) {
					return;
				}
				// Stores the colour as hex and then repaints all previews, so the swatch and the
				// sample text show the new foreground.
				StereotypeOptionsWizardPage.this.viewData.setFgColor(ColorHelper.toHexColor(rgb));
				StereotypeViewDataUtil.copyStereotypeFdToWidgets(StereotypeOptionsWizardPage.this.viewData, StereotypeOptionsWizardPage.this.fd, new Control[] {
						StereotypeOptionsWizardPage.this.iconLabel, StereotypeOptionsWizardPage.this.fontText, StereotypeOptionsWizardPage.this.exampleText,
						StereotypeOptionsWizardPage.this.bgColor, StereotypeOptionsWizardPage.this.fgColor });
			}
		});

	}

	private void createBgColorChooserButton(final TabbedPropertySheetWidgetFactory toolkit, final Group generalSection) {
		this.bgColorChooserButton = toolkit.createButton(generalSection, "Select...", SWT.PUSH);
		this.bgColorChooserButton.setLayoutData(new TableWrapData());
		this.bgColorChooserButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent e) {
				final ColorDialog colorDialog = new ColorDialog(getShell());
				// Same flow as the foreground chooser, but for the background swatch and
				// viewData's background colour.
				colorDialog.setRGB(StereotypeOptionsWizardPage.this.bgColor.getBackground().getRGB());
				final RGB rgb = colorDialog.open();
				if (rgb == null) {
					return;
				}
				StereotypeOptionsWizardPage.this.viewData.setBgColor(ColorHelper.toHexColor(rgb));
				StereotypeViewDataUtil.copyStereotypeFdToWidgets(StereotypeOptionsWizardPage.this.viewData, StereotypeOptionsWizardPage.this.fd, new Control[] {
						StereotypeOptionsWizardPage.this.iconLabel, StereotypeOptionsWizardPage.this.fontText, StereotypeOptionsWizardPage.this.exampleText,
						StereotypeOptionsWizardPage.this.bgColor, StereotypeOptionsWizardPage.this.fgColor });
			}
		});

	}

	private void createIconChooserButton(final TabbedPropertySheetWidgetFactory toolkit, final Group generalSection) {
		this.iconChooserButton = toolkit.createButton(generalSection, "&Select...", SWT.PUSH);
		this.iconChooserButton.setLayoutData(new TableWrapData());
		this.iconChooserButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent e) {
				final FileDialog fileDialog = new FileDialog(getShell());
				// Limits the file dialog to the icon extensions defined by StereotypeIconCache.
				fileDialog.setFilterExtensions(StereotypeIconCache.ICONFILE_EXTENSIONS);
				fileDialog.setText("Choose an icon");
				final String iconPath = fileDialog.open();
				if (iconPath == null) {
					return;
				}
				// Reads the chosen file into bytes; viewData keeps these bytes, not the path, and
				// the repaint then shows the icon in iconLabel.
				final byte[] icon = StereotypeViewDataUtil.loadIconData(iconPath);
				StereotypeOptionsWizardPage.this.viewData.setIconData(icon);
				StereotypeViewDataUtil.copyStereotypeFdToWidgets(StereotypeOptionsWizardPage.this.viewData, StereotypeOptionsWizardPage.this.fd, new Control[] {
						StereotypeOptionsWizardPage.this.iconLabel, StereotypeOptionsWizardPage.this.fontText, StereotypeOptionsWizardPage.this.exampleText,
						StereotypeOptionsWizardPage.this.bgColor, StereotypeOptionsWizardPage.this.fgColor });
			}
		});

	}

	private void initControls() {
		// Resets the whole state: no icon, default colours, Arial 10 bold. Calling it again
		// discards the user's choices.
		this.viewData.setIconData(null);
		this.viewData.setBgColor(ColorHelper.toHexColor(DEFAULT_BG_COLOR));
		this.viewData.setFgColor(ColorHelper.toHexColor(DEFAULT_FG_COLOR));
		this.fd = new FontData("Arial", 10, SWT.BOLD);
		StereotypeViewDataUtil.copyStereotypeFdToWidgets(this.viewData, this.fd, new Control[] {
				this.iconLabel, this.fontText, this.exampleText, this.bgColor, this.fgColor });
	}

	/**
	 * Lazily creates a single factory so both sections use the same toolkit.
	 */
	private DialogPageWidgetFactory getFormToolkit() {
		if (this.formToolkit == null) {
			this.formToolkit = new DialogPageWidgetFactory();
		}
		return this.formToolkit;
	}

	public StereotypeViewDataTO getViewData() {
		return this.viewData;
	}

	/**
	 * return all Artifacts which may be assigned to
	 */
	public Set<ElementKind> getAssignedTo() {
		// Delegates to the picker, which exists only after createObjectSection has run.
		return this.dl.getAssignedTo();
	}

}
