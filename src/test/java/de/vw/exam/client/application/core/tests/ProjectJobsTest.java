/*
 * Exercises the project lifecycle against the server connection held by ExamServerRepo. It covers
 * creating projects with the new wizard, validation on the wizard page, deleting and importing
 * back, and opening, closing and renaming from the Project Explorer. It also covers choosing a
 * model configuration under license limits, logout, a maintenance fault and the publishing of
 * functional rights. Most tests start with newProject, which finishes the wizard and then waits
 * until the model configuration question, raised on connecting, has been answered. Commands go
 * through run, which first selects the project in the Project Explorer. OFFERED is static state
 * rewritten on every answered question, so it is read right after the call that filled it.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.named;
import static de.vw.exam.client.application.core.tests.TestUtil.openNewWizard;
import static de.vw.exam.client.application.core.tests.TestUtil.openWizard;
import static de.vw.exam.client.application.core.tests.TestUtil.page;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.shell;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static de.vw.exam.client.application.core.tests.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.vw.exam.client.application.core.RightsSourceProvider;
import de.vw.exam.client.application.core.wizard.ExamProjectImportWizardPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ModelConfiguration;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.rpc.standin.ExamServerStandIn;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleAdapter;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.Test;

/** EXAM projects (new, import, open/close/rename/delete), model configuration, logout, maintenance, rights. */
public class ProjectJobsTest {

  /**
   * Prefix of the command ids; run appends a short name, so "delete" becomes this prefix followed
   * by "delete".
   */
  private static final String CMD = "de.vw.exam.client.application.core.commands.";
  /**
   * Title of the dialog that answerConfig waits for.
   */
  private static final String CONFIG_TITLE = "Select ModelConfiguration";
  /**
   * The configuration UUID that the tests expect to be current and stored in the project once the
   * default configuration is used.
   */
  private static final String DEFAULT_CONFIG = "defa1174-c02f-1900-0000-000000000000";
  /** The configurations the last model configuration question offered. */
  private static final List<String> OFFERED = new ArrayList<>();

  // ---------------------------------------------------------------- helpers

  /** Answers the model configuration question (picks the named one, or cancels for null); true once answered. */
  private static boolean[] answerConfig(String configName) {
    // The caller waits on answered[0]; a one-element array is needed because the lambda cannot
    // assign a local variable.
    boolean[] answered = new boolean[1];
    answer(CONFIG_TITLE, s -> {
      answered[0] = true;
      Tree tree = find(s, Tree.class, null);
      // The list is cleared before filling, so it only ever holds the offer of the latest
      // question.
      OFFERED.clear();
      for (TreeItem item : tree.getItems()) {
        OFFERED.add(item.getText());
      }
      // For null the test only records the offer and cancels, selecting nothing.
      if (configName == null) {
        press(s, "Cancel");
        return;
      }
      for (TreeItem item : tree.getItems()) {
        if (item.getText().equals(configName)) {
          tree.setSelection(item);
          Event e = new Event();
          e.item = item;
          // Tree.setSelection sends no Selection event, so one is sent by hand with the item set,
          // letting the dialog's listener take the choice.
          tree.notifyListeners(SWT.Selection, e);
        }
      }
      // If no item carries the name, OK is pressed without a new selection.
      press(s, "OK");
    });
    return answered;
  }

  private static void fill(WizardDialog dialog, String name, String model, String url) {
    // Fields are looked up by their widget names. The spin afterwards lets the page validate the
    // new values.
    named(dialog.getShell(), "projectname").setText(name);
    named(dialog.getShell(), "modelname").setText(model);
    named(dialog.getShell(), "targetendpoint").setText(url);
    spin();
  }

