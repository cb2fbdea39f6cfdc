/*
 * Static checks on Jackson nodes: whether a node holds a scalar value, and whether that value's
 * text is non-empty.
 */
package tech.quarevex.cah.dashboard.utils;

import com.fasterxml.jackson.databind.JsonNode;

public class JsonUtils
{
	public static boolean isNodeHasValue(JsonNode node)
	{
		if(node.isMissingNode())
		{
			return false;
		}
		
		if(node.isNull())
		{
			return false;
		}
		
		// Objects and arrays are not value nodes, so containers count as having no value.
		if(!node.isValueNode())
		{
			return false;
		}
		
		return true;
	}
	
	public static boolean isStringNodeNonEmtpy(JsonNode node)
	{
		if(!JsonUtils.isNodeHasValue(node))
		{
			return false;
		}
		
		return !node.asText().isEmpty();
	}

}
