package de.vw.exam.client.application.core.links;

import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.resources.IProject;

/**
 * A factory class that holds methods for creating cross-model links in EXAM.
 * <p>
 * The syntax for links is
 * <pre>
 * exam://&lt;tgtEndpoint&gt;?&lt;modelName&gt;[&amp;&lt;configUUID&gt;]&amp;&lt;elementKind&gt;&amp;&lt;elementId&gt;
 * </pre>
 * </p>
 * <p>
 * The optional part <code>&amp;&lt;configUUID&gt;</code> could be left out, and then the
 * model configuration of the target project will be used.
 * </p>
 */
public class ExamLinkFactory {
  /**
   * Protocol name for exam links.
   */
  public static final String EXAM_PROTOCOL = "exam";

  /**
   * Message that will be returned if a link could not be constructed.
   */
  public static final String LINK_NOT_AVAILABLE = "Link not available";

  /*
   * Prevent instantiation
   */
  private ExamLinkFactory() {
    // empty
  }


  /**
   * Creates a link for the given model element. The model configuration of the default project
   * will be taken.
   *
   * @param element the model element
   * @return a corresponding link
   */
  public static String createLink(ModelElementTO element) {
    // Returns an empty string, not LINK_NOT_AVAILABLE, when no default project is open.
    IProject project = ProjectHelperExam.getDefaultEXAMProject();
    if (project != null && ProjectHelper.isOpen(project)) {
      // CONFIG_UUID may be null, and then the optional configuration segment is left out.
      String currentModelConfigUUID = ProjectHelperExam.getProjectProperty(project, "CONFIG_UUID");
      return createLink(element, currentModelConfigUUID);
    }
    return "";
  }

  /**
   * Creates a link for the given model element and model configuration.
   *
   * @param element the model element
   * @param versionConfigUUID the UUID of a model configuration
   * @return a corresponding link
   */
  public static String createLink(ModelElementTO element, String versionConfigUUID) {
    IProject project = ProjectHelperExam.getDefaultEXAMProject();
    if (project != null && ProjectHelper.isOpen(project)) {
      StringBuilder link = new StringBuilder();
      link.append(EXAM_PROTOCOL);
      link.append("://");
      String url = ProjectHelperExam.getProjectProperty(project, "TARGET_ENDPOINT");
      link.append(removeProtocol(url));
      String modelname = ProjectHelperExam.getProjectProperty(project, "MODELNAME");
      link.append('?');
      link.append(modelname);
      // Without a UUID the query has 3 segments instead of 4. The resolver tells the two forms
      // apart only by this count.
      if(versionConfigUUID != null)
      {
        link.append('&');
        link.append(versionConfigUUID);
      }
      link.append('&');
      link.append(element.getType().name());
      link.append('&');
      link.append(element.getId());
      
      String linkString = link.toString();
      
      try {
        // The URI is parsed only for validation. A link it rejects, for example one with a space
        // in the model name, yields LINK_NOT_AVAILABLE.
        new URI(linkString);
      } catch (URISyntaxException e) {
        return LINK_NOT_AVAILABLE;
      }
      
      return linkString;
    }
    return "";
  }

  /**
   * Removes <code>http://</code> or <code>https://</code> protocols from given strings.
   *
   * @param url string which begins with <code>http(s)://</code>
   * @return the given string without protocol.
   */
  private static String removeProtocol(String url) {
    String result = url;
    if (result.startsWith("http://") || result.startsWith("https://")) {
      result = result.substring(result.indexOf("://") + 3);
    }
    return result;
  }

}
