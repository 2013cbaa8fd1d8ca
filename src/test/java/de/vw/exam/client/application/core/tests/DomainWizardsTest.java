/*
 * Drives the Stereotype, TagDefinition and ModelDomain New wizards of the running workbench by
 * setting widget values and sending SWT events to them, then checks what the server stored through
 * its modeler, model, properties and auth services. A one-time setup opens a project and creates a
 * TestLogic domain under the model root. The tests share the root, that domain and the first user
 * circle's id through static fields. Controls are found by type and by position on the current
 * wizard page. Each modal dialog that a button opens gets its answer from answer before the button
 * is pressed, because pressing blocks until the dialog closes.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.openNewWizard;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.shell;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.properties.StereotypeDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefEnumDetailsPropertiesTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Stereotype, TagDefinition and ModelDomain wizards. */
public class DomainWizardsTest {

  /**
   * Server endpoint for the project that createProject opens; nothing else reads it.
   */
  private static final String URL = "http://domains.example/exam";

  /**
   * Model root, and the parent of the domains that the ModelDomain tests create.
   */
  private static PackageTO root;
  /**
   * TestLogic domain "Types", which holds the stereotypes and tag definitions the tests make.
   */
  private static PackageTO domain;
  /**
   * Id of the first user circle that the auth service lists; each domain these tests create on the
   * server directly is given this circle.
   */
  private static String everyone;

  // ---------------------------------------------------------------- helpers

  private static ExamServer srv() throws Exception {
    // Asks the repository on each call rather than keeping a reference in a field.
    return ExamServerRepo.INSTANCE.srv();
  }

  private static Composite page(WizardDialog dialog) {
    // The current page changes with Next >, so callers call this again after each page turn
    // instead of keeping the composite.
    return (Composite) dialog.getCurrentPage().getControl();
  }

