package de.vw.exam.client.common.properties.filters;

import de.vw.exam.shared.ws1.base.TagDefinitionTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Selects the tag definitions of one tag type, named in plugin.xml after the class name
 * ({@code filter="...TagDefinitionTypeFilter:ENUM"}), for the details section of that type.
 */
public class TagDefinitionTypeFilter extends BasePropertyFilterTyped<TagDefinitionTO> implements IExecutableExtension {

  private TagDefType tagDefType;

  public TagDefinitionTypeFilter() {
    super(TagDefinitionTO.class, ElementKind.TAG_DEFINITION);
  }

  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
    tagDefType = TagDefType.valueOf(String.valueOf(data));
  }

  @Override
  protected FunctionalRight getFunctionalRight() {
    return FunctionalRight.PROPERTIES_OTHER;
  }

  @Override
  public boolean select(Object toTest) {
    return toTest instanceof TagDefinitionTO && super.select(toTest)
        && ((TagDefinitionTO) toTest).getTagDefType() == tagDefType;
  }
}
