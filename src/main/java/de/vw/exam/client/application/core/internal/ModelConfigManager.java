package de.vw.exam.client.application.core.internal;

import de.vw.exam.client.application.core.links.ExamLinkResolver;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.common.core.vcactivation.VersioningFunctionChecker;
import de.vw.exam.client.common.ui.dialog.configuration.ConfigSelectionDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ModelConfiguration;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.project.ProjectConfigurationHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleAdapter;
import de.vw.exam.shared.ws1.base.ConfigurationTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * A lifecycle adapter to determine the model configuration on opening a EXAM
 * project.
 */
public class ModelConfigManager extends ProjectLifecycleAdapter {
  /**
   * Set while a project is reopened with a newly selected model configuration.
   */
  private static boolean isReopenInProgress = false;

  /**
   * {@inheritDoc}
   */
  @Override
  public void projectClosed(final IProject project) {
    // reset this value on each close
    isReopenInProgress = false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void projectOpened(final IProject project) {
    if (!ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)) {
      return;
    }
    final String rememberConfigStr = ProjectHelperExam.getProjectProperty(
        project, "REMEMBERCONFIG");
    // A UUID set on ModelConfiguration, for example by the link resolver before it opens a
    // project, takes precedence over the project's stored CONFIG_UUID. It is used once and cleared
    // in the else branch below.
    String mdlCfgUuid = ModelConfiguration.getUUID();
    if (mdlCfgUuid == null) {
      mdlCfgUuid = ProjectHelperExam.getProjectProperty(project,
          "CONFIG_UUID");
      final boolean rememberConfig = ProjectHelperExam.convertStringToBool(
          rememberConfigStr, true);
      // The stored configuration is reused without asking only when remembering is enabled, a UUID
      // is stored and the versioning check allows loading it. A reopen started by
      // askUserToSelectModelConfig skips this check because the user has just chosen.
      if ((rememberConfig && mdlCfgUuid != null && !mdlCfgUuid.isEmpty() && VersioningFunctionChecker
          .getInstance().canLoadModelConfig()) || isReopenInProgress) {
        // The flag is consumed here, so the next ordinary open goes through the check again.
        isReopenInProgress = false;
        if (mdlCfgUuid != null && !mdlCfgUuid.isEmpty()) {
          final ConfigurationTO currentModelConfig = setModelConfigToSession(mdlCfgUuid);
          String mdlCfgName = ProjectHelperExam.getProjectProperty(project,
              "CONFIG_NAME");
          // The selection is saved again only when the server's configuration name differs from
          // the stored CONFIG_NAME.
          if (currentModelConfig != null
              && !currentModelConfig.getName().equals(mdlCfgName)) {
            ProjectConfigurationHelper.saveModelConfigSelection(project,
                currentModelConfig);
          }
        }
      } else {
        // Passing false avoids a nested close and reopen while this project is still being opened.
        // The choice is put on the session directly instead.
        final ConfigurationTO selection = ModelConfigManager.askUserToSelectModelConfig(project, false);
        if (selection == null) {
          // clear selection if no selection was made
          ProjectConfigurationHelper.saveModelConfigSelection(project, null);
        }
      }
    } else {
      // The UUID is cleared before use, so a failed change cannot carry over into the next open.
      ModelConfiguration.setUUID(null);
      forceModelConfigChange(project, mdlCfgUuid);
    }

  }

  /**
   * Sets the model configuration with the given UUID on the session.
   *
   * @param mdlCfgUuid the model configuration UUID
   * @return the current model configuration or {@code null} on error
   */
  private static ConfigurationTO setModelConfigToSession(String mdlCfgUuid) {
    // Either failure yields null, and callers then skip saving the selection.
    ConfigurationTO currentModelConfig;
    try {
      ExamServerRepo.INSTANCE.srv().setConfiguration(mdlCfgUuid);
      currentModelConfig = ExamServerRepo.INSTANCE.srv()
          .getCurrentConfiguration();
    } catch (final RemoteException | ExamException e) {
      Log.logger(ModelConfigManager.class).error(
          "Setting the ModelConfiguration failed", e);
      currentModelConfig = null;
    }
    return currentModelConfig;
  }

  /**
   * Asks the user to select a configuration and reopens the given project.
   *
   * @param prj the project to reopen
   * @return the selected configuration
   */
  public static ConfigurationTO askUserToSelectModelConfig(final IProject prj) {
    return askUserToSelectModelConfig(prj, true);
  }

