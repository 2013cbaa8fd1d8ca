/*
 * Tests the tabbed Properties view sections for stereotype assignments, stereotype details, tag
 * definitions and roles. They drive SWT widgets directly and check results by loading them again
 * from the server's properties service. Setup switches perspective and opens the project of
 * ElementCommandsTest. It then creates one package holding a stereotype, four tag definitions
 * (enum, boolean, references, rich text) and a shortname, kept in static fields that every test
 * shares and changes. show selects an element in the model browser and picks a tab; all, button,
 * click, row and move find and operate the visible controls inside it. Tests select another
 * element and then the original again before checking that stored values are shown.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.ElementCommandsTest.create;
import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.page;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static de.vw.exam.client.application.core.tests.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.create.CreateTagDefinitionTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;
import de.vw.exam.shared.ws1.properties.StereotypeDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefBooleanDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefEnumDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefReferencesDetailsTO;
import de.vw.exam.shared.ws1.properties.TagDefRichTextDetailsPropertiesTO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Stereotype and tag definition tabs, roles. */
public class StereotypePropertiesTest {

  /**
   * Set once by createElements and shared by all tests in the class.
   */
  private static ModelElementTO pkg;
  private static ModelElementTO stereo;
  private static ModelElementTO shortname;
  private static ModelElementTO enumDef;
  private static ModelElementTO boolDef;
  private static ModelElementTO refDef;
  private static ModelElementTO rtfDef;

