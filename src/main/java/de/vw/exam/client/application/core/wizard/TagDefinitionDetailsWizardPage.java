/*
 * Builds a wizard page where the user picks a tag definition type and enters a default value for
 * that type. Selecting a type in the combo calls typeSelected, which disposes everything inside
 * the "Type Details" group and builds the editor for the new type: a text field for STRING, a
 * checkbox for BOOL, an element-kind picker for REFERENCES, a rich-text editor for RICH_TEXT, or a
 * list editor for ENUM. getDefaultValue, getEnumLiterals and getReferenced check getType first and
 * return null, an empty list or ElementKindUtil.ELEMENT_NONE for other types. getBoolean reads the
 * checkbox without checking the type.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.properties.swt.DoubleListOfElementKind;
import de.vw.exam.client.common.properties.swt.EnumerationInputDialog;
import de.vw.exam.client.common.richtext.RichTextCompositeWithToolBar;
import de.vw.exam.client.common.ui.controls.ElementListFieldEditor;
import de.vw.exam.client.common.ui.controls.EnumCCombo;
import de.vw.exam.client.common.wizards.page.AbstractEXAMWizardPage;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page allowing you to enter the following informations:
 * <li>A given tag definition type (like boolean, enum, string, rich text,...)</li>
 * <li>A default value regarding the given tag definition</li>
 */
public class TagDefinitionDetailsWizardPage extends AbstractEXAMWizardPage {


	private EnumCCombo<TagDefType> type;

	private Composite fParent;

	private Group typeDetails = null;

	private Text stringDefault = null;

	private Button booleanDefault = null;

	private DoubleListOfElementKind referenceDefault = null;

	private RichTextCompositeWithToolBar rte;
	
	private Button defaultButton = null;

	private Composite container;

	private Label stringDefaultLabel = null;
	
	private Label booleanDefaultLabel = null;

	private ElementListFieldEditor<String> enumerationDefault;

