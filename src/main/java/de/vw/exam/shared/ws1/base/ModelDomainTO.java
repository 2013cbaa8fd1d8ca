package de.vw.exam.shared.ws1.base;

/** A model domain (kind TEST_LOGIC or LIBRARY). */
public class ModelDomainTO extends PackageTO {
}
