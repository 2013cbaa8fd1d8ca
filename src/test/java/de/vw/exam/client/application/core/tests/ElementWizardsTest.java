/*
 * Exercises the model browser view and the New wizards for packages, placeholders, shortnames and
 * attachments against one server endpoint. Class setup creates the project and then, through the
 * server API, builds its content. It adds a model domain with one user circle, a stereotype for
 * placeholders and attachments inside that domain, and a package outside any domain, then switches
 * to the modeler perspective. Tests open wizards through the new-wizard command or openNewWizard,
 * fill labelled text fields found by field() and press buttons. They check the result both in the
 * browser selection and through server calls made via srv(). Dialogs that appear during a step are
 * handled by callbacks registered with answer() before the step that opens them.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.examProject;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.openNewWizard;
import static de.vw.exam.client.application.core.tests.TestUtil.page;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.shell;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.browser.ModelBrowserView;
import de.vw.exam.client.common.ui.browser.ModelerPerspective;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.standin.ExamServerStandIn;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.properties.AttachmentDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.BeforeClass;
import org.junit.Test;

/** The model browser and the Package, Placeholder, Shortname and Attachment wizards. */
public class ElementWizardsTest {

  /**
   * Server endpoint of this test's project, also used to reach that endpoint's server object when
   * adding a user circle.
   */
  private static final String URL = "http://browser.example/exam";
  /**
   * Wizard id prefix; appending a wizard class name such as PackageWizard gives the id passed to
   * the new-wizard command.
   */
  private static final String WIZ = "de.vw.exam.client.application.core.wizard.New";

  /**
   * Set in createProject and shared by all tests.
   */
  private static IProject project;
  private static PackageTO root;
  private static PackageTO domain;
  /**
   * Only the id of the created stereotype, which is what assignedStereotypes returns for
   * comparison.
   */
  private static String stereotype;

  // ---------------------------------------------------------------- helpers

  private static ExamServer srv() throws Exception {
    // Looked up on each call rather than kept in a field.
    return ExamServerRepo.INSTANCE.srv();
  }

