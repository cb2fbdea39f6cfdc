/*
 * Finds template and plain files for a test data client. It checks the environment-specific data
 * directory first and falls back to the module data directory, leaving those two paths and the
 * test data itself to subclasses.
 */
package tech.quarevex.cah.data;

import java.nio.file.Path;
import java.util.Optional;

import tech.quarevex.cah.common.log.Logger;

public abstract class AbstractTestDataClient implements  TestDataClient{

	protected Logger logger = Logger.getLogger();
	private String templatesDirName="templates";
	/**
	 * Looks in a templates folder under each directory. A missing entry, or a directory at the env
	 * path, is skipped so the module copy is used.
	 */
	@Override
	public Optional<Path> findTemplate(String templateFileName) {
		Path templatePath=this.getModuleEnvDataPath().resolve(templatesDirName).resolve(templateFileName);
		if (templatePath.toFile().exists() && templatePath.toFile().isFile()) {
			return Optional.of(templatePath);
		}
		templatePath=this.getModuleDataPath().resolve(templatesDirName).resolve(templateFileName);
		if (templatePath.toFile().exists() && templatePath.toFile().isFile()) {
			return Optional.of(templatePath);
		}
		return Optional.empty();
	}

	@Override
	public Optional<Path> findFile(String fileName){
		Path filePath=this.getModuleEnvDataPath().resolve(fileName);
		if (filePath.toFile().exists() && filePath.toFile().isFile()){
			return Optional.of(filePath);
		}
		filePath=this.getModuleDataPath().resolve(fileName);
		if (filePath.toFile().exists() && filePath.toFile().isFile()){
			return Optional.of(filePath);
		}
		return Optional.empty();
	}
}