	public TagDefinitionDetailsWizardPage() {
		super("Create a new TagDefinition", "TagDefinition",
				ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_TAGDEFINITION));
	}

	/**
	 * Runs super and then clears the shell's default button; it calls getContainer(), so it must
	 * run only once the page sits in a wizard container.
	 */
	@Override
	public void setPageComplete(final boolean complete) {
		super.setPageComplete(complete);
		/*
		 * remove the default button
		 */
		getContainer().getShell().setDefaultButton(null);
	}

	@Override
	protected boolean checkConstraint(final ModifyEvent e) {
		return true;
	}

	@Override
	public void createControl(final Composite parent) {
		initializeDialogUnits(parent);
		this.fParent = parent;
		createControl();
		// setControl has already been done inside createControl(), so getControl is not null here.
		RCPTools.setExamHelp(getControl(), getHelp());
	}

	public void createControl() {
		initializeDialogUnits(this.fParent);
		this.container = new Composite(this.fParent, SWT.NONE);
		this.container.setLayout(new GridLayout(2, false));
		this.container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(this.container, SWT.NONE);
		label.setText("Type:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		// The combo offers every TagDefType value.
		this.type = new EnumCCombo<TagDefType>(this.container, TagDefType.VALUES, true,
				SWT.BORDER);
		this.type.getCcombo().setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		// The group must exist before the listener is added and the first typeSelected call,
		// because typeSelected fills it.
		createGroup();

		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.type.getCcombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				TagDefinitionDetailsWizardPage.this.typeSelected();
			}
		});
		this.type.setSelected(TagDefType.STRING);
		// Called directly so that the STRING editor is built for the initial selection.
		typeSelected();
		
		setControl(this.container);

	}

	protected void typeSelected() {
		final TagDefType selection = this.type.getSelected();
		
		// Removes the previous editor's widgets; the field that referred to the old editor keeps
		// pointing at disposed widgets until its type is chosen again.
		for (Control c : this.typeDetails.getChildren()) {
			c.dispose();
		}
		
		if (selection != null) {
			switch (selection) {
			case STRING:
					
				stringDefaultLabel = new Label(this.typeDetails, SWT.NONE);
				stringDefaultLabel.setText("String [Default Value]:");
	        	
			    this.stringDefault = new Text(this.typeDetails, SWT.BORDER);
		        this.stringDefault.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	        	
	        	break;
	        	
			case REFERENCES:
				final Composite referencesParent = new Composite(this.typeDetails, SWT.NONE);
				referencesParent.setLayout(new GridLayout(3, false));
				// The picker gets its own three-column composite instead of using the group's
				// two-column grid.
				referencesParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
				this.referenceDefault = new DoubleListOfElementKind(referencesParent, "TagValues cannot refer to", "TagValues may refer to", ElementKindUtil.ELEMENT_ALL_FOR_BROWSER);

				break;
			case BOOL:
					booleanDefaultLabel = new Label(this.typeDetails, SWT.NONE);
					booleanDefaultLabel.setText("Boolean [Default Value]:");

				this.booleanDefault = new Button(this.typeDetails, SWT.CHECK);
				break;
			case RICH_TEXT:
		        //hidden button that serves as the default button of the shell
				if(this.defaultButton == null) {
					this.defaultButton = new Button(this.container, SWT.NONE);
					this.defaultButton.setVisible(false);
				}
				
				// While RICH_TEXT is shown, this hidden button is the shell's default button;
				// setPageComplete clears it again.
				getContainer().getShell().setDefaultButton(this.defaultButton);
				
				this.rte = new RichTextCompositeWithToolBar(this.typeDetails, new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

				break;
			case ENUM:
				createEnumerationDefault();
				break;
			default:
				break;
			}
		}
		// Recursive relayout so the newly created children get sizes inside the group.
		this.typeDetails.layout(true, true);
	}

	private void createGroup() {
		this.typeDetails = new Group(this.container, SWT.H_SCROLL | SWT.V_SCROLL);
		this.typeDetails.setText("Type Details");
		this.typeDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// Two columns hold a label and its editor per row; the reference and rich-text editors
		// span both columns.
		this.typeDetails.setLayout(new GridLayout(2, false));
	}

	private void createEnumerationDefault() {
		this.enumerationDefault = new ElementListFieldEditor<String>("",
				"Possible Values, First is Default Value:", this.typeDetails, true, true) {
			@Override
			protected List<String> selectElements() {
				// Each Add action returns at most one literal; a null result (the dialog
				// cancelled) adds nothing.
				final String ret = EnumerationInputDialog.enumerationInputDialog();
				if (ret != null) {
					return Collections.singletonList(ret);
				}
				return Collections.emptyList();
			}
		};

		// The ampersand makes A the mnemonic key of the Add button.
		this.enumerationDefault.getAddButton().setText("&Add...");

	}

	/**
	 * get the selected Value
	 */
	public TagDefType getType() {
		return this.type.getSelected();
	}

	/**
	 * get the selected Value
	 */
	public boolean getBoolean() {
		// Only meaningful after BOOL has been selected, because the checkbox exists only while
		// that type is shown.
		return this.booleanDefault.getSelection();
	}

	/**
	 * get the selected Value
	 */
	public String getDefaultValue() {
		if (TagDefType.STRING.equals(getType())) {
			String text = this.stringDefault.getText();
			// An empty entry is returned as null, so an empty field and no default give the same
			// result.
			if (text != null && text.isEmpty()) {
				text = null;
			}
			return text;
		} else if (TagDefType.RICH_TEXT.equals(getType())) {
			return this.rte.getRtf();
		} else {
			return null;
		}
	}

	/**
	 * get the selected Value
	 */
	public List<String> getEnumLiterals() {
		if (!TagDefType.ENUM.equals(getType())) {
			return Collections.emptyList();
		}
		// The first literal in this list is the default value, as the editor's label states.
		return this.enumerationDefault.getObjectList();
	}

	/**
	 * get the selected Values
	 */
	public Set<ElementKind> getReferenced() {
		if (!TagDefType.REFERENCES.equals(getType())) {
			return ElementKindUtil.ELEMENT_NONE;
		}
		return this.referenceDefault.getAssignedTo();

	}

}
