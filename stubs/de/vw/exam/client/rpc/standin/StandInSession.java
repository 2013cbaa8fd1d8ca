// Stand-in for the EXAM server: one signed-in session on an ExamServerStandIn, implementing the rpc.api services
// (modeler, model, properties, auth, generator) over the in-memory store.
package de.vw.exam.client.rpc.standin;

import de.vw.exam.client.rpc.api.Auth;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.Generator;
import de.vw.exam.client.rpc.api.Model;
import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ServerErrorNotifier;
import de.vw.exam.client.rpc.standin.Element.Assignment;
import de.vw.exam.client.rpc.standin.ExamServerStandIn.Config;
import de.vw.exam.client.rpc.standin.ExamServerStandIn.ModelStore;
import de.vw.exam.client.rpc.standin.ExamServerStandIn.Subject;
import de.vw.exam.shared.common.constants.ExceptionIds;
import de.vw.exam.shared.ws1.Ws1Model;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.ArtificialOperationTO;
import de.vw.exam.shared.ws1.base.AttachedFileTO;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.base.OperationImplementationTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.PlaceholderTO;
import de.vw.exam.shared.ws1.base.TagDefinitionTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RebuildAllState;
import de.vw.exam.shared.ws1.basetypes.Role;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.StereotypeBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;
import de.vw.exam.shared.ws1.create.CreateAttachmentTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.create.CreatePackageTO;
import de.vw.exam.shared.ws1.create.CreatePlaceholderTO;
import de.vw.exam.shared.ws1.create.CreateShortnameTO;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.create.CreateTagDefinitionTO;
import de.vw.exam.shared.ws1.generator.GCGeneratorStatusCTO;
import de.vw.exam.shared.ws1.generator.GCScopedGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.GCSubGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.devel.GeneratorStatusScope;
import de.vw.exam.shared.ws1.model.XmModelTO;
import de.vw.exam.shared.ws1.properties.AttachmentDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.DescriptionPropertiesTO;
import de.vw.exam.shared.ws1.properties.GeneralPropertiesTO;
import de.vw.exam.shared.ws1.properties.PackageDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereoTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;
import de.vw.exam.shared.ws1.properties.StereotypeDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereotypeTagDefinitionTO;
import de.vw.exam.shared.ws1.properties.TagDefBooleanDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefEnumDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefReferencesDetailsTO;
import de.vw.exam.shared.ws1.properties.TagDefRichTextDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.properties.TagDefinitionDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagValueTO;
import de.vw.exam.shared.ws1.types.Fault;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A session of one user on one model of an {@link ExamServerStandIn}. It is its own modeler, model, properties,
 * auth and generator service. Every call works on the server's store under the server's lock and returns fresh TOs;
 * a refused call reports a {@link Fault} to the {@link ServerErrorNotifier} (outside the lock) and throws an
 * {@link ExamException} carrying it.
 */
public final class StandInSession implements ExamServer, Modeler, Model, Properties, Auth, Generator {

  /** Fault ids of refused calls (besides ExceptionIds.MAINTENANCEONGOING). */
  static final String NOT_FOUND = "OBJECTNOTFOUND";
  static final String NOT_WRITABLE = "OBJECTNOTWRITABLE";
  static final String INVALID = "INVALIDREQUEST";

  private final ExamServerStandIn server;
  private final ModelStore store;
  private final Subject user;
  private volatile boolean connected = true;
  private String configUuid = ExamServerStandIn.DEFAULT_CONFIG_UUID;

  StandInSession(ExamServerStandIn server, ModelStore store, Subject user) {
    this.server = server;
    this.store = store;
    this.user = user;
  }

  // ---------------------------------------------------------------- call frame

  /** A refused call: fault id and message. */
  private static final class Refusal extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final String faultId;