  /** The controls of the type in the composite, in tree order. */
  private static <T extends Control> List<T> all(Composite parent, Class<T> type, List<T> found) {
    // Depth-first: a matching control is added before the controls inside it, so positions such as
    // get(1) follow the order of the page's widget tree.
    for (Control c : parent.getChildren()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Composite) {
        // Recurses into every composite, matching ones included, so nested tables and buttons are
        // found too; the one list collects all hits and is returned.
        all((Composite) c, type, found);
      }
    }
    return found;
  }

  /** Presses the n-th button with the label (without mnemonic) on the current page. */
  private static void pressOnPage(WizardDialog dialog, String label, int n) {
    // Mnemonic ampersands are stripped before comparing, so "Add..." matches a button shown as
    // "&Add...". skip(n) picks among equal labels, e.g. n = 1 gives the Add... of the second
    // table, and get() throws NoSuchElementException if fewer buttons carry the label. The
    // Selection event is sent directly instead of a real click.
    all(page(dialog), Button.class, new ArrayList<>()).stream()
        .filter(b -> label.equals(b.getText().replace("&", ""))).skip(n).findFirst().get()
        .notifyListeners(SWT.Selection, new Event());
  }

  private static void selectRow(Table table, String name) {
    // Compares each row's first-column text. setSelection replaces the selection, so with
    // duplicate names the last match stays selected. No Selection event is sent.
    for (TableItem item : table.getItems()) {
      if (item.getText().equals(name)) {
        table.setSelection(item);
      }
    }
  }

  /** A click into the Manage cell of the first row of the access-rights table. */
  private static void clickManage(Table table) {
    // Row 0 is selected before the mouse-down, as a real click would select its row first.
    table.setSelection(0);
    Rectangle cell = table.getItem(0).getBounds(4);
    Event click = new Event();
    click.button = 1;
    // An offset of 5 pixels puts the point inside the cell of column index 4 rather than on its
    // border; button 1 is the left mouse button.
    click.x = cell.x + 5;
    click.y = cell.y + 5;
    table.notifyListeners(SWT.MouseDown, click);
  }

  private static BrowserElementTO child(PackageTO parent, String name) throws Exception {
    // Reads the server, not the UI, so the check does not depend on the browser having refreshed;
    // the first child whose display text equals the name is returned.
    for (BrowserElementTO e : srv().modeler().getChildren(parent.getId())) {
      if (e.getName().getDisplayText().equals(name)) {
        return e;
      }
    }
    // Thrown as an AssertionError, a missing element counts as a test failure rather than an
    // error.
    throw new AssertionError(name + " not found");
  }

  private static <T extends CreateElementTO> T named(T to, String name, PackageTO parent) {
    // Fills in the name and parent that every create request needs, and returns the same request
    // so it can go straight into a create call.
    to.setName(NameUtil.createSimpleNameTO(name));
    to.setParentId(parent.getId());
    return to;
  }

  /** An open EXAM project; on its server a TestLogic domain "Types". */
  @BeforeClass
  public static void createProject() throws Exception {
    // Opens the project on URL before any server call in this setup.
    TestUtil.examProject("examDomains", URL);
    root = (PackageTO) srv().modeler().getRootElement();
    // get(0) throws if the server lists no circles.
    everyone = srv().auth().getUserCircles().get(0).getId();
    CreateModelDomainTO d = CreateMeta.FACTORY.createCreateModelDomainTO();
    d.setType(ElementKind.TEST_LOGIC);
    d.getUserCircles().add(everyone);
    // The returned element is cast to PackageTO so it can be selected in wizards and used as a
    // parent.
    domain = (PackageTO) srv().modeler().createModelDomain(named(d, "Types", root));
  }

  // ---------------------------------------------------------------- stereotype

  @Test
  public void newStereotypeWithItsAppearanceAndApplicableKinds() throws Exception {
    // The domain is selected, so the wizard creates the stereotype inside it.
    WizardDialog dialog = openNewWizard("Stereotype", new StructuredSelection(domain));
    find(page(dialog), Text.class, null).setText("Reviewed");
    press(dialog.getShell(), "Next >");
    // On the second page the first SWT list holds the kinds that are not yet applicable; moving
    // "Attachment" with ">" makes it applicable, which getStereotypesApplicableFor confirms below.
    org.eclipse.swt.widgets.List notApplicable = find(page(dialog), org.eclipse.swt.widgets.List.class, null);
    notApplicable.setSelection(new String[] {"Attachment"});
    pressOnPage(dialog, ">", 0);
    press(dialog.getShell(), "Finish");

    BrowserElementTO st = child(domain, "Reviewed");
    assertEquals(ElementKind.STEREOTYPE, st.getType());
    assertTrue(srv().model().getStereotypesApplicableFor(ElementKind.ATTACHMENT).stream()
        .anyMatch(s -> s.getId().equals(st.getId())));
    StereotypeViewDataTO view = srv().model().getStereotypeViewData(st.getId());
    // The appearance is never touched, so these are the values the wizard stores by default: white
    // background, blue foreground, Arial 10pt bold.
    assertEquals("#ffffff/#0000ff", view.getBgColor() + "/" + view.getFgColor());
    // A style other than bold appears as its raw number in the failure message, e.g. "Arial, 10pt,
    // 0".
    assertEquals("Arial, 10pt, bold", view.getFontName() + ", " + view.getFontSize() + "pt, "
        + (view.getFontStyle() == SWT.BOLD ? "bold" : view.getFontStyle()));
  }

  // ---------------------------------------------------------------- tag definition

  @Test
  public void newEnumTagDefinitionUnderTheSelectedStereotype() throws Exception {
    // The owning stereotype is made on the server directly; only the tag definition goes through
    // the wizard.
    CreateStereotypeTO to = CreateMeta.FACTORY.createCreateStereotypeTO();
    ModelElementTO rated = (ModelElementTO) srv().modeler().createElement(named(to, "Rated", domain));
    WizardDialog dialog = openNewWizard("TagDefinition", new StructuredSelection(rated));
    find(page(dialog), Text.class, null).setText("Level");
    press(dialog.getShell(), "Next >");
    CCombo type = find(page(dialog), CCombo.class, null);
    // The index of ENUM in TagDefType.VALUES is used as the combo index, which holds only while
    // the combo lists the types in that order. select() fires no event, so Selection is sent by
    // hand to let the page react to the new type.
    type.select(TagDefType.VALUES.indexOf(TagDefType.ENUM));
    type.notifyListeners(SWT.Selection, new Event());
    for (String literal : new String[] {"low", "high"}) {
      // Each answer is registered just before its Add... press, so each literal dialog gets its
      // own value; the literals go in as low, high and are expected back in that order.
      answer("Enumeration Literal", s -> {
        find(s, Text.class, null).setText(literal);
        press(s, "OK");
      });
      pressOnPage(dialog, "Add...", 0);
    }
    press(dialog.getShell(), "Finish");

    // The tag definition is looked up among the domain's children, while the stereotype's details
    // are expected to list it as their first tag definition.
    ModelElementTO level = (ModelElementTO) child(domain, "Level");
    assertEquals(List.of("low", "high"),
        ((TagDefEnumDetailsPropertiesTO) srv().properties().loadDetails(level)).getEnumLiterals());
    assertEquals("Level", ((StereotypeDetailsPropertiesTO) srv().properties().loadDetails(rated))
        .getTagDefinitions().get(0).getName());
  }

  // ---------------------------------------------------------------- model domain

  @Test
  public void newModelDomainWithCircleRightsAndAUsedLibrary() throws Exception {
    // The library exists before the wizard opens, so it can be offered on the page that picks used
    // domains.
    CreateModelDomainTO lib = CreateMeta.FACTORY.createCreateModelDomainTO();
    lib.setType(ElementKind.LIBRARY);
    lib.getUserCircles().add(everyone);
    srv().modeler().createModelDomain(named(lib, "Lib", root));

    WizardDialog dialog = openNewWizard("ModelDomain", new StructuredSelection(root));
    find(page(dialog), Text.class, null).setText("Suite");
    press(dialog.getShell(), "Next >");
    // Kept so the rights page's error and completion can still be read after its controls have
    // been changed.
    IWizardPage rights = dialog.getCurrentPage();
    // nothing selected in the empty tables: nothing to remove, nothing refused
    int[] refused = new int[1];
    // Table 0 takes circles and table 1 takes users, groups or circles; a refusal dialog from
    // either would be counted and closed.
    for (int table = 0; table < 2; table++) {
      answer("Operation not allowed.", s -> {
        refused[0]++;
        s.close();
      });
      pressOnPage(dialog, "Remove", table);
    }
    assertEquals(0, refused[0]);
    // "Everyone" goes into the first table and "Developers" into the second; neither has the
    // manage right yet.
    answer("Select UserCircles", s -> {
      selectRow(find(s, Table.class, null), "Everyone");
      press(s, "OK");
    });
    pressOnPage(dialog, "Add...", 0);
    answer("Select Users, Groups or Circles", s -> {
      selectRow(find(s, Table.class, null), "Developers");
      press(s, "OK");
    });
    pressOnPage(dialog, "Add...", 1);
    // nobody may manage yet
    assertEquals("At least one User or Group or Circle with manage permission required.", rights.getErrorMessage());
    assertFalse(rights.isPageComplete());

    // The second table on the page, which holds the subjects and their rights.
    Table subjects = all(page(dialog), Table.class, new ArrayList<>()).get(1);
    // Ticks manage for the first row, Developers at this point, which completes the page.
    clickManage(subjects);
    assertTrue(rights.isPageComplete());
    // removing the only manager leaves the circle with view rights alone
    answer("Select Users, Groups or Circles", s -> {
      selectRow(find(s, Table.class, null), "Everyone");
      press(s, "OK");
    });
    pressOnPage(dialog, "Add...", 1);
    // Everyone was added after Developers, so once Developers is removed Everyone is the first row
    // and the next clickManage ticks it.
    selectRow(subjects, "Developers");
    pressOnPage(dialog, "Remove", 1);
    assertEquals("At least one User or Group or Circle with manage permission required.", rights.getErrorMessage());
    assertFalse(rights.isPageComplete());
    clickManage(subjects);
    assertTrue(rights.isPageComplete());

    press(dialog.getShell(), "Next >");
    // Adding Lib a second time must not add a second row, as the single-row assertion below
    // checks.
    for (int twice = 0; twice < 2; twice++) { // the second time, Lib is listed already
      answer("Select ModelDomains", s -> {
        // setExpanded alone sends no event, so SWT.Expand is sent first to let the tree's
        // listeners fill the first item's children before Lib is looked for among them.
        Tree tree = find(s, Tree.class, null);
        Event e = new Event();
        e.item = tree.getItem(0);
        tree.notifyListeners(SWT.Expand, e);
        tree.getItem(0).setExpanded(true);
        for (TreeItem item : tree.getItem(0).getItems()) {
          if (item.getText().equals("Lib")) {
            tree.setSelection(item);
            e.item = item;
            // The Selection event lets the dialog react as it would to a click, which setSelection
            // alone does not notify.
            tree.notifyListeners(SWT.Selection, e);
          }
        }
        press(s, "OK");
      });
      pressOnPage(dialog, "Add...", 0);
    }
    assertEquals(1, find(page(dialog), Table.class, null).getItemCount());
    press(dialog.getShell(), "Finish");

    // Looked up by name under the root on the server, with its kind checked.
    assertEquals(ElementKind.TEST_LOGIC, child(root, "Suite").getType());
  }

  /**
   * Creates a circle and a group from buttons on the rights page and expects each in its rights
   * table. The dialog is closed in finally so a failed step does not leave it open for the tests
   * that follow.
   */
  @Test
  public void newUserCircleAndUserGroupFromTheRightsPageAreAssignedThere() throws Exception {
    WizardDialog dialog = openNewWizard("ModelDomain", new StructuredSelection(root));
    try {
      find(page(dialog), Text.class, null).setText("QA");
      press(dialog.getShell(), "Next >");
      boolean[] refusedEmptyName = new boolean[1];
      answer("New UserCircle", s -> {
        // Read before any name is typed, so it records whether Finish starts disabled while the
        // name is empty.
        refusedEmptyName[0] = !find(s, Button.class, "Finish").isEnabled();
        find(s, Text.class, null).setText("QA circle");
        press(s, "Finish");
      });
      pressOnPage(dialog, "New UserCircle...", 0);
      answer("New UserGroup", s -> {
        find(s, Text.class, null).setText("QA group");
        press(s, "Finish");
      });
      pressOnPage(dialog, "New UserGroup...", 0);
      assertTrue(refusedEmptyName[0]);
      List<Table> tables = all(page(dialog), Table.class, new ArrayList<>());
      // Each new entry is expected as the first row of its table: the circle in the first table,
      // the group in the second.
      assertEquals("QA circle", tables.get(0).getItem(0).getText());
      assertEquals("QA group", tables.get(1).getItem(0).getText());
      // Giving the new group the manage right completes the page.
      clickManage(tables.get(1));
      assertTrue(dialog.getCurrentPage().isPageComplete());
      press(dialog.getShell(), "Finish");
    } finally {
      dialog.close();
    }
    // The group must exist on the server once Finish has run.
    assertTrue(srv().auth().getUserGroups().stream().anyMatch(g -> g.getName().equals("QA group")));
    // the server takes a domain only with existing circles: the new one is its only circle
    assertEquals(ElementKind.TEST_LOGIC, child(root, "QA").getType());
  }

  // ---------------------------------------------------------------- refusals

  @Test
  public void tagDefinitionPageRefusesAMissingStereotype() throws Exception {
    // The domain is selected, not a stereotype, so the page has no stereotype for the definition;
    // typing a name alone must leave the page incomplete.
    WizardDialog dialog = openNewWizard("TagDefinition", new StructuredSelection(domain));
    try {
      find(page(dialog), Text.class, null).setText("Orphan");
      assertEquals("Select the stereotype of the tag definition.", dialog.getCurrentPage().getErrorMessage());
      assertFalse(dialog.getCurrentPage().isPageComplete());
    } finally {
      dialog.close();
    }
  }
}
