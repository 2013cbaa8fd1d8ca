/*
 * Drives the tabbed Properties view through the live workbench UI. Each test creates an element
 * with the helpers shared with ElementCommandsTest and selects it in the model browser. It then
 * finds widgets by the label placed before them, changes them and fires the SWT events the tab
 * listens to. It shows the project and then the element again, so the tab reloads from the server,
 * and checks the saved values. Class setup switches to the modeler perspective and opens the
 * shared project once, and teardown returns to the resource perspective. The filter test narrows
 * the functional rights and restores all of them in a finally block.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.ElementCommandsTest.ENDPOINT;
import static de.vw.exam.client.application.core.tests.ElementCommandsTest.browser;
import static de.vw.exam.client.application.core.tests.ElementCommandsTest.create;
import static de.vw.exam.client.application.core.tests.ElementCommandsTest.pkg;
import static de.vw.exam.client.application.core.tests.TestUtil.*;
import static org.junit.Assert.*;

import de.vw.exam.client.application.core.RightsSourceProvider;
import de.vw.exam.client.application.core.properties.JustPackageFilter;
import de.vw.exam.client.common.richtext.RichTextCompositeWithToolBar;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.project.OpenServerConnectionJob;
import de.vw.exam.client.rpc.standin.ExamServerStandIn;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.util.DateTimeTools;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.Confidentiality;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateAttachmentTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The General, Description, Details, Project and Generator Status tabs and their filters. */
public class ElementPropertiesTest {

  /**
   * Common id prefix of the tabs: show() appends the short tab name, e.g. TAB + "general", and
   * tabs() strips the prefix again.
   */
  private static final String TAB = "de.vw.exam.properties.";
  /**
   * Set once in openProject and shared by every test; reshow() and tabs() select it to move the
   * Properties view away from the element before reselecting it.
   */
  private static IProject project;