    Refusal(String faultId, String message) {
      super(message);
      this.faultId = faultId;
    }
  }

  /** The body of a call. */
  private interface Op<T> {
    T run();
  }

  private <T> T call(Op<T> op) throws RemoteException, ExamException {
    if (!connected) {
      throw new RemoteException("The session on " + server.endpoint + " has ended.");
    }
    Refusal refusal;
    if (server.isMaintenance()) {
      refusal = new Refusal(ExceptionIds.MAINTENANCEONGOING, "The EXAM server is in maintenance.");
    } else {
      try {
        synchronized (server) {
          return op.run();
        }
      } catch (Refusal r) {
        refusal = r;
      }
    }
    Fault fault = TypesMeta.FACTORY.createFault();
    fault.setFaultID(refusal.faultId);
    fault.setMessage(refusal.getMessage());
    ServerErrorNotifier.notifyServerThrows(fault);
    throw new ExamException(refusal.getMessage(), fault);
  }

  private Element element(String id) {
    Element e = id == null ? null : store.index.get(id);
    if (e == null) {
      throw new Refusal(NOT_FOUND, "There is no element with the id " + id + ".");
    }
    return e;
  }

  private Element writable(String id) {
    Element e = element(id);
    if (!isWritable(e)) {
      throw new Refusal(NOT_WRITABLE, "The element " + e.displayName() + " cannot be changed"
          + (e.lockedBy != null ? ": it is locked by " + e.lockedBy + "." : "."));
    }
    return e;
  }

  private boolean isWritable(Element e) {
    return !e.system && (e.lockedBy == null || e.lockedBy.equals(user.userId));
  }

  private Element stereotype(String id) {
    Element s = element(id);
    if (s.kind != ElementKind.STEREOTYPE) {
      throw new Refusal(INVALID, id + " is not a stereotype.");
    }
    return s;
  }

  /** Records a change of the element for the change log and its last-write data. */
  private void changed(Element e) {
    e.lastWriteBy = user.userId;
    e.lastWriteDate = new Date();
    server.changes.add(new String[] {store.name, configUuid, user.userId});
  }

  // ---------------------------------------------------------------- ExamServer

  @Override
  public boolean isConnected() {
    return connected;
  }

  @Override
  public void logout() {
    connected = false;
  }

  @Override
  public Modeler modeler() {
    return this;
  }

  @Override
  public Model model() {
    return this;
  }

  @Override
  public Properties properties() {
    return this;
  }

  @Override
  public Auth auth() {
    return this;
  }

  @Override
  public Generator generator() {
    return this;
  }

  @Override
  public void setConfiguration(String uuid) throws RemoteException, ExamException {
    call(() -> {
      if (!server.configs.containsKey(uuid)) {
        throw new Refusal(NOT_FOUND, "There is no model configuration " + uuid + ".");
      }
      configUuid = uuid;
      return null;
    });
  }

  @Override
  public ConfigurationTO getCurrentConfiguration() {
    synchronized (server) {
      return connected ? configTO(server.configs.get(configUuid)) : null;
    }
  }

  @Override
  public XmModelTO getCurrentModel() {
    if (!connected) {
      return null;
    }
    XmModelTO m = Ws1Model.create(XmModelTO.class);
    m.setId(store.root.id);
    m.setModelName(store.name);
    return m;
  }

  @Override
  public UserBrowserTO getCurrentUser() {
    return connected ? (UserBrowserTO) subjectTO(user) : null;
  }

  @Override
  public String getEndpoint() {
    return server.endpoint;
  }

  @Override
  public String getModelName() {
    return store.name;
  }

  // ---------------------------------------------------------------- Modeler

  @Override
  public BrowserElementTO getRootElement() throws RemoteException, ExamException {
    return call(() -> browserTO(store.root));
  }

  @Override
  public ModelElementTO findById(String id) throws RemoteException, ExamException {
    return call(() -> {
      Element e = id == null ? null : store.index.get(id);
      return e == null ? null : browserTO(e);
    });
  }

  @Override
  public List<BrowserElementTO> getChildren(String parentId) throws RemoteException, ExamException {
    return call(() -> {
      List<BrowserElementTO> result = new ArrayList<>();
      for (Element c : element(parentId).children) {
        result.add(browserTO(c));
      }
      return result;
    });
  }

  @Override
  public BrowserElementTO getParent(ModelElementTO element) throws RemoteException, ExamException {
    return call(() -> {
      Element p = element(element.getId()).parent;
      return p == null ? null : browserTO(p);
    });
  }

  @Override
  public BrowserElementTO createElement(CreateElementTO to) throws RemoteException, ExamException {
    return call(() -> browserTO(create(to, kindOf(to))));
  }

  @Override
  public BrowserElementTO createModelDomain(CreateModelDomainTO to) throws RemoteException, ExamException {
    return call(() -> {
      ElementKind type = to.getType();
      if (type != ElementKind.TEST_LOGIC && type != ElementKind.LIBRARY) {
        throw new Refusal(INVALID, "A model domain is of type TEST_LOGIC or LIBRARY, not " + type + ".");
      }
      if (to.getUserCircles().isEmpty()) {
        throw new Refusal(INVALID, "A model domain needs at least one user circle.");
      }
      for (String c : to.getUserCircles()) {
        Subject s = server.subjects.get(c);
        if (s == null || s.kind != ElementKind.USER_CIRCLE) {
          throw new Refusal(NOT_FOUND, "There is no user circle " + c + ".");
        }
      }
      List<String> used = new ArrayList<>(to.getUsedModelDomains());
      String from = to.getCopyRelationsFrom();
      if (from != null && !from.isEmpty()) {
        Element source = element(from);
        if (source.kind != type) {
          throw new Refusal(INVALID, "Relations can only be copied from a model domain of the same type.");
        }
        used.addAll(source.usedModelDomains);
      }
      for (String u : used) {
        Element d = element(u);
        if (d.kind != ElementKind.LIBRARY && !(type == ElementKind.TEST_LOGIC && d.kind == ElementKind.TEST_LOGIC)) {
          throw new Refusal(INVALID, "A " + type + " model domain cannot use the " + d.kind + " " + d.displayName() + ".");
        }
      }
      Element e = create(to, type);
      e.userCircles.addAll(to.getUserCircles());
      for (String u : used) {
        if (!e.usedModelDomains.contains(u)) {
          e.usedModelDomains.add(u);
        }
      }
      for (AUUserRightTO r : to.getAssignedRights()) {
        if (r.getSubject() == null) {
          continue;
        }
        Element.Right right = new Element.Right();
        right.subjectId = r.getSubject().getId();
        right.view = r.isView();
        right.read = r.isRead();
        right.write = r.isWrite();
        right.manage = r.isManage();
        e.rights.add(right);
      }
      return browserTO(e);
    });
  }

  /** The element kind a create TO stands for. */
  private static ElementKind kindOf(CreateElementTO to) {
    if (to.getType() != null) {
      return to.getType();
    }
    if (to instanceof CreatePackageTO) {
      return ElementKind.PACKAGE;
    } else if (to instanceof CreatePlaceholderTO) {
      return ElementKind.PLACEHOLDER;
    } else if (to instanceof CreateShortnameTO) {
      return ElementKind.SHORT_NAME;
    } else if (to instanceof CreateAttachmentTO) {
      return ElementKind.ATTACHMENT;
    } else if (to instanceof CreateStereotypeTO) {
      return ElementKind.STEREOTYPE;
    } else if (to instanceof CreateTagDefinitionTO) {
      return ElementKind.TAG_DEFINITION;
    } else if (to instanceof CreateModelDomainTO) {
      return ElementKind.TEST_LOGIC;
    }
    throw new Refusal(INVALID, "The kind of the element to create is not given.");
  }

  private Element create(CreateElementTO to, ElementKind kind) {
    String parentId = to.getParentId();
    Element parent = parentId == null || parentId.isEmpty() ? store.root : element(parentId);
    if (!parent.isContainer()) {
      throw new Refusal(INVALID, parent.displayName() + " cannot contain elements.");
    }
    if (parent.lockedBy != null && !parent.lockedBy.equals(user.userId)) {
      throw new Refusal(NOT_WRITABLE, parent.displayName() + " is locked by " + parent.lockedBy + ".");
    }
    if (to.getName() == null || to.getName().getDisplayText().isBlank()) {
      throw new Refusal(INVALID, "The name must not be empty.");
    }
    Element e = new Element(server.newId(kind), kind, NameUtil.copy(to.getName()));
    e.uuid = UUID.randomUUID().toString();
    e.description = nonNull(to.getDescription());
    for (String s : to.getStereotypeIds()) {
      stereotype(s);
      e.assignments.add(new Assignment(s));
    }
    if (to instanceof CreateAttachmentTO) {
      e.fileType = nonNull(((CreateAttachmentTO) to).getFileType());
    } else if (to instanceof CreateStereotypeTO) {
      CreateStereotypeTO st = (CreateStereotypeTO) to;
      StereotypeViewDataTO v = TypesMeta.FACTORY.createStereotypeViewDataTO();
      v.setBgColor(st.getBgColor());
      v.setFgColor(st.getFgColor());
      v.setFontName(st.getFontName());
      v.setFontSize(st.getFontSize());
      v.setFontStyle(st.getFontStyle());
      v.setIconData(st.getIconData());
      e.viewData = v;
      e.applicableTo.addAll(st.getApplicableTo());
    } else if (to instanceof CreateTagDefinitionTO) {
      CreateTagDefinitionTO td = (CreateTagDefinitionTO) to;
      e.stereotypeId = stereotype(td.getStereotypeId()).id;
      e.tagDefType = td.getTagDefType() == null ? TagDefType.STRING : td.getTagDefType();
      e.enumLiterals.addAll(td.getEnumLiterals());
      e.allowedReferences.addAll(td.getAllowedReferences());
      e.defaultValue = e.tagDefType == TagDefType.ENUM && !e.enumLiterals.isEmpty() ? e.enumLiterals.get(0)
          : nonNull(td.getDefaultValue());
    }
    attach(e, parent);
    changed(e);
    return e;
  }

  private void attach(Element e, Element parent) {
    e.parent = parent;
    parent.children.add(e);
    store.index.put(e.id, e);
  }

  @Override
  public BrowserElementTO rename(String id, NameTO newName) throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(id);
      if (newName == null || newName.getDisplayText().isBlank()) {
        throw new Refusal(INVALID, "The name must not be empty.");
      }
      e.name = NameUtil.copy(newName);
      changed(e);
      return browserTO(e);
    });
  }

  @Override
  public List<BrowserElementTO> copy(Collection<? extends ModelElementTO> elements, ModelElementTO destination)
      throws RemoteException, ExamException {
    return call(() -> {
      Element dest = target(destination);
      List<Element> sources = sources(elements);
      for (Element s : sources) {
        if (dest.isInside(s)) {
          throw new Refusal(INVALID, s.displayName() + " cannot be copied into itself.");
        }
      }
      Map<String, String> newIds = new HashMap<>();
      List<Element> copies = new ArrayList<>();
      for (Element s : sources) {
        copies.add(copyTree(s, dest, newIds));
      }
      for (Element c : copies) {
        remap(c, newIds);
      }
      List<BrowserElementTO> result = new ArrayList<>();
      for (Element c : copies) {
        changed(c);
        result.add(browserTO(c));
      }
      return result;
    });
  }

  @Override
  public List<BrowserElementTO> move(Collection<? extends ModelElementTO> elements, ModelElementTO destination,
      boolean keepIds) throws RemoteException, ExamException {
    return call(() -> {
      Element dest = target(destination);
      List<Element> sources = sources(elements);
      for (Element s : sources) {
        if (!isWritable(s)) {
          throw new Refusal(NOT_WRITABLE, s.displayName() + " cannot be moved.");
        }
        if (dest.isInside(s)) {
          throw new Refusal(INVALID, s.displayName() + " cannot be moved into itself.");
        }
      }
      Map<String, String> newIds = new HashMap<>();
      for (Element s : sources) {
        s.parent.children.remove(s);
        s.parent = dest;
        dest.children.add(s);
        if (!keepIds) {
          renumber(s, newIds);
        }
      }
      if (!newIds.isEmpty()) {
        for (Element e : new ArrayList<>(store.index.values())) {
          remap(e, newIds);
        }
      }
      List<BrowserElementTO> result = new ArrayList<>();
      for (Element s : sources) {
        changed(s);
        result.add(browserTO(s));
      }
      return result;
    });
  }

  @Override
  public void delete(Collection<? extends ModelElementTO> elements) throws RemoteException, ExamException {
    call(() -> {
      List<Element> sources = sources(elements);
      for (Element s : sources) {
        if (!isWritable(s)) {
          throw new Refusal(NOT_WRITABLE, s.displayName() + " cannot be deleted.");
        }
      }
      for (Element s : sources) {
        if (s.parent != null && store.index.containsKey(s.id)) {
          s.parent.children.remove(s);
          changed(s.parent);
          unindex(s);
        }
      }
      // references to deleted elements go with them
      for (Element e : store.index.values()) {
        e.assignments.removeIf(a -> !store.index.containsKey(a.stereotypeId));
        for (Assignment a : e.assignments) {
          a.values.keySet().removeIf(k -> !store.index.containsKey(k));
        }
        if (e.iconStereotypeId != null && !store.index.containsKey(e.iconStereotypeId)) {
          e.iconStereotypeId = null;
        }
        e.usedModelDomains.removeIf(k -> !store.index.containsKey(k));
      }
      return null;
    });
  }

  private Element target(ModelElementTO destination) {
    Element dest = destination == null ? store.root : element(destination.getId());
    if (!dest.isContainer()) {
      throw new Refusal(INVALID, dest.displayName() + " cannot contain elements.");
    }
    return dest;
  }

  private List<Element> sources(Collection<? extends ModelElementTO> elements) {
    List<Element> result = new ArrayList<>();
    for (ModelElementTO to : elements) {
      Element e = element(to.getId());
      if (e.parent == null) {
        throw new Refusal(INVALID, "The model root cannot be copied, moved or deleted.");
      }
      result.add(e);
    }
    return result;
  }

  private Element copyTree(Element s, Element parent, Map<String, String> newIds) {
    Element c = new Element(server.newId(s.kind), s.kind, NameUtil.copy(s.name));
    newIds.put(s.id, c.id);
    c.uuid = UUID.randomUUID().toString();
    c.confidentiality = s.confidentiality;
    c.deprecated = s.deprecated;
    c.replacementText = s.replacementText;
    c.description = s.description;
    c.beschreibung = s.beschreibung;
    c.history = s.history;
    for (Assignment a : s.assignments) {
      Assignment b = new Assignment(a.stereotypeId);
      b.writable = a.writable;
      b.values.putAll(a.values);
      c.assignments.add(b);
    }
    c.iconStereotypeId = s.iconStereotypeId;
    c.syncId = s.syncId;
    c.fileType = s.fileType;
    c.content = s.content;
    c.viewData = s.viewData == null ? null : EcoreUtil.copy(s.viewData);
    c.applicableTo.addAll(s.applicableTo);
    c.stereotypeId = s.stereotypeId;
    c.tagDefType = s.tagDefType;
    c.defaultValue = s.defaultValue;
    c.enumLiterals.addAll(s.enumLiterals);
    c.allowedReferences.addAll(s.allowedReferences);
    c.rights.addAll(s.rights);
    c.userCircles.addAll(s.userCircles);
    c.usedModelDomains.addAll(s.usedModelDomains);
    attach(c, parent);
    for (Element child : s.children) {
      copyTree(child, c, newIds);
    }
    return c;
  }

  /** Gives the subtree new ids, noting old to new. */
  private void renumber(Element e, Map<String, String> newIds) {
    store.index.remove(e.id);
    String id = server.newId(e.kind);
    newIds.put(e.id, id);
    e.id = id;
    store.index.put(id, e);
    for (Element c : e.children) {
      renumber(c, newIds);
    }
  }

  /** Points the references held in the subtree to the new ids. */
  private void remap(Element e, Map<String, String> newIds) {
    for (Assignment a : e.assignments) {
      a.stereotypeId = newIds.getOrDefault(a.stereotypeId, a.stereotypeId);
      Map<String, String> values = new HashMap<>(a.values);
      a.values.clear();
      values.forEach((k, v) -> a.values.put(newIds.getOrDefault(k, k), v));
    }
    if (e.iconStereotypeId != null) {
      e.iconStereotypeId = newIds.getOrDefault(e.iconStereotypeId, e.iconStereotypeId);
    }
    if (e.stereotypeId != null) {
      e.stereotypeId = newIds.getOrDefault(e.stereotypeId, e.stereotypeId);
    }
    e.usedModelDomains.replaceAll(k -> newIds.getOrDefault(k, k));
    for (Element c : e.children) {
      remap(c, newIds);
    }
  }

  private void unindex(Element e) {
    store.index.remove(e.id);
    for (Element c : e.children) {
      unindex(c);
    }
  }

  @Override
  public void uploadAttachment(String elementId, String localFilePath) throws RemoteException, ExamException {
    call(() -> {
      Element e = attachment(writable(elementId));
      try {
        e.content = Files.readAllBytes(Paths.get(localFilePath));
      } catch (IOException | RuntimeException ex) {
        throw new Refusal(INVALID, "The file " + localFilePath + " cannot be read: " + ex.getMessage());
      }
      changed(e);
      return null;
    });
  }

  @Override
  public void downloadAttachment(String elementId, String localFilePath) throws RemoteException, ExamException {
    call(() -> {
      Element e = attachment(element(elementId));
      try {
        Files.write(Paths.get(localFilePath), e.content);
      } catch (IOException | RuntimeException ex) {
        throw new Refusal(INVALID, "The file " + localFilePath + " cannot be written: " + ex.getMessage());
      }
      return null;
    });
  }

  private static Element attachment(Element e) {
    if (e.kind != ElementKind.ATTACHMENT) {
      throw new Refusal(INVALID, e.displayName() + " is not an attachment.");
    }
    return e;
  }

  @Override
  public LockedObjectTO lock(String id) throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(id);
      e.lockedBy = user.userId;
      return lockTO(e);
    });
  }

  @Override
  public void unlock(String id) throws RemoteException, ExamException {
    call(() -> {
      Element e = element(id);
      if (user.userId.equals(e.lockedBy)) {
        e.lockedBy = null;
      }
      return null;
    });
  }

  // ---------------------------------------------------------------- Model

  @Override
  public Collection<StereotypeBrowserTO> getStereotypesApplicableFor(ElementKind kind)
      throws RemoteException, ExamException {
    return call(() -> {
      List<StereotypeBrowserTO> result = new ArrayList<>();
      for (Element e : store.index.values()) {
        if (e.kind == ElementKind.STEREOTYPE && applicable(e, kind)) {
          result.add((StereotypeBrowserTO) browserTO(e));
        }
      }
      return result;
    });
  }

  /** Whether the stereotype may be assigned to elements of the kind; model domains count as packages. */
  private static boolean applicable(Element stereotype, ElementKind kind) {
    return stereotype.applicableTo.contains(kind) || (kind == ElementKind.TEST_LOGIC || kind == ElementKind.LIBRARY)
        && stereotype.applicableTo.contains(ElementKind.PACKAGE);
  }

  @Override
  public List<ConfigurationTO> getConfigurations() throws RemoteException, ExamException {
    return call(() -> {
      List<ConfigurationTO> result = new ArrayList<>();
      for (Config c : server.configs.values()) {
        result.add(configTO(c));
      }
      return result;
    });
  }

  @Override
  public StereotypeViewDataTO getStereotypeViewData(String stereotypeId) throws RemoteException, ExamException {
    return call(() -> {
      Element e = store.index.get(stereotypeId);
      return e == null || e.kind != ElementKind.STEREOTYPE ? null : viewDataTO(e);
    });
  }

  // ---------------------------------------------------------------- Properties

  @Override
  public GeneralPropertiesTO loadGeneral(ModelElementTO element) throws RemoteException, ExamException {
    return call(() -> generalTO(element(element.getId())));
  }

  @Override
  public GeneralPropertiesTO saveGeneral(GeneralPropertiesTO props) throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(props.getId());
      e.confidentiality = props.getConfidentiality();
      e.deprecated = props.isDeprecated();
      e.replacementText = e.deprecated ? nonNull(props.getReplacementText()) : "";
      changed(e);
      return generalTO(e);
    });
  }

  @Override
  public DescriptionPropertiesTO loadDescription(ModelElementTO element) throws RemoteException, ExamException {
    return call(() -> descriptionTO(element(element.getId())));
  }

  @Override
  public DescriptionPropertiesTO saveDescription(DescriptionPropertiesTO props) throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(props.getId());
      e.description = nonNull(props.getDescription());
      e.beschreibung = nonNull(props.getBeschreibung());
      e.history = nonNull(props.getHistory());
      changed(e);
      return descriptionTO(e);
    });
  }

  @Override
  public RefContextTO loadAssignedStereotypes(ModelElementTO element) throws RemoteException, ExamException {
    return call(() -> {
      Element e = element(element.getId());
      StereotypeAssignmentsCTO cto = Ws1Model.create(StereotypeAssignmentsCTO.class);
      cto.setId(e.id);
      cto.setType(e.kind);
      cto.setIconStereotypeId(e.iconStereotypeId);
      cto.setWritable(isWritable(e));
      for (Assignment a : e.assignments) {
        StereotypeAssignmentTO at = Ws1Model.create(StereotypeAssignmentTO.class);
        StereoTO st = stereoTO(store.index.get(a.stereotypeId));
        at.setStereotype(st);
        at.setWritable(a.writable && cto.isWritable());
        for (Map.Entry<String, String> v : a.values.entrySet()) {
          for (TagDefTO td : st.getTagDefinitions()) {
            if (td.getId().equals(v.getKey())) {
              TagValueTO tv = Ws1Model.create(TagValueTO.class);
              tv.setTagDef(td);
              tv.setValue(v.getValue());
              tv.setWritable(at.isWritable());
              at.getValues().add(tv);
            }
          }
        }
        cto.getAssignedStereotypes().add(at);
      }
      RefContextTO ctx = Ws1Model.create(RefContextTO.class);
      ctx.setContextResident(cto);
      return ctx;
    });
  }

  @Override
  public LockedObjectTO saveAssignedStereotypes(StereotypeAssignmentsCTO cto, List<EObject> containedElementsPool)
      throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(cto.getId());
      List<Assignment> assignments = new ArrayList<>();
      for (StereotypeAssignmentTO at : cto.getAssignedStereotypes()) {
        Element s = stereotype(at.getStereotype().getId());
        if (!applicable(s, e.kind)) {
          throw new Refusal(INVALID, "The stereotype " + s.displayName() + " cannot be assigned to a " + e.kind + ".");
        }
        Assignment a = new Assignment(s.id);
        for (Assignment old : e.assignments) {
          if (old.stereotypeId.equals(s.id)) {
            a.writable = old.writable;
          }
        }
        for (TagValueTO tv : at.getValues()) {
          if (tv.getTagDef() != null) {
            a.values.put(tv.getTagDef().getId(), tv.getValue());
          }
        }
        assignments.add(a);
      }
      String icon = cto.getIconStereotypeId() == null || cto.getIconStereotypeId().isEmpty() ? null
          : cto.getIconStereotypeId();
      if (icon != null && assignments.stream().noneMatch(a -> a.stereotypeId.equals(icon))) {
        throw new Refusal(INVALID, "The icon stereotype must be one of the assigned stereotypes.");
      }
      e.assignments.clear();
      e.assignments.addAll(assignments);
      e.iconStereotypeId = icon;
      changed(e);
      return lockTO(e);
    });
  }

  @Override
  public EObject loadDetails(ModelElementTO element) throws RemoteException, ExamException {
    return call(() -> detailsTO(element(element.getId())));
  }

  @Override
  public EObject saveDetails(EObject details) throws RemoteException, ExamException {
    return call(() -> {
      Element e = writable(((ObjectTO) details).getId());
      if (details instanceof StereotypeDetailsPropertiesTO && e.kind == ElementKind.STEREOTYPE) {
        StereotypeDetailsPropertiesTO d = (StereotypeDetailsPropertiesTO) details;
        e.viewData = d.getViewData() == null ? null : EcoreUtil.copy(d.getViewData());
        e.applicableTo.clear();
        e.applicableTo.addAll(d.getApplicableTo());
      } else if (details instanceof TagDefinitionDetailsPropertiesTO && e.kind == ElementKind.TAG_DEFINITION) {
        if (details instanceof TagDefBooleanDetailsPropertiesTO) {
          e.defaultValue = String.valueOf(((TagDefBooleanDetailsPropertiesTO) details).isDefaultValue());
        } else if (details instanceof TagDefEnumDetailsPropertiesTO) {
          e.enumLiterals.clear();
          e.enumLiterals.addAll(((TagDefEnumDetailsPropertiesTO) details).getEnumLiterals());
          e.defaultValue = e.enumLiterals.isEmpty() ? "" : e.enumLiterals.get(0);
        } else if (details instanceof TagDefReferencesDetailsTO) {
          e.allowedReferences.clear();
          e.allowedReferences.addAll(((TagDefReferencesDetailsTO) details).getAllowedReferences());
        } else if (details instanceof TagDefRichTextDetailsPropertiesTO) {
          e.defaultValue = nonNull(((TagDefRichTextDetailsPropertiesTO) details).getDefaultValue());
        }
      } else if (details instanceof AttachmentDetailsPropertiesTO && e.kind == ElementKind.ATTACHMENT) {
        e.fileType = nonNull(((AttachmentDetailsPropertiesTO) details).getFileType());
      } else if (details instanceof PackageDetailsPropertiesTO && e.isContainer()) {
        e.syncId = nonNull(((PackageDetailsPropertiesTO) details).getSyncId());
      } else {
        throw new Refusal(INVALID, details.eClass().getName() + " does not fit the " + e.kind + " " + e.displayName());
      }
      changed(e);
      return detailsTO(e);
    });
  }

  // ---------------------------------------------------------------- Auth

  @Override
  public AUUserRolesPropertiesTO loadRoleProperties(String userId) throws RemoteException, ExamException {
    return call(() -> {
      Subject s = server.subjects.get(userId);
      if (s == null || s.kind != ElementKind.USER) {
        throw new Refusal(NOT_FOUND, "There is no user " + userId + ".");
      }
      AUUserRolesPropertiesTO to = Ws1Model.create(AUUserRolesPropertiesTO.class);
      to.setUserId(s.userId);
      for (Role r : Role.values()) {
        AURoleTO role = Ws1Model.create(AURoleTO.class);
        role.setRole(r);
        role.setAssigned(s.roles.contains(r));
        to.getRoles().add(role);
      }
      return to;
    });
  }

  @Override
  public Set<FunctionalRight> getFunctionalRights() throws RemoteException, ExamException {
    return call(() -> user.roles.isEmpty() ? EnumSet.noneOf(FunctionalRight.class)
        : EnumSet.allOf(FunctionalRight.class));
  }

  @Override
  public List<UserBrowserTO> getUsers() throws RemoteException, ExamException {
    return call(() -> subjects(ElementKind.USER));
  }

  @Override
  public List<UserGroupBrowserTO> getUserGroups() throws RemoteException, ExamException {
    return call(() -> subjects(ElementKind.USER_GROUP));
  }

  @Override
  public List<UserCircleBrowserTO> getUserCircles() throws RemoteException, ExamException {
    return call(() -> subjects(ElementKind.USER_CIRCLE));
  }

  @Override
  public UserCircleBrowserTO createUserCircle(String name, String description) throws RemoteException, ExamException {
    return call(() -> (UserCircleBrowserTO) subjectTO(server.subjects.get(server.addUserCircle(name, description))));
  }

  @Override
  public UserGroupBrowserTO createUserGroup(String name, String description) throws RemoteException, ExamException {
    return call(() -> (UserGroupBrowserTO) subjectTO(server.subjects.get(server.addUserGroup(name, description))));
  }

  @SuppressWarnings("unchecked")
  private <T extends AdminBrowserTO> List<T> subjects(ElementKind kind) {
    List<T> result = new ArrayList<>();
    for (Subject s : server.subjects.values()) {
      if (s.kind == kind) {
        result.add((T) subjectTO(s));
      }
    }
    return result;
  }

  // ---------------------------------------------------------------- Generator

  @Override
  public GCGeneratorStatusCTO getGeneratorStatus() throws RemoteException, ExamException {
    return call(() -> {
      GCGeneratorStatusCTO cto = Ws1Model.create(GCGeneratorStatusCTO.class);
      for (GeneratorStatusScope scope : GeneratorStatusScope.VALUES) {
        long count = 0;
        for (String[] c : server.changes) {
          boolean inScope = scope == GeneratorStatusScope.USER ? c[2].equals(user.userId)
              : c[0].equals(store.name) && (scope == GeneratorStatusScope.MODEL || c[1].equals(configUuid));
          count += inScope ? 1 : 0;
        }
        GCScopedGeneratorStatusTO s = Ws1Model.create(GCScopedGeneratorStatusTO.class);
        s.setName(scope.getLiteral());
        s.setNumUnprocessedChangeLogEntries(count);
        for (Map.Entry<String, String> g : server.subGenerators.entrySet()) {
          GCSubGeneratorStatusTO sub = Ws1Model.create(GCSubGeneratorStatusTO.class);
          sub.setSubGeneratorId(g.getKey());
          sub.setSubGeneratorName(g.getValue());
          sub.setNumUnprocessedMissions(count);
          boolean user = scope == GeneratorStatusScope.USER;
          sub.setNumPendingRebuildAllTasks(user ? -1 : 0);
          sub.setRebuildAllState(user ? null : RebuildAllState.NOT_REQUIRED);
          s.getSubGeneratorStatus().add(sub);
        }
        cto.getScopedGeneratorStatus().add(s);
      }
      return cto;
    });
  }

  // ---------------------------------------------------------------- TOs

  private static String nonNull(String s) {
    return s == null ? "" : s;
  }

  private static Class<? extends ModelElementTO> toClass(ElementKind kind) {
    switch (kind) {
      case PACKAGE:
        return PackageTO.class;
      case TEST_LOGIC:
      case LIBRARY:
        return ModelDomainTO.class;
      case STEREOTYPE:
        return StereotypeBrowserTO.class;
      case TAG_DEFINITION:
        return TagDefinitionTO.class;
      case ATTACHMENT:
        return AttachedFileTO.class;
      case PLACEHOLDER:
        return PlaceholderTO.class;
      case TEST_FLOW:
        return TestFlowTO.class;
      case OPERATION_IMPLEMENTATION:
        return OperationImplementationTO.class;
      case ARGUMENT:
        return ArgumentTO.class;
      case ARTIFICIAL_OPERATION:
        return ArtificialOperationTO.class;
      case ACTIVITY_DIAGRAM:
        return ActivityDiagramTO.class;
      default:
        return ModelElementTO.class;
    }
  }

  /** Fills the browser features (id, type, name, fullname, visible, icon stereotype) of {@code to} from {@code e}. */
  private static <T extends BrowserElementTO> T fill(T to, Element e) {
    to.setId(e.id);
    to.setType(e.kind);
    to.setName(NameUtil.copy(e.name));
    to.setFullname(NameUtil.createSimpleNameTO(e.fullName()));
    to.setVisible(true);
    to.setIconStereotypeId(e.iconStereotypeId);
    return to;
  }

  private ModelElementTO browserTO(Element e) {
    ModelElementTO to = fill(Ws1Model.create(toClass(e.kind)), e);
    if (to instanceof AttachedFileTO) {
      ((AttachedFileTO) to).setFileType(e.fileType);
    }
    if (to instanceof TagDefinitionTO) {
      ((TagDefinitionTO) to).setTagDefType(e.tagDefType);
    }
    return to;
  }

  private StereoTO stereoTO(Element s) {
    StereoTO st = fill(Ws1Model.create(StereoTO.class), s);
    for (Element td : tagDefinitionsOf(s)) {
      st.getTagDefinitions().add(tagDefTO(Ws1Model.create(TagDefTO.class), td));
    }
    return st;
  }

  private List<Element> tagDefinitionsOf(Element stereotype) {
    List<Element> result = new ArrayList<>();
    collectTagDefinitions(store.root, stereotype.id, result);
    return result;
  }

  private static void collectTagDefinitions(Element e, String stereotypeId, List<Element> result) {
    if (e.kind == ElementKind.TAG_DEFINITION && stereotypeId.equals(e.stereotypeId)) {
      result.add(e);
    }
    for (Element c : e.children) {
      collectTagDefinitions(c, stereotypeId, result);
    }
  }

  private static <T extends TagDefTO> T tagDefTO(T to, Element td) {
    to.setId(td.id);
    to.setName(td.displayName());
    to.setTagDefType(td.tagDefType);
    to.setDefaultValue(td.defaultValue);
    to.getEnumLiterals().addAll(td.enumLiterals);
    to.getAllowedReferences().addAll(td.allowedReferences);
    return to;
  }

  private static StereotypeViewDataTO viewDataTO(Element s) {
    return s.viewData == null ? TypesMeta.FACTORY.createStereotypeViewDataTO() : EcoreUtil.copy(s.viewData);
  }

  private GeneralPropertiesTO generalTO(Element e) {
    GeneralPropertiesTO to = fill(Ws1Model.create(GeneralPropertiesTO.class), e);
    to.setWritable(isWritable(e));
    to.setLastWriteDate(e.lastWriteDate);
    to.setLastWriteBy(e.lastWriteBy);
    to.setUuid(e.uuid);
    to.setConfidentiality(e.confidentiality);
    to.setLocked(e.lockedBy != null);
    to.setLockedBy(e.lockedBy);
    to.setDeprecated(e.deprecated);
    to.setReplacementText(e.replacementText);
    return to;
  }

  private DescriptionPropertiesTO descriptionTO(Element e) {
    DescriptionPropertiesTO to = Ws1Model.create(DescriptionPropertiesTO.class);
    to.setId(e.id);
    to.setWritable(isWritable(e));
    to.setDescription(e.description);
    to.setBeschreibung(e.beschreibung);
    to.setHistory(e.history);
    return to;
  }

  private EObject detailsTO(Element e) {
    boolean writable = isWritable(e);
    if (e.kind == ElementKind.STEREOTYPE) {
      StereotypeDetailsPropertiesTO to = Ws1Model.create(StereotypeDetailsPropertiesTO.class);
      to.setId(e.id);
      to.setWritable(writable);
      to.setViewData(viewDataTO(e));
      to.getApplicableTo().addAll(e.applicableTo);
      to.setSystemStereotype(e.system);
      for (Element td : tagDefinitionsOf(e)) {
        StereotypeTagDefinitionTO def = tagDefTO(Ws1Model.create(StereotypeTagDefinitionTO.class), td);
        def.setFullname(td.fullName());
        to.getTagDefinitions().add(def);
      }
      return to;
    }
    if (e.kind == ElementKind.TAG_DEFINITION) {
      TagDefinitionDetailsPropertiesTO to;
      switch (e.tagDefType) {
        case BOOL:
          to = Ws1Model.create(TagDefBooleanDetailsPropertiesTO.class);
          ((TagDefBooleanDetailsPropertiesTO) to).setDefaultValue(Boolean.parseBoolean(e.defaultValue));
          break;
        case ENUM:
          to = Ws1Model.create(TagDefEnumDetailsPropertiesTO.class);
          ((TagDefEnumDetailsPropertiesTO) to).getEnumLiterals().addAll(e.enumLiterals);
          break;
        case REFERENCES:
          to = Ws1Model.create(TagDefReferencesDetailsTO.class);
          ((TagDefReferencesDetailsTO) to).getAllowedReferences().addAll(e.allowedReferences);
          break;
        case RICH_TEXT:
          to = Ws1Model.create(TagDefRichTextDetailsPropertiesTO.class);
          ((TagDefRichTextDetailsPropertiesTO) to).setDefaultValue(e.defaultValue);
          break;
        default:
          to = Ws1Model.create(TagDefinitionDetailsPropertiesTO.class);
      }
      to.setId(e.id);
      to.setWritable(writable);
      Element s = store.index.get(e.stereotypeId);
      if (s != null) {
        to.setStereotype(stereoTO(s));
      }
      return to;
    }
    if (e.kind == ElementKind.ATTACHMENT) {
      AttachmentDetailsPropertiesTO to = Ws1Model.create(AttachmentDetailsPropertiesTO.class);
      to.setId(e.id);
      to.setWritable(writable);
      to.setFileType(e.fileType);
      return to;
    }
    if (e.isContainer()) {
      PackageDetailsPropertiesTO to = Ws1Model.create(PackageDetailsPropertiesTO.class);
      to.setId(e.id);
      to.setWritable(writable);
      to.setSyncId(e.syncId);
      return to;
    }
    throw new Refusal(INVALID, "A " + e.kind + " has no details.");
  }

  private LockedObjectTO lockTO(Element e) {
    LockedObjectTO to = Ws1Model.create(LockedObjectTO.class);
    to.setId(e.id);
    to.setLocked(e.lockedBy != null);
    to.setLockedBy(e.lockedBy);
    to.setWritable(isWritable(e));
    return to;
  }

  private static ConfigurationTO configTO(Config c) {
    ConfigurationTO to = Ws1Model.create(ConfigurationTO.class);
    to.setId(c.uuid);
    to.setUuid(c.uuid);
    to.setName(c.name);
    to.setType(c.release ? ElementKind.RELEASE_CONFIGURATION : ElementKind.MODEL_CONFIGURATION);
    return to;
  }

  private static AdminBrowserTO subjectTO(Subject s) {
    AdminBrowserTO to;
    if (s.kind == ElementKind.USER) {
      UserBrowserTO u = Ws1Model.create(UserBrowserTO.class);
      u.setUserId(s.userId);
      to = u;
    } else if (s.kind == ElementKind.USER_GROUP) {
      to = Ws1Model.create(UserGroupBrowserTO.class);
    } else {
      to = Ws1Model.create(UserCircleBrowserTO.class);
    }
    to.setId(s.id);
    to.setType(s.kind);
    to.setName(s.name);
    to.setDescription(s.description);
    return to;
  }
}
