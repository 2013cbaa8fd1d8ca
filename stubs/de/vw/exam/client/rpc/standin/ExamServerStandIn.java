// Stand-in for the EXAM server: the in-memory server behind one endpoint URL (no network). Sessions on it are
// StandInSession objects; tests reach it through forEndpoint(..) to set it up or put it into maintenance.
package de.vw.exam.client.rpc.standin;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.Role;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EXAM server of one endpoint, kept in memory for the life of the process: users, groups, user circles with
 * their roles, model configurations, the models (element trees) by name, the change log the generator status counts,
 * and a maintenance switch. All state is guarded by this object's lock.
 */
public final class ExamServerStandIn {

  /** The UUID of the default model configuration every server has. */
  public static final String DEFAULT_CONFIG_UUID = "defa1174-c02f-1900-0000-000000000000";

  private static final Map<String, ExamServerStandIn> SERVERS = new ConcurrentHashMap<>();

  final String endpoint;
  private volatile boolean maintenance;
  private long serial;

  /** Users, groups and circles by id. */
  final Map<String, Subject> subjects = new LinkedHashMap<>();
  /** Model configurations by UUID. */
  final Map<String, Config> configs = new LinkedHashMap<>();
  final Map<String, ModelStore> models = new HashMap<>();
  /** Every change: model name, configuration UUID, user id. */
  final List<String[]> changes = new ArrayList<>();
  /** Installed sub-generators: id and name. */
  final Map<String, String> subGenerators = new LinkedHashMap<>();

  private ExamServerStandIn(String endpoint) {
    this.endpoint = endpoint;
    configs.put(DEFAULT_CONFIG_UUID, new Config(DEFAULT_CONFIG_UUID, "Default", false));
    // what an administrator sets up with a new server: one circle and one group
    addUserCircle("Everyone", "All users of the server");
    addUserGroup("Developers", "Model developers");
  }

  /**
   * @return the server of the endpoint, created on first use
   */
  public static ExamServerStandIn forEndpoint(String url) {
    return SERVERS.computeIfAbsent(url, ExamServerStandIn::new);
  }

  /**
   * Signs the user in on the named model (both created on first use; a new user holds every role).
   *
   * @return the session
   */
  public synchronized StandInSession login(String userId, String modelName) {
    Subject user = null;
    for (Subject s : subjects.values()) {
      if (s.kind == ElementKind.USER && s.userId.equals(userId)) {
        user = s;
      }
    }
    if (user == null) {
      user = subjects.get(addUser(userId, userId));
      user.roles.addAll(EnumSet.allOf(Role.class));
    }
    ModelStore model = models.computeIfAbsent(modelName, this::newModel);
    return new StandInSession(this, model, user);
  }

  /**
   * While on, every call fails with the fault {@code ExceptionIds.MAINTENANCEONGOING}.
   */
  public void setMaintenance(boolean on) {
    maintenance = on;
  }

  public boolean isMaintenance() {
    return maintenance;
  }

  /**
   * Adds a model configuration.
   *
   * @return its UUID
   */
  public synchronized String addConfiguration(String name, boolean release) {
    String uuid = UUID.randomUUID().toString();
    configs.put(uuid, new Config(uuid, name, release));
    return uuid;
  }

  /** Adds a user circle; returns its id. */
  public synchronized String addUserCircle(String name, String description) {
    return addSubject(ElementKind.USER_CIRCLE, name, description, "");
  }

  /** Adds a user group; returns its id. */
  public synchronized String addUserGroup(String name, String description) {
    return addSubject(ElementKind.USER_GROUP, name, description, "");
  }

  /** Adds a user without roles; returns its id. */
  public synchronized String addUser(String userId, String description) {
    return addSubject(ElementKind.USER, userId, description, userId);
  }

  /** Installs a sub-generator; returns its id. */
  public synchronized String addSubGenerator(String name) {
    String id = String.valueOf(subGenerators.size() + 1);
    subGenerators.put(id, name);
    return id;
  }

  private String addSubject(ElementKind kind, String name, String description, String userId) {
    Subject s = new Subject(newId(kind), kind, name, description, userId);
    subjects.put(s.id, s);
    return s.id;
  }

  synchronized String newId(ElementKind kind) {
    return IdUtil.createId(kind, ++serial);
  }

  private ModelStore newModel(String name) {
    Element root = new Element(newId(ElementKind.PACKAGE), ElementKind.PACKAGE, NameUtil.createSimpleNameTO(name));
    root.system = true;
    root.uuid = UUID.randomUUID().toString();
    ModelStore m = new ModelStore(name, root);
    m.index.put(root.id, root);
    return m;
  }

  /** A user, user group or user circle. */
  static final class Subject {
    final String id;
    final ElementKind kind;
    final String name;
    final String description;
    final String userId;
    final Set<Role> roles = EnumSet.noneOf(Role.class);

    Subject(String id, ElementKind kind, String name, String description, String userId) {
      this.id = id;
      this.kind = kind;
      this.name = name;
      this.description = description;
      this.userId = userId;
    }
  }

  /** A model configuration. */
  static final class Config {
    final String uuid;
    final String name;
    final boolean release;

    Config(String uuid, String name, boolean release) {
      this.uuid = uuid;
      this.name = name;
      this.release = release;
    }
  }

  /** One model: its root package and every element by id. */
  static final class ModelStore {
    final String name;
    final Element root;
    final Map<String, Element> index = new HashMap<>();

    ModelStore(String name, Element root) {
      this.name = name;
      this.root = root;
    }
  }
}