  /**
   * In the EXAM perspective (model browser and Properties view side by side), in the project of the commands tests:
   * a stereotype with four tag definitions and a shortname.
   */
  @BeforeClass
  public static void createElements() throws Exception {
    PlatformUI.getWorkbench().showPerspective("perspective.modeler.nonRestricted",
        PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    ElementCommandsTest.openProject();
    pkg = ElementCommandsTest.pkg("PropsA", null);
    CreateStereotypeTO st = CreateMeta.FACTORY.createCreateStereotypeTO();
    // The stereotype must apply to shortnames so it can be assigned to the shortname. The
    // background colour gives the details tab something to clear.
    st.getApplicableTo().add(ElementKind.SHORT_NAME);
    st.setBgColor("#ff0000");
    // stereo must be set before any tagDef call, because tagDef reads its id.
    stereo = create(st, "Reviewed", pkg);
    enumDef = tagDef("Level", TagDefType.ENUM, "low", "high");
    boolDef = tagDef("Done", TagDefType.BOOL);
    refDef = tagDef("Refs", TagDefType.REFERENCES);
    rtfDef = tagDef("Notes", TagDefType.RICH_TEXT);
    shortname = create(CreateMeta.FACTORY.createCreateShortnameTO(), "Speed", pkg);
  }

  @AfterClass
  public static void resetPerspective() throws Exception {
    PlatformUI.getWorkbench().showPerspective("org.eclipse.ui.resourcePerspective",
        PlatformUI.getWorkbench().getActiveWorkbenchWindow());
  }

  /**
   * Creates a tag definition of the stereotype in the package. Literals are given only for the
   * enum type; the other types get an empty list.
   */
  private static ModelElementTO tagDef(String name, TagDefType type, String... literals) throws Exception {
    CreateTagDefinitionTO td = CreateMeta.FACTORY.createCreateTagDefinitionTO();
    td.setStereotypeId(stereo.getId());
    td.setTagDefType(type);
    td.getEnumLiterals().addAll(List.of(literals));
    return create(td, name, pkg);
  }

  private static Properties props() throws Exception {
    return ExamServerRepo.INSTANCE.srv().properties();
  }

  private static StereotypeAssignmentsCTO assignments() throws Exception {
    // Each call loads the assignments from the server again, so it shows what was actually stored.
    return (StereotypeAssignmentsCTO) props().loadAssignedStereotypes(shortname).getContextResident();
  }

  /**
   * Selects the object in the model browser and the tab in the Properties view; returns the view's control, or null
   * if the tab is not offered.
   */
  private static Composite show(Object selected, String tab) throws Exception {
    // VIEW_VISIBLE shows the Properties view without activating it, so the model browser's
    // selection keeps driving it.
    PropertySheet sheet = (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
    ElementCommandsTest.browser().setSelection(new StructuredSelection(selected), true);
    spin();
    TabbedPropertySheetPage p = (TabbedPropertySheetPage) sheet.getCurrentPage();
    // Tab ids are "de.vw.exam.properties." plus the short name. If the tab is not offered, another
    // tab stays selected, so the id check catches that. For example, "roles" counts only if the
    // selected id ends in ".roles".
    p.setSelectedTab("de.vw.exam.properties." + tab);
    spin();
    boolean shown = p.getSelectedTab() != null && p.getSelectedTab().getId().endsWith("." + tab);
    return shown ? (Composite) p.getControl() : null;
  }

  /** The visible controls of the type, in tree order. */
  private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
    // Walks the widget tree depth first. Hidden controls and all of their children are skipped,
    // and a matching control that is itself a composite is searched as well.
    List<T> found = new ArrayList<>();
    for (Control c : parent.getChildren()) {
      if (c.isVisible() && type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c.isVisible() && c instanceof Composite) {
        found.addAll(all((Composite) c, type));
      }
    }
    return found;
  }

  /** Presses the n-th visible button with the label. */
  private static void click(Composite c, String label, int n) {
    // Sends the selection event straight to the button and spins so the handler's work finishes
    // before the test checks it.
    button(c, label, n).notifyListeners(SWT.Selection, new Event());
    spin();
  }

  private static Button button(Composite c, String label, int n) {
    // The mnemonic "&" is removed, so a button labelled "&Add..." matches "Add...". skip(n) picks
    // the n-th match, and get throws if there are fewer.
    return all(c, Button.class).stream().filter(b -> label.equals(b.getText().replace("&", ""))).skip(n).findFirst()
        .get();
  }

  private static void select(Table table, int row) {
    // Table.setSelection sends no event, so Selection is sent by hand for the section's listeners
    // to see the change.
    table.setSelection(row);
    table.notifyListeners(SWT.Selection, new Event());
  }

  private static int row(Table table, String text) {
    for (int i = 0; i < table.getItemCount(); i++) {
      // Matches by prefix of the first column, so "PropsA/Reviewed" also finds a longer label; a
      // missing row fails the test.
      if (table.getItem(i).getText().startsWith(text)) {
        return i;
      }
    }
    throw new AssertionError(text + " not in the table");
  }

  private static void move(Composite c, String kind) {
    // The first visible list holds the kinds not yet chosen; ">" moves the selected kind into the
    // second list.
    org.eclipse.swt.widgets.List excluded = all(c, org.eclipse.swt.widgets.List.class).get(0);
    excluded.setSelection(excluded.indexOf(kind));
    click(c, ">", 0);
  }

  // ---------------------------------------------------------------- stereotype assignments

  @Test
  public void assignStereotypeSetIconEditAndRestoreTagValueAndRemove() throws Exception {
    Composite c = show(shortname, "stereotypeAssignments");
    answer("Select Stereotypes", s -> {
      Table list = find(s, Table.class, null);
      // The dialog may fill its table after it opens, so the test waits for rows.
      waitFor(() -> list.getItemCount() > 0);
      select(list, row(list, "PropsA/Reviewed"));
      press(s, "OK");
    });
    click(c, "Add...", 0);
    assertEquals(stereo.getId(), assignments().getAssignedStereotypes().get(0).getStereotype().getId());

    click(c, "Icon Stereotype", 0);
    assertEquals(stereo.getId(), assignments().getIconStereotypeId());
    // The first table lists the assignments; its first row gains the icon marker, and the button
    // is disabled since this stereotype already is the icon.
    assertTrue(all(c, Table.class).get(0).getItem(0).getText().endsWith("(icon stereotype)"));
    assertFalse(button(c, "Icon Stereotype", 0).isEnabled());

    // edit the Enum tag value in its cell: a click on the selected row opens the combo, Enter stores the choice
    Table values = all(c, Table.class).get(1);
    values.setFocus();
    select(values, row(values, "Level"));
    // Column 2 is the value cell. The click lands 3 pixels inside it with the left button, which
    // is what opens the cell editor.
    Rectangle cell = values.getItem(row(values, "Level")).getBounds(2);
    Event click = new Event();
    click.x = cell.x + 3;
    click.y = cell.y + 3;
    click.button = 1;
    values.notifyListeners(SWT.MouseDown, click);
    CCombo combo = find(values, CCombo.class, null);
    combo.select(combo.indexOf("high"));
    // DefaultSelection is the event Enter sends; it commits the chosen literal.
    combo.notifyListeners(SWT.DefaultSelection, new Event());
    spin();
    StereotypeAssignmentTO saved = assignments().getAssignedStereotypes().get(0);
    // The Level value is the only stored value, so it comes first.
    assertEquals("high", saved.getValues().get(0).getValue());
    // the next edit of the cell takes the place of the last one's editor
    select(values, row(values, "Level"));
    values.notifyListeners(SWT.MouseDown, click);
    // After the second click, exactly one combo child remains. It is closed with Enter without
    // changing the choice.
    assertEquals(1, Arrays.stream(values.getChildren()).filter(CCombo.class::isInstance).count());
    find(values, CCombo.class, null).notifyListeners(SWT.DefaultSelection, new Event());

    // Showing the package and then the shortname again makes the table show values loaded anew.
    show(pkg, "stereotypeAssignments");
    c = show(shortname, "stereotypeAssignments");
    values = all(c, Table.class).get(1);
    assertEquals("high", values.getItem(row(values, "Level")).getText(2));

    select(values, row(values, "Level"));
    click(c, "Restore Default", 0);
    // Restore Default drops the stored value, so the value list becomes empty.
    assertTrue(assignments().getAssignedStereotypes().get(0).getValues().isEmpty());

    click(c, "Remove", 0);
    assertTrue(assignments().getAssignedStereotypes().isEmpty());
    // Removing the stereotype also clears the icon stereotype, which reads as an empty string.
    assertTrue(assignments().getIconStereotypeId().isEmpty());
  }

  // ---------------------------------------------------------------- stereotype details

  @Test
  public void stereotypeDetailsChangeApplicableKindsAndClearColour() throws Exception {
    Composite c = show(stereo, "stereotypeDetails");
    Table defs = all(c, Table.class).get(0);
    // Column 3 shows the tag definition's name qualified by its package.
    assertEquals("PropsA/Level", defs.getItem(row(defs, "Level")).getText(3));
    move(c, "Test flow");
    // The second Clear button in tree order is the one whose effect is checked: the background
    // colour becomes null.
    click(c, "Clear", 1);
    StereotypeDetailsPropertiesTO d = (StereotypeDetailsPropertiesTO) props().loadDetails(stereo);
    // The shortname kind given at creation stays applicable next to the newly added test flow
    // kind.
    assertTrue(d.getApplicableTo().containsAll(List.of(ElementKind.SHORT_NAME, ElementKind.TEST_FLOW)));
    assertNull(d.getViewData().getBgColor());

    show(pkg, "stereotypeAssignments");
    c = show(stereo, "stereotypeDetails");
    // After a reload, the second list holds the chosen kinds, including the moved one.
    assertTrue(all(c, org.eclipse.swt.widgets.List.class).get(1).indexOf("Test flow") >= 0);
  }

  @Test
  public void stereotypeIconIsTakenFromTheChosenFileAndKeptWhenTheFileCannotBeRead() throws Exception {
    File dir = Files.createTempDirectory("examIcon").toRealPath().toFile();
    File icon = new File(dir, "icon.png");
    ImageLoader png = new ImageLoader();
    // Builds a 32 by 32, 24-bit image with a direct red, green, blue palette and saves it as PNG.
    png.data = new ImageData[] {new ImageData(32, 32, 24, new PaletteData(0xff0000, 0xff00, 0xff))};
    png.save(icon.getPath(), SWT.IMAGE_PNG);
    Composite c = show(stereo, "stereotypeDetails");
    ElementCommandsTest.answerFileDialog(icon, false);
    click(c, "Browse...", 0);
    byte[] taken = ((StereotypeDetailsPropertiesTO) props().loadDetails(stereo)).getViewData().getIconData();
    // A readable file must store icon bytes on the stereotype.
    assertNotNull(taken);

    File broken = new File(dir, "broken.png");
    Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(icon.toPath()), 41)); // no image data
    ElementCommandsTest.answerFileDialog(broken, false);
    click(c, "Browse...", 0);
    // A truncated file must leave the stored icon exactly as it was.
    assertArrayEquals(taken, ((StereotypeDetailsPropertiesTO) props().loadDetails(stereo)).getViewData().getIconData());

