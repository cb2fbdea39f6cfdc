/*
 * Test data bean that flattens a JSON object's top-level fields into a string map and compares
 * maps by value.
 */
package tech.quarevex.cah.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tech.quarevex.cah.common.utils.Utilities;

public class TransformableMapDataBean implements TransformableTestDataBean<TransformableMapDataBean> {
	
	private Map<String,String> dataModel;

	@Override
	public TransformableMapDataBean transformTestData(String content) {
		TransformableMapDataBean mapBean=new TransformableMapDataBean();
		mapBean.dataModel=new HashMap<>();
		var node=Utilities.jsonUtility.readTree(content);
		Iterator<Map.Entry<String,JsonNode>> iterator=node.fields();
		while (iterator.hasNext()) {
			var entry=iterator.next();
			mapBean.dataModel.put(entry.getKey(),entry.getValue().asText());
		}
		return mapBean;
	}

	@Override
	public boolean equalsValue(TransformableMapDataBean t) {
		if (this.dataModel.size()!=t.dataModel.size()) {
			return false;
		}
		for (var key:this.dataModel.keySet()) {
			if (!this.dataModel.get(key).equals(t.dataModel.get(key))) {
				return false;
			}
		}
		return true;
	}

	public Map<String,String> getDataModel() {
		return dataModel;
	}

}