  /** Creates a project with File > New > EXAM Project; once connected, the given configuration is picked. */
  private static IProject newProject(String name, String endpoint, String configName) throws Exception {
    WizardDialog dialog = openNewWizard("Project", StructuredSelection.EMPTY);
    // The answer is registered before the wizard finishes, because finishing connects and raises
    // the configuration question.
    boolean[] answered = answerConfig(configName);
    try {
      fill(dialog, name, "Model", endpoint);
      assertTrue(dialog.getCurrentPage().getWizard().canFinish());
      assertTrue(dialog.getCurrentPage().getWizard().performFinish());
    } finally {
      dialog.close();
    }
    // The project is only fully connected once the question has been answered, so newProject
    // returns only after that.
    waitFor(() -> answered[0]);
    return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
  }

  private static ExamServer srv() throws Exception {
    return ExamServerRepo.INSTANCE.srv();
  }

  /** Selects the project in the Project Explorer and runs the command. */
  private static Object run(String command, IProject project) throws Exception {
    CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
    explorer.selectReveal(new StructuredSelection(project));
    shell().setActive();
    page().activate(explorer);
    spin();
    return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CMD + command, null);
  }

  // ---------------------------------------------------------------- new project

  @Test
  public void newProjectIsCreatedConnectedAndClosesTheOthers() throws Exception {
    List<String> created = new ArrayList<>();
    // Records the created project names in the order the notifier reports them.
    ProjectLifecycleAdapter listener = new ProjectLifecycleAdapter() {
      @Override
      public void projectCreated(IProject project) {
        created.add(project.getName());
      }
    };
    ProjectLifecycleNotifier.register(listener);
    try {
      IProject first = newProject("examA1", "http://a.example/exam", null);
      IProject second = newProject("examA2", "http://a.example/exam", null);
      // Creating the second project closes the first one.
      assertFalse(first.isOpen());
      assertTrue(second.hasNature(ProjectHelperExam.NATURE_ID));
      assertEquals(List.of("examA1", "examA2"), created);
      // These persistent properties under the "de.vw.exam" qualifier must be set on creation; the
      // key is passed as the message so a failure names it.
      for (String key : new String[] {"MODELNAME", "TARGET_ENDPOINT", "CODESYNCHBEFORETESTRUN"}) {
        assertNotNull(key, second.getPersistentProperty(new QualifiedName("de.vw.exam", key)));
      }
      assertEquals("false", ProjectHelperExam.getProjectProperty(second, "CODESYNCHATPROJECTOPEN"));
      String file = new String(java.nio.file.Files.readAllBytes(second.getLocation().append(".examproject").toFile().toPath()));
      // The file is in java.util.Properties format, which escapes the colon, so the URL appears as
      // http\://a.example/exam.
      assertTrue(file, file.contains("TARGET_ENDPOINT=http\\://a.example/exam"));
      // The current server now uses the endpoint and model name typed into the wizard.
      assertEquals("http://a.example/exam", srv().getEndpoint());
      assertEquals("Model", srv().getModelName());
    } finally {
      // Unregistering in finally keeps the listener from seeing other tests' projects.
      ProjectLifecycleNotifier.unregister(listener);
    }
  }

  @Test
  public void projectPageRefusesInvalidNameEmptyModelAndInvalidUrl() throws Exception {
    WizardDialog dialog = openNewWizard("Project", StructuredSelection.EMPTY);
    try {
      IWizardPage page = dialog.getCurrentPage();
      // Each fill changes one field away from a valid set, so each refusal checks a single rule: a
      // slash in the name, an empty model, then a malformed URL.
      fill(dialog, "bad/name", "Model", "http://x.example");
      assertFalse(page.isPageComplete());
      fill(dialog, "goodName", "", "http://x.example");
      assertFalse(page.isPageComplete());
      fill(dialog, "goodName", "Model", "no url");
      assertFalse(page.isPageComplete());
      // Only the invalid URL case also checks the page's error text.
      assertEquals("The provided Target endpoint URL is invalid.", page.getErrorMessage());
      fill(dialog, "goodName", "Model", "http://x.example");
      assertTrue(page.isPageComplete());
    } finally {
      dialog.close();
    }
  }

  // ---------------------------------------------------------------- delete and import

  @Test
  public void deletedProjectIsImportedBackWithItsConfiguration() throws Exception {
    IProject project = newProject("examB", "http://b.example/exam", null);
    File folder = project.getLocation().toFile();
    // The deletion confirmation is answered Yes before the command runs.
    answer("Confirm deletion", s -> press(s, "Yes"));
    run("delete", project);
    assertFalse(project.exists());
    // The project's folder and its .examproject file stay on disk, which is what the import below
    // reads.
    assertTrue(new File(folder, ".examproject").isFile());

    WizardDialog dialog = openWizard(PlatformUI.getWorkbench().getImportWizardRegistry()
        .findWizard("de.vw.exam.client.application.core.wizard.ExamProjectImportWizard"), StructuredSelection.EMPTY);
    try {
      ((ExamProjectImportWizardPage) dialog.getCurrentPage()).updateProjectsList(folder.getPath());
      spin();
      assertTrue(dialog.getCurrentPage().getWizard().performFinish());
    } finally {
      dialog.close();
    }
    assertTrue(project.exists());
    // An imported project comes back closed; it is opened to read the stored endpoint and then
    // closed again.
    assertFalse(project.isOpen());
    project.open(null);
    assertEquals("http://b.example/exam", project.getPersistentProperty(new QualifiedName("de.vw.exam", "TARGET_ENDPOINT")));
    project.close(null);
  }

  // ---------------------------------------------------------------- open, close, rename

  @Test
  public void projectExplorerOpensClosesAndRenamesProjects() throws Exception {
    IProject one = newProject("examC1", "http://c.example/exam", null);
    IProject two = newProject("examC2", "http://c.example/exam", null);
    // Opening a closed project connects again and raises the configuration question, which is
    // cancelled here.
    boolean[] answered = answerConfig(null);
    run("openProject", one);
    waitFor(() -> answered[0]);
    assertTrue(one.isOpen());
    // Opening one project leaves the other closed.
    assertFalse(two.isOpen());

    run("closeProject", one);
    assertFalse(one.isOpen());

    boolean[] refused = new boolean[1];
    // Typing the name of an existing project must disable OK, which is recorded in refused before
    // a free name is entered.
    answer("Rename examC2", s -> {
      Text text = find(s, Text.class, null);
      text.setText("examC1");
      refused[0] = !find(s, Button.class, "OK").isEnabled();
      text.setText("examC3");
      press(s, "OK");
    });
    run("renameProject", two);
    assertTrue(refused[0]);
    assertFalse(two.exists());
    IProject three = ResourcesPlugin.getWorkspace().getRoot().getProject("examC3");
    assertTrue(three.exists());
    assertFalse(three.isOpen());
    // The renamed project keeps its endpoint property and stays closed.
    assertEquals("http://c.example/exam", ProjectHelperExam.getProjectProperty(three, "TARGET_ENDPOINT"));
  }

  // ---------------------------------------------------------------- model configuration

  @Test
  public void withoutLicenceOnlyTheDefaultConfigurationIsOfferedAndAForcedOneFallsBack() throws Exception {
    // Adds a configuration "Release 1" on this endpoint's server and keeps its UUID for forcing it
    // below.
    String uuid = ExamServerStandIn.forEndpoint("http://d.example/exam").addConfiguration("Release 1", true);
    IProject project = newProject("examD", "http://d.example/exam", "Default");
    // Although "Release 1" exists, only "Default" is offered without a license.
    assertEquals(List.of("Default"), OFFERED);
    // The project property may be written after newProject returns, so it is polled.
    waitFor(() -> DEFAULT_CONFIG.equals(ProjectHelperExam.getProjectProperty(project, "CONFIG_UUID")));
    assertEquals(DEFAULT_CONFIG, srv().getCurrentConfiguration().getUuid());

    run("closeProject", project);
    List<String> errors = Collections.synchronizedList(new ArrayList<>());
    ILogListener log = (status, plugin) -> errors.add(status.getMessage());
    Platform.addLogListener(log);
    try {
      // Forcing the unlicensed configuration before opening must log the license error, show one
      // problem dialog and fall back.
      ModelConfiguration.setUUID(uuid);
      run("openProject", project);
      waitFor(() -> errors.stream().anyMatch(m -> m.contains("(" + uuid + ") is only available with a valid Versioning license")));
    } finally {
      Platform.removeLogListener(log);
    }
    assertEquals(1, closeProblemDialogs());
    // After the fall back, the forced UUID is cleared, the server uses the default configuration
    // again and the project property is removed.
    assertNull(ModelConfiguration.getUUID());
    assertEquals(DEFAULT_CONFIG, srv().getCurrentConfiguration().getUuid());
    assertNull(ProjectHelperExam.getProjectProperty(project, "CONFIG_UUID"));
  }

  // ---------------------------------------------------------------- logout

  @Test
  public void logoutClosesProjectsAndOpeningConnectsAgain() throws Exception {
    IProject project = newProject("examE", "http://e.example/exam", null);
    ExamServer server = srv();
    Command logout = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(CMD + "logout");
    // Logout is enabled only while connected, and its state can change after the project is
    // created, so the test waits for it.
    waitFor(logout::isEnabled);

    answer("Confirm logout", s -> press(s, "Yes"));
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CMD + "logout", null);
    assertFalse(project.isOpen());
    assertFalse(server.isConnected());
    // After logout the repository holds no server at all.
    assertNull(ExamServerRepo.INSTANCE.get());
    waitFor(() -> !logout.isEnabled());

    boolean[] answered = answerConfig(null);
    run("openProject", project);
    waitFor(() -> answered[0]);
    // Opening after logout connects with a new server object, and logout becomes enabled again.
    assertNotSame(server, srv());
    waitFor(logout::isEnabled);
  }

  // ---------------------------------------------------------------- maintenance

  @Test
  public void maintenanceFaultWarnsAndClosesTheProject() throws Exception {
    IProject project = newProject("examF", "http://f.example/exam", null);
    ExamServerStandIn server = ExamServerStandIn.forEndpoint("http://f.example/exam");
    boolean[] warned = new boolean[1];
    answer("Maintenance", s -> {
      warned[0] = true;
      press(s, "OK");
    });
    // In maintenance mode the server answers calls with a fault.
    server.setMaintenance(true);
    try {
      // Any server call will do, as long as it reaches the server and faults.
      srv().model().getConfigurations();
      fail("no fault");
    } catch (ExamException expected) {
      // the fault went to the listeners first
    } finally {
      // Maintenance is switched off in finally so later calls on this endpoint succeed.
      server.setMaintenance(false);
    }
    assertTrue(warned[0]);
    // The fault must have shown the Maintenance warning and closed the open project.
    assertFalse(project.isOpen());
  }

  // ---------------------------------------------------------------- functional rights

  @Test
  public void connectingPublishesTheFunctionalRights() throws Exception {
    RightsSourceProvider rights = (RightsSourceProvider) PlatformUI.getWorkbench()
        .getService(ISourceProviderService.class).getSourceProvider("de.vw.exam.client.application.core.functionalRights");
    // The rights are cleared first, so the check before connecting starts from no rights.
    rights.setCurrentFunctionalRights(Set.of());
    assertFalse(FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER));
    newProject("examG", "http://g.example/exam", null);
    assertTrue(FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER));
    // The spin lets the evaluation service pick up the new variable value before it is read.
    spin();
    Object published = PlatformUI.getWorkbench().getService(IEvaluationService.class).getCurrentState()
        .getVariable("de.vw.exam.client.application.core.functionalRights");
    // The published variable holds right names as strings, not the enum constants.
    assertTrue(((Set<?>) published).contains(FunctionalRight.PROPERTIES_OTHER.getName()));
  }
}