  /** In the EXAM perspective (model browser and Properties view side by side), the project of the commands tests. */
  @BeforeClass
  public static void openProject() throws Exception {
    PlatformUI.getWorkbench().showPerspective("perspective.modeler.nonRestricted",
        PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    // Same project name and endpoint as ElementCommandsTest, so the imported pkg and create
    // helpers make their elements on the server this project talks to.
    project = examProject("examCmds", ENDPOINT);
  }

  /**
   * Restores the resource perspective so test classes run afterwards do not start in the modeler
   * layout.
   */
  @AfterClass
  public static void resetPerspective() throws Exception {
    PlatformUI.getWorkbench().showPerspective("org.eclipse.ui.resourcePerspective",
        PlatformUI.getWorkbench().getActiveWorkbenchWindow());
  }

  // helpers

  /** Selects the object in the model browser and shows the tab (if given) in the Properties view. */
  static TabbedPropertySheetPage show(Object selected, String tab) throws Exception {
    // VIEW_VISIBLE shows the Properties view without activating it, so the model browser stays the
    // part whose selection the view follows.
    PropertySheet sheet = (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
    browser().setSelection(new StructuredSelection(selected), true);
    // Lets the UI thread process the selection change before the current page is read.
    spin();
    TabbedPropertySheetPage page = (TabbedPropertySheetPage) sheet.getCurrentPage();
    // With a null tab only the page is returned; tabs() uses this to read the offered tabs.
    if (tab != null) {
      page.setSelectedTab(TAB + tab);
      spin();
      // Fails here if the tab is not offered for this selection, instead of letting later field
      // lookups run on some other tab.
      assertEquals(TAB + tab, page.getSelectedTab().getId());
    }
    return page;
  }

  static Composite tab(Object selected, String tab) throws Exception {
    // The page's root control; field() searches below it for the selected tab's widgets.
    return (Composite) show(selected, tab).getControl();
  }

  /** Shows the tab after the project was shown: the tab loads its data again from the server (where it was saved). */
  static Composite reshow(Object selected, String tab) throws Exception {
    // Moving the input away and back makes the assertions after reshow check what the server
    // returns, not widget state left over from editing.
    show(project, null);
    return tab(selected, tab);
  }

  /** This part's tabs offered for the object. */
  static String tabs(Object selected) throws Exception {
    // Same input switch as in reshow, so the active tabs are computed for this selection and not
    // carried over.
    show(project, null);
    // Ids are cut to their short names and kept only if listed, in the order getActiveTabs returns
    // them; e.g. a package gives general,description,details.
    return Arrays.stream(show(selected, null).getActiveTabs()).map(t -> t.getId().substring(TAB.length()))
        .filter(List.of("general", "description", "details", "project", "generatorStatus")::contains)
        .collect(Collectors.joining(","));
  }

  /** The visible control right after the visible label with the text; for a null label the first visible one. */
  static <T extends Control> T field(Composite parent, String label, Class<T> type) {
    // Depth-first over the children in order; invisible children and their subtrees are skipped,
    // so controls in hidden sections are never returned.
    Control[] cs = parent.getChildren();
    for (int i = 0; i < cs.length; i++) {
      // With a label, the match is the sibling right after a Label whose text equals it, cast to
      // the requested type; with a null label, the first visible control of that type wins, e.g.
      // the first text field of the tab.
      T found = !cs[i].isVisible() ? null
          : label == null ? (type.isInstance(cs[i]) ? type.cast(cs[i]) : null)
          : cs[i] instanceof Label && label.equals(((Label) cs[i]).getText()) ? type.cast(cs[i + 1]) : null;
      // Recurses only when this child did not match, so a Composite of the requested type is
      // returned before its own children are searched.
      if (found == null && cs[i].isVisible() && cs[i] instanceof Composite) {
        found = field((Composite) cs[i], label, type);
      }
      if (found != null) {
        return found;
      }
    }
    // null when nothing matches; callers use the result directly, so a missing field shows up as a
    // NullPointerException in the test.
    return null;
  }

  static void fire(Control c, int event) {
    // notifyListeners only runs the listeners with an empty Event, so widget state such as a
    // checkbox selection must be set beforehand; spin() then processes the saving and enabling the
    // listeners start.
    c.notifyListeners(event, new Event());
    spin();
  }

  // a. General

  @Test
  public void generalTabSavesConfidentialityAndDeprecation() throws Exception {
    ModelElementTO e = pkg("PropGeneral", null);
    Composite c = tab(e, "general");
    assertEquals(e.getId(), field(c, "Id:", Text.class).getText());
    assertEquals("Package", field(c, "Type:", Text.class).getText());
    assertTrue(field(c, "Link:", Text.class).getText().startsWith("exam://"));
    CCombo conf = field(c, "Confidentiality:", CCombo.class);
    // The combo items follow the order of Confidentiality.VALUES, so the index of SECRET picks its
    // entry; select() sends no event, hence the Selection fired next.
    conf.select(Confidentiality.VALUES.indexOf(Confidentiality.SECRET));
    fire(conf, SWT.Selection);
    Text replacement = field(c, "Replacement:", Text.class);
    // The replacement field starts disabled; its text is set only after the Deprecated checkbox
    // event.
    assertFalse(replacement.getEnabled());
    Button deprecated = field(c, "Deprecated:", Button.class);
    deprecated.setSelection(true);
    fire(deprecated, SWT.Selection);
    replacement.setText("Use PropOther");
    // DefaultSelection (Enter) is the event that commits this text field.
    fire(replacement, SWT.DefaultSelection);

    // From here on the widgets are freshly loaded from the server.
    c = reshow(e, "general");
    assertEquals("Secret", field(c, "Confidentiality:", CCombo.class).getText());
    assertTrue(field(c, "Deprecated:", Button.class).getSelection());
    assertEquals("Use PropOther", field(c, "Replacement:", Text.class).getText());
    // Also reads the General data straight from the server, independently of the tab.
    Properties server = ExamServerRepo.INSTANCE.srv().properties();
    assertEquals(Confidentiality.SECRET, server.loadGeneral(e).getConfidentiality());
    // unchecking Deprecated clears the replacement
    field(c, "Deprecated:", Button.class).setSelection(false);
    fire(field(c, "Deprecated:", Button.class), SWT.Selection);
    assertEquals("", server.loadGeneral(e).getReplacementText());
    assertFalse(field(c, "Replacement:", Text.class).getEnabled());
  }

  // b. Description

  @Test
  public void descriptionTabSavesTheRichText() throws Exception {
    ModelElementTO e = pkg("PropDescription", null);
    // The rich-text editor is the first visible StyledText in the tab, so it is found without a
    // label.
    StyledText text = field(tab(e, "description"), null, StyledText.class);
    text.setText("Bold text");
    // Bolds offsets 0 to 3, the word "Bold"; offset 1, checked after the reload, lies inside this
    // range.
    text.setStyleRange(new StyleRange(0, 4, null, null, SWT.BOLD));
    // Losing focus is what saves the description.
    fire(text, SWT.FocusOut);

    text = field(reshow(e, "description"), null, StyledText.class);
    assertEquals("Bold text", text.getText());
    // Checks that the style survived the save and reload, not just the text.
    assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(1).fontStyle);
  }

  // c, d. Attachment and Package details

  @Test
  public void detailsTabSavesFileTypeAndSyncId() throws Exception {
    CreateAttachmentTO to = CreateMeta.FACTORY.createCreateAttachmentTO();
    // The attachment is created with file type txt, which the Details tab is then expected to
    // show.
    to.setFileType("txt");
    ModelElementTO attachment = create(to, "PropAttachment", null);
    Composite c = tab(attachment, "details");
    // For an attachment the form title names the element kind, and the first visible Text in the
    // tab is the file type.
    assertEquals("Attachment", field(c, null, Form.class).getText());
    Text type = field(c, null, Text.class);
    assertEquals("txt", type.getText());
    type.setText("pdf");
    // File type commits on Enter, while Sync Id below commits on focus loss.
    fire(type, SWT.DefaultSelection);
    assertEquals("pdf", field(reshow(attachment, "details"), null, Text.class).getText());

    ModelElementTO pkg = pkg("PropPackage", null);
    // For a package the Details tab has a labelled Sync Id field instead.
    Text syncId = field(tab(pkg, "details"), "Sync Id:", Text.class);
    syncId.setText("SYNC-7");
    fire(syncId, SWT.FocusOut);
    assertEquals("SYNC-7", field(reshow(pkg, "details"), "Sync Id:", Text.class).getText());
  }

  // a, b, d. read-only

  @Test
  public void elementLockedByAnotherUserIsReadOnly() throws Exception {
    ModelElementTO e = pkg("PropLocked", null);
    // Locks the element through a second login on the same endpoint, so this client sees it held
    // by another user.
    ExamServerStandIn.forEndpoint(ENDPOINT).login("bob", "Model").lock(e.getId());
    Composite c = tab(e, "general");
    assertTrue(field(c, "Locked:", Button.class).getSelection());
    assertEquals("bob", field(c, "Locked By User:", Text.class).getText());
    // The General, Description and Details editors must all refuse edits while the element is
    // locked.
    assertFalse(field(c, "Confidentiality:", CCombo.class).getEnabled());
    assertFalse(field(c, "Deprecated:", Button.class).getEnabled());
    assertTrue(field(tab(e, "description"), null, RichTextCompositeWithToolBar.class).isReadOnly());
    assertFalse(field(tab(e, "details"), "Sync Id:", Text.class).getEnabled());
  }

  // h. Project

  @Test
  public void projectTabKeepsTheProjectSettings() throws Exception {
    // The project tab takes the project resource itself as its selection.
    Composite c = tab(project, "project");
    Text model = field(c, "Model Name:", Text.class);
    assertEquals("Model", model.getText());
    // FocusIn is fired before the check, so the editable state is tested after whatever the field
    // does when it gains focus.
    fire(model, SWT.FocusIn);
    assertFalse("an open project's model name stays read-only", model.getEditable());

    // the configuration, chosen in its dialog (the project opens again with it)
    answer("Select ModelConfiguration", s -> {
      // Runs when the configuration dialog opens: picks the first configuration and sends the
      // Selection event itself, since setSelection alone notifies no listener, then confirms.
      Tree tree = find(s, Tree.class, null);
      tree.setSelection(tree.getItem(0));
      Event ev = new Event();
      ev.item = tree.getItem(0);
      tree.notifyListeners(SWT.Selection, ev);
      press(s, "OK");
    });
    page().activate(page().findView(IPageLayout.ID_PROP_SHEET)); // the user clicks into the Properties view
    // The dialog handler above was registered before this press opens the dialog.
    fire(find(c, Button.class, "Select..."), SWT.Selection);
    // Waits until a server connection exists and no OpenServerConnectionJob is queued or running,
    // so the tab is not read while the project reconnects.
    waitFor(() -> ExamServerRepo.INSTANCE.getSafe() != null && Arrays.stream(Job.getJobManager().find(null))
        .noneMatch(OpenServerConnectionJob.class::isInstance));

    // code sync: a folder with the time of the last sync of this configuration
    File dir = Files.createTempDirectory("codesync").toFile();
    long now = System.currentTimeMillis();
    // The file holds one entry, configuration uuid = milliseconds; writing the current time lets
    // the tab's timestamp be compared with exactly this value later.
    Files.writeString(new File(dir, ".codesyncdate").toPath(), ExamServerStandIn.DEFAULT_CONFIG_UUID + "=" + now);
    // Handles the warning shown while choosing the folder; the folder dialog is then answered with
    // dir.
    answer("Warning", s -> press(s, "OK"));
    ElementCommandsTest.answerFileDialog(dir, false);
    // Looked up again after the reconnect, so the Browse button is taken from the tab as it is now
    // shown.
    c = tab(project, "project");
    fire(find(c, Button.class, "Browse..."), SWT.Selection);
    Button remember = field(c, "Remember Configuration:", Button.class);
    // Remember Configuration is expected to be checked after choosing a configuration; it is
    // cleared here to show that the unchecked state is saved.
    assertTrue(remember.getSelection());
    remember.setSelection(false);
    fire(remember, SWT.Selection);

    c = reshow(project, "project");
    assertEquals("Default", field(c, "Configuration:", CLabel.class).getText());
    assertFalse(field(c, "Remember Configuration:", Button.class).getSelection());
    assertEquals(dir.getPath(), field(c, "CodeSyncPath:", Text.class).getText());
    Text stamp = field(c, "TimeStampLastSync:", Text.class);
    // The timestamp comes from the .codesyncdate entry of the default configuration, formatted by
    // DateTimeTools.
    assertEquals(DateTimeTools.getFormattedDateTime(new Date(now)), stamp.getText());
    // Clear must both empty the field and delete the .codesyncdate file from the sync folder.
    fire(find(c, Button.class, "Clear"), SWT.Selection);
    assertEquals("", stamp.getText());
    assertFalse(new File(dir, ".codesyncdate").exists());
  }

  // h. Generator status

  @Test
  public void generatorStatusTabShowsTheSubGeneratorsAndRefreshes() throws Exception {
    // Adds a sub-generator on the server for the endpoint before the tab is shown, so it is listed
    // as a row.
    ExamServerStandIn.forEndpoint(ENDPOINT).addSubGenerator("PropGen");
    Composite c = tab(project, "generatorStatus");
    // get() fails the test with NoSuchElementException when no row has PropGen in its first
    // column.
    TableItem row = Arrays.stream(field(c, null, Table.class).getItems()).filter(i -> "PropGen".equals(i.getText(0)))
        .findFirst().get();
    // Column 5 holds the status, expected as Not required for the new sub-generator.
    assertEquals("Not required", row.getText(5));
    Text changes = field(c, "Number of unprocessed Changes", Text.class);
    assertFalse(changes.getEditable());
    long before = Long.parseLong(changes.getText());

    // Creating one package is one change, so the refresh must raise the count by exactly one, e.g.
    // from 4 to 5.
    pkg("PropGenChange", null);
    // The toolbar items are cast to ActionContributionItem, and the action whose tooltip is
    // Refresh is run directly on this thread.
    Arrays.stream(field(c, null, Form.class).getToolBarManager().getItems())
        .map(i -> ((ActionContributionItem) i).getAction()).filter(a -> "Refresh".equals(a.getToolTipText()))
        .findFirst().get().run();
    assertEquals(before + 1, Long.parseLong(changes.getText()));
  }

  // i. filters

  @Test
  public void eachTabShowsOnlyForWhatItIsMeantFor() throws Exception {
    // One element of each kind: an attachment, a package, and an argument inside that package.
    ModelElementTO attachment = create(CreateMeta.FACTORY.createCreateAttachmentTO(), "PropFilterFile", null);
    ModelElementTO pkg = pkg("PropFilterPackage", null);
    CreateElementTO arg = CreateMeta.FACTORY.createCreateElementTO();
    arg.setType(ElementKind.ARGUMENT);
    ModelElementTO argument = create(arg, "PropFilterArgument", pkg);
    // Expected strings follow the order the page offers the tabs, which for the project differs
    // from the order of the list in tabs().
    assertEquals("general,description,details", tabs(attachment));
    assertEquals("general,description,details", tabs(pkg));
    assertEquals("project,details,generatorStatus", tabs(project));
    assertEquals("general", tabs(argument));
    assertFalse("arguments keep their confidentiality read-only",
        field(tab(argument, "general"), "Confidentiality:", CCombo.class).getEnabled());

    // The rights source registered under the functional-rights variable; setting its rights
    // changes which tabs the filters accept.
    RightsSourceProvider rights = (RightsSourceProvider) PlatformUI.getWorkbench()
        .getService(ISourceProviderService.class).getSourceProvider(FunctionalRightHelper.FUNCTIONAL_RIGHTS_VARIABLE);
    // With only the general-properties right, a package keeps just General and the project just
    // Project.
    rights.setCurrentFunctionalRights(Set.of(FunctionalRight.PROPERTIES_GENERAL.getName()));
    try {
      assertEquals("general", tabs(pkg));
      assertEquals("project", tabs(project));
    } finally {
      // Restores every functional right even when an assertion fails, so later tests see all tabs.
      rights.setCurrentFunctionalRights(Arrays.stream(FunctionalRight.values()).map(FunctionalRight::getName)
          .collect(Collectors.toSet()));
    }

    // JustPackageFilter must accept a package and reject a model domain.
    assertTrue(new JustPackageFilter().select(pkg));
    assertFalse("no model domains", new JustPackageFilter().select(BaseMeta.FACTORY.createModelDomainTO()));
  }
}
