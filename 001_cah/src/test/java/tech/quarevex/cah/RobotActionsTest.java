/*
 * Checks that four RobotActions implementations can click, type and crop a screenshot in a real,
 * visible Chrome window on the local shop page. openWindow starts the page server and takes one
 * driver from the shared pool under the key "robot". All four tests reuse that driver, and
 * closeWindow releases it and stops the server. clickTypeAndSnapshot holds the common steps and
 * asserts on the page's own reaction, so each test only chooses which implementation to pass in.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.browser.actions.RobotActions;
import tech.quarevex.cah.common.browser.actions.RobotActionsInFullScreenModeByDriver;
import tech.quarevex.cah.common.browser.actions.RobotActionsInFullScreenModeByJS;
import tech.quarevex.cah.common.browser.actions.RobotActionsInMaxModeByDriver;
import tech.quarevex.cah.common.browser.actions.RobotActionsInMaxModeByJS;
import tech.quarevex.cah.common.driver.ReusedRemoteDriverPool;

/**
 * The OS mouse and keyboard on a Chromium window; needs a display (Xvfb :99 in CI).
 */
public class RobotActionsTest {

	private TestPages pages;
	private WebDriver driver;

	@BeforeClass
	public void openWindow() throws Exception {
		pages = new TestPages();
		// The property is set only around the pool request and cleared in finally, even if the
		// request throws, so later drivers in the same JVM do not inherit it.
		System.setProperty("Browser_Headless", "false");
		try {
			driver = ReusedRemoteDriverPool.INSTANCE.requestObject(BrowserType.CHROME, "robot").getDriver();
		} finally {
			System.clearProperty("Browser_Headless");
		}
	}

	@AfterClass(alwaysRun = true)
	public void closeWindow() {
		// Releases the same "robot" key that openWindow requested; alwaysRun lets cleanup happen
		// even after a failed setup or test.
		ReusedRemoteDriverPool.INSTANCE.removeObject("robot");
		pages.stop();
	}

	private void clickTypeAndSnapshot(RobotActions robot) throws Exception {
		driver.get(pages.url("shop.html"));
		// The button's onclick rewrites the #state text to "bought", so this assertion shows the
		// OS click landed on the button.
		robot.mouseClick(driver.findElement(By.id("buy")));
		assertEquals(driver.findElement(By.id("state")).getText(), "bought");
		// Focusing the input first makes the typed keys land in it; VK_C then VK_A with no Shift
		// held gives "ca".
		robot.mouseClick(driver.findElement(By.id("name")));
		robot.pressOneKey(KeyEvent.VK_C);
		robot.pressOneKey(KeyEvent.VK_A);
		assertEquals(driver.findElement(By.id("name")).getAttribute("value"), "ca");
		Path snapshot = Files.createTempFile("button", ".png");
		robot.takeSnapshotElement(driver.findElement(By.id("buy")), snapshot);
		// The page fixes the button at 200px wide, so the saved PNG's pixel width is compared
		// against the width WebDriver reports for the same element.
		assertEquals(ImageIO.read(snapshot.toFile()).getWidth(), driver.findElement(By.id("buy")).getSize().getWidth());
	}

	@Test
	public void maxModeByDriver() throws Exception {
		clickTypeAndSnapshot(new RobotActionsInMaxModeByDriver(driver));
	}

	@Test
	public void maxModeByJs() throws Exception {
		clickTypeAndSnapshot(new RobotActionsInMaxModeByJS(driver));
	}

	@Test
	public void fullScreenModeByDriver() throws Exception {
		clickTypeAndSnapshot(new RobotActionsInFullScreenModeByDriver(driver));
		// This implementation must also leave a window that still reports a positive width.
		assertTrue(driver.manage().window().getSize().getWidth() > 0);
	}

	@Test
	public void fullScreenModeByJs() throws Exception {
		clickTypeAndSnapshot(new RobotActionsInFullScreenModeByJS(driver));
	}
}