  /**
   * Asks the user to select a configuration and reopens the given project if
   * specified.
   *
   * @param prj the project to reopen
   * @param reopenProject specifies whether to reopen the project or not
   * @return the selected configuration
   */
  public static ConfigurationTO askUserToSelectModelConfig(final IProject prj, boolean reopenProject) {
    final List<ConfigurationTO> singleConfig = new ArrayList<ConfigurationTO>();
    // syncExec blocks until the dialog is closed. The list holds the result because the anonymous
    // class can only capture effectively final locals.
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        final ConfigSelectionDialog dlg = new ConfigSelectionDialog(Display
            .getDefault().getActiveShell());
        dlg.setTitle("Select ModelConfiguration");
        dlg.setMessage("ModelConfiguration:");
        dlg.setInput(prj);
        if (dlg.open() != Window.OK) {
          return;
        }
        final Object[] selection = dlg.getResult();
        // Only a single ConfigurationTO counts as a choice. Cancel, an empty result or several
        // results all make this method return null.
        if (selection == null || selection.length != 1
            || !(selection[0] instanceof ConfigurationTO)) {
          return;
        }
        singleConfig.add((ConfigurationTO) selection[0]);
      }
    });
    if (singleConfig.isEmpty()) {
      return null;
    }
    final ConfigurationTO config = singleConfig.get(0);
    // The selection is saved before either branch, so it persists whether the project is reopened
    // or only the session is switched.
    ProjectConfigurationHelper.saveModelConfigSelection(prj, config);
    if (reopenProject) {
      // ask adapter to close project
      final IProjectAdapter adapter = ExamAdapterManager
          .getAdapter(prj, IProjectAdapter.class);
      // The flag must be set after closeProject, because projectClosed resets it. Setting it
      // earlier would lose it.
      adapter.closeProject(prj, false);
      // set the flag to true because the project will be reopen next
      isReopenInProgress = true;
      // ask the adapter to open the same project with the new model config
      adapter.openProject(prj);
    } else {
      setModelConfigToSession(config.getUuid());
    }
    return config;
  }

  /**
   * Sets the given model configuration on the server and saves it as the
   * selection of the project. If this fails, the model configuration of the
   * project is kept. Without a valid Versioning license the default model
   * configuration is used instead.
   *
   * @param project the project to open
   * @param configUUID the related model configuration UUID
   */
  private static void forceModelConfigChange(final IProject project, String configUUID) {
    ExamServer examServer;
    try {
      examServer = ExamServerRepo.INSTANCE.srv();
    } catch (RemoteException e1) {
      Log.logger(ModelConfigManager.class).error("No connection to server available", e1);
      return;
    }
    // This stays null when neither the requested configuration nor the project's own configuration
    // could be set.
    String finallyUsedConfigUUID = null;
    try {
      examServer.setConfiguration(configUUID);
      ConfigurationTO newModelConfig = examServer.getCurrentConfiguration();
      // Saving the selection runs on the UI thread and blocks until it has finished.
      Display.getDefault().syncExec(
          () -> ProjectConfigurationHelper.saveModelConfigSelection(project,
              newModelConfig));
      finallyUsedConfigUUID = configUUID;
    } catch (RemoteException | ExamException e) {
      String projectConfigUUID = useProjectModelConfig(project, examServer, e);
      finallyUsedConfigUUID = projectConfigUUID;
    }
    // The license check comes after the switch. Without the license the server falls back to the
    // fixed default UUID and the saved selection is cleared.
    if (finallyUsedConfigUUID != null && !VersioningFunctionChecker.getInstance().canLoadModelConfig()) {
      try {
        // Failures here are ignored, and the error below is logged in either case.
        examServer.setConfiguration("defa1174-c02f-1900-0000-000000000000");
        Display.getDefault().syncExec(
            () -> ProjectConfigurationHelper.saveModelConfigSelection(project, null));
      } catch (RemoteException | ExamException e) {
        // ignore
      }
      Log.logger(ExamLinkResolver.class)
          .error("The ModelConfiguration (" + finallyUsedConfigUUID
              + ") is only available with a valid Versioning license.");
    }
  }

  /**
   * This is the fallback after a failed switch. CONFIG_UUID is re-applied only when the server
   * currently holds another configuration. The method returns null if re-applying fails, otherwise
   * the stored UUID, which may itself be null.
   */
  private static String useProjectModelConfig(final IProject project, ExamServer examServer,
      Exception e) {
    String projectConfigUUID = ProjectHelperExam.getProjectProperty(project,
        "CONFIG_UUID");
    ConfigurationTO currentModelConfig = examServer.getCurrentConfiguration();
    if (projectConfigUUID != null && !projectConfigUUID.equals(currentModelConfig.getUuid())) {
      try {
        examServer.setConfiguration(projectConfigUUID);
      } catch (RemoteException | ExamException e2) {
        Log.logger(ModelConfigManager.class).error(
            "Setting the ModelConfiguration failed: " + e2.getMessage(), e2);
        return null;
      }
    }
    Log.logger(ModelConfigManager.class)
        .error(
            "Keeping the ModelConfiguration of the project, because changing the ModelConfiguration failed: "
                + e.getMessage(), e);
    return projectConfigUUID;
  }
}
