package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose user circles of the server.
 */
public class SelectUserCircleDialog extends SubjectSelectionDialog {

  private final Collection<String> excludedIds;

  /**
   * @param multi whether several circles may be chosen
   * @param excludedIds ids of circles not to offer, may be null
   */
  public SelectUserCircleDialog(Shell parent, boolean multi, Collection<String> excludedIds) {
    super(parent, "Select UserCircles", multi);
    this.excludedIds = excludedIds;
  }

  @Override
  protected List<UserCircleBrowserTO> getChoices() {
    List<UserCircleBrowserTO> circles = new ArrayList<>();
    try {
      for (UserCircleBrowserTO circle : ExamServerRepo.INSTANCE.srv().auth().getUserCircles()) {
        if (excludedIds == null || !excludedIds.contains(circle.getId())) {
          circles.add(circle);
        }
      }
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Cannot load the UserCircles.", e);
    }
    return circles;
  }

  /**
   * @return the circles chosen
   */
  public List<UserCircleBrowserTO> getSelectedCircles() {
    List<UserCircleBrowserTO> circles = new ArrayList<>();
    for (AdminBrowserTO subject : getSelected()) {
      circles.add((UserCircleBrowserTO) subject);
    }
    return circles;
  }
}