    File text = new File(dir, "text.png");
    Files.writeString(text.toPath(), "no image"); // a format no image reader knows
    ElementCommandsTest.answerFileDialog(text, false);
    click(c, "Browse...", 0);
    // A file in no known image format shows no problem dialog and also keeps the old icon.
    assertEquals(0, closeProblemDialogs());
    assertArrayEquals(taken, ((StereotypeDetailsPropertiesTO) props().loadDetails(stereo)).getViewData().getIconData());
  }

  // ---------------------------------------------------------------- tag definition details

  @Test
  public void tagDefinitionDetailsOfEveryType() throws Exception {
    Composite c = show(enumDef, "tagDefinition");
    assertFalse(all(c, CCombo.class).get(0).isEnabled());
    answer("Enumeration", s -> {
      find(s, Text.class, null).setText("medium");
      press(s, "OK");
    });
    // Add asks for the new literal in the Enumeration dialog, which is answered with "medium".
    click(c, "Add...", 0);
    all(c, org.eclipse.swt.widgets.List.class).get(0).setSelection(2);
    // After selecting the third list item and pressing Default, "medium" must come first, followed
    // by "low" and "high".
    click(c, "Default", 0);
    assertEquals(List.of("medium", "low", "high"),
        ((TagDefEnumDetailsPropertiesTO) props().loadDetails(enumDef)).getEnumLiterals());

    c = show(boolDef, "tagDefinition");
    // The only control with the SWT.CHECK style bit is the default value box.
    Button box = all(c, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
    box.setSelection(true);
    // setSelection fires no event, so Selection is sent for the section to store the new default.
    box.notifyListeners(SWT.Selection, new Event());
    assertTrue(((TagDefBooleanDetailsPropertiesTO) props().loadDetails(boolDef)).isDefaultValue());

    c = show(refDef, "tagDefinition");
    // Moving Package makes it the only allowed reference kind.
    move(c, "Package");
    assertEquals(List.of(ElementKind.PACKAGE),
        ((TagDefReferencesDetailsTO) props().loadDetails(refDef)).getAllowedReferences());

    c = show(rtfDef, "tagDefinition");
    List<StyledText> texts = all(c, StyledText.class);
    // The last visible StyledText is taken as the default value editor. Focus loss is what stores
    // its text.
    StyledText text = texts.get(texts.size() - 1);
    text.setText("Remember");
    text.notifyListeners(SWT.FocusOut, new Event());
    // The check uses contains, not equals, since the stored rich text may hold more than the typed
    // words.
    assertTrue(((TagDefRichTextDetailsPropertiesTO) props().loadDetails(rtfDef)).getDefaultValue().contains("Remember"));

    c = show(enumDef, "tagDefinition");
    // Showing the enum definition again must list "medium" first, as stored.
    assertEquals("medium", all(c, org.eclipse.swt.widgets.List.class).get(0).getItem(0));
  }

  // ---------------------------------------------------------------- roles

  @Test
  public void rolesOfTheCurrentUserForTheProject() throws Exception {
    Composite c = show(project(), "roles");
    Table roles = all(c, Table.class).get(0);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < roles.getItemCount(); i++) {
      assertEquals("\u2611", roles.getItem(i).getText(0));
      labels.add(roles.getItem(i).getText(1));
    }
    // The roles must be exactly these three, in this order.
    assertEquals(List.of("Administrator", "Modeler", "Reviewer"), labels);
  }

  private static IProject project() {
    // The project created by ElementCommandsTest, which the setup opened.
    return ResourcesPlugin.getWorkspace().getRoot().getProject("examCmds");
  }

  // ---------------------------------------------------------------- filters

  @Test
  public void eachTabShowsOnlyForItsObjects() throws Exception {
    // show returns null when the tab is not offered for the selection, so each line checks one
    // element kind against one tab.
    assertNotNull(show(pkg, "stereotypeAssignments"));
    assertNull(show(stereo, "stereotypeAssignments"));
    assertNull(show(project(), "stereotypeAssignments"));
    assertNull(show(shortname, "stereotypeDetails"));
    assertNull(show(shortname, "tagDefinition"));
    assertNull(show(shortname, "roles"));
    Composite c = show(boolDef, "tagDefinition");
    // A boolean definition shows no list at all, while an enum definition shows exactly one, its
    // literals.
    assertTrue(all(c, org.eclipse.swt.widgets.List.class).isEmpty());
    c = show(enumDef, "tagDefinition");
    assertEquals(1, all(c, org.eclipse.swt.widgets.List.class).size());
  }
}
