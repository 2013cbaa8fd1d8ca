package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.rpc.api.Auth;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose subjects to grant rights to: users and groups of the server and the given circles.
 */
public class SelectAnySubjectDialog extends SubjectSelectionDialog {

  private final Collection<String> excludedIds;
  private final List<AdminBrowserTO> circles;

  /**
   * @param contextCircleIds the ids of the circles the rights are for
   * @param excludedIds ids of subjects not to offer (they already have rights)
   * @param circles the circles that may be chosen as subjects
   */
  public SelectAnySubjectDialog(Shell parent, List<String> contextCircleIds, Collection<String> excludedIds,
      List<AdminBrowserTO> circles) {
    super(parent, "Select Users, Groups or Circles", true);
    this.excludedIds = excludedIds;
    this.circles = circles;
  }

  @Override
  protected List<AdminBrowserTO> getChoices() {
    List<AdminBrowserTO> all = new ArrayList<>();
    try {
      Auth auth = ExamServerRepo.INSTANCE.srv().auth();
      all.addAll(auth.getUsers());
      all.addAll(auth.getUserGroups());
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Cannot load the Users and Groups.", e);
    }
    all.addAll(circles);
    all.removeIf(subject -> excludedIds.contains(subject.getId()));
    return all;
  }

  /**
   * @return the subjects chosen
   */
  public List<AdminBrowserTO> getSelectedObjects() {
    return getSelected();
  }
}
