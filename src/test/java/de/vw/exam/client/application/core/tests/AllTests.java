package de.vw.exam.client.application.core.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** All tests, run in the live workbench by {@link UiTestApplication}. */
@RunWith(Suite.class)
@Suite.SuiteClasses({ PreferencesTest.class })
public class AllTests {
}
