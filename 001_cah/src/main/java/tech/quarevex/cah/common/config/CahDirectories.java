/*
 * Resolves the project's root directory once and lays out a fixed folder tree beneath it, creating
 * any folder that is missing. The single shared INSTANCE is built when the class is first used, so
 * an invalid CAH_HOME or a failed directory creation surfaces as an error at that point. Other
 * code reads paths through the getters. Screenshot paths are built from TestNG results inside this
 * run's timestamped report folder.
 */
package tech.quarevex.cah.common.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.testng.ITestResult;

import tech.quarevex.cah.common.log.Logger;

public class CahDirectories {
	public static CahDirectories INSTANCE = new CahDirectories();

	/**
	 * Instance initializers run before the constructor body, so the logger is ready for the
	 * root-selection messages.
	 */
	private Logger logger = Logger.getLogger();
	private final String CAH_HOME_ENV_NAME = "CAH_HOME";

	private final Path workDir;
	private final Path userHome;
	private final Path root;
	private final Path resources;
	private final Path config;
	private final Path data;
	private final Path logs;
	private final Path browserLogs;
	private final Path temp;
	private final Path suites;
	private final Path reports;
	private final Path currentReports;

	private final Path cahHomeInUserHome;

	/**
	 * Names each run's report folder as year-month-day.hour.minute.second.millis with fixed-width
	 * fields, so names sort in time order and differ unless two runs start in the same
	 * millisecond.
	 */
	private final DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd.HH.mm.ss.SSS");

	public Path getUserHome() {
		return userHome;
	}

	public Path getWorkDir() {
		return workDir;
	}

	public Path getRoot() {
		return root;
	}

	public Path getResources() {
		return resources;
	}

	public Path getConfig() {
		return config;
	}

	public Path getData() {
		return data;
	}

	public Path getLogs() {
		return logs;
	}

	public Path getBrowserLogs() {
		return browserLogs;
	}

	public Path getTemp() {
		return temp;
	}

	public Path getSuites() {
		return suites;
	}

	public Path getReports() {
		return reports;
	}

	public Path getCurrentReports() {
		return currentReports;
	}

	/**
	 * The operating system's temp directory.
	 */
	public Path getOsTemp() {
		// Read fresh from java.io.tmpdir on each call and, unlike the other folders, neither
		// cached nor created.
		return Paths.get(System.getProperty("java.io.tmpdir"));
	}

	private CahDirectories() {

		userHome = Paths.get(System.getProperty("user.home"));
		workDir = Paths.get(System.getProperty("user.dir"));
		cahHomeInUserHome = userHome.resolve("cah-home");

		// root: CAH_HOME environment variable, then cah-home in user home, then working directory
		if (System.getenv(CAH_HOME_ENV_NAME) != null) {
			Path cahHomePath = Paths.get(System.getenv(CAH_HOME_ENV_NAME));
			// A CAH_HOME that is missing or is not a directory stops startup instead of falling
			// back to the user-home or working-directory choices.
			if (Files.exists(cahHomePath) && Files.isDirectory(cahHomePath)) {
				logger.info("CAH home is setup based on Environment Variable(" + CAH_HOME_ENV_NAME + "), its path: "
						+ cahHomePath);
				root = cahHomePath;
			} else {
				logger.error("The Environment Variable(" + CAH_HOME_ENV_NAME
						+ ") is setup but not valid, its value: " + cahHomePath);
				throw new RuntimeException("CAH_HOME is not valid, so stop here");
			}
		} else if (Files.exists(cahHomeInUserHome) && Files.isDirectory(cahHomeInUserHome)) {
			logger.info("CAH home is setup in user home, its path: " + cahHomeInUserHome);
			root = cahHomeInUserHome;
		} else {
			logger.info("CAH home is setup in current working directory, its path: " + workDir);
			root = workDir;
		}

		// Parents are assigned before children: config, data, logs, temp and reports resolve from
		// resources, currentReports from reports, and browserLogs from logs.
		suites = root.resolve("suites");
		setupDirectory(suites);
		resources = root.resolve("resources");
		setupDirectory(resources);
		config = resources.resolve("config");
		setupDirectory(config);
		data = resources.resolve("data");
		setupDirectory(data);
		logs = resources.resolve("logs");
		setupDirectory(logs);
		temp = resources.resolve("temp");
		setupDirectory(temp);
		reports = resources.resolve("reports");
		setupDirectory(reports);
		currentReports = reports.resolve(LocalDateTime.now().format(df));
		setupDirectory(currentReports);
		browserLogs = logs.resolve("browser");
		setupDirectory(browserLogs);
	}

	private void setupDirectory(Path p) {
		// An existing directory is left alone; otherwise it is created with any missing parents,
		// and any IOException, including a plain file at that path, becomes a RuntimeException.
		if (!(p.toFile().exists() && p.toFile().isDirectory())) {
			try {
				Files.createDirectories(p);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("Failed to set up base directories for this project");
			}
		}
	}

	public Path getScreenshotPngPath(ITestResult result) {
		return currentReports.resolve(generateScreenshotNamePng(result));
	}

	public Path getScreenshotBase64Path(ITestResult result) {
		return currentReports.resolve(generateScreenshotNameBase64(result));
	}

	private String generateScreenshotNamePng(ITestResult result) {
		// Example: instance name com.example.LoginTest with method checkLogin gives
		// com.example.LoginTest.checkLogin.png, so repeated results for the same method in one run
		// map to the same path.
		return result.getInstanceName() + "." + result.getName() + ".png";
	}

	private String generateScreenshotNameBase64(ITestResult result) {
		return result.getInstanceName() + "." + result.getName() + ".base64";
	}

}
