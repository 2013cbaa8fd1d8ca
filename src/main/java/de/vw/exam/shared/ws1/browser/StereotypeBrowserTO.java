package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.StereotypeTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

/** A stereotype in a browser: a StereotypeTO and so a BrowserElementTO; equal to another one with the same id. */
public class StereotypeBrowserTO extends StereotypeTO {

  @Override
  public boolean equals(Object obj) {
    return obj == this || obj instanceof StereotypeBrowserTO && !IdUtil.isNull(getId())
        && getId().equals(((StereotypeBrowserTO) obj).getId());
  }

  @Override
  public int hashCode() {
    return IdUtil.isNull(getId()) ? System.identityHashCode(this) : getId().hashCode();
  }
}
