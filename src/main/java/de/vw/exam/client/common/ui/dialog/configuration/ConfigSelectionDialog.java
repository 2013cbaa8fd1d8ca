/*
 * Shows the current server's model configurations as a flat, single-selection list and returns the
 * chosen ConfigurationTO. The content provider asks the server on every call of getElements. When
 * the versioning check refuses to load model configurations, it keeps only the default
 * configuration. If the remote call fails, it returns no elements. The label provider shows a
 * configuration by its name, and the validator allows finishing only with one configuration
 * selected.
 */
package de.vw.exam.client.common.ui.dialog.configuration;

import de.vw.exam.client.common.core.vcactivation.VersioningFunctionChecker;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ConfigurationTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Lets the user pick one of the model configurations of the current EXAM server (the input is the project; the
 * result is a {@link ConfigurationTO}). Without the Versioning licence only the default configuration is offered.
 */
public class ConfigSelectionDialog extends ElementTreeSelectionDialog {

  private static final String PLUGIN_ID = "de.vw.exam.client.application.core";
  private static final String DEFAULT_CONFIG_UUID = "defa1174-c02f-1900-0000-000000000000";

  public ConfigSelectionDialog(Shell parent) {
    super(parent, new LabelProvider() {
      @Override
      public String getText(Object element) {
        return element instanceof ConfigurationTO ? ((ConfigurationTO) element).getName() : super.getText(element);
      }
    }, new ConfigContentProvider());
    setAllowMultiple(false);
    // Exactly one selected ConfigurationTO gives OK with an empty message; an empty selection or
    // any other element gives the error.
    setValidator(selection -> selection.length == 1 && selection[0] instanceof ConfigurationTO
        ? new Status(IStatus.OK, PLUGIN_ID, "") : new Status(IStatus.ERROR, PLUGIN_ID, "Select a model configuration."));
  }

  /** The server's configurations as the children of the input. */
  private static final class ConfigContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
      try {
        List<ConfigurationTO> configs = ExamServerRepo.INSTANCE.srv().model().getConfigurations();
        if (!VersioningFunctionChecker.getInstance().canLoadModelConfig()) {
          // The list returned by the server is changed in place; if it lacks the default uuid, the
          // tree stays empty.
          configs.removeIf(config -> !DEFAULT_CONFIG_UUID.equals(config.getUuid()));
        }
        return configs.toArray();
      } catch (RemoteException | ExamException e) {
        Log.logger(ConfigSelectionDialog.class).error("Cannot load the model configurations", e);
        // The failure is only logged; the dialog then shows an empty tree, and the validator keeps
        // it from finishing.
        return new Object[0];
      }
    }

    /**
     * Configurations have no children, so the tree is a single level.
     */
    @Override
    public Object[] getChildren(Object parent) {
      return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return false;
    }
  }
}
