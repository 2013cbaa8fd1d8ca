package de.vw.exam.client.application.core.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** All tests, run in the live workbench by {@link UiTestApplication}. */
@RunWith(Suite.class)
@Suite.SuiteClasses({ PreferencesTest.class, ProjectJobsTest.class, ElementWizardsTest.class, DomainWizardsTest.class, ElementCommandsTest.class, LinksTest.class,
    StereotypePropertiesTest.class, ElementPropertiesTest.class })
public class AllTests {
}