  /** The text field after the label in the composite. */
  private static Text field(Composite parent, String label) {
    // Depth-first search for the Label with the given text, returning the control right after it
    // as a Text; unlike the helper in ElementPropertiesTest, visibility is not considered.
    Control[] children = parent.getChildren();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof Label && label.equals(((Label) children[i]).getText())) {
        return (Text) children[i + 1];
      }
      // A subtree that holds the field is searched twice: once to test for it and once to return
      // it.
      if (children[i] instanceof Composite && field((Composite) children[i], label) != null) {
        return field((Composite) children[i], label);
      }
    }
    return null;
  }

  private static void checkStereotype(Shell shell) {
    // The table lists the stereotypes offered for the element; exactly one, the one made in setup,
    // is expected for placeholders and attachments.
    Table table = find(shell, Table.class, null);
    assertEquals(1, table.getItemCount());
    assertEquals("Reviewed", table.getItem(0).getText());
    // Checking the item is what makes the wizard assign the stereotype on Finish, as
    // assignedStereotypes later confirms.
    table.getItem(0).setChecked(true);
  }

  private static ModelBrowserView browser() throws Exception {
    // showView opens the browser if needed and returns the view.
    return (ModelBrowserView) page().showView(ModelBrowserView.ID);
  }

  /** The element of the browser's selection; its tree item shows the name. */
  private static BrowserElementTO selectedInBrowser(String name) throws Exception {
    ModelBrowserView view = browser();
    // Checks the tree item's text first, then returns the element object the browser itself holds
    // for that selection.
    assertEquals(name, view.getViewer().getTree().getSelection()[0].getText());
    return (BrowserElementTO) view.getViewer().getStructuredSelection().getFirstElement();
  }

  private static List<String> assignedStereotypes(BrowserElementTO e) throws Exception {
    // Cast to the CTO to read the assignment list; the ids come in the server's order, and tests
    // compare them with List.of(stereotype) or an empty list.
    StereotypeAssignmentsCTO cto = (StereotypeAssignmentsCTO) srv().properties()
        .loadAssignedStereotypes((ModelElementTO) e).getContextResident();
    List<String> ids = new ArrayList<>();
    cto.getAssignedStereotypes().forEach(a -> ids.add(a.getStereotype().getId()));
    return ids;
  }

  /** Expands the tree along the labels (as a click does) and selects the last item. */
  private static void select(Tree tree, String... labels) {
    // One label per tree level: for each label after the first, the item found so far is expanded
    // with an SWT.Expand event and setExpanded before its children are searched.
    TreeItem[] items = tree.getItems();
    TreeItem item = null;
    for (String label : labels) {
      if (item != null) {
        Event e = new Event();
        e.item = item;
        tree.notifyListeners(SWT.Expand, e);
        item.setExpanded(true);
        items = item.getItems();
      }
      item = null;
      for (TreeItem i : items) {
        // When several items share a label the last one wins; a label not found leaves item null.
        item = label.equals(i.getText()) ? i : item;
      }
    }
    // Sets the selection and then sends the Selection event, since setSelection alone notifies no
    // listener.
    tree.setSelection(item);
    Event e = new Event();
    e.item = item;
    tree.notifyListeners(SWT.Selection, e);
  }

  /**
   * An EXAM project, in the EXAM perspective; on its server a model domain with a stereotype
   * for placeholders and attachments, and a package outside the domain.
   */
  @BeforeClass
  public static void createProject() throws Exception {
    project = examProject("examBrowser", URL);

    // Every element of the setup is created under the model's root package.
    root = (PackageTO) srv().modeler().getRootElement();
    CreateModelDomainTO d = CreateMeta.FACTORY.createCreateModelDomainTO();
    d.setType(ElementKind.TEST_LOGIC);
    // A test-logic domain with one user circle, which is added on this endpoint's server first and
    // then put into the domain's list.
    d.getUserCircles().add(ExamServerStandIn.forEndpoint(URL).addUserCircle("Everyone", ""));
    domain = (PackageTO) srv().modeler().createModelDomain(named(d, "Domain", root));
    CreateStereotypeTO st = CreateMeta.FACTORY.createCreateStereotypeTO();
    // Applicable only to placeholders and attachments, so the Shortname wizard later offers no
    // stereotype and its element gets none.
    st.getApplicableTo().addAll(List.of(ElementKind.PLACEHOLDER, ElementKind.ATTACHMENT));
    stereotype = srv().modeler().createElement(named(st, "Reviewed", domain)).getId();
    // A package under the root but outside the domain, which the refusal test picks to get the
    // outside-domain message.
    srv().modeler().createElement(named(CreateMeta.FACTORY.createCreatePackageTO(), "Outside", root));
    // The perspective is shown only after the server content has been created.
    PlatformUI.getWorkbench().showPerspective(ModelerPerspective.ID, PlatformUI.getWorkbench()
        .getActiveWorkbenchWindow());
  }

  /**
   * Sets a simple name and the parent id on any create TO and returns it, so the result can be
   * passed straight to a create call.
   */
  private static <T extends CreateElementTO> T named(T to, String name, PackageTO parent) {
    to.setName(NameUtil.createSimpleNameTO(name));
    to.setParentId(parent.getId());
    return to;
  }

  // ---------------------------------------------------------------- browser

  @Test
  public void browserShowsProjectsElementsMenuAndProperties() throws Exception {
    ModelBrowserView view = browser();
    Tree tree = view.getViewer().getTree();
    // Only the one project is at top level.
    assertEquals(1, tree.getItemCount());
    assertEquals("examBrowser", tree.getItem(0).getText());

    // A freshly loaded instance is passed in; the browser selects its own element with the same
    // id, so the two differ as objects but share the id.
    ModelElementTO fresh = srv().modeler().findById(stereotype);
    BrowserTools.showInBrowser(ModelerPerspective.ID, ModelBrowserView.ID, fresh);
    BrowserElementTO shown = selectedInBrowser("Reviewed");
    assertNotSame(fresh, shown);
    assertEquals(stereotype, shown.getId());
    // The view's selection provider must report the same element as the viewer.
    assertEquals(shown, ((IStructuredSelection) view.getSite().getSelectionProvider().getSelection())
        .getFirstElement());

    Menu menu = tree.getMenu();
    // The Show event makes the menu fill its items before they are read; the Hide events
    // afterwards close both menus again.
    menu.notifyListeners(SWT.Show, new Event());
    Menu newMenu = null;
    for (MenuItem item : menu.getItems()) {
      // The last item titled New gives the submenu.
      newMenu = "New".equals(item.getText()) ? item.getMenu() : newMenu;
    }
    newMenu.notifyListeners(SWT.Show, new Event());
    List<String> labels = new ArrayList<>();
    for (MenuItem item : newMenu.getItems()) {
      labels.add(item.getText());
    }
    newMenu.notifyListeners(SWT.Hide, new Event());
    menu.notifyListeners(SWT.Hide, new Event());
    assertTrue(labels.toString(), labels.containsAll(List.of("Package...", "Placeholder...", "Shortname...",
        "Attachment...")));

    IWorkbenchPage page = page();
    PropertySheet properties = (PropertySheet) page.showView(IPageLayout.ID_PROP_SHEET, null,
        IWorkbenchPage.VIEW_VISIBLE);
    // Activating the browser while the Properties view is open makes the view show a tabbed page
    // for the browser's selection.
    page.activate(view);
    spin();
    assertTrue(properties.getCurrentPage() instanceof TabbedPropertySheetPage);
  }

  // ---------------------------------------------------------------- package from the browser's popup menu

  @Test
  public void newPackageAtTheProjectsTopLevelFromThePopupMenu() throws Exception {
    ModelBrowserView view = browser();
    // With the project selected, the new package goes to the project's top level, which is the
    // model's root package.
    view.getViewer().setSelection(new StructuredSelection(project));
    page().activate(view);
    // Registered before the command opens the dialog it fills in.
    answer("New Package", s -> {
      field(s, "Name:").setText("Pkg");
      press(s, "Finish");
    });
    // The workbench new-wizard command, with the wizard id passed as its parameter.
    ParameterizedCommand command = ParameterizedCommand.generateCommand(PlatformUI.getWorkbench()
        .getService(ICommandService.class).getCommand("org.eclipse.ui.newWizard"),
        Map.of("newWizardId", WIZ + "PackageWizard"));
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);

    BrowserElementTO pkg = selectedInBrowser("Pkg");
    assertTrue(pkg instanceof PackageTO);
    // The server parent of the new package is the root.
    assertEquals(root.getId(), srv().modeler().getParent((ModelElementTO) pkg).getId());
  }

  // ---------------------------------------------------------------- placeholder and shortname from File > New

  @Test
  public void newPlaceholderWithStereotypeAndShortnameInTheSelectedDomain() throws Exception {
    // Same steps for both kinds; only the placeholder gets the stereotype checked, and the
    // expected type and stereotypes are picked by kind.
    for (String kind : new String[] {"Placeholder", "Shortname"}) {
      // The domain is passed as the selection, so the wizard starts with it as the target package.
      WizardDialog dialog = openNewWizard(kind, new StructuredSelection(domain));
      field(dialog.getShell(), "Name:").setText("My " + kind);
      if (kind.equals("Placeholder")) {
        checkStereotype(dialog.getShell());
      }
      press(dialog.getShell(), "Finish");
      BrowserElementTO created = selectedInBrowser("My " + kind);
      assertEquals(kind.equals("Placeholder") ? ElementKind.PLACEHOLDER : ElementKind.SHORT_NAME, created.getType());
      assertEquals(domain.getId(), srv().modeler().getParent((ModelElementTO) created).getId());
      assertEquals(kind.equals("Placeholder") ? List.of(stereotype) : List.of(), assignedStereotypes(created));
    }
  }

  // ---------------------------------------------------------------- attachment

  @Test
  public void newAttachmentTakesTypeFromTheFileNameAndUploadsIt() throws Exception {
    File file = File.createTempFile("report", ".pdf");
    // Known bytes; the download at the end is compared with them byte for byte.
    byte[] content = {1, 2, 3, 42};
    Files.write(file.toPath(), content);
    WizardDialog dialog = openNewWizard("Attachment", new StructuredSelection(domain));
    Shell shell = dialog.getShell();
    field(shell, "Name:").setText("Report");
    field(shell, "File:").setText(file.getPath());
    // The type is filled from the file name's extension once the path is entered, e.g. a path
    // ending in .pdf gives pdf.
    assertEquals("pdf", field(shell, "Type:").getText());
    checkStereotype(shell);
    // A second file that is deleted after its path is entered, so the page accepts the path but
    // the upload on Finish cannot read it.
    File gone = File.createTempFile("gone", ".pdf");
    field(shell, "File:").setText(gone.getPath());
    gone.delete(); // removed after the page took it: the upload fails
    // One-slot array so the callback can record that the refusal message appeared.
    boolean[] refused = new boolean[1];
    // Matches a shell titled New Attachment other than the wizard itself, which is the message the
    // failed Finish shows.
    answer(s -> s != shell && "New Attachment".equals(s.getText()), s -> {
      refused[0] = true;
      press(s, "OK");
    });
    press(shell, "Finish");
    // The wizard stays open after the failed upload, so the path can be corrected and Finish
    // pressed again.
    assertFalse(shell.isDisposed());
    assertTrue(refused[0]);
    // Problem dialogs left from the failure are closed before the retry.
    closeProblemDialogs();
    field(shell, "File:").setText(file.getPath());
    press(shell, "Finish");

    BrowserElementTO created = selectedInBrowser("Report");
    assertEquals(ElementKind.ATTACHMENT, created.getType());
    // The file type stored on the server is pdf, taken from the file name.
    assertEquals("pdf", ((AttachmentDetailsPropertiesTO) srv().properties().loadDetails((ModelElementTO) created))
        .getFileType());
    File back = File.createTempFile("back", ".pdf");
    srv().modeler().downloadAttachment(created.getId(), back.getPath());
    assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    assertEquals(List.of(stereotype), assignedStereotypes(created));
  }

  // ---------------------------------------------------------------- the page's refusals

  @Test
  public void pageRefusesNoPackageAPackageOutsideADomainAndAnEmptyName() throws Exception {
    // An empty selection, so no package is preset.
    WizardDialog dialog = openNewWizard("Placeholder", StructuredSelection.EMPTY);
    try {
      Shell shell = dialog.getShell();
      Text name = field(shell, "Name:");
      name.setText("X");
      // The missing package is reported even though a name is already given.
      assertEquals("Select a package.", dialog.getCurrentPage().getErrorMessage());

      // Picks the Outside package by its tree path, the project and then the package.
      answer("Select Package", s -> {
        select(find(s, Tree.class, null), "examBrowser", "Outside");
        press(s, "OK");
      });
      press(shell, "Browse...");
      assertEquals("The package must lie inside a model domain.", dialog.getCurrentPage().getErrorMessage());
      // The wizard cannot finish while the page shows this error.
      assertFalse(dialog.getCurrentPage().getWizard().canFinish());

      // With a package chosen, emptying the name brings up the name message.
      name.setText("");
      assertEquals("Enter a name.", dialog.getCurrentPage().getErrorMessage());
    } finally {
      // Closed in finally so a failed assertion leaves no modal dialog open for later tests.
      dialog.close();
    }
  }
}
