/*
 * Classpath prefixes for bundled resources; the toolkit and template paths extend the root, giving
 * tech/quarevex/cah/resources/toolkit/ and tech/quarevex/cah/resources/templates/.
 */
package tech.quarevex.cah.common.config;

public class ConstantsGlobal {
	public static final String INTERNAL_RESOURCE_ROOT_PATH = "tech/quarevex/cah/resources/";
	public static final String INTERNAL_RESOURCE_TOOLKIT_PATH = INTERNAL_RESOURCE_ROOT_PATH + "toolkit/";
	public static final String INTERNAL_RESOURCE_TEMPLATE_PATH = INTERNAL_RESOURCE_ROOT_PATH + "templates/";
}
